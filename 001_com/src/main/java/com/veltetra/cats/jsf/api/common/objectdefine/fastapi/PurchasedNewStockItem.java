/*
 * Result for one new-stock purchase item, with account and instance fields and a per-item retCode
 * and errMsg that default to 0 and empty.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

public class PurchasedNewStockItem {
    public String catsAcct;
    public String acctType;
    public String acct;
    public String instancdId;
    public String symbol;
    public boolean allAmount;
    public int qty;
    public String extParam;
    public int retCode = 0;
    public String errMsg = "";

    @Override
    public String toString() {
        return String.format("catsAcct:%s,acctType:%s,acct:%s,instanceId:%s, symbol:%s,allAmount:%s,qty:%d,extParam:%s,retCode:%d,errMsg:%s",
                catsAcct, acctType, acct, instancdId, symbol, allAmount ? "yes" : "no", qty, extParam, retCode,errMsg);
    }
}
