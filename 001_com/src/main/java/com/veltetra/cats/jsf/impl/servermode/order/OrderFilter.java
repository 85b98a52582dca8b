/*
 * Holds the three account strings of one subscription, set in the constructor. Each incoming order
 * update is tested against them with isFit.
 */
package com.veltetra.cats.jsf.impl.servermode.order;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;

/**
 * 委托更新过滤器：CATS账户须相同；账户类型、账户为null时匹配全部
 */
public final class OrderFilter {
    private String catsAcct;
    private String acctType;
    private String acct;

    public OrderFilter(String catsAcct, String acctType, String acct) {
        this.catsAcct = catsAcct;
        this.acctType = acctType;
        this.acct = acct;
    }

    /**
     * 判断委托更新是否属于本过滤器订阅的账户
     * @param data 委托更新
     * @return 属于时为true
     */
    public final boolean isFit(OrderUpdateData data) {
        // A null catsAcct in the filter throws on every call, while a null data.catsAcct only
        // fails the match; a non-null acctType or acct never matches a null value in the update.
        return catsAcct.equals(data.catsAcct)
                && (acctType == null || acctType.equals(data.acctType))
                && (acct == null || acct.equals(data.acct));
    }
}
