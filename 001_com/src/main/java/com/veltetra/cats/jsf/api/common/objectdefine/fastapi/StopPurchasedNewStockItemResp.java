/*
 * Stop result for one instance; retCode defaults to 0 and errMsg to empty.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

public class StopPurchasedNewStockItemResp {
    public String instancdId;
    public int retCode = 0;
    public String errMsg = "";
}
