/*
 * Response with an overall retCode and errMsg plus a list of PurchasedNewStockItem results, one
 * per item.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

import java.util.ArrayList;

public class StartPurchaseNewStockResponse implements Response {
    public int retCode;
    public String errMsg = "";
    public ArrayList<PurchasedNewStockItem> purchaseNewStockRespList;

    public StartPurchaseNewStockResponse(int retCode,String errMsg)
    {
        this.retCode = retCode;
        this.errMsg = errMsg;
        // Creates the list empty, so callers can add results at once without checking for null.
        purchaseNewStockRespList = new ArrayList<>();
    }
}
