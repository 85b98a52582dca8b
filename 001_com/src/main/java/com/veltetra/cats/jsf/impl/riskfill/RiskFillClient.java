/*
 * Connects to a risk-fill service through a ServerModeBus and exposes order data from it. create
 * returns a fresh instance. init checks the parameters, copies them into a StrategyArguments, then
 * builds and starts the bus, and fini stops it. registerOrderUpdateCB attaches a handler that
 * decodes TDS_Order messages with OrderUpdateDecoder. subOrderUpdate adds the subject for one
 * account type, and queryOrderByAcctType makes a blocking request for an account type's orders.
 * init must run first, because the other methods use the logger and connection it sets.
 */
package com.veltetra.cats.jsf.impl.riskfill;

import com.google.flatbuffers.FlatBufferBuilder;
import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPI;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPIParam;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestStartFb;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.tds.TdsOrderList;
import com.veltetra.cats.jsf.impl.servermodeutil.ServerModeBus;
import com.veltetra.cats.jsf.impl.strategy.StrategyArguments;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RiskFillClient implements RiskFillAPI
{
    /**
     * Created at the start of init, named after DbAccounts.rootAccount as set by the constructor,
     * and null until init runs.
     */
    private Logger logger;
    private AbstractZmqService connection;
    private StrategyArguments config = new StrategyArguments();
    private static String version = "2023-10-30 1.0 RiskFillAPI";

    public static RiskFillClient create()
    {
        return new RiskFillClient();
    }

    private RiskFillClient()
    {
        // Sets a shared static name. RateLimiter and ThrottleWorker read it for their logger names
        // when those classes are first initialized, so it reaches them only if this runs before
        // that.
        DbAccounts.rootAccount = "CATS";
    }

    @Override
    public void init(RiskFillAPIParam riskFillAPIParam) throws JStrategyRuntimeException
    {
        logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
        if (riskFillAPIParam == null) {
            throw new JStrategyRuntimeException(
                    "riskFillAPIParam is null");
        }

        // ip must be non-empty. The ports are copied with no range check.
        JStrategyUtils.checkNotEmpty(riskFillAPIParam.ip, "ip");
        this.config.address = riskFillAPIParam.ip;
        this.config.reqPort = riskFillAPIParam.reqPort;
        this.config.reqThreadCount = riskFillAPIParam.reqThreadCount;
        // needDetailedLogs becomes the last ServerModeBus constructor argument.
        this.config.needDetailedLogs = riskFillAPIParam.needDetailedLogs;
        // Both thread counts must be 1 to 10 inclusive: 0 or 11 throws, with a message such as
        // "reqThreadCount:0 is less than 1". config already holds the rejected value when this
        // throws.
        if (riskFillAPIParam.reqThreadCount <= 0) {
            throw new JStrategyRuntimeException(
                    String.format("reqThreadCount:%d is less than 1",
                                  riskFillAPIParam.reqThreadCount));
        }
        else if (riskFillAPIParam.reqThreadCount > 10) {
            throw new JStrategyRuntimeException(
                    String.format("reqThreadCount:%d is greater than 10",
                                  riskFillAPIParam.reqThreadCount));
        }
        this.config.subThreadCount = riskFillAPIParam.subThreadCount;
        if (riskFillAPIParam.subThreadCount <= 0) {
            throw new JStrategyRuntimeException(
                    String.format("subThreadCount:%d is less than 1",
                                  riskFillAPIParam.subThreadCount));
        }
        else if (riskFillAPIParam.subThreadCount > 10) {
            throw new JStrategyRuntimeException(
                    String.format("subThreadCount:%d is greater than 10",
                                  riskFillAPIParam.subThreadCount));
        }
        this.config.subPort = riskFillAPIParam.subPort;
        this.logger.info("begin to init RiskFillAPIImpl");
        // Arguments go in the order address, subPort, subThreadCount, reqPort, reqThreadCount,
        // needDetailedLogs.
        this.connection = new ServerModeBus(this.config.address, this.config.subPort, this.config.subThreadCount,
                                            this.config.reqPort, this.config.reqThreadCount, this.config.needDetailedLogs);
        try {
            // A start failure is logged and rethrown with its message only. connection is already
            // assigned to the bus, so a later fini still calls stopAll on it.
            this.connection.startAll();
        }
        catch(Exception ex) {
            this.logger.error("failed to start, errMsg: " + ex.getMessage());
            throw new JStrategyRuntimeException(ex.getMessage());
        }
        this.logger.info("succeed to init RiskFillAPIImpl, version:" + version);
    }

    @Override
    public void fini()
    {
        this.logger.info("begin to fini RiskFillAPIImpl");
        // connection is null when init threw during its parameter checks. Because logger is set at
        // the start of init, fini works after any init call, but not before one.
        if(this.connection != null) {
            this.connection.stopAll();
        }
        this.logger.info("succeed to fini RiskFillAPIImpl");
    }

    @Override
    public Logger getLogger()
    {
        return logger;
    }

    @Override
    public void registerOrderUpdateCB(SubscriberHandler subscriberHandler, Object context)
            throws JStrategyRuntimeException
    {
        if (subscriberHandler == null) {
            throw new JStrategyRuntimeException("handler is null");
        }
        // Each call creates a new decoder and SubscriberEntry. The handler is bound to the bare
        // TDS_Order subject, while subOrderUpdate passes per-account subjects to subLocal.
        OrderUpdateDecoder parser = new OrderUpdateDecoder();
        SubscriberEntry subscriberEntry = new SubscriberEntry(parser, subscriberHandler);
        String orderSubject = "TDS_Order";
        this.connection.subscribe(orderSubject, subscriberEntry, context);
    }

    @Override
    public void subOrderUpdate(String acctType) throws JStrategyRuntimeException
    {
        JStrategyUtils.checkNotEmpty(acctType, "acctType");
        this.logger.info(String.format("begin to sub OrderUpdate stat for: acctType:%s", acctType));
        // For example, acctType "A" gives the subject "TDS_Order.A|", trailing bar included.
        String orderSubject = "TDS_Order" + "." + acctType + "|";
        this.connection.subLocal(orderSubject);
        this.logger.info("succeed to subscribe local subject:" + orderSubject);
    }

    @Override
    public ArrayList<OrderUpdateData> queryOrderByAcctType(String acctType, int timeout) throws JStrategyRuntimeException {
        this.logger.info("begin to queryOrderByAcctType for " + acctType);
        JStrategyUtils.checkNotEmpty(acctType, "acctType");

        // The request reuses the BackTestStartFb table. It carries acctType in the first string,
        // empty strings in the next two, and zeros in the last two arguments.
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        builder.finish(BackTestStartFb.create(builder, builder.createString(acctType), builder.createString(""), builder.createString(""), 0, 0));
        // timeout is in seconds and is converted to milliseconds, so 5 becomes 5000. Values above
        // 2147483 overflow the int product. A null frame is reported as a timeout.
        ResponseFrame responseFrame = this.connection.sendAndReceive("TDS_fetchOrder", builder.sizedByteArray(), timeout * 1000);
        if (responseFrame == null) {
            String msg = String.format("timeout to get order by accttype in %d seconds", timeout);
            this.logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }
        // A missing or zero-length body is rejected before decoding. A valid list with no orders
        // returns an empty ArrayList.
        if ((responseFrame.getBody() == null) || (responseFrame.getBody().length <= 0)) {
            String msg = String.format("failed to get order by accttype");
            this.logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }
        ArrayList<OrderUpdateData> orderUpdateDataArrayList = new ArrayList<>();
        try {
            byte[] body = responseFrame.getBody();
            TdsOrderList tdsDetailList = TdsOrderList.getRootAsTdsOrderList(ByteBuffer.wrap(body));
            for (int i = 0; i < tdsDetailList.ordersLength(); i++) {
                OrderUpdateData orderUpdateData = OrderUpdateDecoder.toOrderUpdateData(tdsDetailList.orders(i));
                orderUpdateDataArrayList.add(orderUpdateData);
            }
            this.logger.info("succeed to queryOrderByAcctType for " + acctType + " and count : " + orderUpdateDataArrayList.size());
            return orderUpdateDataArrayList;
        } catch (Exception e) {
            throw new JStrategyRuntimeException("failed to get runtime");
        }
    }
}
