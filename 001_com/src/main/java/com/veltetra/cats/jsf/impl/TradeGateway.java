package com.veltetra.cats.jsf.impl;

import com.veltetra.cats.jsf.api.common.objectdefine.query.CommodityType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;

import java.util.ArrayList;

/**
 * Transport operations used by the API layer: connection lifecycle, per-account topic
 * subscriptions, request sending and common-data queries.
 */
public interface TradeGateway {
	void connect();

	void disconnect();

	void subscribeTopic(String name, String catsAcct);

	void unsubscribeTopic(String name, String catsAcct);

	void reset();

	void registerCallback(String name, String callback);

	void sendRequest(String name, String param);

	ArrayList<CommonData> queryCommonData(String name, CommodityType s, String[] conditionNames);

	void flush();

	void pushUpdate(String topic, String content);

	void cancelRequest(String requestId, String msg);
}
