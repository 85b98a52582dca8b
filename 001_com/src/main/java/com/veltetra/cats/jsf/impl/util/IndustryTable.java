/*
 * Names the table and columns that MarketDataQuery formats into its industry-member SQL: the code
 * column is matched with LIKE, the result column is returned, and the entry and remove date
 * columns bound membership. The values are spliced into the text as given, so each must be a plain
 * identifier.
 */
package com.veltetra.cats.jsf.impl.util;

final class IndustryTable {

    public String tableName;
    public String codeColumn;
    public String resultColumn;
    public String entryDateColumn;
    public String removeDateColumn;

    private MarketDataQuery owner;

    public IndustryTable (MarketDataQuery owner,
                          String tableName,
                          String codeColumn,
                          String resultColumn,
                          String entryDateColumn,
                          String removeDateColumn) {
        this.owner = owner;
        this.tableName = tableName;
        this.codeColumn = codeColumn;
        this.resultColumn = resultColumn;
        this.entryDateColumn = entryDateColumn;
        this.removeDateColumn = removeDateColumn;
    }
}
