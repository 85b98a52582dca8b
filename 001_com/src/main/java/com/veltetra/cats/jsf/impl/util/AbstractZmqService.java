/*
 * Base class for a ZeroMQ client service. One shared context is handed to a Subscriber for
 * published topics and, with the full constructor, to a ZmqRequester for request/reply traffic.
 * startAll launches both, subscribe and unsubscribe manage topic handlers, and send, sendAsync and
 * sendAndReceive go through the requester. Shutdown stops the context's users, then closes the
 * context, then stops the singleton HeartbeatThread. Subclasses supply onPublish, onRequest and
 * handleLocal, and may override subLocal and registerHandler, which only log a warning here.
 */
package com.veltetra.cats.jsf.impl.util;

import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.ZmqException;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;
import com.veltetra.cats.jsf.impl.util.zmq.req.ZmqRequester;
import com.veltetra.cats.jsf.impl.util.zmq.sub.Subscriber;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;
import com.veltetra.cats.jsf.impl.util.zmq.util.HeartbeatThread;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;

public abstract class AbstractZmqService {

    /**
     * Named by the value of DbAccounts.rootAccount when this class loads; the field is static, so
     * every service instance shares it.
     */
    public static final Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

    private ZMQ.Context context;

    public Subscriber subscriber;
    public ZmqRequester requester;

    private RunMode mode;

    // 全功能构造方法, 可初始化请求应答服务, 也可以初始化订阅推送服务
    public AbstractZmqService(String proName,
                              String pubServerAddr,
                              int subPort,
                              int subThreadCount,
                              int reqPort,
                              int reqThreadCount,
                              RunMode runMode,
                              boolean debugEnabled) {
        // The context must exist before the Subscriber and ZmqRequester below receive it.
        initContext();
        // The heartbeat routine starts at construction; both stop methods request its stop as
        // their last step.
        HeartbeatThread.getInstance().enterMainRoutine("routine");
        subscriber = new Subscriber(proName, pubServerAddr, subPort, subThreadCount, context);
        requester = new ZmqRequester(pubServerAddr, reqPort, reqThreadCount, context, runMode, debugEnabled);
        mode = runMode;
    }

    // 仅初始化订阅推送服务
    public AbstractZmqService(String softwareProName, String pubServerAddr, int subPort, int subThreadCount, RunMode runMode) {
        initContext();
        HeartbeatThread.getInstance().enterMainRoutine("routine");
        subscriber = new Subscriber(softwareProName, pubServerAddr, subPort, subThreadCount, context);
        mode = runMode;
    }

    public final void stopSubscriberAndContext() {
        logger.info("begin to stop subscriber");
        subscriber.requestStop();
        logger.info("succeed to stop subscriber");

        logger.info("begin to stop zeromq context");
        closeContext();
        logger.info("succeed to stop zeromq context");

        logger.info("begin to stop Routine");
        HeartbeatThread.getInstance().requestStop();
        logger.info("succeed to stop Routine");
    }

    /**
     * Subscriber launches first; if it throws ZmqException, the requester is not launched.
     */
    public final void startAll() throws ZmqException {
        subscriber.launch();
        requester.launch();
    }

    public final void stopAll() {
        logger.info("begin to stop subscriber");
        subscriber.requestStop();
        logger.info("succeed to stop subscriber");

        logger.info("begin to stop requester");
        requester.requestStop();
        logger.info("succeed to stop requester");

        // Closed only after subscriber and requester are stopped, because ZeroMQ context
        // termination waits for open sockets.
        logger.info("begin to stop zeromq context");
        closeContext();
        logger.info("succeed to stop zeromq context");

        logger.info("begin to stop Routine");
        HeartbeatThread.getInstance().requestStop();
        logger.info("succeed to stop Routine");
    }

    public abstract void onPublish(String service, String topic, byte[] body);

    public abstract void onRequest(String service, String topic, byte[] body);

    public abstract void handleLocal(String topic);

    /**
     * Default for modes without local subscription: logs the mode label, e.g. "client", and does
     * nothing else.
     */
    public void subLocal(String topic) {
        logger.warn(String.format("not implemented subLocal in %s mode", mode.toString()));
    }

    public final void subscribe(String topic, SubscriberEntry handler, Object userData) {
        subscriber.addHandler(topic, handler, userData);
    }

    public final void unsubscribe(String topic) {
        subscriber.removeHandler(topic);
    }

    public final void send(String topic, byte[] body) {
        // No handler and no user data, with the last flag false; sendAsync passes a handler and
        // true.
        requester.putRequest(topic, body, null, null, false);
    }

    public final void sendAsync(String topic, byte[] body, HandlerBinding handlerBinding, Object userData) {
        requester.putRequest(topic, body, handlerBinding, userData, true);
    }

    /**
     * The only send that hands back a ResponseFrame; timeoutSecs is passed to sendSync unchanged.
     */
    public final ResponseFrame sendAndReceive(String topic, byte[] body, int timeoutSecs) {
        return requester.sendSync(topic, body, timeoutSecs);
    }

    public void registerHandler(String topic, HandlerBinding handlerBinding) {
        logger.warn(String.format("not implemented in this mode"));
    }

    // 初始化 ZMQ.Context
    private void initContext() {
        // The argument 1 gives the context a single I/O thread.
        context = ZMQ.context(1);
    }

    private void closeContext() {
        // Failures are logged, not rethrown, so the stop methods still go on to stop the
        // heartbeat.
        try {
            context.close();
        } catch (Exception e) {
            logger.error("failed to close zmq context, reason:" + e.getMessage());
            logger.error(JStrategyUtils.stackTraceToString(e));
        }
    }
}
