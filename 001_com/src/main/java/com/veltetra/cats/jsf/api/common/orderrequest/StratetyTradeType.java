/*
 * Labels for the kind of strategy trade; toString yields the wire string, e.g. STRATETY_TRADE_SP
 * prints "saopan", not its constant name.
 */
package com.veltetra.cats.jsf.api.common.orderrequest;

public enum StratetyTradeType {

    STRATETY_TRADE_ALGO("strategy_trade"),//算法下单
    STRATETY_TRADE_SINGLE_ORDER("single_order"),//单一证券下单
    STRATETY_TRADE_SP("saopan");//扫盘

    private String value;

    private StratetyTradeType(String value) {
        this.value=value;
    }
    @Override
    public final String toString() {
        return value;
    }
}
