/*
 * Maps constants to the columns of ASHAREEODDERIVATIVEINDICATOR, which holds end-of-day share
 * counts, market caps, turnover and valuation ratios per stock. As with the other table enums, it
 * exposes the table name and key-column roles through Column.
 */
package com.veltetra.cats.jsf.api.common.findata.tables;

import com.veltetra.cats.jsf.api.common.findata.Column;

/**
 * Constant names differ from the column names here; for example, total_cap_today maps to S_VAL_MV.
 */
public enum Valuation implements Column {
	// 交易所A股日行情估值指标
	// OBJECT_ID
	id("OBJECT_ID"),

	// SYMBOL
	symbol("S_INFO_WINDCODE"),

	// 交易日期
	trade_day("TRADE_DT"),

	// 当日总股本
	total_shares_today("TOT_SHR_TODAY"),

	// 当日流通股
	floating_shares_today("FLOAT_A_SHR_TODAY"),

	// 当日自由流通股
	free_shares_today("FREE_SHARES_TODAY"),

	// 当日市值
	total_cap_today("S_VAL_MV"),

	// 当日流通市值
	floating_cap_today("S_DQ_MV"),

	// 当日换手率=交易量/流通股数
	turnover_ratio("S_DQ_TURN"),

	// 当日自由流通换手率=交易量/自由流通股数
	free_turnover_ratio("S_DQ_FREETURNOVER"),

	// 市盈率(总市值/净利润)
	pe_ratio("S_VAL_PE"),

	// 市净率(总市值/净资产)(LF)
	pb_ratio("S_VAL_PB_NEW"),

	// 市盈率(TTM)
	pe_ratio_ttm("S_VAL_PE_TTM"),

	// 市现率(经营性现金流)(LF)
	pcf_ocf("S_VAL_PCF_OCF"),

	// 市现率(经营性现金流)(TTM)
	pcf_ocf_ttm("S_VAL_PCF_OCFTTM"),

	// 市现率(现金净流量)(LF)
	pcf_ncf("S_VAL_PCF_NCF"),

	// 市现率(现金净流量)(TTM)
	pcf_ncf_ttm("S_VAL_PCF_NCFTTM"),

	// 市销率(LF)
	ps_ratio("S_VAL_PS"),

	// 市销率(TTM)
	ps_ratio_ttm("S_VAL_PS_TTM");

	private String columnName;

	private Valuation(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public final String getColumnName() {
		return columnName;
	}

	@Override
	public final String getTableName() {
		return "ASHAREEODDERIVATIVEINDICATOR";
	}

	@Override
	public final Column getSymbolColumn() {
		return symbol;
	}

	@Override
	public final Column getReportDateColumn() {
		// The trade date is used as the report-date column, so date-based queries key on trading
		// days.
		return trade_day;
	}

	/**
	 * The table has no statement-type constant, so this returns null and callers must handle that.
	 */
	@Override
	public final Column getStatementTypeColumn() {
		return null;
	}
}
