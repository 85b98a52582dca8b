/*
 * Maps the columns of the ASHAREIBROKERINDICATOR table to enum constants. Each constant carries
 * its column name, and all constants share one table name and the same symbol, report-date and
 * statement-type columns.
 */
package com.veltetra.cats.jsf.api.common.findata.tables;

import com.veltetra.cats.jsf.api.common.findata.Column;

public enum BrokerIndicator implements Column {

    id("OBJECT_ID"),
    symbol("S_INFO_WINDCODE"),
    /**
     * report_period is declared before ann_dt here, the reverse of BankIndicator, so their
     * ordinals and their order in values() differ between the two enums.
     */
    report_period("REPORT_PERIOD"),
    ann_dt("ANN_DT"),
    statement_type("STATEMENT_TYPE"),
    iflisted_data("IFLISTED_DATA"),
    net_capital("NET_CAPITAL"),
    trusted_capital("TRUSTED_CAPITAL"),
    net_gearing_ratio("NET_GEARING_RATIO"),
    prop_equity_ratio("PROP_EQUITY_RATIO"),
    longterm_invest_ratio("LONGTERM_INVEST_RATIO"),
    fixed_capital_ratio("FIXED_CAPITAL_RATIO"),
    fee_business_ratio("FEE_BUSINESS_RATIO"),
    total_capital_return("TOTAL_CAPITAL_RETURN"),
    net_capital_yield("NET_CAPITAL_YIELD"),
    current_ratio("CURRENT_RATIO"),
    asset_liability_ratio("ASSET_LIABILITY_RATIO"),
    asset_turnover_ratio("ASSET_TURNOVER_RATIO"),
    net_capital_return("NET_CAPITAL_RETURN"),
    contingent_liability_ratio("CONTINGENT_LIABILITY_RATIO"),
    prop_securities("PROP_SECURITIES"),
    treasury_bond("TREASURY_BOND"),
    investment_funds("INVESTMENT_FUNDS"),
    stocks("STOCKS"),
    convertible_bond("CONVERTIBLE_BOND"),
    per_capita_profits("PER_CAPITA_PROFITS"),
    net_cap_total_riskprov("NET_CAP_TOTAL_RISKPROV"),
    net_cap_net_assets("NET_CAP_NET_ASSETS"),
    prop_equ_der_netcap("PROP_EQU_DER_NETCAP"),
    prop_fixedincome_netcap("PROP_FIXEDINCOME_NETCAP");

    /**
     * Set once per constant in the constructor. For every constant after symbol, it is the
     * constant's name in upper case.
     */
    private String columnName;

    private BrokerIndicator(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public final String getColumnName() {
        return columnName;
    }

    @Override
    public final String getTableName() {
        return "ASHAREIBROKERINDICATOR";
    }

    @Override
    public final Column getSymbolColumn() {
        return symbol;
    }

    @Override
    public final Column getReportDateColumn() {
        // The report date comes from ann_dt, so ANN_DT is used even though a report_period column
        // is also declared.
        return ann_dt;
    }

    @Override
    public final Column getStatementTypeColumn() {
        return statement_type;
    }

}
