/*
 * Maps each line item of an income statement table to its database column. Every enum constant
 * stores one uppercase column name, and all constants report the same table name "ASHAREINCOME"
 * through the Column interface. The other interface methods point back to three fixed constants of
 * this enum: symbol, ann_dt and statement_type. Code holding any single constant can therefore
 * find the stock-code, date and statement-type columns of the same table without naming them. The
 * constants hold no figures, only the mapping from constant to column name.
 */
package com.veltetra.cats.jsf.api.common.findata.tables;

import com.veltetra.cats.jsf.api.common.findata.Column;

/**
 * 财务数据-利润表.
 */
public enum Income implements Column {
    /** 记录编号. */
    id("OBJECT_ID"),
    /** 股票代码. */
    symbol("S_INFO_WINDCODE"),
    /** 财报公告日期. */
    ann_dt("ANN_DT"),
    /** 报告期. */
    report_period("REPORT_PERIOD"),
    /** 合并报表类型. */
    statement_type("STATEMENT_TYPE"),
    /** 营业总收入. */
    tot_oper_rev("TOT_OPER_REV"),
    /** 营业收入. */
    oper_rev("OPER_REV"),
    /** 利息收入. */
    int_inc("INT_INC"),
    /** 净利息收入. */
    net_int_inc("NET_INT_INC"),
    /** 已赚保费. */
    insur_prem_unearned("INSUR_PREM_UNEARNED"),
    /** 手续费及佣金收入. */
    handling_chrg_comm_inc("HANDLING_CHRG_COMM_INC"),
    /** 手续费及佣金净收入. */
    net_handling_chrg_comm_inc("NET_HANDLING_CHRG_COMM_INC"),
    /** 其他经营净收益. */
    net_inc_other_ops("NET_INC_OTHER_OPS"),
    /** 加:其它业务收入. */
    plus_net_inc_other_bus("PLUS_NET_INC_OTHER_BUS"),
    /** 保险业务收入（原保费收入）. */
    prem_inc("PREM_INC"),
    /** 减:分出保费. */
    less_ceded_out_prem("LESS_CEDED_OUT_PREM"),
    /** 提取未到期责任准备金. */
    chg_unearned_prem_res("CHG_UNEARNED_PREM_RES"),
    /** 其中:分保费收入. */
    incl_reinsurance_prem_inc("INCL_REINSURANCE_PREM_INC"),
    /** 证券经纪及代理业务净收入. */
    net_inc_sec_trading_brok_bus("NET_INC_SEC_TRADING_BROK_BUS"),
    /** 证券承销及财务顾问业务净收入. */
    net_inc_sec_uw_bus("NET_INC_SEC_UW_BUS"),
    /** 受托客户资产管理业务净收入. */
    net_inc_ec_asset_mgmt_bus("NET_INC_EC_ASSET_MGMT_BUS"),
    /** 其他业务收入. */
    other_bus_inc("OTHER_BUS_INC"),
    /** 加:公允价值变动净收益. */
    plus_net_gain_chg_fv("PLUS_NET_GAIN_CHG_FV"),
    /** 加:投资净收益. */
    plus_net_invest_inc("PLUS_NET_INVEST_INC"),
    /** 其中:对联营企业和合营企业的投资收益. */
    incl_inc_invest_assoc_jv_entp("INCL_INC_INVEST_ASSOC_JV_ENTP"),
    /** 加：汇兑净收益. */
    plus_net_gain_fx_trans("PLUS_NET_GAIN_FX_TRANS"),
    /** 营业总成本. */
    tot_oper_cost("TOT_OPER_COST"),
    /** 减:营业成本. */
    less_oper_cost("LESS_OPER_COST"),
    /** 减:利息支出. */
    less_int_exp("LESS_INT_EXP"),
    /** 减:手续费及佣金支出. */
    less_handling_chrg_comm_exp("LESS_HANDLING_CHRG_COMM_EXP"),
    /** 减:营业税金及附加. */
    less_taxes_surcharges_ops("LESS_TAXES_SURCHARGES_OPS"),
    /** 减:销售费用. */
    less_selling_dist_exp("LESS_SELLING_DIST_EXP"),
    /** 减:管理费用. */
    less_gerl_admin_exp("LESS_GERL_ADMIN_EXP"),
    /** 减:财务费用. */
    less_fin_exp("LESS_FIN_EXP"),
    /** 减:资产减值损失. */
    less_impair_loss_assets("LESS_IMPAIR_LOSS_ASSETS"),
    /** 退保金. */
    prepay_surr("PREPAY_SURR"),
    /** 赔付支出. */
    tot_claim_exp("TOT_CLAIM_EXP"),
    /** 提取保险责任准备金. */
    chg_insur_cont_rsrv("CHG_INSUR_CONT_RSRV"),
    /** 保户红利支出. */
    dvd_exp_insured("DVD_EXP_INSURED"),
    /** 分保费用. */
    reinsurance_exp("REINSURANCE_EXP"),
    /** 营业支出. */
    oper_exp("OPER_EXP"),
    /** 减:摊回赔付支出. */
    less_claim_recb_reinsurer("LESS_CLAIM_RECB_REINSURER"),
    /** 减:摊回保险责任准备金. */
    less_ins_rsrv_recb_reinsurer("LESS_INS_RSRV_RECB_REINSURER"),
    /** 减:摊回分保费用. */
    less_exp_recb_reinsurer("LESS_EXP_RECB_REINSURER"),
    /** 其他业务成本. */
    other_bus_cost("OTHER_BUS_COST"),
    /** 营业利润. */
    oper_profit("OPER_PROFIT"),
    /** 加:营业外收入. */
    plus_non_oper_rev("PLUS_NON_OPER_REV"),
    /** 减:营业外支出. */
    less_non_oper_exp("LESS_NON_OPER_EXP"),
    /** 其中：减:非流动资产处置净损失. */
    il_net_loss_disp_noncur_asset("IL_NET_LOSS_DISP_NONCUR_ASSET"),
    /** 利润总额. */
    tot_profit("TOT_PROFIT"),
    /** 所得税. */
    inc_tax("INC_TAX"),
    /** 未确认的投资损失. */
    unconfirmed_invest_loss("UNCONFIRMED_INVEST_LOSS"),
    /** 净利润(含少数股东损益). */
    net_profit_incl_min_int_inc("NET_PROFIT_INCL_MIN_INT_INC"),
    /** 净利润(不含少数股东损益). */
    net_profit_excl_min_int_inc("NET_PROFIT_EXCL_MIN_INT_INC"),
    /** 少数股东损益. */
    minority_int_inc("MINORITY_INT_INC"),
    /** 其他综合收益. */
    other_compreh_inc("OTHER_COMPREH_INC"),
    /** 综合收益总额. */
    tot_compreh_inc("TOT_COMPREH_INC"),
    /** 归属于母公司所有者的综合收益总额. */
    tot_compreh_inc_parent_comp("TOT_COMPREH_INC_PARENT_COMP"),
    /** 归属于少数股东的综合收益总额. */
    tot_compreh_inc_min_shrhldr("TOT_COMPREH_INC_MIN_SHRHLDR"),
    /** 息税前利润. */
    ebit("EBIT"),
    /** 息税折旧摊销前利润. */
    ebitda("EBITDA"),
    /** 扣除非经常性损益后净利润. */
    net_profit_after_ded_nr_lp("NET_PROFIT_AFTER_DED_NR_LP"),
    /** 国际会计准则净利润. */
    net_profit_under_intl_acc_sta("NET_PROFIT_UNDER_INTL_ACC_STA"),
    /** 公司类型. */
    comp_type_code("COMP_TYPE_CODE"),
    /** 基本每股收益. */
    s_fa_eps_basic("S_FA_EPS_BASIC"),
    /** 稀释每股收益. */
    s_fa_eps_diluted("S_FA_EPS_DILUTED"),
    /** 实际公告日期. */
    actual_ann_dt("ACTUAL_ANN_DT"),
    /**
     * These seven constants carry no description. Like the rest, each maps to the column whose
     * name is given in its string, and nothing else in this enum refers to them beyond that
     * mapping.
     */
    insurance_expense("INSURANCE_EXPENSE"),
    spe_bal_oper_profit("SPE_BAL_OPER_PROFIT"),
    tot_bal_oper_profit("TOT_BAL_OPER_PROFIT"),
    spe_bal_tot_profit("SPE_BAL_TOT_PROFIT"),
    tot_bal_tot_profit("TOT_BAL_TOT_PROFIT"),
    spe_bal_net_profit("SPE_BAL_NET_PROFIT"),
    tot_bal_net_profit("TOT_BAL_NET_PROFIT"),
    /** 未分配利润. */
    undistributed_profit("UNDISTRIBUTED_PROFIT"),
    /** 以前年度损益调整. */
    adjlossgain_prevyear("ADJLOSSGAIN_PREVYEAR"),
    /** 盈余公积转入. */
    transfer_from_surplusreserve("TRANSFER_FROM_SURPLUSRESERVE"),
    /** 住房周转金转入. */
    transfer_from_housingimprest("TRANSFER_FROM_HOUSINGIMPREST"),
    /** 其他转入. */
    transfer_from_others("TRANSFER_FROM_OTHERS"),
    /** 可分配利润. */
    distributable_profit("DISTRIBUTABLE_PROFIT"),
    /** 提取法定盈余公积. */
    withdr_legalsurplus("WITHDR_LEGALSURPLUS"),
    /** 提取法定公益金. */
    withdr_legalpubwelfunds("WITHDR_LEGALPUBWELFUNDS"),
    /** 提取职工奖励及福利基金. */
    workers_welfare("WORKERS_WELFARE"),
    /** 提取企业发展基金. */
    withdr_buzexpwelfare("WITHDR_BUZEXPWELFARE"),
    /** 提取储备基金. */
    withdr_reservefund("WITHDR_RESERVEFUND"),
    /** 可供股东分配的利润. */
    distributable_profit_shrhder("DISTRIBUTABLE_PROFIT_SHRHDER"),
    /** 应付优先股股利. */
    prfshare_dvd_payable("PRFSHARE_DVD_PAYABLE"),
    /** 提取任意盈余公积. */
    withdr_othersurpreserve("WITHDR_OTHERSURPRESERVE"),
    /** 应付普通股股利. */
    comshare_dvd_payable("COMSHARE_DVD_PAYABLE"),
    /** 转作股本的普通股股利. */
    capitalized_comstock_div("CAPITALIZED_COMSTOCK_DIV"),
    /** 扣除非经常性损益后净利润(更正). */
    net_after_ded_nr_lp_correct("NET_AFTER_DED_NR_LP_CORRECT"),
    /** 其他收益. */
    other_income("OTHER_INCOME"),
    /** 资产处置收益. */
    asset_disposal_income("ASSET_DISPOSAL_INCOME"),
    /** 持续经营净利润. */
    continued_net_profit("CONTINUED_NET_PROFIT"),
    /** 终止经营净利润. */
    end_net_profit("END_NET_PROFIT");

