/*
 * Callback taking a Response subtype and the context object passed with the request.
 */
package com.veltetra.cats.jsf.api.common;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

public interface ResponseHandler <T extends Response> {
    void work(T result, Object object);
}
