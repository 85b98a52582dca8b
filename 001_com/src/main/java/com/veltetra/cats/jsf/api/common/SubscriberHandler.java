/*
 * Callback for pushed SubscriberedObject data, plus the context object supplied when registering.
 */
package com.veltetra.cats.jsf.api.common;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;

public interface SubscriberHandler<T extends SubscriberedObject> {
    void work(T result, Object object);
}
