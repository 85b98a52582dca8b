/*
 * Backtest result response with a return code, error text, account and instance ids, and a map
 * from day to that day's results.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

import java.util.HashMap;
import java.util.Map;

public class QueryAlgoBackTestResultResp implements Response {
	public int retCode;
	public String errMsg;

	public String catsAcct = "";
	public String algoId = "";
	public String algoInstanceId = "";
	public String clAlgoInstanceId = "";
	/**
	 * Keyed by an Integer per day; starts as an empty HashMap, and toString reports its size as
	 * trading count.
	 */
	public Map<Integer, AlgoBackTestResultForOneDay> results = new HashMap<>();

	@Override
	public String toString() {
		return String.format("retCode:%d, errMsg:%s, catsAcct:%s, algoId:%s, algoInstanceId:%s,clAlgoInstanceId:%s,trading count:%d",
				retCode, errMsg, catsAcct, algoId, algoInstanceId, clAlgoInstanceId, results.size());
	}
}
