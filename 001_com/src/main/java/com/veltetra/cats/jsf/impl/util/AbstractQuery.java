/*
 * Base for SQL executors: query takes named parameters as two arrays that MarketDataQuery keeps
 * aligned by index, plus a timeout in seconds, and returns the result rows as a list of
 * CommonData.
 */
package com.veltetra.cats.jsf.impl.util;

import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;

import java.util.ArrayList;

import org.slf4j.Logger;

public abstract class AbstractQuery {

    public AbstractZmqService service;
    public Logger logger;

    private String name;

    public AbstractQuery(AbstractZmqService service, Logger logger, String name) {
        this.service = service;
        this.logger = logger;
        this.name = name;
    }

    public abstract ArrayList<CommonData> query(
            String sql, String[] paramNames, String[] paramValues, int timeoutSecs);

}
