/*
 * Maps each column of the ASHAREBANKINDICATOR table to an enum constant, where the constant's
 * identifier is used in Java code and its string argument is the column name. Every constant
 * returns the same table name and the same symbol, report-date and statement-type columns. Any
 * constant can therefore lead to the table and its key columns. Declaration order sets each
 * constant's ordinal and the order of values().
 */
package com.veltetra.cats.jsf.api.common.findata.tables;

import com.veltetra.cats.jsf.api.common.findata.Column;

public enum BankIndicator implements Column {

    /**
     * id and symbol are the only constants here whose names differ from their column names. Each
     * constant from ann_dt onward is its column name lowercased, so name() and getColumnName()
     * agree only after a case conversion.
     */
    id("OBJECT_ID"),
    symbol("S_INFO_WINDCODE"),
    ann_dt("ANN_DT"),
    report_period("REPORT_PERIOD"),
    statement_type("STATEMENT_TYPE"),
    capi_ade_ratio("CAPI_ADE_RATIO"),
    core_capi_ade_ratio("CORE_CAPI_ADE_RATIO"),
    npl_ratio("NPL_RATIO"),
    loan_depo_ratio("LOAN_DEPO_RATIO"),
    loan_depo_ratio_rmb("LOAN_DEPO_RATIO_RMB"),
    loan_depo_ratio_normb("LOAN_DEPO_RATIO_NORMB"),
    st_asset_liq_ratio_rmb("ST_ASSET_LIQ_RATIO_RMB"),
    st_asset_liq_ratio_normb("ST_ASSET_LIQ_RATIO_NORMB"),
    loan_from_banks_ratio("LOAN_FROM_BANKS_RATIO"),
    lend_to_banks_ratio("LEND_TO_BANKS_RATIO"),
    largest_customer_loan("LARGEST_CUSTOMER_LOAN"),
    top_ten_customer_loan("TOP_TEN_CUSTOMER_LOAN"),
    total_loan("TOTAL_LOAN"),
    total_deposit("TOTAL_DEPOSIT"),
    loan_loss_provision("LOAN_LOSS_PROVISION"),
    bad_load_five_class("BAD_LOAD_FIVE_CLASS"),
    npl_provision_coverage("NPL_PROVISION_COVERAGE"),
    cost_income_ratio("COST_INCOME_RATIO"),
    non_interest_margin("NON_INTEREST_MARGIN"),
    net_capital("NET_CAPITAL"),
    core_capi_net_amount("CORE_CAPI_NET_AMOUNT"),
    risk_weight_asset("RISK_WEIGHT_ASSET"),
    interest_bearing_asset("INTEREST_BEARING_ASSET"),
    interest_bearing_asset_comp("INTEREST_BEARING_ASSET_COMP"),
    interest_bearing_lia("INTEREST_BEARING_LIA"),
    interest_bearing_lia_comp("INTEREST_BEARING_LIA_COMP"),
    non_interest_income("NON_INTEREST_INCOME"),
    noneaning_asset("NONEANING_ASSET"),
    noneaning_lia("NONEANING_LIA"),
    net_interest_margin("NET_INTEREST_MARGIN"),
    net_interest_margin_is_ann("NET_INTEREST_MARGIN_IS_ANN"),
    net_interest_spread("NET_INTEREST_SPREAD"),
    net_interest_spread_is_ann("NET_INTEREST_SPREAD_IS_ANN"),
    overdue_loan("OVERDUE_LOAN"),
    total_interest_income("TOTAL_INTEREST_INCOME"),
    total_interest_exp("TOTAL_INTEREST_EXP"),
    cash_on_hand("CASH_ON_HAND"),
    longterm_loans_ratio_cny("LONGTERM_LOANS_RATIO_CNY"),
    longterm_loans_ratio_fc("LONGTERM_LOANS_RATIO_FC"),
    ibusiness_loan_ratio("IBUSINESS_LOAN_RATIO"),
    interect_collection_ratio("INTERECT_COLLECTION_RATIO"),
    cash_reserve_ratio_cny("CASH_RESERVE_RATIO_CNY"),
    cash_reserve_ratio_fc("CASH_RESERVE_RATIO_FC"),
    overseas_funds_app_ratio("OVERSEAS_FUNDS_APP_RATIO"),
    market_risk_capital("MARKET_RISK_CAPITAL"),
    interest_bearing_asset_ifpub("INTEREST_BEARING_ASSET_IFPUB"),
    interest_bearing_lia_ifpub("INTEREST_BEARING_LIA_IFPUB"),
    net_interest_margin_ifpub("NET_INTEREST_MARGIN_IFPUB"),
    loanreservesratio("LOANRESERVESRATIO"),
    subordinated_net_capi("SUBORDINATED_NET_CAPI"),
    int_bear_asset_avg_balance("INT_BEAR_ASSET_AVG_BALANCE"),
    int_bear_asset_avg_return("INT_BEAR_ASSET_AVG_RETURN"),
    int_ccrued_liab_avg_balance("INT_CCRUED_LIAB_AVG_BALANCE"),
    int_ccrued_liab_avg_costratio("INT_CCRUED_LIAB_AVG_COSTRATIO"),
    rescheduledloans("RESCHEDULEDLOANS"),
    coretier1_net_capi("CORETIER1_NET_CAPI"),
    tier1_net_capi("TIER1_NET_CAPI"),
    net_capital_2013("NET_CAPITAL_2013"),
    coretier1capi_ade_ratio("CORETIER1CAPI_ADE_RATIO"),
    tier1capi_ade_ratio("TIER1CAPI_ADE_RATIO"),
    capi_ade_ratio_2013("CAPI_ADE_RATIO_2013"),
    risk_weight_net_asset_2013("RISK_WEIGHT_NET_ASSET_2013");
    /**
     * Assigned only in the constructor, with one value per constant. name() gives the lowercase
     * Java identifier, while this field holds the text used as the column name.
     */
    private String columnName;

    private BankIndicator(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public final String getColumnName() {
        return columnName;
    }

    @Override
    public final String getTableName() {
        // Constant for every member, so BankIndicator.npl_ratio.getTableName() and
        // BankIndicator.id.getTableName() return the same table string.
        return "ASHAREBANKINDICATOR";
    }

    @Override
    public final Column getSymbolColumn() {
        return symbol;
    }

    @Override
    public final Column getReportDateColumn() {
        // Returns ann_dt rather than report_period, so the report-date column for this table is
        // ANN_DT whichever constant this is called on.
        return ann_dt;
    }

    @Override
    public final Column getStatementTypeColumn() {
        return statement_type;
    }

}
