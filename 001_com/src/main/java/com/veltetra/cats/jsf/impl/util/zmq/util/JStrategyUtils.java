/*
 * Holds a client's query helpers and the shared static helpers around them. An instance wraps an
 * AbstractZmqService and a Logger. Each query builds a "key=value;key=value" request body, sends
 * it with a request code and a wait value, and turns the reply into typed records. Most replies go
 * through parseCommonData, which reads a count-prefixed, separator-delimited table into one
 * CommonData map per row. The static helpers cover argument checks, little-endian integer reads,
 * string joining, and the local SQLite store of day and minute candles. runStrategy parses launch
 * arguments, loads the strategy class and starts it in client mode.
 */
package com.veltetra.cats.jsf.impl.util.zmq.util;

import com.veltetra.cats.jsf.api.StrategyLogAppender;
import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayLastMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.query.AccountData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommodityType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditCompactData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditEnableSloSecurityQtyData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditFundData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.ExchangeType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionDetailData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.SecurityType;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.impl.clientmode.EventNames;
import com.veltetra.cats.jsf.impl.clientmode.ClientModeStrategy;
import com.veltetra.cats.jsf.impl.clientmode.StrategyTrader;
import com.veltetra.cats.jsf.impl.clientmode.objectparser.MarketDataParser;
import com.veltetra.cats.jsf.impl.clientmode.objectparser.QueryObjectParser;
import com.veltetra.cats.jsf.impl.clientmode.objectparser.TradeDataParser;
import com.veltetra.cats.jsf.impl.servermode.StrategyRunner;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.QuoteRecord;
import com.veltetra.cats.jsf.impl.strategy.AbstractStrategy;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.RecordHolder;
import com.veltetra.cats.jsf.impl.util.RunMode;
import com.veltetra.cats.jsf.impl.util.argparse.ArgParser;
import com.veltetra.cats.jsf.impl.util.hismd.HistoryBarLoader;
import com.veltetra.cats.jsf.impl.util.hismdfile.HisMdBar;
import com.veltetra.cats.jsf.impl.util.hismdfile.SymbolRange;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.sqllite.SqliteConnectionPool;
import com.veltetra.cats.jsf.impl.util.sqllite.SqliteDatabase;
import com.veltetra.cats.jsf.impl.util.zmq.ZmqException;
import com.veltetra.cats.jsfenter.security.AllPermissionPolicy;
import com.veltetra.cats.jsfenter.security.AuditSecurityManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.security.Policy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;

/**
 * The class is final. The static members need no instance. The query methods need an instance,
 * because they send through the requestClient given to the constructor.
 */
public final class JStrategyUtils {
    /**
     * Every query on an instance sends its request and waits for the reply through this service.
     */
    private AbstractZmqService requestClient;
    /**
     * Each query writes its error text here before it throws JStrategyRuntimeException, so a
     * failure is both logged and raised to the caller.
     */
    private Logger logger;
    private String sourceName;

    /**
     * Turns on TCP keepalive for the socket: 2 probes, an idle time of 20 before the first probe,
     * and an interval of 10 between probes, in the units these ZeroMQ options take. Call it before
     * the socket connects or binds, since ZeroMQ applies TCP options to connections made after
     * they are set.
     */
    public static void configureKeepAlive(ZMQ.Socket socket) {
        socket.setTCPKeepAlive(1);
        socket.setTCPKeepAliveCount(2L);
        socket.setTCPKeepAliveIdle(20L);
        socket.setTCPKeepAliveInterval(10L);
    }

    /**
     * Compares the socket's last error number with EAGAIN. On a non-blocking send or receive,
     * EAGAIN means nothing could be done right now; it is not a real failure.
     */
    public static boolean isEagain(ZMQ.Socket socket) {
        if (socket.errno() == ZMQ.Error.EAGAIN.getCode()) {
            return true;
        }
        return false;
    }

    /**
     * 解析公共查询信息
     *
     * @param body        返回的字符串
     * @param messageName 日志中的message名字
     */
    public static ArrayList<CommonData> parseCommonData(byte[] body, String messageName) {
        ArrayList<CommonData> commonDatas = new ArrayList<CommonData>();
        try {
            // A null or zero-length body means "no rows" and yields an empty list, not an error.
            if (body == null || body.length == 0) {
                return commonDatas;
            }

            String str = new String(body, "UTF-8");
            // The limit -1 keeps trailing empty fields. An empty value in the last column still
            // counts toward the length check below and still has an index.
            String[] strs = str.split(EventNames.separator, -1);

            // 格式：列数、行数、列名，随后逐行的数据
            int columnNum = Integer.parseInt(strs[0]);
            int rowNum = Integer.parseInt(strs[1]);

            // The layout is two counts, then columnNum column names, then rowNum rows of columnNum
            // values each. For columnNum=2 and rowNum=3, the array must hold 2*(3+1)+2 = 10
            // fields: [2,3,nameA,nameB,a1,b1,a2,b2,a3,b3]. Any other length is rejected before
            // indexing, so the loops below cannot run past the array. When rowNum=0, the body is
            // just the counts and names, and an empty list comes back.
            if ((columnNum * (rowNum + 1)) + 2 != strs.length) {
                String errMessage = new StringBuilder("the ").append(messageName).append(
                        " content:").append(str).append(" is invalid ").toString();
                throw new JStrategyRuntimeException(errMessage);
            }

            int dataBeginIdx;
            // i starts at 1 because the block at offset 2 holds the names, so row i starts at
            // 2+i*columnNum. In the example above, row 1 starts at index 4 (a1) and row 3 at index
            // 8 (a3). Column j always takes its name from index 2+j.
            for (int i = 1; i <= rowNum; i++) {
                dataBeginIdx = 2 + i * columnNum;
                CommonData data = new CommonData();
                for (int j = 0; j < columnNum; j++) {
                    String name = strs[2 + j];
                    String value = strs[dataBeginIdx + j];
                    data.getData().put(name, value);
                }

                commonDatas.add(data);
            }

            return commonDatas;
        } catch (JStrategyRuntimeException jse) {
            throw jse;
        } catch (Exception e) {
            String errMessage = new StringBuilder("failed to parse message, reason : ").append(e.getMessage()).toString();
            throw new JStrategyRuntimeException(errMessage);
        }
    }

    /**
     * Stores the collaborators as given. A null requestClient or logger only shows up later, as a
     * NullPointerException in the first query.
     */
    public JStrategyUtils(AbstractZmqService requestClient,
                          Logger logger, String sourceName) {
        this.requestClient = requestClient;
        this.logger = logger;
        this.sourceName = sourceName;
    }

