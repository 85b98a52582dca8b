/*
 * A table column by name, which can also name its table's symbol, report-date and statement-type
 * columns.
 */
package com.veltetra.cats.jsf.api.common.findata;

public interface Column {
    public String getColumnName();
    public String getTableName();
    public Column getSymbolColumn();
    public Column getReportDateColumn();
    public Column getStatementTypeColumn();
}
