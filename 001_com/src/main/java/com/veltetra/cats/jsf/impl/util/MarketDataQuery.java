/*
 * Answers market reference questions (index details and members, industry and concept members,
 * trading days, financial statements). It builds SQL text and runs it through the AbstractQuery
 * executor with named bind parameters. Every date argument first passes through normalizeDate, so
 * null means today and a future date is capped at today. Rows come back as CommonData maps keyed
 * by column name, and each method picks out the column it needs. Industry queries choose their
 * table from industryTables by the first two characters of the code.
 */
package com.veltetra.cats.jsf.impl.util;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.findata.Column;
import com.veltetra.cats.jsf.api.common.findata.StatementType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.ExchangeType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.SecurityType;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;

public final class MarketDataQuery {

    private Logger logger;
    private AbstractQuery queryExecutor;

    /**
     * Keyed by a lowercase two-character prefix; getIndustryMembers lowercases the code before the
     * lookup, so "B1..." finds the "b1" entry.
     */
    private Map<String, IndustryTable> industryTables = new HashMap<String, IndustryTable>();

    public MarketDataQuery(Logger logger, AbstractQuery queryExecutor){
        this.queryExecutor = queryExecutor;
        this.logger = logger;

        industryTables.put(
                "12",
                new IndustryTable(
                        this,
                        "AShareSECNIndustriesClass",
                        "SEC_IND_CODE",
                        "S_INFO_WINDCODE",
                        "ENTRY_DT",
                        "REMOVE_DT")
        );

        industryTables.put(
                "b1",
                new IndustryTable(
                        this,
                        "AShareIndustriesClassVELTETRA",
                        "VELTETRA_IND_CODE",
                        "S_INFO_WINDCODE",
                        "ENTRY_DT",
                        "REMOVE_DT")
        );

        industryTables.put(
                "61",
                new IndustryTable(
                        this,
                        "AShareSWIndustriesClass",
                        "SW_IND_CODE",
                        "S_INFO_WINDCODE",
                        "ENTRY_DT",
                        "REMOVE_DT")
        );
    }

    public final CommonData getIndexDescription(String indexCode)
    {
        String sql = "SELECT * FROM AIndexDescription WHERE S_INFO_WINDCODE = :index_code ";

        String[] paramNames = {"index_code"};
        String[] paramValues = {indexCode};

        ArrayList<CommonData> cds = queryExecutor.query(sql, paramNames, paramValues, 60);

        // Only the first row is kept; when nothing matches the caller gets null rather than an
        // empty object.
        if (cds.size() == 0) {
            return null;
        }

        return cds.get(0);
    }

    /**
     * Returns a yyyyMMdd string: null becomes today, an unparseable value throws
     * JStrategyRuntimeException, and a date after today is replaced by today with a warning.
     */
    private String normalizeDate(String date)
    {
        String DATE_FMT = "yyyyMMdd";

        // A new SimpleDateFormat for each call, since instances of that class must not be shared
        // between threads without locking.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FMT);
        String todayDate = dateFormat.format(new Date());

        if (date == null) {
            // use today
            return todayDate;
        }

        dateFormat = new SimpleDateFormat(DATE_FMT);

        try {
            dateFormat.parse(date);
        } catch (Exception e) {
            throw new JStrategyRuntimeException("can not convert " + date + " to date, its format is YYYYMMDD");
        }

        // Plain string comparison works as a date comparison when both sides are eight fixed-width
        // digits: "20991231" sorts after today's value.
        if (date.compareTo(todayDate) > 0) {
            // use today
            logger.warn(String.format("%s is after today %s, use today instead", date, todayDate));
            return todayDate;
        } else {
            return date;
        }
    }

    // 转义单引号, 防止拼接进 SQL 的值破坏语句
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public final ArrayList<String> getIndexConstituents(String indexCode, String date)
    {
        // 成分股入选日期不晚于 date, 并且调出日期不早于 date 或者不存在
        String sql =
                "SELECT distinct S_CON_WINDCODE " +
                "FROM AIndexMembers " +
                "WHERE S_INFO_WINDCODE = :index_code " +
                "AND S_CON_INDATE <= :date_yyyy_mm_dd " +
                "AND (S_CON_OUTDATE IS NULL OR S_CON_OUTDATE >= :date_yyyy_mm_dd)";

        // Only the bound value changes; the one date name is bound for both date comparisons in
        // the text above.
        date = normalizeDate(date);

        String[] paramNames = {"index_code", "date_yyyy_mm_dd"};
        String[] paramValues = {indexCode, date};

        ArrayList<CommonData> cds = queryExecutor.query(sql, paramNames, paramValues, 60);

        ArrayList<String> symbols = new ArrayList<String>();
        for (CommonData cd : cds) {
            symbols.add(cd.getData().get("S_CON_WINDCODE"));
        }

        return symbols;
    }

