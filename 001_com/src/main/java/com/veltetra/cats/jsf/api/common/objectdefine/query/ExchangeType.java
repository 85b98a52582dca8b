package com.veltetra.cats.jsf.api.common.objectdefine.query;

/**
 * 交易所，toString()用作行情总线主题和交易日历的S_INFO_EXCHMARKET
 */
public enum ExchangeType {
	/**
	 * 上海证券交易所
	 */
	SH,
	/**
	 * 深圳证券交易所
	 */
	SZ,
	/**
	 * 中国金融期货交易所
	 */
	CFFEX,
	/**
	 * 郑州商品交易所
	 */
	CZCE,
	/**
	 * 大连商品交易所
	 */
	DCE,
	/**
	 * 上海期货交易所
	 */
	SHFE,
	/**
	 * 上海国际能源交易中心
	 */
	INE
}
