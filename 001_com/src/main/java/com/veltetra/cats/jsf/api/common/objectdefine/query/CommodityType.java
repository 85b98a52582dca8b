package com.veltetra.cats.jsf.api.common.objectdefine.query;

/**
 * 商品类型，toString()作为查询参数commoditytype的值
 */
public enum CommodityType {
	/**
	 * 股指期货
	 */
	SHARE_PRICE_INDEX_FUTURES
}
