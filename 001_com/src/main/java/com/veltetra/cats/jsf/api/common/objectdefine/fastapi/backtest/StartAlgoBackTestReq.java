/*
 * Request that starts a backtest: account, algo, int date range, bar frequency, benchmark,
 * commission and tax rates, rf, starting balance, starting positions, free-form params and a
 * client instance id; all values have empty or zero defaults.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

import java.util.HashMap;
import java.util.Map;

public class StartAlgoBackTestReq {
	public String catsAcct = "";
	public String algoId = "";
	public int beginDate = 0;
	public int endDate = 0;
	public String frequency = "";
	public String benchmark = "";
	public double buyCommission = 0;
	public double sellCommission = 0;
	public double minCommission = 0;
	public double buyTax = 0;
	public double sellTax = 0;
	public double rf = 0;
	public double initBalance = 0;
	/**
	 * Starting positions keyed by string, with a Double amount; the constructors leave this map
	 * empty.
	 */
	public Map<String, Double> initPositions = new HashMap<>();
	/**
	 * Free-form string parameters, empty until the caller fills them.
	 */
	public Map<String, String> params = new HashMap<>();
	public String clAlgoInstanceId = "";

	public StartAlgoBackTestReq() {
	}

	/**
	 * Takes initBalance before rf even though the fields declare them the other way round, so
	 * positional callers must pass them in that order.
	 */
	public StartAlgoBackTestReq(String catsAcct, String algoId, int beginDate, int endDate, String frequency,
			String benchmark, double buyCommission, double sellCommission, double minCommission, double buyTax,
			double sellTax, double initBalance, double rf) {
		this.catsAcct = catsAcct;
		this.algoId = algoId;

		this.beginDate = beginDate;
		this.endDate = endDate;
		this.frequency = frequency;
		this.benchmark = benchmark;
		this.buyCommission = buyCommission;
		this.sellCommission = sellCommission;
		this.minCommission = minCommission;
		this.buyTax = buyTax;
		this.sellTax = sellTax;
		this.rf = rf;
		this.initBalance = initBalance;

		// Sets the client instance id back to empty, the same value the field initializer gives.
		clAlgoInstanceId = "";
	}

	@Override
	public String toString() {
		// Prints params through Map.toString but omits initPositions; the doubles print with six
		// decimals.
		return String.format("catsAcct:%s, algoId:%s, beginDate:%d,endDate:%d,frequency:%s,benchmark:%s,buyComm:%f,sellComm:%f, minComm:%f,buyTax:%f,sellTax:%f, initBalance:%f, rf:%f,clAlgoInstanceId:%s,params:%s",
				catsAcct, algoId, beginDate, endDate, frequency, benchmark, buyCommission, sellCommission, minCommission,
				buyTax, sellTax, initBalance, rf, clAlgoInstanceId, params.toString());
	}
}
