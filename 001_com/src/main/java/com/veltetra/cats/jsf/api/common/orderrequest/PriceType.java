package com.veltetra.cats.jsf.api.common.orderrequest;

/**
 * Several constants share a wire code: STOCK_LIMIT, OP_LIMIT and FUTURE_LIMIT are all "0".
 */
public enum PriceType {
    STOCK_LIMIT("0"),//个股，限价
    /**个股，市价**/
    //上期所
    MARKET_Q("Q"),//上期所，最优1档市价委托，
    MARKET_R("R"),//上期所，最优5档市价委托，
    //中金所
    MARKET_S("S"),//中金所，本方最优，
    //大商所
    MARKET_T("T"),//大商所，对手方最优，
    //郑商所
    MARKET_U("U"),//郑商所，即时成交剩余转限价，
    MARKET_V("V"),//郑商所，最优5档即时成交剩余转限价，

    OP_LIMIT("0"),//期权 限价
    /**期权，市价**/
    MARKET_OPA("OPA"),//期权市价，郑商所，最优5档即时成交剩余转限价，
    MARKET_OPB("OPB"),//期权市价，上期所，最优五档即时成交剩余撤销市价申报，
    MARKET_OPC("OPC"),//期权市价，上期所中金所，最优一档即时成交剩余转限价，
    MARKET_OPD("OPD"),//期权市价，上期所，最优一档即时成交剩余撤销市价申报，

    FUTURE_LIMIT("0"),//期货限价
    FUTURE_MARKET("1"),//期货市价
    INVALID("invalid");

    private String value;

    private PriceType(String value) {
        this.value=value;
    }
    public final String getValue() {
        return value;
    }

    /**
     * Returns the first constant in declaration order whose code matches, so "0" always gives
     * STOCK_LIMIT. Null or an unknown code gives INVALID.
     */
    public static PriceType getPriceTypeByValue(String v){

        for(PriceType pt : PriceType.values()){
            if(pt.getValue() .equals(v)){
                return pt;
            }
        }
        return  INVALID;
    }
}
