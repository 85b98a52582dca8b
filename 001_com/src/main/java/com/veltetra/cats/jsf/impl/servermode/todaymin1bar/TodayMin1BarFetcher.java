/*
 * Requests intraday one-minute bars from a server through the shared service client and decodes
 * the binary reply. Both public methods send a named service request and check the result before
 * parsing: a null response becomes a timeout exception, and a missing or empty body becomes a
 * failure exception, each logged first. A valid body goes to parseLastMin1Bars. fetchTodayMin1Bars
 * keeps only the bar of each record, while fetchTodayLastMin1Bars returns the full records. The
 * three fields are set once in the constructor and only read afterwards.
 */
package com.veltetra.cats.jsf.impl.servermode.todaymin1bar;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayLastMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayMin1Bar;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.ArrayList;

import org.slf4j.Logger;

/**
 * 服务器模式的当日 1分K 获取器
 */
public final class TodayMin1BarFetcher {
    /**
     * Request/reply client, logger and server name supplied by the caller.
     */
    private AbstractZmqService client;
    private Logger logger;
    private String serverName;

    public TodayMin1BarFetcher(AbstractZmqService client, Logger logger, String serverName) {
        this.client = client;
        this.logger = logger;
        this.serverName = serverName;
    }

    /**
     * Decodes a reply laid out as a 4-byte little-endian return code, a 128-byte error text and a
     * 4-byte record count, then count fixed 108-byte records. Each record holds a 64-byte symbol,
     * date, time and five prices as 4-byte ints, then volume and turnover as 8-byte ints.
     */
    private static ArrayList<TodayLastMin1Bar> parseLastMin1Bars(byte[] result) {
        ArrayList<TodayLastMin1Bar> todayLastMin1BarList = new ArrayList<TodayLastMin1Bar>();
        int pos = 0;
        int returnCode = JStrategyUtils.readInt32LE(result, pos);
        // Text uses the platform default charset, and trim() also strips trailing NUL padding
        // because it removes every char up to U+0020.
        String errReason = new String(result, pos + 4, 128).trim();
        pos += 132;
        // A nonzero code aborts with the server's error text before any record is read.
        if (returnCode != 0) {
            throw new JStrategyRuntimeException(errReason);
        }
        int count;

        // 记录数Count
        if ((count = JStrategyUtils.readInt32LE(result, pos)) == 0) {
            return todayLastMin1BarList;
        }

        pos += 4;

        for (int i = 0; i < count; i++) {
            TodayLastMin1Bar todayLastMin1Bar = new TodayLastMin1Bar();

            todayLastMin1Bar.symbol = new String(result, pos, 64).trim();
            pos += 64;

            // 日期
            todayLastMin1Bar.todayMin1Bar.date = String.valueOf(JStrategyUtils.readInt32LE(result, pos));
            pos += 4;

            // 时间
            todayLastMin1Bar.todayMin1Bar.time = String.valueOf(JStrategyUtils.readInt32LE(result, pos) / 1000);
            pos += 4;

            // Prices arrive scaled by 10000, e.g. a raw 123456 becomes 12.3456f.
            todayLastMin1Bar.todayMin1Bar.openPrice = JStrategyUtils.readInt32LE(result, pos) / 10000.0f;
            pos += 4;

            todayLastMin1Bar.todayMin1Bar.highPrice = JStrategyUtils.readInt32LE(result, pos) / 10000.0f;
            pos += 4;

            todayLastMin1Bar.todayMin1Bar.lowPrice = JStrategyUtils.readInt32LE(result, pos) / 10000.0f;
            pos += 4;

            todayLastMin1Bar.todayMin1Bar.closePrice = JStrategyUtils.readInt32LE(result, pos) / 10000.0f;
            pos += 4;

            todayLastMin1Bar.todayMin1Bar.preClosePrice = JStrategyUtils.readInt32LE(result, pos) / 10000.0f;
            pos += 4;

            todayLastMin1Bar.todayMin1Bar.volume = JStrategyUtils.readInt64LE(result, pos);
            pos += 8;

            todayLastMin1Bar.todayMin1Bar.turnOver = JStrategyUtils.readInt64LE(result, pos);
            pos += 8;

            todayLastMin1BarList.add(todayLastMin1Bar);
        }
        return todayLastMin1BarList;
    }

    /**
     * 获取当日已产生的 K线列表
     *
     * @param symbolStr 证券代码
     */
    public final ArrayList<TodayMin1Bar> fetchTodayMin1Bars(String symbolStr) {
        ResponseFrame response;

        // 发送服务请求并等待响应
        response = client.sendAndReceive("MDAggr_GetIntradayMin1Candles", symbolStr.getBytes(), 10000);
        // A null response is treated as a timeout.
        if (response == null) {
            String msg = String.format("timeout to fetch todayMin1bar in %d seconds",
                    Integer.valueOf(10));
            logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }

        // 解析收到的响应数据
        if (response.getBody() == null || response.getBody().length <= 0) {
            String msg = String.format("failed to fetch todayMin1bar");
            logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }

        ArrayList<TodayLastMin1Bar> lastMin1Bars = parseLastMin1Bars(response.getBody());
        ArrayList<TodayMin1Bar> todayMin1Bars = new ArrayList<TodayMin1Bar>();

        // Only the embedded bar is kept and each record's symbol is dropped, so bars come back in
        // reply order without their symbol.
        for (TodayLastMin1Bar lastMin1Bar : lastMin1Bars) {
            todayMin1Bars.add(lastMin1Bar.todayMin1Bar);
        }

        return todayMin1Bars;
    }

    /**
     * 获取最新的 1分K
     *
     * @param symbol 证券代码
     */
    public final ArrayList<TodayLastMin1Bar> fetchTodayLastMin1Bars(String[] symbol) {
        // Symbols are sent as one payload built by joining them with ':'.
        ResponseFrame response;

        // 发送服务请求并等待响应
        response = client.sendAndReceive("MDAggr_GetLastMin1Candles", JStrategyUtils.join(symbol, ":").getBytes(),
                10000);
        if (response == null) {
            String msg = String.format("timeout to fetch todayLastMin1Bar in %d seconds",
                    Integer.valueOf(10));
            logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }

        // 解析收到的响应数据
        if (response.getBody() == null || response.getBody().length <= 0) {
            String msg = String.format("failed to fetch todayLastMin1Bar");
            logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }

        // Unlike fetchTodayMin1Bars, each record keeps its symbol.
        return parseLastMin1Bars(response.getBody());
    }
}
