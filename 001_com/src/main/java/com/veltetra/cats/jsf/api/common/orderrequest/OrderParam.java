package com.veltetra.cats.jsf.api.common.orderrequest;

/**
 * Wire codes sent with an order. The HK values join two codes with a comma, e.g. "HKN,0". EMPTY
 * sends "".
 */
public enum OrderParam {
    EMPTY(""),//空参数
    FUTURE_SPECULATION("1"),//商品期权 投机
    FUTURE_ARBITRAGE("2"),//商品期权 套利
    FUTURE_HEDGE("3"),//商品期权 保值

    HK_ENHANCED_LIMIT("HKN,0"),//港股期权 增强限价
    HK_ODD_LOT_ENHANCED_LIMIT("HKO,0"),//港股期权 碎股,增强限价
    HK_AUCTION_LIMIT("HKN,1"),//港股期权 竞价限价
    HK_ODD_LOT_AUCTION_LIMIT("HKO,1"),//港股期权 碎股,竞价限价
    CREDIT_SPECIAL_CLASH("spcash");//融资融券 专项合同

    private String value;

    private OrderParam(String value) {
        this.value = value;

    }
    public final String getValue() {
        return value;
    }
}
