/*
 * Stores one generic query row as a mutable map; every caller of getData shares that map rather
 * than getting a copy.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.query;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用查询结果行：列名到列值（均为文本）的映射，缺失的列取值为null
 */
public class CommonData {
	private Map<String, String> data = new HashMap<String, String>();

	/**
	 * 获取本行数据，返回的映射可直接修改
	 * @return 列名到列值的映射
	 */
	public Map<String, String> getData() {
		return data;
	}
}
