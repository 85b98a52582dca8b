/*
 * Holds one contract's symbol and its yyyyMMdd date range; the constructor sets the begin date
 * from the short_term flag, and toString prints all three fields.
 */
package com.veltetra.cats.jsf.impl.util.hismdfile;

/**
 * 单个合约的时间范围 
 */
public final class SymbolRange {

	private String symbol;   // 合约名称
	private int beginDate;  // 开始日期, yyyyMMdd格式
	public int endDate;     // 结束日期, yyyyMMdd格式
	
	public SymbolRange(String symbol, int endDate, boolean short_term) {
		this.symbol = symbol;
		this.endDate = endDate;
		if (short_term) {
			this.beginDate = 20150101;
		}else {
			this.beginDate = 19900101;
		}
	}
	@Override
	public final String toString() {
		return String.format("symbol:%s, beginDate:%d, endDate:%d", this.symbol,
				this.beginDate, this.endDate);
	}
	
}