    public final ArrayList<String> getIndustryMembers(String industryCode, String date) {

        // Lowercased for both the table lookup and the LIKE pattern below.
        String code = industryCode.toLowerCase();

        // Codes shorter than the two-character prefix, or with an unknown prefix, give an empty
        // list and a warning instead of an exception.
        if (code.length() < 2) {
            logger.warn("invalid industryCode : " + industryCode);
            return new ArrayList<String>();
        }

        String prefix = code.substring(0, 2);

        IndustryTable industryTable = industryTables.get(prefix);

        if (industryTable == null) {
            logger.warn("invalid industryCode : " + industryCode);
            return new ArrayList<String>();
        }

        // 末尾的 00 替换为同样长度的通配符
        String codeContent = code;
        int length = 0;
        while (codeContent.length() >= 2 &&
               codeContent.substring(codeContent.length()-2, codeContent.length()).equals("00")) {

            codeContent = codeContent.substring(0, codeContent.length()-2);
            length += 2;
        }

        // length-- tests before it decrements, so exactly length underscores are appended.
        while (length-- > 0) {
            codeContent += "_"; // _ 用于匹配一个字符
        }

        // Only table and column names from the fixed IndustryTable entries go into the text; the
        // caller's code reaches the query as the ind_code bind value. removeDateColumn is passed
        // twice because the template names it twice.
        String sql = String.format(
                "SELECT distinct %s " +
                "FROM %s " +
                "WHERE %s LIKE :ind_code " +
                "AND %s <= :date_yyyy_mm_dd " +
                "AND (%s IS NULL OR %s >= :date_yyyy_mm_dd)",
                industryTable.resultColumn,
                industryTable.tableName,
                industryTable.codeColumn,
                industryTable.entryDateColumn,
                industryTable.removeDateColumn,
                industryTable.removeDateColumn);

        date = normalizeDate(date);

        String[] paramNames = {"ind_code", "date_yyyy_mm_dd"};
        String[] paramValues = {codeContent, date};

        ArrayList<CommonData> cds = queryExecutor.query(sql, paramNames, paramValues, 60);

        ArrayList<String> symbols = new ArrayList<String>();
        for (CommonData cd : cds) {
            // Values are read by the same resultColumn that the SELECT names.
            symbols.add(cd.getData().get(industryTable.resultColumn));
        }

        return symbols;
    }

    public final ArrayList<String> getConceptStocks(String conceptName, String date)
    {
        String sql =
                "SELECT distinct S_INFO_WINDCODE " +
                "FROM AShareConseption " +
                "WHERE WIND_SEC_NAME = :concept_cn_name " +
                "AND ENTRY_DT <= :date_yyyy_mm_dd " +
                "AND (REMOVE_DT IS NULL OR REMOVE_DT >= :date_yyyy_mm_dd)";

        date = normalizeDate(date);

        String[] paramNames = {"concept_cn_name", "date_yyyy_mm_dd"};
        String[] paramValues = {conceptName, date};

        ArrayList<CommonData> cds = queryExecutor.query(sql, paramNames, paramValues, 60);

        ArrayList<String> symbols = new ArrayList<String>();
        for (CommonData cd : cds) {
            symbols.add(cd.getData().get("S_INFO_WINDCODE"));
        }

        return symbols;
    }

