/*
 * Bundles the account and threshold price that onInit registers and that the market-data handler
 * casts back from userData.
 */
package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.objectdefine.TradeAccount;

/**
 * 这个类的作用是把交易账户和价格都传进回调函数
 */
class RealMdParam {
	public RealMdParam(TradeAccount tradeAccount, float price) {
		super();
		this.price = price;
		this.tradeAccount = tradeAccount;
	}

	public TradeAccount tradeAccount;
	public float price;
}
