package com.veltetra.cats.jsf.impl.util.response;

/**
 * 服务响应类型
 */
public enum ResponseType {

	// 原始数据类型, 按byte[]类型返回
	RAW("bytes"),
	// 对象列表类型
	OBJECTLIST("objectList"),
	// 指定对象类型
	TOSPECOBJECT("tospecificobject"),
	// 服务端对象列表类型
	SERVEROBJECTLIST("serverObjectList");

	// 响应类型的具体文本信息
	private String label;

	/**
	 * ResponseType构造方法
	 * @param response 响应类型
	 */
	private ResponseType(String response) {
		// label is the text form of the type, e.g. RAW carries "bytes".
		this.label = response;
	}
}
