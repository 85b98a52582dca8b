/*
 * Receiver for OrderManager callbacks: executor() chooses their thread, null meaning the caller's,
 * and id is the handle's ID string.
 */
package com.veltetra.cats.jsf.samples.mng;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;

import java.util.concurrent.Executor;

public interface OrderUnit {
	Executor executor();
	void onOrderCB(String id, String orderNo, String errMsg);
	void onCancelCB(String id, String errMsg);
	void onOrderUpdate(String id, OrderUpdateData orderUpdate);
}
