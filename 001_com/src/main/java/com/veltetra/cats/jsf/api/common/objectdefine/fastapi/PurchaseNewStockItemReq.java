/*
 * Request fields for one new-stock purchase: symbol, an allAmount flag, qty defaulting to 0, a
 * time window and client location.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

public class PurchaseNewStockItemReq {
    public String symbol;
    public boolean allAmount;
    public int qty = 0;
    public String startTime;
    public String endTime;
    public String extParam = "";
    public ClientLocationInfo clientLocationInfo;
    public String entrystWay = "";
}
