package com.veltetra.cats.jsf.api.common.orderrequest;

/**
 * Every constant has a distinct code, so getTradeSideByValue maps each code back to its own
 * constant, e.g. "E" to DEBIT_AND_CREDIT_BUY and "E30" to EQD_OPEN_SELL.
 */
public enum TradeSide {
    BUY("1"),//买入
    SELL("2"),//卖出

    MARGIN_BUY("A"),//融资买入
    MARGIN_SELL("B"),//融券卖出
    DEBIT_BUY("C"),//信用买入
    DEBIT_SELL("D"),//信用卖出
    DEBIT_AND_CREDIT_BUY("E"),//专项合同专项融券买券还券

    ETF_PURCHASE("F"),//申购
    ETF_REDEEM("G"),//赎回

    /**
     *开平仓类型定义
     */
    OPEN_BUY("FA"),//开多
    OPEN_SELL("FB"),//开空
    CLOSE_BUY("FC"),//平多
    CLOSE_SELL("FD"),//平空
    FORCE_CLOSE_BUY("FE"),//强制平多
    FORCE_CLOSE_SELL("FF"),//强制平空
    CLOSE_TODAY_BUY("FG"),//平多今
    CLOSE_TODAY_SELL("FH"),//平空今
    CLOSE_YESTERDAY_BUY("FI"),//平多昨
    CLOSE_YESTERDAY_SELL("FJ"),//平空昨
    FORCE_OFF_BUY("FK"),//强行平多
    FORCE_OFF_SELL("FL"),//强行平空
    LOCAL_FORCE_CLOSE_BUY("FM"),//本地强制平多 券商平仓
    LOCAL_FORCE_CLOSE_SELL("FN"),//本地强制平空 券商平仓
    AUTO_BUY("FO"),//自动开多
    AUTO_SELL("FP"),//自动开空
    COVERED_OPEN("OA"),//备兑开仓
    COVERED_CLOSE("OB"),//备兑平仓

    OFD_PURCHASE("H"),//场外基金申购
    OFD_REDEEM("I"),//场外基金赎回
    FUND_SPLIT("J"),//基金拆分
    FUND_MERG("K"),//基金合并


    EQD_OPEN_SELL("E30"),//个股 期权 开仓卖出
    EQD_CLOSE_BUY("E40"),//个股 期权 平仓买入
    INVALID("invalid");

    private String value;

    private TradeSide(String value) {
        this.value=value;
    }
    public final String getValue() {
        return value;
    }

    /**
     * Linear scan with an exact, case-sensitive match. Null or an unknown code returns INVALID,
     * never null or an exception.
     */
    public static TradeSide getTradeSideByValue(String v){

        for(TradeSide ts : TradeSide.values()){
            if(ts.getValue() .equals(v)){
                return ts;
            }
        }
        return INVALID;
    }
}
