/*
 * Decodes a back-test result response into a QueryAlgoBackTestResultResp whose results are grouped
 * by day. The return code and error text are copied first, and a non-zero code ends decoding.
 * Otherwise the ids are copied, and the orders, funds, positions, primary bars and secondary bars
 * are walked in that order. Each element is converted and appended to the day entry keyed by its
 * date, which computeIfAbsent creates on first use. Decoding errors are logged and reported
 * through retCode and errMsg instead of being thrown.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.AlgoBackTestResultForOneDay;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestFund;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestMDBar;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestOrder;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestPosition;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.QueryAlgoBackTestResultResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestBarMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestFundMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestOrderMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestPositionMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestResultMsg;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BackTestResultParser extends ResponseDecoder {

    private Logger log = LoggerFactory.getLogger(DbAccounts.rootAccount);

    public BackTestResultParser(final ResponseType responseType) {
        super(responseType);
    }

    /**
     * Both the primary and the secondary bar loops use this, so both lists share one field
     * mapping; only date, time, frequency, symbol and the four prices are copied.
     */
    private static BackTestMDBar toBackTestBar(final BackTestBarMsg msg) {
        BackTestMDBar bar = new BackTestMDBar();
        bar.date = msg.date();
        bar.time = msg.time();
        bar.frequency = msg.frequency();
        bar.symbol = msg.symbol();
        bar.openPrice = msg.openPrice();
        bar.highPrice = msg.highPrice();
        bar.lowPrice = msg.lowPrice();
        bar.closePrice = msg.closePrice();
        return bar;
    }

    /**
     * The response object is created before the try so the catch can still fill in the error and
     * return it.
     */
    private QueryAlgoBackTestResultResp parseBackTestResult(final byte[] content) {
        ByteBuffer buffer = ByteBuffer.wrap(content);

        QueryAlgoBackTestResultResp resp = new QueryAlgoBackTestResultResp();
        try {
            BackTestResultMsg backTestResultMsg = BackTestResultMsg.getRootAsBackTestResultMsg(buffer);
            resp.errMsg = backTestResultMsg.errMsg();
            resp.retCode = backTestResultMsg.retCode();
            // A failed result carries only retCode and errMsg; the ids and results stay at their
            // defaults.
            if (resp.retCode != 0) {
                return resp;
            }

            resp.catsAcct = backTestResultMsg.catsAcct();
            resp.algoId = backTestResultMsg.algoId();
            resp.algoInstanceId = backTestResultMsg.algoInstanceId();
            resp.clAlgoInstanceId = backTestResultMsg.clAlgoInstanceId();

            // Worked example: orders dated D1 and D2 plus one fund dated D1 produce two day
            // entries, with D1 holding one order and one fund and D2 holding one order; within a
            // day, each list keeps the message order.
            for (int i = 0; i < backTestResultMsg.ordersLength(); i++) {
                BackTestOrderMsg orderMsg = backTestResultMsg.orders(new BackTestOrderMsg(), i);
                BackTestOrder order = new BackTestOrder();
                order.date = orderMsg.date();
                order.time = orderMsg.time();
                order.acctType = orderMsg.acctType();
                order.acct = orderMsg.acct();
                order.symbol = orderMsg.symbol();
                // tradeSide and orderType are copied as raw values, unlike the subscription
                // parsers, which map the side through TradeSide.
                order.tradeSide = orderMsg.tradeSide();
                order.orderType = orderMsg.orderType();
                order.orderQty = orderMsg.orderQty();
                order.orderPrice = orderMsg.orderPrice();
                order.filledQty = orderMsg.filledQty();
                order.filledAmt = orderMsg.filledAmt();
                order.fee = orderMsg.fee();
                resp.results.computeIfAbsent(order.date, integer -> new AlgoBackTestResultForOneDay()).orders.add(order);
            }

            // Funds, positions and bars for a date that has no orders still get their own day
            // entry through computeIfAbsent.
            for (int i = 0; i < backTestResultMsg.fundsLength(); i++) {
                BackTestFundMsg fundMsg = backTestResultMsg.funds(new BackTestFundMsg(), i);
                BackTestFund fund = new BackTestFund();
                fund.date = fundMsg.date();
                fund.time = fundMsg.time();
                fund.acctType = fundMsg.acctType();
                fund.acct = fundMsg.acct();
                fund.balance = fundMsg.balance();
                resp.results.computeIfAbsent(fund.date, integer -> new AlgoBackTestResultForOneDay()).funds.add(fund);
            }

            for (int i = 0; i < backTestResultMsg.positionsLength(); i++) {
                BackTestPositionMsg positionMsg = backTestResultMsg.positions(new BackTestPositionMsg(), i);
                BackTestPosition position = new BackTestPosition();
                position.date = positionMsg.date();
                position.time = positionMsg.time();
                position.acctType = positionMsg.acctType();
                position.acct = positionMsg.acct();
                position.symbol = positionMsg.symbol();
                position.qty = positionMsg.qty();
                position.marketValue = positionMsg.marketValue();
                position.barClosePrice = positionMsg.barClosePrice();
                position.costPrice = positionMsg.costPrice();
                resp.results.computeIfAbsent(position.date, integer -> new AlgoBackTestResultForOneDay()).positions.add(position);
            }

            for (int i = 0; i < backTestResultMsg.barsLength(); i++) {
                BackTestMDBar bar = toBackTestBar(backTestResultMsg.bars(new BackTestBarMsg(), i));
                resp.results.computeIfAbsent(bar.date, integer -> new AlgoBackTestResultForOneDay()).bars.add(bar);
            }

            // Secondary bars are the benchmark's bars and go into the per-day benchmarkBars list.
            for (int i = 0; i < backTestResultMsg.secondaryBarsLength(); i++) {
                BackTestMDBar bar = toBackTestBar(backTestResultMsg.secondaryBars(new BackTestBarMsg(), i));
                resp.results.computeIfAbsent(bar.date, integer -> new AlgoBackTestResultForOneDay()).benchmarkBars.add(bar);
            }

        } catch (Exception e) {
            // An exception part-way through leaves the days already filled in results, so a failed
            // response may still hold partial data; retCode 1 is what marks it as failed.
            log.error("failed to parser start algo back test response : " + e.getMessage());
            resp.retCode = 1;
            resp.errMsg = e.getMessage();
        }

        return resp;
    }

    /**
     * The type argument is ignored; every payload is decoded as a back-test result.
     */
    @Override
    public final Response decode(final int type, final byte[] content) {
        return parseBackTestResult(content);
    }
}
