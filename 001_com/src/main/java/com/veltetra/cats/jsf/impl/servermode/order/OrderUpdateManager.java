/*
 * Keeps the latest update of every order, indexed by account type and account, and forwards
 * updates to one registered handler when they match any subscribed filter. Each update arriving
 * through work is first stored under the order lock and then dispatched under the read side of the
 * filter lock, so no single step holds both locks at once. Registration, unregistration and filter
 * changes take the filter write lock, which also guards the handler fields. queryOrders reads the
 * stored orders under the order read lock.
 */
package com.veltetra.cats.jsf.impl.servermode.order;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.util.CompositeKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;

/**
 * 是订单管理的核心内部类。<br>
 * 同时订单也订阅map中的OrderUpdateData。
 *
 */
public final class OrderUpdateManager implements SubscriberHandler {
    private Logger logger;

    /**
     * Guards the filters map and the handler and handlerArg pair; dispatch reads all of them under
     * its read lock.
     */
    private ReadWriteLock filterLock = new ReentrantReadWriteLock();
    /** 订单列表，支持查询 */
    private ReadWriteLock orderLock = new ReentrantReadWriteLock();

    /** 上层应用只需注册一个订阅处理类即可处理该订阅对象 */
    private SubscriberHandler handler = null;
    /**
     * Passed back unchanged as the second argument of every handler.work call.
     */
    private Object handlerArg = null;

    /** map:key, "catsAcct.acctType.acct";value, OrderFilter */
    private Map<String, OrderFilter> filters = new HashMap<String, OrderFilter>();

    // Map<acctType.acct, Map<orderNo, OrderUpdateData>>
    private Map<CompositeKey, Map<String, OrderUpdateData>> ordersByAccount = new HashMap<CompositeKey, Map<String, OrderUpdateData>>();

    public OrderUpdateManager(Logger logger) {
        this.logger = logger;
    }

    /**
     * Only one handler may be registered at a time; a second registration throws until
     * unregisterHandler clears the first. Registering null stores null, which leaves the slot free
     * for a later registration.
     */
    public final void registerHandler(SubscriberHandler handler, Object arg) {
        logger.info(String.format("begin to register handler for OrderUpdate"));
        filterLock.writeLock().lock();
        try {
            if (this.handler != null) {
                String error = "user has registered OrderUpdate Handler";
                logger.error(error);
                throw new JStrategyRuntimeException(error);
            }
            this.handler = handler;
            this.handlerArg = arg;
            logger.info(String
                    .format("succeed to register handler for OrderUpdate"));
        } finally {
            filterLock.writeLock().unlock();
        }
    }

    /**
     * Clearing is allowed even when no handler is registered.
     */
    public final void unregisterHandler() {
        filterLock.writeLock().lock();
        try {
            this.handler = null;
            this.handlerArg = null;
            logger.info(String
                    .format("succeed to unregister handler for OrderUpdate"));
        } finally {
            filterLock.writeLock().unlock();
        }
    }

    /**
     * Appends parts after the account and stops at the first null, so a null acctType drops acct
     * as well. For example, ("A", "1", "X") gives "A.1.X", ("A", "1", null) gives "A.1", and ("A",
     * null, "X") gives "A".
     */
    private static String buildKey(String catsAcct, String acctType, String acct) {
        String ret = catsAcct;
        if (acctType == null)
            return ret;
        ret = ret + "." + acctType;
        if (acct == null)
            return ret;
        return ret + "." + acct;
    }

    public final void subscribeFilter(String catsAcct, String acctType,
            String acct) {
        filterLock.writeLock().lock();
        try {
            String filterName = buildKey(catsAcct, acctType, acct);
            OrderFilter filter = new OrderFilter(catsAcct, acctType, acct);
            // Subscribing the same key again replaces the earlier filter, so each key maps to at
            // most one filter.
            filters.put(filterName, filter);
            logger.info("succeed to sub OrderUpdate of filter : " + filterName);
        } finally {
            filterLock.writeLock().unlock();
        }
    }

