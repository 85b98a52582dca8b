/*
 * Maps balance-sheet fields to the columns of table ASHAREBALANCESHEET, one enum constant per
 * column. Each constant stores its column name. Through the Column interface, any constant can
 * also name the table and the three key columns a lookup needs: symbol, ann_dt and statement_type.
 * Callers can therefore build table and key-column references starting from any single constant.
 */
package com.veltetra.cats.jsf.api.common.findata.tables;

import com.veltetra.cats.jsf.api.common.findata.Column;

/**
 * Constant order fixes ordinal() and the order of values(), so inserting a column anywhere but the
 * end shifts the ordinals of the constants after it.
 */
public enum Balance implements Column{
    /**
     * Apart from id and the following symbol, each constant is named as its column in lower case,
     * as ann_dt for ANN_DT, so only these two break that pattern.
     */
    id("OBJECT_ID"),
    /**
     * getSymbolColumn returns this constant. valueOf("symbol") finds it, while
     * valueOf("S_INFO_WINDCODE") throws IllegalArgumentException, because valueOf matches Java
     * names only.
     */
    symbol("S_INFO_WINDCODE"),
    /**
     * getReportDateColumn returns this constant, so report-date lookups use ANN_DT; report_period,
     * next, is not returned by any getter in this enum.
     */
    ann_dt("ANN_DT"),
    report_period("REPORT_PERIOD"),
    /**
     * getStatementTypeColumn returns this constant, whose column is STATEMENT_TYPE.
     */
    statement_type("STATEMENT_TYPE"),
    monetary_cap("MONETARY_CAP"),
    tradable_fin_assets("TRADABLE_FIN_ASSETS"),
    notes_rcv("NOTES_RCV"),
    acct_rcv("ACCT_RCV"),
    oth_rcv("OTH_RCV"),
    prepay("PREPAY"),
    dvd_rcv("DVD_RCV"),
    int_rcv("INT_RCV"),
    inventories("INVENTORIES"),
    consumptive_bio_assets("CONSUMPTIVE_BIO_ASSETS"),
    deferred_exp("DEFERRED_EXP"),
    non_cur_assets_due_within_1y("NON_CUR_ASSETS_DUE_WITHIN_1Y"),
    settle_rsrv("SETTLE_RSRV"),
    loans_to_oth_banks("LOANS_TO_OTH_BANKS"),
    prem_rcv("PREM_RCV"),
    rcv_from_reinsurer("RCV_FROM_REINSURER"),
    rcv_from_ceded_insur_cont_rsrv("RCV_FROM_CEDED_INSUR_CONT_RSRV"),
    red_monetary_cap_for_sale("RED_MONETARY_CAP_FOR_SALE"),
    oth_cur_assets("OTH_CUR_ASSETS"),
    tot_cur_assets("TOT_CUR_ASSETS"),
    fin_assets_avail_for_sale("FIN_ASSETS_AVAIL_FOR_SALE"),
    held_to_mty_invest("HELD_TO_MTY_INVEST"),
    long_term_eqy_invest("LONG_TERM_EQY_INVEST"),
    invest_real_estate("INVEST_REAL_ESTATE"),
    time_deposits("TIME_DEPOSITS"),
    oth_assets("OTH_ASSETS"),
    long_term_rec("LONG_TERM_REC"),
    fix_assets("FIX_ASSETS"),
    const_in_prog("CONST_IN_PROG"),
    proj_matl("PROJ_MATL"),
    fix_assets_disp("FIX_ASSETS_DISP"),
    productive_bio_assets("PRODUCTIVE_BIO_ASSETS"),
    oil_and_natural_gas_assets("OIL_AND_NATURAL_GAS_ASSETS"),
    intang_assets("INTANG_ASSETS"),
    r_and_d_costs("R_AND_D_COSTS"),
    goodwill("GOODWILL"),
    long_term_deferred_exp("LONG_TERM_DEFERRED_EXP"),
    deferred_tax_assets("DEFERRED_TAX_ASSETS"),
    loans_and_adv_granted("LOANS_AND_ADV_GRANTED"),
    oth_non_cur_assets("OTH_NON_CUR_ASSETS"),
    tot_non_cur_assets("TOT_NON_CUR_ASSETS"),
    cash_deposits_central_bank("CASH_DEPOSITS_CENTRAL_BANK"),
    asset_dep_oth_banks_fin_inst("ASSET_DEP_OTH_BANKS_FIN_INST"),
    precious_metals("PRECIOUS_METALS"),
    derivative_fin_assets("DERIVATIVE_FIN_ASSETS"),
    agency_bus_assets("AGENCY_BUS_ASSETS"),
    subr_rec("SUBR_REC"),
    rcv_ceded_unearned_prem_rsrv("RCV_CEDED_UNEARNED_PREM_RSRV"),
    rcv_ceded_claim_rsrv("RCV_CEDED_CLAIM_RSRV"),
    rcv_ceded_life_insur_rsrv("RCV_CEDED_LIFE_INSUR_RSRV"),
    rcv_ceded_lt_health_insur_rsrv("RCV_CEDED_LT_HEALTH_INSUR_RSRV"),
    mrgn_paid("MRGN_PAID"),
    insured_pledge_loan("INSURED_PLEDGE_LOAN"),
    cap_mrgn_paid("CAP_MRGN_PAID"),
    independent_acct_assets("INDEPENDENT_ACCT_ASSETS"),
    clients_cap_deposit("CLIENTS_CAP_DEPOSIT"),
    clients_rsrv_settle("CLIENTS_RSRV_SETTLE"),
    incl_seat_fees_exchange("INCL_SEAT_FEES_EXCHANGE"),
    rcv_invest("RCV_INVEST"),
    tot_assets("TOT_ASSETS"),
    st_borrow("ST_BORROW"),
    borrow_central_bank("BORROW_CENTRAL_BANK"),
    deposit_received_ib_deposits("DEPOSIT_RECEIVED_IB_DEPOSITS"),
    loans_oth_banks("LOANS_OTH_BANKS"),
    tradable_fin_liab("TRADABLE_FIN_LIAB"),
    notes_payable("NOTES_PAYABLE"),
    acct_payable("ACCT_PAYABLE"),
    adv_from_cust("ADV_FROM_CUST"),
    fund_sales_fin_assets_rp("FUND_SALES_FIN_ASSETS_RP"),
    handling_charges_comm_payable("HANDLING_CHARGES_COMM_PAYABLE"),
    empl_ben_payable("EMPL_BEN_PAYABLE"),
    taxes_surcharges_payable("TAXES_SURCHARGES_PAYABLE"),
    int_payable("INT_PAYABLE"),
    dvd_payable("DVD_PAYABLE"),
    oth_payable("OTH_PAYABLE"),
    acc_exp("ACC_EXP"),
    deferred_inc("DEFERRED_INC"),
    st_bonds_payable("ST_BONDS_PAYABLE"),
    payable_to_reinsurer("PAYABLE_TO_REINSURER"),
    rsrv_insur_cont("RSRV_INSUR_CONT"),
    acting_trading_sec("ACTING_TRADING_SEC"),
    acting_uw_sec("ACTING_UW_SEC"),
    non_cur_liab_due_within_1y("NON_CUR_LIAB_DUE_WITHIN_1Y"),
    oth_cur_liab("OTH_CUR_LIAB"),
    tot_cur_liab("TOT_CUR_LIAB"),
    lt_borrow("LT_BORROW"),
    bonds_payable("BONDS_PAYABLE"),
    lt_payable("LT_PAYABLE"),
    specific_item_payable("SPECIFIC_ITEM_PAYABLE"),
    provisions("PROVISIONS"),
    deferred_tax_liab("DEFERRED_TAX_LIAB"),
    deferred_inc_non_cur_liab("DEFERRED_INC_NON_CUR_LIAB"),
    oth_non_cur_liab("OTH_NON_CUR_LIAB"),
    tot_non_cur_liab("TOT_NON_CUR_LIAB"),
    liab_dep_oth_banks_fin_inst("LIAB_DEP_OTH_BANKS_FIN_INST"),
    derivative_fin_liab("DERIVATIVE_FIN_LIAB"),
    cust_bank_dep("CUST_BANK_DEP"),
    agency_bus_liab("AGENCY_BUS_LIAB"),
    oth_liab("OTH_LIAB"),
    prem_received_adv("PREM_RECEIVED_ADV"),
    deposit_received("DEPOSIT_RECEIVED"),
    insured_deposit_invest("INSURED_DEPOSIT_INVEST"),
    unearned_prem_rsrv("UNEARNED_PREM_RSRV"),
    out_loss_rsrv("OUT_LOSS_RSRV"),
    life_insur_rsrv("LIFE_INSUR_RSRV"),
    lt_health_insur_v("LT_HEALTH_INSUR_V"),
    independent_acct_liab("INDEPENDENT_ACCT_LIAB"),
    incl_pledge_loan("INCL_PLEDGE_LOAN"),
    claims_payable("CLAIMS_PAYABLE"),
    dvd_payable_insured("DVD_PAYABLE_INSURED"),
    tot_liab("TOT_LIAB"),
    cap_stk("CAP_STK"),
    cap_rsrv("CAP_RSRV"),
    special_rsrv("SPECIAL_RSRV"),
    surplus_rsrv("SURPLUS_RSRV"),
    undistributed_profit("UNDISTRIBUTED_PROFIT"),
    less_tsy_stk("LESS_TSY_STK"),
    prov_nom_risks("PROV_NOM_RISKS"),
    cnvd_diff_foreign_curr_stat("CNVD_DIFF_FOREIGN_CURR_STAT"),
    unconfirmed_invest_loss("UNCONFIRMED_INVEST_LOSS"),
    minority_int("MINORITY_INT"),
    tot_shrhldr_eqy_excl_min_int("TOT_SHRHLDR_EQY_EXCL_MIN_INT"),
    tot_shrhldr_eqy_incl_min_int("TOT_SHRHLDR_EQY_INCL_MIN_INT"),
    tot_liab_shrhldr_eqy("TOT_LIAB_SHRHLDR_EQY"),
    comp_type_code("COMP_TYPE_CODE"),
    actual_ann_dt("ACTUAL_ANN_DT"),
    spe_cur_assets_diff("SPE_CUR_ASSETS_DIFF"),
    tot_cur_assets_diff("TOT_CUR_ASSETS_DIFF"),
    spe_non_cur_assets_diff("SPE_NON_CUR_ASSETS_DIFF"),
    tot_non_cur_assets_diff("TOT_NON_CUR_ASSETS_DIFF"),
    spe_bal_assets_diff("SPE_BAL_ASSETS_DIFF"),
    tot_bal_assets_diff("TOT_BAL_ASSETS_DIFF"),
    spe_cur_liab_diff("SPE_CUR_LIAB_DIFF"),
    tot_cur_liab_diff("TOT_CUR_LIAB_DIFF"),
    spe_non_cur_liab_diff("SPE_NON_CUR_LIAB_DIFF"),
    tot_non_cur_liab_diff("TOT_NON_CUR_LIAB_DIFF"),
    spe_bal_liab_diff("SPE_BAL_LIAB_DIFF"),
    tot_bal_liab_diff("TOT_BAL_LIAB_DIFF"),
    spe_bal_shrhldr_eqy_diff("SPE_BAL_SHRHLDR_EQY_DIFF"),
    tot_bal_shrhldr_eqy_diff("TOT_BAL_SHRHLDR_EQY_DIFF"),
    spe_bal_liab_eqy_diff("SPE_BAL_LIAB_EQY_DIFF"),
    tot_bal_liab_eqy_diff("TOT_BAL_LIAB_EQY_DIFF"),
    lt_payroll_payable("LT_PAYROLL_PAYABLE"),
    other_comp_income("OTHER_COMP_INCOME"),
    other_equity_tools("OTHER_EQUITY_TOOLS"),
    other_equity_tools_p_shr("OTHER_EQUITY_TOOLS_P_SHR"),
    lending_funds("LENDING_FUNDS"),
    accounts_receivable("ACCOUNTS_RECEIVABLE"),
    st_financing_payable("ST_FINANCING_PAYABLE"),
    payables("PAYABLES"),
    tot_shr("TOT_SHR"),
    hfs_assets("HFS_ASSETS"),
    /**
     * The semicolon after the last constant is required because fields and methods follow the
     * constant list.
     */
    hfs_sales("HFS_SALES");


    /**
     * Set only by the constructor and not reassigned afterwards, so each constant keeps the name
     * it was declared with.
     */
    private String columnName;
    /**
     * Enum constructors are implicitly private, so the constants above are the only instances.
     */
    Balance (String columnName){
        this.columnName= columnName;
    }

    /**
     * Returns the stored column text, which differs from name(): tot_assets.name() is tot_assets
     * while getColumnName() is TOT_ASSETS, and for symbol it is S_INFO_WINDCODE.
     */
    public final String getColumnName(){
        return columnName;
    }

    @Override
    public final String getTableName() {
        return "ASHAREBALANCESHEET";
    }

    @Override
    public final Column getSymbolColumn() {
        return symbol;
    }

    @Override
    public final Column getReportDateColumn() {
        return ann_dt;
    }

    @Override
    public final Column getStatementTypeColumn() {
        return statement_type;
    }
}
