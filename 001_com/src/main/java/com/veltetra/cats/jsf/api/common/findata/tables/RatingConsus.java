/*
 * Maps constants to the columns of ASHARESTOCKRATINGCONSUS, the daily consensus of analyst ratings
 * and target prices per stock. The enum exposes table and key-column roles through Column in the
 * same way as the other table enums.
 */
package com.veltetra.cats.jsf.api.common.findata.tables;

import com.veltetra.cats.jsf.api.common.findata.Column;

public enum RatingConsus implements Column {
	// OBJECT_ID
	id("OBJECT_ID"),

	// SYMBOL
	symbol("S_INFO_WINDCODE"),

	// 日期
	rating_dt("RATING_DT"),

	// 评级均值
	s_wrating_avg("S_WRATING_AVG"),

	// 参与评级机构家数
	s_wrating_instnum("S_WRATING_INSTNUM"),

	// 上调
	s_wrating_upgrade("S_WRATING_UPGRADE"),

	// 下调
	s_wrating_downgrade("S_WRATING_DOWNGRADE"),

	// 维持
	s_wrating_maintain("S_WRATING_MAINTAIN"),

	// 买入家数
	s_wrating_numofbuy("S_WRATING_NUMOFBUY"),

	// 增持家数
	s_wrating_numofoutperform("S_WRATING_NUMOFOUTPERFORM"),

	// 中性家数
	s_wrating_numofhold("S_WRATING_NUMOFHOLD"),

	// 减持家数
	s_wrating_numofunderperform("S_WRATING_NUMOFUNDERPERFORM"),

	// 卖出家数
	s_wrating_numofsell("S_WRATING_NUMOFSELL"),

	// 距前次评级天数
	s_wrating_cycle("S_WRATING_CYCLE"),

	// 每股目标价(当前)
	s_est_price("S_EST_PRICE"),

	// 目标价机构家数(当前)
	s_est_priceinstnum("S_EST_PRICEINSTNUM");

	private String columnName;

	private RatingConsus(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public final String getColumnName() {
		return columnName;
	}

	@Override
	public final String getTableName() {
		// All constants share this single table name.
		return "ASHARESTOCKRATINGCONSUS";
	}

	@Override
	public final Column getSymbolColumn() {
		return symbol;
	}

	/**
	 * The rating date rating_dt serves as the report-date column for this table.
	 */
	@Override
	public final Column getReportDateColumn() {
		return rating_dt;
	}

	/**
	 * No constant here is a statement-type column, so this returns null. Callers must handle null
	 * for this table.
	 */
	@Override
	public final Column getStatementTypeColumn() {
		return null;
	}
}
