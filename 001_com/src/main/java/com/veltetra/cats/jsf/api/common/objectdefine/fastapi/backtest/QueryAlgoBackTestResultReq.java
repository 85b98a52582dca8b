/*
 * Query request for a backtest result, naming account, algo, instance and a date range whose ints
 * default to 0.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

public class QueryAlgoBackTestResultReq {
	public String catsAcct = "";
	public String algoId = "";
	public String algoInstanceId = "";
	public int beginDate = 0;
	public int endDate = 0;

	public QueryAlgoBackTestResultReq() {
	}

	/**
	 * Takes the parameters in an order that differs from the field order, but each argument goes
	 * to its same-named field.
	 */
	public QueryAlgoBackTestResultReq(String catsAcct, String algoId, String algoInstanceId, int beginDate, int endDate) {
		this.catsAcct = catsAcct;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.algoId = algoId;
		this.algoInstanceId = algoInstanceId;
	}

	@Override
	public String toString() {
		return String.format("catsAcct:%s, algoId:%s, beginDate:%d,endDate:%d, algoInstanceId:%s",
				catsAcct, algoId, beginDate, endDate, algoInstanceId);
	}
}
