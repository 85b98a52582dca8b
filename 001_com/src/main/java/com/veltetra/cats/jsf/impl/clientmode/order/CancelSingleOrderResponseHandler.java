/*
 * Decodes the reply to a single cancel request into a CancelSingleOrderResponse. A non-zero return
 * code passes through with empty order number and symbol and the raw body as the message.
 * Otherwise the body is parsed as one CancelOrderResult.
 */
package com.veltetra.cats.jsf.impl.clientmode.order;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.CancelSingleOrderResponse;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;

/**
 * 单笔委托撤单结果处理类.
 *
 * @see ResponseDecoder
 */
public final class CancelSingleOrderResponseHandler extends ResponseDecoder {
    
    /**
     * 单笔委托撤单结果处理类.
     *
     * @param responseType 返回值类型
     */
    public CancelSingleOrderResponseHandler(final ResponseType responseType) {
        super(responseType);
    }

    /**
     * 解析回报数据.
     *
     * @param retCode 执行消息的返回值
     * @param body    执行消息的返回消息体
     * @return 返回解析后的响应对象
     */
    @Override
    public final Response decode(final int retCode, final byte[] body) {
        String strBody = new String(body);

        if (retCode != 0) {
            // The raw body is passed through as the error text without any field parsing.
            return new CancelSingleOrderResponse(retCode, "", "", strBody);
        }

        CancelOrderResult cor = CancelOrderResult.parse(new String(body));

        // Success is judged by the decoded message, not by the return code, which is already zero
        // here: a non-empty message yields status 1.
        if (cor.errorMessage.length() > 0) {
            return new CancelSingleOrderResponse(1, cor.orderNo, cor.symbol, cor.errorMessage);
        } else {
            return new CancelSingleOrderResponse(0, cor.orderNo, cor.symbol, cor.errorMessage);
        }
    }
}
