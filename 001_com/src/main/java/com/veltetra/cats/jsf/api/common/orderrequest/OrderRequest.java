/*
 * Plain order ticket: account and type, symbol, side, price type and value, quantity, extra
 * parameter, source id.
 */
package com.veltetra.cats.jsf.api.common.orderrequest;

public class OrderRequest {

    public String acctType;
    public String acct;
    public String symbol;
    public TradeSide tradeSide;
    public PriceType priceType;
    public double priceValue;
    public int qty;
    public OrderParam orderParam;
    public String sourceid;
}
