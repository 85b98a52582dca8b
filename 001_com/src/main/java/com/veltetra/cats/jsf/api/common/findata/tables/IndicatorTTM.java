/*
 * Maps each constant to one column of the ASHARETTMHIS table, which holds trailing-twelve-month
 * and latest-quarter indicators per company and report period. Through the Column interface, every
 * constant also reports the shared table name and which constants act as the symbol, report-date
 * and statement-type columns. Code that builds queries can therefore start from any one constant
 * and find the table and its key columns without naming them again.
 */
package com.veltetra.cats.jsf.api.common.findata.tables;

import com.veltetra.cats.jsf.api.common.findata.Column;

/**
 * Constant order follows the declarations, so any ordinal or values() iteration gives this same
 * column order.
 */
public enum IndicatorTTM implements Column {
	// OBJECT_ID
	id("OBJECT_ID"),

	// 公司代码
	s_info_compcode("S_INFO_COMPCODE"),

	// 公告日期
	ann_dt("ANN_DT"),

	// 报告期
	report_period("REPORT_PERIOD"),

	// 报表类型
	statement_type("STATEMENT_TYPE"),

	// 营业总收入(TTM)
	tot_oper_rev_ttm("TOT_OPER_REV_TTM"),

	// 营业收入(TTM)
	oper_rev_ttm("OPER_REV_TTM"),

	// 净利润(TTM)
	net_profit_ttm("NET_PROFIT_TTM"),

	// 归属于母公司的净利润(TTM)
	net_profit_parent_comp_ttm("NET_PROFIT_PARENT_COMP_TTM"),

	// 经营活动产生的现金流量净额(TTM)
	net_cash_flows_oper_act_ttm("NET_CASH_FLOWS_OPER_ACT_TTM"),

	// 现金及现金等价物净变动(TTM)
	net_incr_cash_cash_equ_ttm("NET_INCR_CASH_CASH_EQU_TTM"),

	// 货币代码
	crncy_code("CRNCY_CODE"),

	// 成本费用(TTM)
	s_fa_cost_ttm("S_FA_COST_TTM"),

	// 费用(TTM)
	s_fa_expense_ttm("S_FA_EXPENSE_TTM"),

	// 毛利(TTM)
	s_fa_grossmargin_ttm("S_FA_GROSSMARGIN_TTM"),

	// 营业利润(TTM)
	s_fa_operateincome_ttm("S_FA_OPERATEINCOME_TTM"),

	// 投资收益(TTM)
	s_fa_investincome_ttm("S_FA_INVESTINCOME_TTM"),

	// 营业利润(TTM)
	s_fa_op_ttm("S_FA_OP_TTM"),

	// 利润总额(EBT)(TTM)
	s_fa_ebt_ttm("S_FA_EBT_TTM"),

	// 销售收入(TTM)
	s_fa_gr_ttm("S_FA_GR_TTM"),

	// 销售成本(TTM)
	s_fa_gc_ttm("S_FA_GC_TTM"),

	// 投资活动产生现金流(TTM)
	s_fa_investcashflow_ttm("S_FA_INVESTCASHFLOW_TTM"),

	// 筹资活动产生现金流(TTM)
	s_fa_financecashflow_ttm("S_FA_FINANCECASHFLOW_TTM"),

	// 资产合计(最新财报日期)
	s_fa_asset_mrq("S_FA_ASSET_MRQ"),

	// 负债合计(最新财报日期)
	s_fa_debt_mrq("S_FA_DEBT_MRQ"),

	// 总股本(最新财报日期)
	s_fa_totalequity_mrq("S_FA_TOTALEQUITY_MRQ"),

	// 净资产(最新财报日期)
	s_fa_equity_mrq("S_FA_EQUITY_MRQ"),

	// 销售净利率(TTM)
	s_fa_netprofitmargin_ttm("S_FA_NETPROFITMARGIN_TTM"),

	// 销售毛利率(TTM)
	s_fa_grossprofitmargin_ttm("S_FA_GROSSPROFITMARGIN_TTM"),

	// 销售费用与总营业收入比(TTM)
	s_fa_expensetosales_ttm("S_FA_EXPENSETOSALES_TTM"),

	// 净利润与营业总收入比(TTM)
	s_fa_profittogr_ttm("S_FA_PROFITTOGR_TTM"),