    /**
     * Set once per constant by the constructor from the string in the constant's declaration; for
     * example, oper_rev holds "OPER_REV". No method here reassigns it, so each constant's column
     * name stays fixed once the enum is loaded.
     */
    private String columnName;

    /**
     * Enum constructors are private by rule, so the constant list above is the only source of
     * column names. Adding a column means adding a constant with its string.
     */
    private Income(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Returns the stored string as it is, with no table prefix. A column name found in two tables,
     * such as "S_FA_EPS_BASIC" here and in Indicator, cannot tell them apart on its own, so pair
     * it with getTableName.
     */
    @Override
    public final String getColumnName() {
        return this.columnName;
    }

    /**
     * Ignores which constant it is called on: Income.id and Income.end_net_profit both give
     * "ASHAREINCOME", which makes every constant of this enum a column of that one table.
     */
    @Override
    public final String getTableName() {
        return "ASHAREINCOME";
    }

    /**
     * Returns the symbol constant whatever the receiver, so Income.oper_rev.getSymbolColumn()
     * yields Income.symbol, whose getColumnName() is "S_INFO_WINDCODE".
     */
    @Override
    public final Column getSymbolColumn() {
        return symbol;
    }

    /**
     * Picks ann_dt, whose column is "ANN_DT", rather than report_period ("REPORT_PERIOD"). The
     * date exposed through this method is therefore the ann_dt column for every constant.
     */
    @Override
    public final Column getReportDateColumn() {
        return ann_dt;
    }

    /**
     * Returns statement_type, a constant declared in this enum, so for this table the result is
     * never null. Indicator's version returns null.
     */
    @Override
    public final Column getStatementTypeColumn() {
        return statement_type;
    }

}
