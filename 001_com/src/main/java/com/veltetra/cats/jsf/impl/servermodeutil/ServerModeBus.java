package com.veltetra.cats.jsf.impl.servermodeutil;

import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.RunMode;

/**
 * 服务器模式的消息总线类
 */
public final class ServerModeBus extends AbstractZmqService {
    public ServerModeBus(String regid, int deviceGroupId, int deviceId) {
        super("bus", regid, deviceGroupId, deviceId, RunMode.SERVER);
    }

    public ServerModeBus(String regid, int deviceGroupId, int deviceId, int subscriberRequestCycle,
                         int requestTimeout, boolean receiveTradeData) {
        super("bus", regid, deviceGroupId, deviceId, subscriberRequestCycle, requestTimeout,
                RunMode.SERVER, receiveTradeData);
    }

    /**
     * Incoming publishes and requests do nothing on this bus.
     */
    @Override
    public final void onPublish(String token, String topic, byte[] content) {
    }

    @Override
    public final void onRequest(String token, String service, byte[] content) {
    }

    @Override
    public final void subLocal(String topic) {
        this.subscriber.subscribe(topic);
    }

    /**
     * handleLocal removes the topic subscription; MarketDataSubscriber.unsubscribe relies on this.
     */
    @Override
    public final void handleLocal(String topic) {
        this.subscriber.unsubscribe(topic);
    }
}
