/*
 * Response with an overall retCode and errMsg plus a list of StopPurchasedNewStockItemResp
 * entries, one per instance.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

import java.util.ArrayList;

public class StopPurchasedNewStockResponse implements Response {
    public int retCode;
    public String errMsg = "";
    public ArrayList<StopPurchasedNewStockItemResp> stoppedNewStockList;

    public StopPurchasedNewStockResponse(int retCode,String errMsg)
    {
        this.retCode = retCode;
        this.errMsg = errMsg;
        // Starts with an empty list, so results can be appended straight after construction.
        stoppedNewStockList = new ArrayList<>();
    }
}