	// 营业外支出/营业总收入(TTM)
	s_fa_operateexpensetogr_ttm("S_FA_OPERATEEXPENSETOGR_TTM"),

	// 管理费用与总营业收入比(TTM)
	s_fa_adminexpensetogr_ttm("S_FA_ADMINEXPENSETOGR_TTM"),

	// 财务费用与总营业收入比(TTM)
	s_fa_finaexpensetogr_ttm("S_FA_FINAEXPENSETOGR_TTM"),

	// 资产减值损失与总营业收入比(TTM)
	s_fa_impairtogr_ttm("S_FA_IMPAIRTOGR_TTM"),

	// 营业成本与总营业收入比(TTM)
	s_fa_gctogr_ttm("S_FA_GCTOGR_TTM"),

	// 营业利润与总营业收入比(TTM)
	s_fa_optogr_ttm("S_FA_OPTOGR_TTM"),

	// 总资产收益率(TTM)
	s_fa_roa_ttm("S_FA_ROA_TTM"),

	// 总资产收益率(调整总资产)(TTM)
	s_fa_roa2_ttm("S_FA_ROA2_TTM"),

	// 净资产收益率(TTM)
	s_fa_roe_ttm("S_FA_ROE_TTM"),

	// 营业利润与利润总额比(TTM)
	s_fa_operateincometoebt_ttm("S_FA_OPERATEINCOMETOEBT_TTM"),

	// 投资收益与利润总额比(TTM)
	s_fa_investincometoebt_ttm("S_FA_INVESTINCOMETOEBT_TTM"),

	// 非经常性损益与利润总额比(TTM)
	s_fa_nonoperateprofittoebt_ttm("S_FA_NONOPERATEPROFITTOEBT_TTM"),

	// 销售商品收到的现金与销售收入比(TTM)
	s_fa_salescashintoor_ttm("S_FA_SALESCASHINTOOR_TTM"),

	// 经营活动现金流量与销售收入比(TTM)
	s_fa_ocftoor_ttm("S_FA_OCFTOOR_TTM"),

	// 经营活动现金流量与营业利润比(TTM)
	s_fa_ocftooperateincome_ttm("S_FA_OCFTOOPERATEINCOME_TTM"),

	// 扣除非经常性损益后净利润(TTM)
	s_fa_deductedprofit_ttm("S_FA_DEDUCTEDPROFIT_TTM"),

	// 息税折旧摊销前利润倒数(TTM)
	s_fa_ebitda_ttm_inverse("S_FA_EBITDA_TTM_INVERSE"),

	// 息税折旧摊销前利润(TTM)
	s_fa_ebitda_ttm("S_FA_EBITDA_TTM"),

	// 息税前利润(TTM)
	s_fa_ebit_ttm("S_FA_EBIT_TTM"),

	// 全部投入资本回报率(TTM)
	fa_roic_ttm("FA_ROIC_TTM"),

	// 销售商品收到的现金(TTM)
	s_fa_salescashin_ttm("S_FA_SALESCASHIN_TTM"),

	// 营业费用(TTM)
	s_fa_operateexpense_ttm("S_FA_OPERATEEXPENSE_TTM"),

	// 管理费用(TTM)
	s_fa_adminexpense_ttm("S_FA_ADMINEXPENSE_TTM"),

	// 财务费用(TTM)
	s_fa_finaexpense_ttm("S_FA_FINAEXPENSE_TTM"),

	// 销售费用(TTM)
	s_fa_expense("S_FA_EXPENSE"),

	// 营业外利润(TTM)
	s_fa_nonoperateprofit_ttm("S_FA_NONOPERATEPROFIT_TTM"),

	// 减值损失(TTM)
	s_fa_impairment_ttm("S_FA_IMPAIRMENT_TTM"),

	// 息税前利润倒数(TTM)
	s_fa_ebit_ttm_inverse("S_FA_EBIT_TTM_INVERSE"),

	// 投资资本(普通股权益)(最新财报日期)
	s_fa_investcapital_mrq("S_FA_INVESTCAPITAL_MRQ"),

	// 全部投入资本回报率(普通股权益)(TTM)
	fa_roic_ttm2("FA_ROIC_TTM2"),