    /**
     * 当日concise 1分钟Bar的查询
     */
    public final ArrayList<TodayMin1Bar> queryTodayMin1Bars(String symbols) {
        String message = String.format("symbol=%s", symbols);
        // Every query follows the same pattern. It sends a request code, the body bytes in the
        // platform default charset and a wait value. A null frame is treated as "no reply in
        // time". A return code of 1 means the body carries the server's error text. Any other code
        // is parsed as data.
        ResponseFrame responseFrame = requestClient.sendAndReceive("10002", message.getBytes(), 10000);

        // Both error paths log first and then throw, so callers get an exception, never a null
        // list.
        if (responseFrame == null) {
            String errMessage =
                    String.format("can not get response in %d seconds when query today min1 bar", 10);
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        // Only return code 1 counts as failure here. Every other value goes on to parsing.
        if (responseFrame.getRetCode() == 1) {
            String errMessage = new
                    StringBuilder("failed to get today min1 information, reason: ")
                    .append(new String(responseFrame.getBody()))
                    .toString();
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        // The parsing of the bar body is left to MarketDataParser. This method only handles
        // transport and the return code.
        return MarketDataParser.parseTodayMin1Bars(responseFrame.getBody());
    }

    /**
     * 当日TodayLastMin1Bar查询
     */
    private ArrayList<TodayLastMin1Bar> queryTodayLastMin1Bars(String symbols) {
        // symbols may hold one symbol or several joined by commas; queryTodayLastMin1BarsBySymbols
        // relies on this.
        String message = "symbol=" + symbols;
        ResponseFrame responseFrame = requestClient.sendAndReceive("10007", message.getBytes(), 10000);

        if (responseFrame == null) {
            String errMessage =
                    String.format("can not get response in %d seconds when query today last min1 bar", 10);
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        if (responseFrame.getRetCode() == 1) {
            String errMessage = new
                    StringBuilder("failed to get today last min1 information, reason: ")
                    .append(new String(responseFrame.getBody()))
                    .toString();
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        return QueryObjectParser.parseTodayLastMin1Bars(responseFrame.getBody());
    }

    /**
     * 查询单个symbol的TodayLastMin1Bar
     */
    public final TodayLastMin1Bar queryTodayLastMin1Bar(String symbol) {
        // Goes through the same request as the multi-symbol query, with the single symbol as the
        // list.
        ArrayList<TodayLastMin1Bar> todayLastMin1Bars = this.queryTodayLastMin1Bars(symbol);

        // An empty or null result gives null, not an exception. Callers must check for null. When
        // the reply has several rows, only the first is returned.
        if (todayLastMin1Bars != null && todayLastMin1Bars.size() != 0) {
            return todayLastMin1Bars.get(0);
        }

        return null;
    }

    /**
     * 查询多个symbol的TodayLastMin1Bar
     */
    public final ArrayList<TodayLastMin1Bar> queryTodayLastMin1BarsBySymbols(String[] symbols) {
        // The array is joined with commas, so {"A","B"} becomes "symbol=A,B". A null array joins
        // to an empty string and sends "symbol=".
        return this.queryTodayLastMin1Bars(JStrategyUtils.join(symbols, ","));
    }

    /**
     * 查询账户
     */
    public final ArrayList<AccountData> queryAccounts(String accountType, String account) {
        ///消息体设计：acct=100;accttype=0
        String message = String.format("acct=%s;accttype=%s", account, accountType);
        ResponseFrame responseFrame
                = requestClient.sendAndReceive("20000", message.getBytes(), 5000);

        if (responseFrame == null) {
            String errMessage =
                    String.format("can not get response in %d seconds when query account", 5);
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        if (responseFrame.getRetCode() == 1) {
            String errMessage = new
                    StringBuilder("failed to get account information, reason: ")
                    .append(new String(responseFrame.getBody()))
                    .toString();
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        // The reply is a CommonData table; its column names must match the keys read in
        // parseAccounts.
        ArrayList<CommonData> commonDatas = parseCommonData(responseFrame.getBody(), "Account");
        // An empty table returns a new empty list at once, without calling parseAccounts.
        if (commonDatas.size() == 0) {
            return new ArrayList<AccountData>();
        }

        return parseAccounts(commonDatas);
    }

    /**
     * 查询商品期货
     */
    public final ArrayList<CommonData> queryCommodities(String symbol, CommodityType commodityType, String[] fields) {
        // Each part is added only when its argument is present, and later parts always start with
        // ";". With symbol null, type X and fields {"a","b"}, the body is
        // ";commoditytype=X;fields=a,b". With all three absent, an empty body is sent.
        String message = "";
        if (symbol != null && symbol.length() > 0) {
            message = "symbol=" + symbol;
        }

        // 添加 条件字符串 commoditytype=XXX
        if (commodityType != null) {
            message = message + ";commoditytype=" + commodityType.toString();
        }

        //添加 field集合字符串 fields=XX,XX,..,XX
        String fieldValues = null;
        if (fields != null && fields.length > 0) {
            fieldValues = JStrategyUtils.join(fields, ",");
            message = message + ";fields=" + fieldValues;
        }

        ResponseFrame responseFrame
                = requestClient.sendAndReceive("40001", message.getBytes(), 15000);

        if (responseFrame == null) {
            String errMessage = String.format("can not get response in %d seconds when query commodity", 15);
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        if (responseFrame.getRetCode() == 1) {
            String errMessage = new
                    StringBuilder("failed to get commodity information, reason: ")
                    .append(new String(responseFrame.getBody()))
                    .toString();
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        // Rows are returned as raw CommonData maps, keyed by the server's column names. The fields
        // array only shapes the request; it does not filter columns here.
        return parseCommonData(responseFrame.getBody(), "commodity");
    }

    /**
     * 查询持仓明细
     */
    public final ArrayList<PositionDetailData> queryPositionDetails(String accountType, String account) {
        ///消息体设计：acct=100;accttype=0
        String message = String.format("acct=%s;accttype=%s", account, accountType);
        // Uses the same account body format and wait value as queryAccounts, with a different
        // request code.
        ResponseFrame responseFrame
                = requestClient.sendAndReceive("20010", message.getBytes(), 5000);

        if (responseFrame == null) {
            String errMessage = String.format("can not get response in %d seconds when query position details",
                    5);
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        if (responseFrame.getRetCode() == 1) {
            String errMessage = new
                    StringBuilder("failed to get position details information, reason: ")
                    .append(new String(responseFrame.getBody()))
                    .toString();
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        ArrayList<CommonData> commonDatas = parseCommonData(responseFrame.getBody(), "positiondetails");
        // Rows go to QueryObjectParser. An empty table goes through too, with no early return.
        return QueryObjectParser.parsePositionDetails(commonDatas);
    }

    /**
     * Shared by both queryPositions overloads. Both pass on their filters unchanged, and this is
     * the single place that sends the position request.
     */
    private ArrayList<PositionData> requestPositions(String accountType, String account, String symbol,
                                                     String positionDateType, String hedgeflag) {
        //acct=100;accttype=0;direction=;hedgeflag=;symbol=600570.SH
        String message = String.format("acct=%s;accttype=%s", account, accountType);
        // A filter is appended only when it is non-null; an empty string is still sent as an empty
        // value. For example, direction "" and symbol "600570.SH" give
        // "acct=..;accttype=..;direction=;symbol=600570.SH", with no hedgeflag part.
        if (positionDateType != null) {
            message = message + ";direction=" + positionDateType;
        }

        if (hedgeflag != null) {
            message = message + ";hedgeflag=" + hedgeflag;
        }

        if (symbol != null) {
            message = message + ";symbol=" + symbol;
        }

        ResponseFrame responseFrame
                = requestClient.sendAndReceive("20002", message.getBytes(), 8000);

        if (responseFrame == null) {
            String errMessage = String.format("can not get response in %d seconds when query position", 8);
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        if (responseFrame.getRetCode() == 1) {
            String errMessage = new
                    StringBuilder("failed to get position information, reason: ")
                    .append(new String(responseFrame.getBody()))
                    .toString();
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        ArrayList<CommonData> commonDatas = parseCommonData(responseFrame.getBody(), "position");
        // Turning the rows into PositionData is left to StrategyTrader, which shares that
        // conversion with this class.
        return StrategyTrader.toPositions(commonDatas);
    }

    /**
     * 查询持仓
     * 如要查询全部symbol，则将symbol设置为null
     */
    public final ArrayList<PositionData> queryPositions(String accountType, String account,
                                                        String symbol, String positionDateType,
                                                        String hedgeflag) {
        // Passing null for symbol, positionDateType or hedgeflag leaves that filter out of the
        // request.
        return requestPositions(accountType, account, symbol, positionDateType, hedgeflag);
    }

    /**
     * 查询持仓
     * 根据symbols数组来查询
     */
    public final ArrayList<PositionData> queryPositionsBySymbols(String accountType, String account,
                                                                 String[] symbols, String positionDateType,
                                                                 String hedgeflag) {
        // A null array stays null, so the symbol filter is left out and all symbols are queried.
        // An empty array joins to "", so "symbol=" is still sent.
        String symbol = null;
        if (symbols != null) {
            symbol = JStrategyUtils.join(symbols, ",");
        }

        return requestPositions(accountType, account, symbol, positionDateType, hedgeflag);
    }

    /**
     * 查询信用账户资金信息
     */
    public final CreditFundData queryCreditFund(String accountType, String account) {
        String message = String.format("acct=%s;accttype=%s", account, accountType);

        ResponseFrame responseFrame =
                requestClient.sendAndReceive("20013", message.getBytes(), 5000);

        if (responseFrame == null) {
            String errMessage = String.format("can not get response in %d seconds when query credit fund information", 5);
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        if (responseFrame.getRetCode() == 1) {
            String errMessage = new
                    StringBuilder("failed to get credit fund information, reason: ")
                    .append(new String(responseFrame.getBody()))
                    .toString();
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        // Only the first row is used. An empty table returns null, so callers must handle null.
        ArrayList<CommonData> commonDatas = parseCommonData(responseFrame.getBody(), "CreditFundData");
        if (commonDatas.size() == 0) {
            return null;
        }

        CreditFundData creditFundData = new CreditFundData();

        CommonData commonData = commonDatas.get(0);

        // Each numeric column goes through Double.parseDouble. If any of these columns is absent
        // from the row, parseDouble gets null and throws a NullPointerException, which reaches the
        // caller as it is; so do non-numeric values. The two string columns may come back as null.
        creditFundData.fundAcct = commonData.getData().get("FundAcct");
        creditFundData.acctType = commonData.getData().get("AcctType");
        creditFundData.fundAsset = Double.parseDouble(commonData.getData().get("Fund_asset"));
        creditFundData.marketValue = Double.parseDouble(commonData.getData().get("Market_value"));
        creditFundData.assureAsset = Double.parseDouble(commonData.getData().get("Assure_asset"));
        creditFundData.totalDebit = Double.parseDouble(commonData.getData().get("Total_debit"));
        creditFundData.fetchBalance = Double.parseDouble(commonData.getData().get("Fetch_balance"));
        creditFundData.perAssurescaleValue = Double.parseDouble(commonData.getData().get("Per_assurescale_value"));
        creditFundData.enableBailBalance = Double.parseDouble(commonData.getData().get("Enable_bail_balance"));
        creditFundData.usedBailBalance = Double.parseDouble(commonData.getData().get("Used_bail_balance"));
        creditFundData.assureEnbuyBalance = Double.parseDouble(commonData.getData().get("Assure_enbuy_balance"));
        creditFundData.finEnbuyBalance = Double.parseDouble(commonData.getData().get("Fin_enbuy_balance"));
        creditFundData.sloEnrepaidBalance = Double.parseDouble(commonData.getData().get("Slo_enrepaid_balance"));
        creditFundData.finEnrepaidBalance = Double.parseDouble(commonData.getData().get("Fin_enrepaid_balance"));
        creditFundData.finMaxQuota = Double.parseDouble(commonData.getData().get("Fin_max_quota"));
        creditFundData.finEnableQuota = Double.parseDouble(commonData.getData().get("Fin_enable_quota"));
        creditFundData.finUsedQuota = Double.parseDouble(commonData.getData().get("Fin_used_quota"));
        creditFundData.finUsedBail = Double.parseDouble(commonData.getData().get("Fin_used_bail"));
        creditFundData.finCompactBalance = Double.parseDouble(commonData.getData().get("Fin_compact_balance"));
        creditFundData.finCompactFare = Double.parseDouble(commonData.getData().get("Fin_compact_fare"));
        creditFundData.finCompactInterest = Double.parseDouble(commonData.getData().get("Fin_compact_interest"));
        creditFundData.finMarketValue = Double.parseDouble(commonData.getData().get("Fin_market_value"));
        creditFundData.finIncome = Double.parseDouble(commonData.getData().get("Fin_income"));
        creditFundData.sloMaxQuota = Double.parseDouble(commonData.getData().get("Slo_max_quota"));
        creditFundData.sloEnableQuota = Double.parseDouble(commonData.getData().get("Slo_enable_quota"));
        creditFundData.sloUsedQuota = Double.parseDouble(commonData.getData().get("Slo_used_quota"));
        creditFundData.sloUsedBail = Double.parseDouble(commonData.getData().get("Slo_used_bail"));
        creditFundData.sloCompactBalance = Double.parseDouble(commonData.getData().get("Slo_compact_balance"));
        creditFundData.sloCompactFare = Double.parseDouble(commonData.getData().get("Slo_compact_fare"));
        creditFundData.sloCompactInterest = Double.parseDouble(commonData.getData().get("Slo_compact_interest"));
        creditFundData.sloMarketValue = Double.parseDouble(commonData.getData().get("Slo_market_value"));
        creditFundData.sloIncome = Double.parseDouble(commonData.getData().get("Slo_income"));
        creditFundData.otherFare = Double.parseDouble(commonData.getData().get("Other_fare"));
        creditFundData.underlyMarketValue = Double.parseDouble(commonData.getData().get("Underly_market_value"));

        return creditFundData;
    }

    /**
     * Maps each row of the compact table to one CreditCompactData, in reply order. An empty body
     * gives an empty list.
     */
    private static ArrayList<CreditCompactData> parseCreditCompacts(byte[] body) {
        ArrayList<CreditCompactData> creditCompactDatas = new ArrayList<CreditCompactData>();
        ArrayList<CommonData> commonDatas = parseCommonData(body, "CreditCompactData");

        for (CommonData data : commonDatas) {
            CreditCompactData creditCompactData = new CreditCompactData();
            creditCompactData.account = data.getData().get("Account");
            creditCompactData.accountType = data.getData().get("AccountType");
            // The date and number columns read with Integer.parseInt must hold whole numbers. A
            // value such as "1.0" throws NumberFormatException, and nothing here catches it.
            creditCompactData.openDate = Integer.parseInt(data.getData().get("Open_date"));
            creditCompactData.compactId = data.getData().get("Compact_id");
            creditCompactData.clientId = data.getData().get("Client_id");
            creditCompactData.fundAccount = data.getData().get("Fund_account");
            creditCompactData.moneyType = data.getData().get("Money_type");
            creditCompactData.stockAccount = data.getData().get("Stock_account");
            creditCompactData.stockCode = data.getData().get("Stock_code");
            creditCompactData.crdtRatio = Double.parseDouble(data.getData().get("Crdt_ratio"));
            creditCompactData.entrustNo = Integer.parseInt(data.getData().get("Entrust_no"));
            creditCompactData.entrustPrice = Double.parseDouble(data.getData().get("Entrust_price"));
            creditCompactData.entrustAmount = Double.parseDouble(data.getData().get("Entrust_amount"));
            creditCompactData.businessAmount = Double.parseDouble(data.getData().get("Business_amount"));
            creditCompactData.businessBalance = Double.parseDouble(data.getData().get("Business_balance"));
            creditCompactData.businessFare = Double.parseDouble(data.getData().get("Business_fare"));
            creditCompactData.compactType = data.getData().get("Compact_type");
            creditCompactData.compactStatus = data.getData().get("Compact_status");
            creditCompactData.realCompactBalance = Double.parseDouble(data.getData().get("Real_compact_balance"));
            creditCompactData.realCompactAmount = Double.parseDouble(data.getData().get("Real_compact_amount"));
            creditCompactData.realCompactFare = Double.parseDouble(data.getData().get("Real_compact_fare"));
            creditCompactData.realCompactInterest = Double.parseDouble(data.getData().get("Real_compact_interest"));
            creditCompactData.repaidInterest = Double.parseDouble(data.getData().get("Repaid_interest"));
            creditCompactData.repaidAmount = Double.parseDouble(data.getData().get("Repaid_amount"));
            creditCompactData.repaidBalance = Double.parseDouble(data.getData().get("Repaid_balance"));
            creditCompactData.compactInterest = Double.parseDouble(data.getData().get("Compact_interest"));
            creditCompactData.usedBailBalance = Double.parseDouble(data.getData().get("Used_bail_balance"));
            creditCompactData.yearRate = Double.parseDouble(data.getData().get("Year_rate"));
            creditCompactData.retEndDate = Integer.parseInt(data.getData().get("Ret_end_date"));
            // The column "Date_clear" fills clearDate. The key here does not follow the field
            // name, so keep the two in step if either changes.
            creditCompactData.clearDate = Integer.parseInt(data.getData().get("Date_clear"));
            creditCompactDatas.add(creditCompactData);
        }

        return creditCompactDatas;
    }

    /**
     * 查询信用账户的负债信息
     */
    public final ArrayList<CreditCompactData> queryCreditCompacts(String accountType, String account) {
        String message = String.format("acct=%s;accttype=%s", account, accountType);
        ResponseFrame responseFrame =
                requestClient.sendAndReceive("20014", message.getBytes(), 5000);

        if (responseFrame == null) {
            String errMessage = String.format("can not get response in %d seconds when query credit compact information", 5);
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        if (responseFrame.getRetCode() == 1) {
            String errMessage = new
                    StringBuilder("failed to get credit compact information, reason: ").append(new String(responseFrame.getBody())).toString();
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        // Transport errors are handled here. Row parsing, including its number-format failures,
        // happens in parseCreditCompacts.
        return parseCreditCompacts(responseFrame.getBody());
    }

    /**
     * Builds one record per row from four columns. Qty must be a whole number for
     * Integer.parseInt.
     */
    private static ArrayList<CreditEnableSloSecurityQtyData> parseCreditSloSecurityQty(byte[] body) {
        ArrayList<CreditEnableSloSecurityQtyData> creditEnableSloSecurityQtyDatas = new ArrayList<CreditEnableSloSecurityQtyData>();
        ArrayList<CommonData> commonDatas = parseCommonData(body, "CreditSloSecurityQtyData");

        for (CommonData data : commonDatas) {
            CreditEnableSloSecurityQtyData creditEnableSloSecurityQtyData = new CreditEnableSloSecurityQtyData();
            creditEnableSloSecurityQtyData.account = data.getData().get("Account");
            creditEnableSloSecurityQtyData.accountType = data.getData().get("AccountType");
            creditEnableSloSecurityQtyData.symbolFull = data.getData().get("SymbolFull");
            creditEnableSloSecurityQtyData.qty = Integer.parseInt(data.getData().get("Qty"));
            creditEnableSloSecurityQtyDatas.add(creditEnableSloSecurityQtyData);
        }

        return creditEnableSloSecurityQtyDatas;
    }

    /**
     * 查询信用账户可融券卖出的证券和数量
     */
    public final ArrayList<CreditEnableSloSecurityQtyData> queryCreditSloSecurityQty(String accountType, String account) {
        String message = String.format("acct=%s;accttype=%s", account, accountType);
        ResponseFrame responseFrame =
                requestClient.sendAndReceive("20015", message.getBytes(), 5000);

        if (responseFrame == null) {
            String errMessage = String.format("can not get response in %d seconds when query credit slo security qty information", 5);
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        if (responseFrame.getRetCode() == 1) {
            String errMessage = new
                    StringBuilder("failed to get credit slo security qty information, reason: ").append(new String(responseFrame.getBody())).toString();
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        // Same transport and return-code handling as the other credit queries, with the same wait
        // value.
        return parseCreditSloSecurityQty(responseFrame.getBody());
    }

    /**
     * 查询trade
     */
    public final ArrayList<TradeData> queryTrades(String accountType, String account, int beginIdx, int count) {
        ///消息体设计：acct=100;accttype=0;start=0;count=10
        String message = String.format("acct=%s;accttype=%s;start=%d;count=%d", account, accountType, beginIdx, count);
        // beginIdx and count are formatted as decimal integers into start= and count=, so a caller
        // can read trades in pages by moving beginIdx forward by count.
        ResponseFrame responseFrame
                = requestClient.sendAndReceive("20005", message.getBytes(), 10000);

        if (responseFrame == null) {
            // The start index and count go into the error text, so a failed page can be located.
            String errMessage = String.format("can not get response in %d seconds when query trade information, beginIdx:%d, count:%d",
                    10, beginIdx, count);
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        if (responseFrame.getRetCode() == 1) {
            String errMessage = new
                    StringBuilder("failed to get query trade information, reason: ")
                    .append(new String(responseFrame.getBody()))
                    .toString();
            logger.error(errMessage);
            throw new JStrategyRuntimeException(errMessage);
        }

        // Parsing the trades is left to TradeDataParser. It reads the raw body, not a CommonData
        // table produced here.
        return TradeDataParser.parseTrades(responseFrame.getBody());
    }

    /**
     * Each row must carry every key read below. A missing or non-numeric value makes parseDouble
     * throw, and the whole call fails with no partial list. The spellings of keys such as
     * "EnablePurBalace" are matched exactly.
     */
    private static ArrayList<AccountData> parseAccounts(ArrayList<CommonData> commonDatas) {
        ArrayList<AccountData> accountDatas = new ArrayList<AccountData>();

        for (CommonData commonData : commonDatas) {
            AccountData accountData = new AccountData();
            accountData.currentBalance = Double.parseDouble(commonData.getData().get("CurrentBalance"));
            accountData.enabledBalance = Double.parseDouble(commonData.getData().get("EnabledBalance"));
            accountData.moneyType = commonData.getData().get("MoneyType");
            accountData.fundAcct = commonData.getData().get("FundAcct");
            accountData.beginBalance = Double.parseDouble(commonData.getData().get("BeginBalance"));
            accountData.fetchBalance = Double.parseDouble(commonData.getData().get("FetchBalance"));
            accountData.frozenBalance = Double.parseDouble(commonData.getData().get("FrozenBalance"));
            accountData.unfrozenBalace = Double.parseDouble(commonData.getData().get("UnfrozenBalance"));
            accountData.deposit = Double.parseDouble(commonData.getData().get("Deposit"));
            accountData.withdraw = Double.parseDouble(commonData.getData().get("Withdraw"));
            accountData.frozenMargin = Double.parseDouble(commonData.getData().get("FrozenMargin"));
            accountData.frozenCash = Double.parseDouble(commonData.getData().get("FrozenCash"));
            accountData.currMargin = Double.parseDouble(commonData.getData().get("CurrMargin"));
            accountData.closeProfit = Double.parseDouble(commonData.getData().get("CloseProfit"));
            accountData.positionProfit = Double.parseDouble(commonData.getData().get("PositionProfit"));
            accountData.preBalance = Double.parseDouble(commonData.getData().get("PreBalance"));
            accountData.preMargin = Double.parseDouble(commonData.getData().get("PreMargin"));
            accountData.preDeposit = Double.parseDouble(commonData.getData().get("PreDeposit"));
            accountData.preCredit = Double.parseDouble(commonData.getData().get("PreCredit"));
            accountData.preMortgage = Double.parseDouble(commonData.getData().get("PreMortgage"));
            accountData.mortgage = Double.parseDouble(commonData.getData().get("Mortgage"));
            accountData.credit = Double.parseDouble(commonData.getData().get("Credit"));
            accountData.frozenCommission = Double.parseDouble(commonData.getData().get("FrozenCommission"));
            accountData.commission = Double.parseDouble(commonData.getData().get("Commission"));
            accountData.dynamicEquity = Double.parseDouble(commonData.getData().get("DynamicEquity"));
            accountData.optionCloseProfile = Double.parseDouble(commonData.getData().get("OptionCloseProfile"));
            accountData.enableBailBalance = Double.parseDouble(commonData.getData().get("EnableBailBalance"));
            accountData.usedBailBalance = Double.parseDouble(commonData.getData().get("UsedBailBalance"));
            accountData.usedPurBalance = Double.parseDouble(commonData.getData().get("UsedPurBalance"));
            accountData.enablePurBalace = Double.parseDouble(commonData.getData().get("EnablePurBalace"));
            accountData.netBuyAmount = Double.parseDouble(commonData.getData().get("NetBuyAmount"));
            accountData.withdrawnRate = Double.parseDouble(commonData.getData().get("WithdrawnRate"));
            accountData.filledRate = Double.parseDouble(commonData.getData().get("FilledRate"));
            accountData.rejectedRate = Double.parseDouble(commonData.getData().get("RejectedRate"));
            accountDatas.add(accountData);
        }

        return accountDatas;
    }

    /**
     * 解析order更新信息
     *
     * @param body 字节序列
     */
    public static ArrayList<OrderUpdateData> parseOrderUpdates(byte[] body) {
        // Parses the table form of order updates. parseOrderUpdate, further down, reads the same
        // record from a QuoteRecord buffer.
        ArrayList<CommonData> commonDatas = parseCommonData(body, "OrderUpdate");
        ArrayList<OrderUpdateData> orderUpdateDataList = new ArrayList<OrderUpdateData>();
        for (CommonData data : commonDatas) {
            OrderUpdateData orderUpdateData = new OrderUpdateData();
            orderUpdateData.acctType = data.getData().get("AcctType");
            orderUpdateData.acct = data.getData().get("Acct");
            orderUpdateData.catsAcct = data.getData().get("CatsAcct");
            orderUpdateData.symbol = data.getData().get("Symbol");
            orderUpdateData.qty = Integer.parseInt(data.getData().get("OrderQty"));
            orderUpdateData.price = Double.parseDouble(data.getData().get("OrderPrice"));
            // The side is looked up from the raw column text. The integer columns OrderQty,
            // FilledQty, CancelQty and Status must hold whole numbers.
            orderUpdateData.side = TradeSide.getTradeSideByValue(data.getData().get("TradeSide"));
            orderUpdateData.type = data.getData().get("OrderType");
            orderUpdateData.param = data.getData().get("OrderParam");
            orderUpdateData.orderNo = data.getData().get("OrderNo");
            orderUpdateData.corrType = data.getData().get("CorrType");
            orderUpdateData.corrID = data.getData().get("CorrId");
            orderUpdateData.filledQty = Integer.parseInt(data.getData().get("FilledQty"));
            orderUpdateData.avgPrice = Double.parseDouble(data.getData().get("AvgPrice"));
            orderUpdateData.cancelQty = Integer.parseInt(data.getData().get("CancelQty"));
            orderUpdateData.status = Integer.parseInt(data.getData().get("Status"));
            orderUpdateData.orderTime = data.getData().get("OrderTime");
            orderUpdateData.orderDate = data.getData().get("OrderDate");
            orderUpdateData.text = data.getData().get("Text");
            orderUpdateData.sourceid = data.getData().get("Sourceid");
            orderUpdateData.lastTime = data.getData().get("LastTime");
            orderUpdateDataList.add(orderUpdateData);
        }

        return orderUpdateDataList;
    }

    /**
     * Maps three server types to a fixed prefix and prepends it. For example, AlgoOrderServer with
     * comment "abc" gives "JStrategy_abc". Any other type throws, and a null serverType fails on
     * equals.
     */
    public static String addServerPrefix(ServerType serverType, String comment) {
        String prefix = null;
        if (serverType.equals(ServerType.ConditionOrderServer)) {
            prefix = "CatEye_";
        } else if (serverType.equals(ServerType.AlgoOrderServer)) {
            prefix = "JStrategy_";
        } else if (serverType.equals(ServerType.RemindOrderServer)) {
            prefix = "CatEyeRemind_";
        } else {
            throw new JStrategyRuntimeException("does not support the ServerType: " + serverType.toString());
        }

        return prefix + comment;
    }

    /**
     * 判断字符串是否为"0"
     *
     * @param value
     * @return true->不为0
     */
    public static boolean isNotZero(String value) {
        // Compares exact text: only "0" is zero, so "0.0" and " 0" count as not zero. A null value
        // throws NullPointerException.
        if (!value.equals("0")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按照解析行情的机制，来解析OrderUpdateData
     */
    public static OrderUpdateData parseOrderUpdate(byte[] body) {
        // The byte array is wrapped, not copied, so the caller must not change body while the
        // record is being read.
        java.nio.ByteBuffer bb = ByteBuffer.wrap(body);
        try {
            // Reads the fields straight from the buffer. Any failure, including a bad price
            // string, is caught below and rethrown with only its message.
            QuoteRecord record = QuoteRecord.getRootAsQuoteRecord(bb);
            OrderUpdateData orderUpdateData = new OrderUpdateData();
            orderUpdateData.acctType = record.getAcctType();
            orderUpdateData.acct = record.getAcct();
            orderUpdateData.catsAcct = record.getCatsAcct();
            orderUpdateData.symbol = record.getSymbol();
            orderUpdateData.qty = record.getQty();
            // Price and average price arrive as strings and go through Float.parseFloat before
            // being widened to double, so they keep only float precision.
            orderUpdateData.price = Float.parseFloat(record.getPrice());
            orderUpdateData.side = TradeSide.getTradeSideByValue(record.getSide());
            orderUpdateData.type = record.getType();
            orderUpdateData.param = record.getParam();
            orderUpdateData.orderNo = record.getOrderNo();
            orderUpdateData.corrType = record.getCorrType();
            orderUpdateData.corrID = record.getCorrId();
            orderUpdateData.filledQty = record.getFilledQty();
            orderUpdateData.avgPrice = Float.parseFloat(record.getAvgPrice());
            orderUpdateData.cancelQty = record.getCancelQty();
            orderUpdateData.status = record.getStatus();
            orderUpdateData.orderTime = record.getOrderTime();
            orderUpdateData.orderDate = record.getOrderDate();
            orderUpdateData.sourceid = "";
            // sourceid is taken from corrID: everything after the first "@", or the whole corrID
            // when it has no "@". For example, "A@B@C" gives "B@C", "X" gives "X", and an empty
            // corrID leaves "".
            if (!orderUpdateData.corrID.isEmpty()) {
                String value = orderUpdateData.corrID;
                String[] vls = value.split("@", -1);
                if (vls.length > 1) {
                    // The cut starts right after the first "@", at vls[0].length()+1, so any "@"
                    // after it stays in the result.
                    orderUpdateData.sourceid = value.substring(vls[0].length() + 1, value.length());
                } else {
                    orderUpdateData.sourceid = value;
                }
            }
            orderUpdateData.lastTime = record.getLastTime();
            return orderUpdateData;
        } catch (Exception e) {
            String errMessage = new
                    StringBuilder("failed to parser orderUpdate: ").append(e.getMessage()).toString();
            throw new JStrategyRuntimeException(errMessage);
        }
    }

    /// <summary>
    /// 检测value是否在[minigum, maxnum]之间，若不在该范围
    /// 则抛出异常
    /// </summary>
    public static void checkRange(int value, int min, int max, String valueName) {
        // The bounds are inclusive. With min=1 and max=10, 1 and 10 pass, while 0 and 11 throw
        // with the value's name in the message.
        if (value < min || value > max) {
            throw new JStrategyRuntimeException(String.format("%s shoule between [%d, %d]", valueName, min, max));
        }
    }

    public static void checkNotEmpty(String value, String valueName) {
        // Rejects null and "" alike. A string of spaces passes, since only isEmpty is checked.
        if (value == null || value.isEmpty() == true) {
            throw new JStrategyRuntimeException(String.format("%s is null or empty", valueName));
        }
    }

    public static void checkNotNull(String value, String valueName) {
        if (value == null) {
            throw new JStrategyRuntimeException(String.format("%s is null", valueName));
        }
    }

    public static void checkNotEqual(String actualValue, String expectvalue, String valueName) {
        // Throws when the two strings are equal. A null actualValue throws NullPointerException
        // instead.
        if (actualValue.equals(expectvalue)) {
            throw new JStrategyRuntimeException(String.format("%s is %s", valueName, actualValue));
        }
    }

    /**
     * Both account fields must be non-empty. The type is checked first, so its error wins when
     * both are missing.
     */
    public static void checkAccount(String accountType, String account) {
        checkNotEmpty(accountType, "acctType");
        checkNotEmpty(account, "acct");
    }

    public static void checkTypes(SecurityType securityType, ExchangeType exchangeType) {
        if (securityType == null) {
            throw new JStrategyRuntimeException("securityType is null");
        }

        if (exchangeType == null) {
            throw new JStrategyRuntimeException("exchangeType is null");
        }
    }

    /**
     * The order of checks decides which error is reported: account, then symbol, tradeSide,
     * sourceid and param. Unlike symbol, param and sourceid may be empty strings; only null is
     * rejected.
     */
    public static void checkOrderArgs(String acctType, String acct, String symbol,
                                      TradeSide tradeSide, String param, String sourceid) {
        checkAccount(acctType, acct);
        checkNotEmpty(symbol, "symbol");
        if (tradeSide == null) {
            throw new JStrategyRuntimeException("tradeSide is null");
        }

        if (sourceid == null) {
            throw new JStrategyRuntimeException("sourceid is null");
        }

        if (param == null) {
            throw new JStrategyRuntimeException("param is null");
        }
    }

    public static int readInt32LE(byte[] byteArray, int index) {
        // Masking with 0xFF stops a negative byte from spreading its sign into the high bits. The
        // first byte is least significant, so {0x01,0x02,0x00,0x00} reads as 0x0201 = 513. The
        // caller must make sure index+3 is in range.
        int value = 0xFF & byteArray[index];
        value |= (0xFF & byteArray[index + 1]) << 8;
        value |= (0xFF & byteArray[index + 2]) << 16;
        value |= (0xFF & byteArray[index + 3]) << 24;
        return value;
    }

    public static long readInt64LE(byte[] byteArray, int index) {
        // Each byte is cast to long before shifting. An int shift by 32 or more wraps modulo 32 in
        // Java, so the upper four bytes would land back in the low word.
        long value = (long) (0xFF & byteArray[index]);
        value |= ((long) (0xFF & byteArray[index + 1])) << 8;
        value |= ((long) (0xFF & byteArray[index + 2])) << 16;
        value |= ((long) (0xFF & byteArray[index + 3])) << 24;

        // Bytes 4 to 7 fill the high 32 bits. A top byte of 0x80 or more makes the result
        // negative, as two's complement requires.
        value |= ((long) (0xFF & byteArray[index + 4])) << 32;
        value |= ((long) (0xFF & byteArray[index + 5])) << 40;
        value |= ((long) (0xFF & byteArray[index + 6])) << 48;
        value |= ((long) (0xFF & byteArray[index + 7])) << 56;
        return value;
    }

    /**
     * 将容器中的元素链接起来
     *
     * @param container 容器
     * @param separator 分割符
     */
    public static String join(String[] container, String separator) {
        StringBuilder sbSrc = new StringBuilder();

        // A null container gives "", the same as an empty array. Separators go only between
        // elements, so {"a","b","c"} with "," gives "a,b,c". Null elements come out as "null".
        if (container == null) {
            return "";
        }

        for (int i = 0; i < container.length; i++) {
            sbSrc.append(container[i]);
            if (i < container.length - 1) {
                sbSrc.append(separator);
            }
        }

        return sbSrc.toString();
    }

    /**
     * 获取今天几点几分的时间
     */
    public static long parseTodayTime(String timeStr) throws ParseException {
        // Today's date, on the default clock and time zone, is put in front of timeStr and the
        // result is parsed back. timeStr must be "HH:mm:ss": "09:30:00" gives the epoch
        // milliseconds of 09:30 today. Any other shape throws ParseException.
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy:MM:dd");
        String yyyyMMddStr = yyyyMMdd.format(new Date());
        String pattern = yyyyMMddStr + " " + timeStr;
        SimpleDateFormat yyyyMMddHHmmSS = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        // SimpleDateFormat is lenient by default, so a value such as "25:00:00" rolls over into
        // the next day instead of failing.
        Date date = yyyyMMddHHmmSS.parse(pattern);
        return date.getTime();
    }

    /**
     * An existing directory is accepted as it is. An existing plain file with that name throws.
     * mkdir creates only the last level, so the parent must already exist.
     */
    private static void ensureDirectory(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    String errorMsg = String.format("%s is a file", path);
                    throw new JStrategyRuntimeException(errorMsg);
                }
            } else {
                // ensureDataDirs creates the base folder before its subfolders because mkdir does
                // not create missing parents.
                file.mkdir();
            }
        } catch (JStrategyRuntimeException strategyRuntimeException) {
            throw strategyRuntimeException;
        } catch (Exception e) {
            String errorMsg = String.format("failed to check or create directory:%s, reason:%s", path, e.getMessage());
            throw new JStrategyRuntimeException(errorMsg);
        }
    }

    /**
     * Makes dir\md_client_2 with its candle_day and candle_m1 subfolders, using Windows
     * separators. The same layout is read back by loadDayHisMd and loadMinuteHisMd.
     */
    public static void ensureDataDirs(String dir) {
        try {
            String mdBasePath = dir + "\\md_client_2";
            ensureDirectory(mdBasePath);

            String dayBasePath = mdBasePath + "\\candle_day";
            ensureDirectory(dayBasePath);

            String minuteBasePath = mdBasePath + "\\candle_m1";
            ensureDirectory(minuteBasePath);
        } catch (JStrategyRuntimeException strategyRuntimeException) {
            throw strategyRuntimeException;
        } catch (Exception e) {
            // Exceptions keep their type on the way out; this method adds no message of its own.
            throw e;
        }
    }

    private static ArrayList<String> listMatchingFiles(
            String dir, String regex) {
        try {
            ArrayList<String> files = new ArrayList<String>();
            // listFiles returns null for a missing or unreadable directory. The loop then throws
            // NullPointerException, which the generic catch turns into a "failed to scan" error.
            for (File file : (new File(dir).listFiles())) {
                // Any subdirectory aborts the whole scan, even one whose name would not match the
                // pattern.
                if (file.isDirectory()) {
                    String errorMsg = String.format("file:%s in %s is directory", file.getName(), dir);
                    throw new JStrategyRuntimeException(errorMsg);
                }

                // Pattern.matches must match the whole file name, not a part of it. An unescaped
                // "." in the pattern matches any single character.
                if (Pattern.matches(regex, file.getName())) {
                    // The returned path is built with a Windows backslash, like the other paths in
                    // this class.
                    String filePath = dir + "\\" + file.getName();
                    files.add(filePath);
                }
            }

            return files;
        } catch (JStrategyRuntimeException strategyRuntimeException) {
            throw strategyRuntimeException;
        } catch (Exception e) {
            String errorMsg = String.format("failed to scan files in %s, reason:%s ",
                    dir, e.getMessage());
            throw new JStrategyRuntimeException(errorMsg);
        }
    }

    /**
     * Lists every table in the SQLite file, sorted by name, from sqlite_master. Each symbol has
     * its own table, named by tableNameOf.
     */
    private static ArrayList<String> listTableNames(String filePath) {
        String sql = "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name";
        ArrayList<String> tableNames = new ArrayList<String>();
        try {
            SqliteDatabase database = SqliteConnectionPool.getConnection(filePath);
            ResultSet resultSet = database.executeQuery(sql);

            while (resultSet.next()) {
                tableNames.add(resultSet.getString("name"));
            }

            // Statements are closed only on success. Failures come back wrapped in
            // JStrategyRuntimeException, with the file path in the message.
            database.closeStatements();

            return tableNames;
        } catch (Exception e) {
            String errorMsg = String.format("failed to query db %s, reason:%s", filePath, e.getMessage());
            throw new JStrategyRuntimeException(errorMsg);
        }
    }

    /**
     * Turns "600570.SH" into "t_600570_SH". A symbol with no "." has no splits[1] and throws
     * ArrayIndexOutOfBoundsException. loadHisMdFiles reverses this by splitting the name on "_".
     */
    private static String tableNameOf(String symbol) {
        String[] splits = symbol.split("\\.", -1);
        return "t_" + splits[0] + "_" + splits[1];
    }

    private static int queryLastTradeDate(String tableName, String filePath) {
        // Ordering by f_date descending with limit 0, 1 returns the single newest date, or no row
        // at all when the table is empty.
        String sql = String.format("SELECT f_date FROM %s order by f_date desc limit 0, 1", tableName);
        int lastDate = 0;
        try {
            SqliteDatabase database = SqliteConnectionPool.getConnection(filePath);
            ResultSet resultSet = database.executeQuery(sql);

            // lastDate stays 0 when there is no row. loadHisMdFiles takes 0 to mean "no data" and
            // skips the table.
            while (resultSet.next()) {
                lastDate = resultSet.getInt("f_date");
            }

            database.closeStatements();

            return lastDate;
        } catch (Exception e) {
            String errorMsg = String.format("failed to query db %s, reason:%s", filePath, e.getMessage());
            throw new JStrategyRuntimeException(errorMsg);
        }
    }

    /**
     * Builds a map from each symbol to its latest stored date. It walks every matching file, then
     * every table in it, and asks each table for its newest f_date. Any failure along the way
     * aborts the whole load as one JStrategyRuntimeException.
     */
    private static Map<String, SymbolRange> loadHisMdFiles(String dir, String regex, boolean isMinute) {
        try {
            Map<String, SymbolRange> mapLastDates = new HashMap<String, SymbolRange>();

            ArrayList<String> files = listMatchingFiles(dir, regex);
            for (String filePath : files) {
                ArrayList<String> tableNames = listTableNames(filePath);
                for (String tableName : tableNames) {
                    int lastTradeDate = queryLastTradeDate(tableName, filePath);
                    if (lastTradeDate != 0) {
                        // Reverses tableNameOf: "t_600570_SH" splits into {"t","600570","SH"} and
                        // becomes "600570.SH". Only the second and third parts are used.
                        String[] splits = tableName.split("_", -1);
                        String symbolFull = splits[1] + "." + splits[2];
                        // A symbol found in several files keeps the latest last date of them.
                        SymbolRange known = mapLastDates.get(symbolFull);
                        if (known == null || known.endDate < lastTradeDate) {
                            mapLastDates.put(symbolFull, new SymbolRange(symbolFull, lastTradeDate, isMinute));
                        }
                    }
                }
            }

            return mapLastDates;
        } catch (Exception e) {
            throw new JStrategyRuntimeException(String.format("failed to load hismd, reason: %s", e.getMessage()));
        }
    }

    public static Map<String, SymbolRange> loadDayHisMd(String mdDataBase) {
        try {
            // The day files sit under the same md_client_2\candle_day folder that ensureDataDirs
            // creates.
            String dayDir = mdDataBase + "\\md_client_2\\candle_day";
            return
                    loadHisMdFiles(dayDir, "candle_day_\\d\\d\\d\\d.data", false);
        } catch (Exception e) {
            // Rethrows unchanged; loadHisMdFiles has already wrapped any failure.
            throw e;
        }
    }

    public static Map<String, SymbolRange> loadMinuteHisMd(String mdDataBase) {
        try {
            // Minute files sit under md_client_2\candle_m1, and their names need six digits where
            // day files need four.
            String minuteDir = mdDataBase + "\\md_client_2\\candle_m1";
            return
                    loadHisMdFiles(minuteDir, "candle_min1_\\d\\d\\d\\d\\d\\d.data", true);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Runs one statement, here a CREATE TABLE, on the pooled connection for the file, then closes
     * its statements. Any failure is rethrown with the SQL text in the message.
     */
    private static void execSql(String filePath, String sql) {
        try {
            SqliteDatabase database = SqliteConnectionPool.getConnection(filePath);
            database.execute(sql);
            database.closeStatements();
        } catch (Exception e) {
            String errorMsg = String.format("failed to create exec sql : %s, reason:%s", sql, e.getMessage());
            throw new JStrategyRuntimeException(errorMsg);
        }
    }

    /**
     * An empty list returns before any file or table is touched. Only the first bar's date picks
     * the target file, by date/10000, so every bar in the list is written to that one file. An
     * 8-digit value such as 12345678 gives 1234.
     */
    public static void saveDayCandles(String symbol, ArrayList<HisMdBar> bars) {
        if (bars.size() == 0) {
            return;
        }

        // Progress goes to standard output, not the logger: the symbol, the bar count and the file
        // key computed below.
        System.out.println(String.format("symbol:%s, size:%d, year:%d", symbol, bars.size(), (bars.get(0).date / 10000)));

        String tableName = tableNameOf(symbol);
        String dbFileName = HistoryBarLoader.dayFilePath(bars.get(0).date / 10000);

        //if not exists
        String sql = String.format("CREATE TABLE if not exists %s(f_date int, f_open real, f_high real, f_low real, f_close real," +
                " f_last_close real, f_prev_close real, f_vol integer, f_turnover integer, f_interest int, f_settle real, f_pre_settle real, primary key(f_date))", tableName);

        // The table is created if missing before any insert. Its primary key is f_date, so each
        // day appears at most once per symbol.
        execSql(dbFileName, sql);

        SqliteDatabase database = null;
        PreparedStatement pstmt = null;
        try {
            database = SqliteConnectionPool.getConnection(dbFileName);

            // The statement is a plain insert, not an upsert. A bar whose f_date is already stored
            // breaks the primary key and fails the batch.
            pstmt = database.prepareStatement(String.format(
                    "insert into %s values (?, ?, ?,?,?,?,?,?,?,?,?,?);", tableName));

            // Parameter order must follow the column order in the CREATE TABLE above, 12 columns
            // in all. Prices are bound as float, volume and turnover as long.
            for (HisMdBar bar : bars) {
                pstmt.setInt(1, bar.date);
                pstmt.setFloat(2, bar.open);
                pstmt.setFloat(3, bar.high);
                pstmt.setFloat(4, bar.low);
                pstmt.setFloat(5, bar.close);
                pstmt.setFloat(6, bar.lastClose);
                pstmt.setFloat(7, bar.prevClose);
                pstmt.setLong(8, bar.vol);
                pstmt.setLong(9, bar.turnover);
                pstmt.setInt(10, bar.interest);
                pstmt.setFloat(11, bar.settle);
                pstmt.setFloat(12, bar.preSettle);
                pstmt.addBatch();
            }

            // Auto-commit is turned off just before the batch, so all the bars form one
            // transaction.
            database.getConnection().setAutoCommit(false);
            pstmt.executeBatch();
            // Turning auto-commit back on commits the open transaction, in line with JDBC. Only a
            // batch that fully succeeded gets here. If executeBatch throws, auto-commit stays off,
            // and endBatch sees that and rolls back.
            database.getConnection().setAutoCommit(true);
        } catch (Exception e) {
            String errorMsg = String.format("failed to save day bars of %s, reason:%s", symbol, e.getMessage());
            throw new JStrategyRuntimeException(errorMsg);
        } finally {
            // Runs on success and on failure. On success auto-commit is already on, so only the
            // statement is closed.
            endBatch(database, pstmt);
        }
    }

    /**
     * A batch that did not commit is rolled back, so a failed save keeps none of its rows, and
     * the pooled connection goes back to auto-commit; the insert is closed.
     */
    private static void endBatch(SqliteDatabase database, PreparedStatement pstmt) {
        try {
            if (database != null && !database.getConnection().getAutoCommit()) {
                database.getConnection().rollback();
                database.getConnection().setAutoCommit(true);
            }
            if (pstmt != null) {
                pstmt.close();
            }
        } catch (Exception e) {
            // A failure in rollback or close is only printed, so the exception from the save
            // itself (if any) is the one the caller sees.
            System.out.println(e.getMessage());
        }
    }

    /**
     * Works like saveDayCandles, except that the file key is date/100, so 12345678 gives 123456.
     * The table's key is (f_date, f_time), so each minute appears once per day.
     */
    public static void saveMinuteCandles(String symbol, ArrayList<HisMdBar> bars) {
        if (bars.size() == 0) {
            return;
        }

        System.out.println(String.format("symbol:%s, size:%d, month:%d", symbol, bars.size(), (bars.get(0).date / 100)));

        String tableName = tableNameOf(symbol);
        String dbFilePath = HistoryBarLoader.minuteFilePath(bars.get(0).date / 100);

        //if not exists
        String sql = String.format("CREATE TABLE if not exists %s(f_date int, f_time int, f_open real, f_high real, f_low real, f_close real," +
                " f_last_close real,f_vol integer, f_turnover integer, primary key(f_date, f_time))", tableName);
        // The minute table has 9 columns and no settle or interest fields, so the insert below
        // binds 9 parameters.
        execSql(dbFilePath, sql);

        SqliteDatabase database = null;
        PreparedStatement pstmt = null;
        try {
            database = SqliteConnectionPool.getConnection(dbFilePath);

            // Like the day path, this is a plain insert. A repeated (date, time) pair fails the
            // whole batch, which endBatch then rolls back.
            pstmt = database.prepareStatement(String.format(
                    "insert into %s values (?, ?, ?,?,?,?,?,?,?);", tableName));

            for (HisMdBar bar : bars) {
                pstmt.setInt(1, bar.date);
                pstmt.setInt(2, bar.time);
                pstmt.setFloat(3, bar.open);
                pstmt.setFloat(4, bar.high);
                pstmt.setFloat(5, bar.low);
                pstmt.setFloat(6, bar.close);
                pstmt.setFloat(7, bar.lastClose);
                pstmt.setLong(8, bar.vol);
                pstmt.setLong(9, bar.turnover);
                pstmt.addBatch();
            }

            // The same transaction handling as the day path: the batch runs with auto-commit off,
            // and switching it back on commits.
            database.getConnection().setAutoCommit(false);
            pstmt.executeBatch();
            database.getConnection().setAutoCommit(true);
        } catch (Exception e) {
            String errorMsg = String.format("failed to save minute bars of %s, reason:%s", symbol, e.getMessage());
            throw new JStrategyRuntimeException(errorMsg);
        } finally {
            endBatch(database, pstmt);
        }
    }

    /**
     * Prints the full stack trace into an in-memory writer and returns it as text, for logging as
     * one string.
     */
    public static String stackTraceToString(Exception e) {
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
        // Reading sw after close still works, because closing a StringWriter has no effect on its
        // buffer.
        return sw.toString();
    }

    /**
     * Registers the known launch options and parses args into a RecordHolder. The boolean marks
     * the options the usage text lists as [must]. An option that was not supplied is read back
     * through ArgParser.getValue all the same.
     */
    private static RecordHolder parseArgs(String[] args) {
        ArgParser.addParameter("--jarname", true);
        ArgParser.addParameter("--classname", true);
        ArgParser.addParameter("--reqport", true);
        ArgParser.addParameter("--reqthreadcount", false);
        ArgParser.addParameter("--subport", true);
        ArgParser.addParameter("--subthreadcount", false);
        ArgParser.addParameter("--instid", false);
        ArgParser.addParameter("--mode", true);
        ArgParser.addParameter("--addr", false);
        ArgParser.addParameter("--debug", false);
        ArgParser.addParameter("--needmdbus", false);
        // "--debug" is registered as optional. runStrategy always appends it, so callers never
        // pass it themselves, and the usage text leaves it out.
        ArgParser.addParameter("--stoponio", false);

        try {
            ArgParser.parseArgs(args);
        } catch (Exception e) {
            System.out.println("Parameter should be : ");
            System.out.println("\t--jarname value [must]");
            System.out.println("\t--classname value [must]");
            System.out.println("\t--reqport value [must]");
            System.out.println("\t--reqthreadcount value [optional]");
            System.out.println("\t--subport value [must]");
            System.out.println("\t--subthreadcount value [optional]");
            System.out.println("\t--instid value [optional]");
            System.out.println("\t--mode value [must]");
            System.out.println("\t--addr value [optional]");
            System.out.println("\t--needmdbus value [optional]");
            System.out.println("\t--stoponio value [optional]");
            // The usage list is printed before the parse error is rethrown, so the caller still
            // gets the original exception.
            throw e;
        }

        RecordHolder recordHolder = new RecordHolder();

        recordHolder.setJarName(ArgParser.getValue("--jarname"));
        recordHolder.setClassName(ArgParser.getValue("--classname"));
        recordHolder.setReqPort(ArgParser.getValue("--reqport"));
        recordHolder.setReqThreadCount(ArgParser.getValue("--reqthreadcount"));
        recordHolder.setSubPort(ArgParser.getValue("--subport"));
        recordHolder.setSubThreadCount(ArgParser.getValue("--subthreadcount"));
        recordHolder.setInstId(ArgParser.getValue("--instid"));
        recordHolder.setMode(ArgParser.getValue("--mode"));
        recordHolder.setAddr(ArgParser.getValue("--addr"));
        recordHolder.setDebug(ArgParser.getValue("--debug"));
        recordHolder.setNeedMdBus(ArgParser.getValue("--needmdbus"));
        recordHolder.setStopOnIo(ArgParser.getValue("--stoponio"));

        return recordHolder;
    }

    /**
     * Returns a new array one slot longer, with value at the end. The input array is left
     * unchanged.
     */
    private static String[] appendArg(String[] args, String value) {
        String[] container = Arrays.copyOf(args, args.length + 1);
        container[args.length] = value;
        return container;
    }

    /**
     * The launch sequence: parse arguments, set up logging and the security manager, load the
     * strategy class, choose the framework by mode, then run onStart. The process always ends
     * inside this method through System.exit, so nothing after a call to it runs.
     */
    public static void runStrategy(String[] args, boolean debug) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException,
            ZmqException, FileNotFoundException {

        // The working directory is printed because relative paths in the arguments resolve against
        // it.
        System.out.println("current user dir is : " + System.getProperty("user.dir"));

        // "--debug" and its value are appended after the caller's own arguments: "1" when debug is
        // true, "0" otherwise.
        String[] newArgs = appendArg(args, "--debug");
        if (debug == true) {
            newArgs = appendArg(newArgs, "1");
        } else {
            newArgs = appendArg(newArgs, "0");
        }

        // newArgs always ends in "--debug 1" or "--debug 0", so the parsed holder always has a
        // debug value.
        RecordHolder recordHolder = JStrategyUtils.parseArgs(newArgs);
        if (debug) {
            String className = recordHolder.getClassName();

            SimpleDateFormat format = new SimpleDateFormat("HHmmss");
            String time = format.format(new Date());

            String uuid = UUID.randomUUID().toString();

            // The simple name is the text after the last ".". "a.b.MyStrategy" gives "MyStrategy",
            // and a name with no dot is used whole.
            String[] splits = className.split("\\.", -1);
            String strategyName = className;
            if (splits.length >= 2) {
                strategyName = splits[splits.length - 1];
            }

            // In debug mode this replaces any --instid given, with "<name>@<uuid>@<HHmmss>". The
            // uuid keeps ids unique when two instances start in the same second.
            recordHolder.setInstId(strategyName + "@" + uuid + "@" + time);
        }

        // Logging is set up for the instance id, so in debug mode the generated id names the log
        // output.
        StrategyLogAppender.modifyLogConfig(recordHolder.getInstId());
        final Logger stategyServerLogger = LoggerFactory.getLogger(DbAccounts.rootAccount);

        stategyServerLogger.info("Stoponio:" + recordHolder.getStopOnIo());

        try {
            //set jdk security
            Policy.setPolicy(new AllPermissionPolicy());
            System.setSecurityManager(new AuditSecurityManager(recordHolder));
        } catch (Exception e) {
            stategyServerLogger.warn("System setSecurityManager Failure!");
        }

        // The class must be on the classpath, have an accessible no-arg constructor and implement
        // JStrategy. Otherwise this line or the next throws, and the exception leaves runStrategy.
        Class<?> cls = Class.forName(recordHolder.getClassName());
        JStrategy strategy = (JStrategy) cls.newInstance();

        RunMode mode;
        // The mode must equal the text of RunMode.CLIENT or RunMode.SERVER exactly. Any other
        // value throws before a framework is built.
        if (recordHolder.getMode().equals(RunMode.CLIENT.toString())) {
            mode = RunMode.CLIENT;
        } else if (recordHolder.getMode().equals(RunMode.SERVER.toString())) {
            mode = RunMode.SERVER;
        } else {
            throw new JStrategyRuntimeException(
                    "mode shoule be server or client, while it is " + recordHolder.getMode());
        }

        AbstractStrategy abstractStrategy = null;
        // Client mode marks the holder with its framework name and wraps the loaded strategy in
        // ClientModeStrategy, which drives it from then on.
        if (mode.equals(RunMode.CLIENT)) {
            recordHolder.setFramework("JCLIENT_STRATEGY_FRAMEWORK");
            abstractStrategy = new ClientModeStrategy(strategy, recordHolder, mode);
        } else {
            System.out.println("not supported mode: " + mode);
            System.exit(-1);
            recordHolder.setFramework("JSERVER_STRATEGY_FRAMEWORK");
            abstractStrategy = new StrategyRunner(strategy, recordHolder, mode);
        }

        try {
            abstractStrategy.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            strategy.getLogger().error(e.getMessage());
            abstractStrategy.onStop();
            System.exit(1);
        }

        // The exit comes as soon as onStart returns. Anything onStart leaves running on other
        // threads stops with the JVM, so onStart has to last as long as the strategy should run.
        System.exit(0);
    }
}
