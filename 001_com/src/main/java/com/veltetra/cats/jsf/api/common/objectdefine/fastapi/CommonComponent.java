/*
 * Holds one symbol with its qtyPerShare, buy and sell float prices, and a remark that defaults to
 * empty.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

public class CommonComponent {
    public String symbol;
    public int qtyPerShare;
    public String remark = "";
    public float buyPrice;
    public float sellPrice;
}
