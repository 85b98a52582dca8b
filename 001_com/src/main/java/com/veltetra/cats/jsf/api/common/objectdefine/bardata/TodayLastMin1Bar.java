/*
 * Pairs a contract symbol with its latest one-minute bar for the current day.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.bardata;

/**
 * 单个合约当天最新1分钟线
 */
public class TodayLastMin1Bar {
	/**
	 * 合约代码
	 */
	public String symbol;

	/**
	 * Bar数据
	 */
	public TodayMin1Bar todayMin1Bar;

	/**
	 * The constructor pre-creates the nested bar, so toString works unless a caller later sets it
	 * to null.
	 */
	public TodayLastMin1Bar() {
		todayMin1Bar = new TodayMin1Bar();
	}

	@Override
	public String toString() {
		// A null symbol prints as "null".
		return String.format("symbol:%s, %s", symbol, todayMin1Bar.toString());
	}
}