    public final ArrayList<Integer> getTradeDays(String beginDate, String endDate, SecurityType securityType, ExchangeType exchangeType)
    {
        String sql =
                "SELECT TRADE_DAYS " +
                "FROM TRADECALENDAR " +
                "WHERE S_INFO_EXCHMARKET = :exchange_name " +
                "AND CATALOG = :catalog_name " +
                "AND TRADE_DAYS <= :end_date_yyyy_mm_dd " +
                "AND TRADE_DAYS >= :begin_date_yyyy_mm_dd";

        // Both ends are normalized, so a future end date is capped at today; the range includes
        // both ends, and a begin date after the end date matches no row.
        beginDate = normalizeDate(beginDate);
        endDate = normalizeDate(endDate);

        String[] paramNames = {"exchange_name", "catalog_name", "end_date_yyyy_mm_dd", "begin_date_yyyy_mm_dd"};
        // Values follow the order of paramNames; the enums' toString results are bound as the
        // exchange and catalog names.
        String[] paramValues = {exchangeType.toString(), securityType.toString(), endDate, beginDate};

        ArrayList<CommonData> cds = queryExecutor.query(sql, paramNames, paramValues, 60);

        ArrayList<Integer> dateValues = new ArrayList<Integer>();
        for (CommonData cd : cds) {
            // Expects TRADE_DAYS as a digit string. A yyyyMMdd value fits in an int.
            dateValues.add(Integer.parseInt(cd.getData().get("TRADE_DAYS")));
        }

        return dateValues;
    }

    public final ArrayList<CommonData> getFinancialReports(Column[] columns, String[] symbols, String beginDate, String endDate, StatementType[] statementTypes) {

        // 可以多个科目, 但只支持单表
        Set<String> tables = new TreeSet<String>();
        ArrayList<String> columnNames = new ArrayList<String>();

        for (Column column : columns) {
            tables.add(column.getTableName());

            if (tables.size() > 1) {
                throw new JStrategyRuntimeException(String.format("does not support multi tables"));
            }

            columnNames.add(column.getColumnName());

        }

        String[] colStrs = columnNames.toArray(new String[columnNames.size()]);

        beginDate = normalizeDate(beginDate);
        endDate = normalizeDate(endDate);

        // columns must be non-empty: the symbol, report-date and statement-type columns all come
        // from its first entry.
        Column symbolColumn = columns[0].getSymbolColumn();
        Column reportDateColumn = columns[0].getReportDateColumn();
        Column statementTypeColumn = columns[0].getStatementTypeColumn();
        String symbolSubSql;
        String statementTypeSubSql;

        // Example: ["A","B"] builds "in ('" + "A'" + ",'" + "B'" + ")", which is in ('A','B'); a
        // single symbol uses the = form instead.
        if (symbols.length == 1) {
            symbolSubSql = symbolColumn.getColumnName() + " = '" + escapeQuotes(symbols[0]) + "'";
        } else {
            symbolSubSql = symbolColumn.getColumnName() + " in ('";
            for (int i = 0; i < symbols.length; ++i) {
                symbolSubSql += escapeQuotes(symbols[i]) + "'";
                if (i < symbols.length - 1) {
                    symbolSubSql += ",'";
                }
            }
            symbolSubSql += ")";
        }

        // " 1 = 1 " is an always-true filler that keeps the template's "and %s" slot valid;
        // statementTypes is not read in this case.
        if(statementTypeColumn == null){
            statementTypeSubSql = " 1 = 1 ";

        }else {
            // Statement type names are spliced in as quoted literals, either in the = form or in
            // an in(...) list built like the symbol list.
            if (statementTypes.length == 1) {
                statementTypeSubSql = statementTypeColumn.getColumnName() + " = '" + statementTypes[0].getName() + "'";
            } else {
                statementTypeSubSql = statementTypeColumn.getColumnName() + " in('";
                for (int i = 0; i < statementTypes.length; ++i) {
                    statementTypeSubSql += statementTypes[i].getName() + "'";
                    if (i < statementTypes.length - 1) {
                        statementTypeSubSql += ",'";
                    }
                }
                statementTypeSubSql += ")";
            }
        }

        // Symbols and statement types sit inside the SQL text itself; only the two dates travel as
        // bind parameters.
        String sql = String.format(
                "select %s from %s where %s " +
                "                 and %s and %s >= :begin_date_yyyy_mm_dd and %s <= :end_date_yyyy_mm_dd",
                JStrategyUtils.join(colStrs, ","),
                columns[0].getTableName(),
                symbolSubSql,
                statementTypeSubSql,
                reportDateColumn.getColumnName(),
                reportDateColumn.getColumnName());

        logger.debug("fetch fin report data sql : " + sql);

        String[] paramNames = {"begin_date_yyyy_mm_dd", "end_date_yyyy_mm_dd"};
        String[] paramValues = {beginDate, endDate};

        return queryExecutor.query(sql, paramNames, paramValues, 240); // sql语句执行超过240秒自动放弃
    }
}
