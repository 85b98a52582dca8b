/*
 * Holds one decoded cancel result: an order number, a symbol and an error message. Instances are
 * only created through parse, which requires exactly three '&'-separated fields and decodes each
 * with HexCodec.fromHex.
 */
package com.veltetra.cats.jsf.impl.clientmode.order;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.impl.util.HexCodec;

/**
 * 单笔委托撤单结果处理类.
 *
 */
public final class CancelOrderResult {
    /**
     * 委托编号.
     */
    public String orderNo;

    /**
     * 执行撤单的证券代码.
     */
    public String symbol;

    /**
     * 废单原因描述.
     */
    public String errorMessage;

    /**
     * 初始化一个撤单结果对象.
     *
     * @param orderNo 委托编号.
     * @param symbol  执行撤单的证券代码.
     * @param msg     撤单消息描述
     */
    private CancelOrderResult(final String orderNo, final String symbol, final String msg) {
        this.orderNo = orderNo;
        this.symbol = symbol;
        this.errorMessage = msg;
    }

    /**
     * 解析返回的撤消单参数.
     *
     * @param content 返回撤单消息内容
     * @return 返回解析的结果
     */
    public static CancelOrderResult parse(final String content) {

        // The -1 limit keeps empty fields, so "a&b&" gives three fields with an empty third one.
        // An empty string gives a single field and throws below.
        String[] arr = content.split("&", -1);

        if (arr.length != 3) {
            String errorMsg = String.format("the cancle order return value:%s is not invalid", content);

            throw new JStrategyRuntimeException(errorMsg);
        }

        return new CancelOrderResult(HexCodec.fromHex(arr[0]), HexCodec.fromHex(arr[1]), HexCodec.fromHex(arr[2]));
    }
}
