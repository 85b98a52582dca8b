/*
 * Connects to the bus in server mode under the name "bus", with or without a request port
 * depending on the constructor. Local topic subscriptions go straight to the inherited subscriber,
 * and the publish and request callbacks are empty.
 */
package com.veltetra.cats.jsf.impl.servermodeutil;

import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.RunMode;

/**
 * 服务器模式的消息总线类
 */
public final class ServerModeBus extends AbstractZmqService {
    public ServerModeBus(String address, int subPort, int subThreadCount) {
        super("bus", address, subPort, subThreadCount, RunMode.SERVER);
    }

    public ServerModeBus(String address, int subPort, int subThreadCount, int reqPort,
                         int reqThreadCount, boolean detailedLogs) {
        super("bus", address, subPort, subThreadCount, reqPort, reqThreadCount,
                RunMode.SERVER, detailedLogs);
    }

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

    @Override
    public final void handleLocal(String topic) {
        // handleLocal undoes subLocal by unsubscribing the same topic string.
        this.subscriber.unsubscribe(topic);
    }
}
