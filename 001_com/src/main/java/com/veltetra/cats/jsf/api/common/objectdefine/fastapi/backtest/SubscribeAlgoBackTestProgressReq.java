/*
 * Subscription request that names an account and algo; both default to empty strings when the
 * no-argument constructor is used.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

public class SubscribeAlgoBackTestProgressReq {
	public String catsAcct = "";
	public String algoId = "";

	public SubscribeAlgoBackTestProgressReq() {
	}

	public SubscribeAlgoBackTestProgressReq(String catsAcct, String algoId) {
		this.catsAcct = catsAcct;
		this.algoId = algoId;
	}

	@Override
	public String toString() {
		return String.format("catsAcct:%s, algoId:%s", catsAcct, algoId);
	}
}
