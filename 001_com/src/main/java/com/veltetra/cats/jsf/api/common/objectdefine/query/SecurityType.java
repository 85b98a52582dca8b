package com.veltetra.cats.jsf.api.common.objectdefine.query;

/**
 * 证券类型，toString()用作行情总线主题和交易日历的CATALOG
 */
public enum SecurityType {
	/**
	 * A股
	 */
	ASHARE,
	/**
	 * A股指数
	 */
	ASHAREINDEX,
	/**
	 * 商品期权
	 */
	COPTION,
	/**
	 * 商品期货
	 */
	CFUTURE
}