    public final void unsubscribeFilter(String catsAcct, String acctType,
            String acct) {
        filterLock.writeLock().lock();
        try {
            String filterName = buildKey(catsAcct, acctType, acct);
            filters.remove(filterName);
            logger.info("succeed to unsub OrderUpdate of filter : "
                    + filterName);
        } finally {
            filterLock.writeLock().unlock();
        }
    }

    /**
     * An update is delivered at most once even when several filters fit, because the scan stops at
     * the first match. Nothing is delivered when no handler is set or no filter is subscribed.
     */
    private void dispatchUpdate(OrderUpdateData data) {
        filterLock.readLock().lock();
        try {
            if (handler == null)
                return;

            boolean isFilter = false;
            // 遍历每一个过滤器
            Iterator<OrderFilter> iter = filters.values().iterator();
            while (iter.hasNext()) {
                OrderFilter filter = iter.next();
                if (filter.isFit(data)) {
                    isFilter = true;
                    break;
                }
            }

            if (isFilter) {
                // Exceptions thrown by the handler or by a filter check are caught and dropped
                // below, so they never propagate out of work.
                handler.work(data, handlerArg);
            }
        } catch (Exception e) {
            // 忽略处理器异常
        } finally {
            filterLock.readLock().unlock();
        }
    }

    @Override
    public final void work(SubscriberedObject obj, Object arg) {
        // The cast expects the subscribed parser to have produced order update data; any other
        // object type throws ClassCastException here.
        OrderUpdateData update = (OrderUpdateData) obj;

        try {
            orderLock.writeLock().lock();
            // 查找用户下的所有订单
            CompositeKey key = new CompositeKey(update.acctType, update.acct);
            Map<String, OrderUpdateData> orders = ordersByAccount.get(key);
            if (orders == null) {
                orders = new HashMap<String, OrderUpdateData>();
                // Account buckets are created on first use and never removed, so an account stays
                // queryable once any update for it arrives. Within a bucket, a later update with
                // the same orderNo replaces the earlier one.
                ordersByAccount.put(key, orders);
            }

            // 保存这一次数据
            orders.put(update.orderNo, update);
        } finally {
            orderLock.writeLock().unlock();
        }

        // Dispatch runs after the order lock is released, so a handler that calls queryOrders
        // already sees this update stored.
        dispatchUpdate(update);
    }

    /**
     * Appends the matching order when orderNo is given and found, nothing when it is given but
     * absent, or every order in the bucket when orderNo is null.
     */
    private static void collectOrders(ArrayList<OrderUpdateData> orders, Map<String, OrderUpdateData> ordersByOrderNo, String orderNo) {
        if (orderNo != null) {
            OrderUpdateData order = ordersByOrderNo.get(orderNo);
            if (order != null) {
                orders.add(order);
            }
        } else {
            for (OrderUpdateData order : ordersByOrderNo.values()) {
                orders.add(order);
            }
        }
    }

    /**
     * Returns a new list of the stored update objects. With a null acctType, acctNo is ignored and
     * every account is searched; for example, (null, "x", "7") returns order "7" from each account
     * that holds it.
     */
    public final ArrayList<OrderUpdateData> queryOrders(String acctType, String acctNo, String orderNo) {
        ArrayList<OrderUpdateData> ret = new ArrayList<OrderUpdateData>();

        orderLock.readLock().lock();

        try {
            // 如果账户类型不空，只查询指定的账户类型
            if (acctType != null) {
                CompositeKey key = new CompositeKey(acctType, acctNo);
                Map<String, OrderUpdateData> orders = ordersByAccount.get(key);
                // An unknown account gives an empty list, not null; the early return still runs
                // the finally block that releases the read lock.
                if (orders == null)
                    return ret;

                collectOrders(ret, orders, orderNo);
            } else {
                Iterator<Map<String, OrderUpdateData>> iter = ordersByAccount.values().iterator();
                while (iter.hasNext()) {
                    Map<String, OrderUpdateData> value = iter.next();
                    collectOrders(ret, value, orderNo);
                }
            }
        } finally {
            orderLock.readLock().unlock();
        }

        return ret;
    }

}