	// 最新资产负债表报告期
	s_stm_bsmrq("S_STM_BSMRQ"),

	// 营业外利润(total profit)(TTM)
	s_fa_nonopprofit_ttm("S_FA_NONOPPROFIT_TTM"),

	// 营业利润(经营活动)(TTM)
	s_fa_prefinexp_op_ttm("S_FA_PREFINEXP_OP_TTM"),

	// 营业利润与利润总额比(经营活动)(TTM)
	s_fa_optoebt_ttm("S_FA_OPTOEBT_TTM"),

	// 营业外利润/利润总额(TTM)
	s_fa_noptoebt_ttm("S_FA_NOPTOEBT_TTM"),

	// 所得税/利润总额(TTM)
	s_fa_taxtoebt_ttm("S_FA_TAXTOEBT_TTM"),

	// 营业利润/营业总收入(TTM)
	s_fa_optoor_ttm("S_FA_OPTOOR_TTM"),

	// 利润总额/营业总收入(TTM)
	s_fa_ebttoor_ttm("S_FA_EBTTOOR_TTM"),

	// 营业利润（非金融类）/营业总收入(TTM)
	s_fa_prefinexpoptoor_ttm("S_FA_PREFINEXPOPTOOR_TTM"),

	// 归属于母公司股东的净利润/营业总收入(TTM)
	s_fa_netprofittoor_ttm("S_FA_NETPROFITTOOR_TTM"),

	// 营业利润（非金融类）/利润总额(TTM)
	s_fa_prefinexpoptoebt_ttm("S_FA_PREFINEXPOPTOEBT_TTM"),

	// 经营活动产生的现金流量净额/营业利润(TTM)
	s_fa_ocftoop_ttm("S_FA_OCFTOOP_TTM"),

	// 息税前利润(EBIT)/平均总资产(TTM)
	roa_exclminintinc_ttm("ROA_EXCLMININTINC_TTM"),

	// 负债合计/资产总计(最新财报日期)
	s_fa_debttoassets_mrq("S_FA_DEBTTOASSETS_MRQ"),

	// 利息支出(TTM)
	int_exp_ttm("INT_EXP_TTM"),

	// 所得税(TTM)
	inc_tax_ttm("INC_TAX_TTM"),

	// 少数股东权益(TTM)
	minority_int_ttm("MINORITY_INT_TTM"),

	// 持续经营净利润(TTM)
	continuous_net_op_ttm("CONTINUOUS_NET_OP_TTM"),

	// 终止经营净利润(TTM)
	noncontinuous_net_op_ttm("NONCONTINUOUS_NET_OP_TTM"),

	// 归属于母公司股东的终止经营净利润(TTM)
	nonnetoptotaxprofit("NONNETOPTOTAXPROFIT"),

	// 归属于母公司股东的持续经营净利润(TTM)
	netoptotaxprofit("NETOPTOTAXPROFIT"),

	// 证券代码
	symbol("S_INFO_WINDCODE");

	/**
	 * Holds the exact physical column name. It is set once by the constructor and never
	 * reassigned.
	 */
	private String columnName;

	/**
	 * Enum constructors are implicitly private; each constant passes the upper-case column name
	 * written beside it.
	 */
	private IndicatorTTM(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * Returns the physical column name for this constant, for example "S_FA_ROE_TTM" for
	 * s_fa_roe_ttm.
	 */
	@Override
	public final String getColumnName() {
		return columnName;
	}

	/**
	 * Every constant returns the same table name, so columns taken from this enum always refer to
	 * one table.
	 */
	@Override
	public final String getTableName() {
		// This string must match the database table that holds all the column names listed above.
		return "ASHARETTMHIS";
	}

	/**
	 * The symbol role belongs to the constant whose column is S_INFO_WINDCODE, and that constant
	 * is declared last.
	 */
	@Override
	public final Column getSymbolColumn() {
		return symbol;
	}

	/**
	 * The report date is the announcement-date column ann_dt, not report_period. Date-based
	 * lookups therefore key on when the figures were announced.
	 */
	@Override
	public final Column getReportDateColumn() {
		return ann_dt;
	}

	/**
	 * This table has a statement-type column, so unlike the rating and valuation enums this does
	 * not return null.
	 */
	@Override
	public final Column getStatementTypeColumn() {
		return statement_type;
	}
}
