/*
 * Maps the columns of the ASHARECASHFLOW table to enum constants, each holding its column name in
 * a field set by the constructor. The three key-column methods return fixed constants (symbol,
 * ann_dt and statement_type), so the same answers come back whichever constant they are called on.
 * getTableName likewise returns one table for all constants. Code that needs the column text calls
 * getColumnName, while name() and valueOf work on the lowercase Java identifiers. Declaration
 * order sets ordinals and the order of values().
 */
package com.veltetra.cats.jsf.api.common.findata.tables;

import com.veltetra.cats.jsf.api.common.findata.Column;

public enum CashFlow implements Column {

    /**
     * The OBJECT_ID column is bound to a constant named aid, not id as in the other tables.
     * CashFlow.valueOf("id") therefore throws IllegalArgumentException, while valueOf("aid")
     * returns this constant.
     */
    aid("OBJECT_ID"),
    /**
     * symbol is the other constant whose name differs from its column. From ann_dt to the last
     * constant, each name is the column name lowercased; for example, net_cash_flows_oper_act maps
     * to NET_CASH_FLOWS_OPER_ACT.
     */
    symbol("S_INFO_WINDCODE"),
    ann_dt("ANN_DT"),
    report_period("REPORT_PERIOD"),
    statement_type("STATEMENT_TYPE"),
    /**
     * None of the constants from here to the end is returned by the key-column methods. Adding,
     * removing or reordering them changes ordinals and the order of values(), but not what
     * getSymbolColumn, getReportDateColumn or getStatementTypeColumn return.
     */
    cash_recp_sg_and_rs("CASH_RECP_SG_AND_RS"),
    recp_tax_rends("RECP_TAX_RENDS"),
    net_incr_dep_cob("NET_INCR_DEP_COB"),
    net_incr_loans_central_bank("NET_INCR_LOANS_CENTRAL_BANK"),
    net_incr_fund_borr_ofi("NET_INCR_FUND_BORR_OFI"),
    cash_recp_prem_orig_inco("CASH_RECP_PREM_ORIG_INCO"),
    net_incr_insured_dep("NET_INCR_INSURED_DEP"),
    net_cash_received_reinsu_bus("NET_CASH_RECEIVED_REINSU_BUS"),
    net_incr_disp_tfa("NET_INCR_DISP_TFA"),
    net_incr_int_handling_chrg("NET_INCR_INT_HANDLING_CHRG"),
    net_incr_disp_faas("NET_INCR_DISP_FAAS"),
    net_incr_loans_other_bank("NET_INCR_LOANS_OTHER_BANK"),
    net_incr_repurch_bus_fund("NET_INCR_REPURCH_BUS_FUND"),
    other_cash_recp_ral_oper_act("OTHER_CASH_RECP_RAL_OPER_ACT"),
    stot_cash_inflows_oper_act("STOT_CASH_INFLOWS_OPER_ACT"),
    cash_pay_goods_purch_serv_rec("CASH_PAY_GOODS_PURCH_SERV_REC"),
    cash_pay_beh_empl("CASH_PAY_BEH_EMPL"),
    pay_all_typ_tax("PAY_ALL_TYP_TAX"),
    net_incr_clients_loan_adv("NET_INCR_CLIENTS_LOAN_ADV"),
    net_incr_dep_cbob("NET_INCR_DEP_CBOB"),
    cash_pay_claims_orig_inco("CASH_PAY_CLAIMS_ORIG_INCO"),
    handling_chrg_paid("HANDLING_CHRG_PAID"),
    comm_insur_plcy_paid("COMM_INSUR_PLCY_PAID"),
    other_cash_pay_ral_oper_act("OTHER_CASH_PAY_RAL_OPER_ACT"),
    stot_cash_outflows_oper_act("STOT_CASH_OUTFLOWS_OPER_ACT"),
    net_cash_flows_oper_act("NET_CASH_FLOWS_OPER_ACT"),
    cash_recp_disp_withdrwl_invest("CASH_RECP_DISP_WITHDRWL_INVEST"),
    cash_recp_return_invest("CASH_RECP_RETURN_INVEST"),
    net_cash_recp_disp_fiolta("NET_CASH_RECP_DISP_FIOLTA"),
    net_cash_recp_disp_sobu("NET_CASH_RECP_DISP_SOBU"),
    other_cash_recp_ral_inv_act("OTHER_CASH_RECP_RAL_INV_ACT"),
    stot_cash_inflows_inv_act("STOT_CASH_INFLOWS_INV_ACT"),
    cash_pay_acq_const_fiolta("CASH_PAY_ACQ_CONST_FIOLTA"),
    cash_paid_invest("CASH_PAID_INVEST"),
    net_cash_pay_aquis_sobu("NET_CASH_PAY_AQUIS_SOBU"),
    other_cash_pay_ral_inv_act("OTHER_CASH_PAY_RAL_INV_ACT"),
    net_incr_pledge_loan("NET_INCR_PLEDGE_LOAN"),
    stot_cash_outflows_inv_act("STOT_CASH_OUTFLOWS_INV_ACT"),
    net_cash_flows_inv_act("NET_CASH_FLOWS_INV_ACT"),
    cash_recp_cap_contrib("CASH_RECP_CAP_CONTRIB"),
    incl_cash_rec_saims("INCL_CASH_REC_SAIMS"),
    cash_recp_borrow("CASH_RECP_BORROW"),
    proc_issue_bonds("PROC_ISSUE_BONDS"),
    other_cash_recp_ral_fnc_act("OTHER_CASH_RECP_RAL_FNC_ACT"),
    stot_cash_inflows_fnc_act("STOT_CASH_INFLOWS_FNC_ACT"),
    cash_prepay_amt_borr("CASH_PREPAY_AMT_BORR"),
    cash_pay_dist_dpcp_int_exp("CASH_PAY_DIST_DPCP_INT_EXP"),
    incl_dvd_profit_paid_sc_ms("INCL_DVD_PROFIT_PAID_SC_MS"),
    other_cash_pay_ral_fnc_act("OTHER_CASH_PAY_RAL_FNC_ACT"),
    stot_cash_outflows_fnc_act("STOT_CASH_OUTFLOWS_FNC_ACT"),
    net_cash_flows_fnc_act("NET_CASH_FLOWS_FNC_ACT"),
    eff_fx_flu_cash("EFF_FX_FLU_CASH"),
    net_incr_cash_cash_equ("NET_INCR_CASH_CASH_EQU"),
    cash_cash_equ_beg_period("CASH_CASH_EQU_BEG_PERIOD"),
    cash_cash_equ_end_period("CASH_CASH_EQU_END_PERIOD"),
    net_profit("NET_PROFIT"),
    unconfirmed_invest_loss("UNCONFIRMED_INVEST_LOSS"),
    plus_prov_depr_assets("PLUS_PROV_DEPR_ASSETS"),
    depr_fa_coga_dpba("DEPR_FA_COGA_DPBA"),
    amort_intang_assets("AMORT_INTANG_ASSETS"),
    amort_lt_deferred_exp("AMORT_LT_DEFERRED_EXP"),
    decr_deferred_exp("DECR_DEFERRED_EXP"),
    incr_acc_exp("INCR_ACC_EXP"),
    loss_disp_fiolta("LOSS_DISP_FIOLTA"),
    loss_scr_fa("LOSS_SCR_FA"),
    loss_fv_chg("LOSS_FV_CHG"),
    fin_exp("FIN_EXP"),
    invest_loss("INVEST_LOSS"),
    decr_deferred_inc_tax_assets("DECR_DEFERRED_INC_TAX_ASSETS"),
    incr_deferred_inc_tax_liab("INCR_DEFERRED_INC_TAX_LIAB"),
    decr_inventories("DECR_INVENTORIES"),
    decr_oper_payable("DECR_OPER_PAYABLE"),
    incr_oper_payable("INCR_OPER_PAYABLE"),
    others("OTHERS"),
    im_net_cash_flows_oper_act("IM_NET_CASH_FLOWS_OPER_ACT"),
    conv_debt_into_cap("CONV_DEBT_INTO_CAP"),
    conv_corp_bonds_due_within_1y("CONV_CORP_BONDS_DUE_WITHIN_1Y"),
    fa_fnc_leases("FA_FNC_LEASES"),
    end_bal_cash("END_BAL_CASH"),
    less_beg_bal_cash("LESS_BEG_BAL_CASH"),
    plus_end_bal_cash_equ("PLUS_END_BAL_CASH_EQU"),
    less_beg_bal_cash_equ("LESS_BEG_BAL_CASH_EQU"),
    im_net_incr_cash_cash_equ("IM_NET_INCR_CASH_CASH_EQU"),
    free_cash_flow("FREE_CASH_FLOW"),
    comp_type_code("COMP_TYPE_CODE"),
    /**
     * actual_ann_dt is an ordinary column here, and getReportDateColumn still returns ann_dt, not
     * this constant.
     */
    actual_ann_dt("ACTUAL_ANN_DT"),
    spe_bal_cash_inflows_oper("SPE_BAL_CASH_INFLOWS_OPER"),
    tot_bal_cash_inflows_oper("TOT_BAL_CASH_INFLOWS_OPER"),
    spe_bal_cash_outflows_oper("SPE_BAL_CASH_OUTFLOWS_OPER"),
    tot_bal_cash_outflows_oper("TOT_BAL_CASH_OUTFLOWS_OPER"),
    tot_bal_netcash_outflows_oper("TOT_BAL_NETCASH_OUTFLOWS_OPER"),
    spe_bal_cash_inflows_inv("SPE_BAL_CASH_INFLOWS_INV"),
    tot_bal_cash_inflows_inv("TOT_BAL_CASH_INFLOWS_INV"),
    spe_bal_cash_outflows_inv("SPE_BAL_CASH_OUTFLOWS_INV"),
    tot_bal_cash_outflows_inv("TOT_BAL_CASH_OUTFLOWS_INV"),
    tot_bal_netcash_outflows_inv("TOT_BAL_NETCASH_OUTFLOWS_INV"),
    spe_bal_cash_inflows_fnc("SPE_BAL_CASH_INFLOWS_FNC"),
    tot_bal_cash_inflows_fnc("TOT_BAL_CASH_INFLOWS_FNC"),
    spe_bal_cash_outflows_fnc("SPE_BAL_CASH_OUTFLOWS_FNC"),
    tot_bal_cash_outflows_fnc("TOT_BAL_CASH_OUTFLOWS_FNC"),
    tot_bal_netcash_outflows_fnc("TOT_BAL_NETCASH_OUTFLOWS_FNC"),
    spe_bal_netcash_inc("SPE_BAL_NETCASH_INC"),
    tot_bal_netcash_inc("TOT_BAL_NETCASH_INC"),
    spe_bal_netcash_equ_undir("SPE_BAL_NETCASH_EQU_UNDIR"),
    tot_bal_netcash_equ_undir("TOT_BAL_NETCASH_EQU_UNDIR"),
    spe_bal_netcash_inc_undir("SPE_BAL_NETCASH_INC_UNDIR"),
    /**
     * The semicolon ends the constant list, and Java requires it before the field and constructor
     * that follow.
     */
    tot_bal_netcash_inc_undir("TOT_BAL_NETCASH_INC_UNDIR");

    /**
     * Holds the column text passed to the constructor. It is assigned only there, so each constant
     * keeps one column name for its lifetime.
     */
    private String columnName;

    /**
     * Enum constructors run once per constant, in declaration order, when the class initialises,
     * before any constant can be used.
     */
    private CashFlow(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public final String getColumnName() {
        return columnName;
    }

    @Override
    public final String getTableName() {
        // Returned for every constant, so callers can take the table name from any column they
        // already hold, such as CashFlow.free_cash_flow.
        return "ASHARECASHFLOW";
    }

    @Override
    public final Column getSymbolColumn() {
        return symbol;
    }

    @Override
    public final Column getReportDateColumn() {
        // ann_dt is the report-date column whichever constant this is called on.
        return ann_dt;
    }

    @Override
    public final Column getStatementTypeColumn() {
        // Returns statement_type for every constant, including statement_type itself.
        return statement_type;
    }

}
