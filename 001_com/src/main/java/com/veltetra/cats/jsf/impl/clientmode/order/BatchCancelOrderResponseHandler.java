/*
 * Decodes the reply to a batch cancel request into a BatchCancelOrderResponse that holds one
 * CancelSingleOrderResponse per '|'-separated segment. A non-zero return code returns the raw body
 * as the error text. Otherwise each segment goes through CancelOrderResult.parse, and its status
 * comes from whether an error message came back.
 */
package com.veltetra.cats.jsf.impl.clientmode.order;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.BatchCancelOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.CancelSingleOrderResponse;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;

/**
 * 批量撤单结果处理类.
 *
 * @see ResponseDecoder
 */
public final class BatchCancelOrderResponseHandler extends ResponseDecoder {
    
    /**
     * 批量撤单结果处理类.
     *
     * @param responseType 返回值类型
     */
    public BatchCancelOrderResponseHandler(final ResponseType responseType) {
        super(responseType);
    }

    /**
     * 解析批量回报数据.
     *
     * @param retCode 执行消息的返回值
     * @param body    执行消息的返回消息体
     * @return 返回解析后的响应对象
     */
    @Override
    public final Response decode(final int retCode, final byte[] body) {

        String strBody = new String(body);

        if (retCode != 0) {
            return new BatchCancelOrderResponse(retCode, strBody);
        }

        BatchCancelOrderResponse rep = new BatchCancelOrderResponse(0, "");
        // The -1 limit keeps trailing empty segments, so "a|b|" yields three entries. An empty
        // segment, and likewise an empty body, makes CancelOrderResult.parse throw.
        String[] orders = strBody.split("\\|", -1);
        rep.responses = new CancelSingleOrderResponse[orders.length];

        for (int i = 0; i < orders.length; i++) {
            CancelOrderResult cor = CancelOrderResult.parse(orders[i]);

            // A non-empty decoded message gives per-order status 1, and an empty one gives status
            // 0.
            if (cor.errorMessage.length() > 0) {
                rep.responses[i] = new CancelSingleOrderResponse(1, cor.orderNo, cor.symbol, cor.errorMessage);
            } else {
                rep.responses[i] = new CancelSingleOrderResponse(0, cor.orderNo, cor.symbol, cor.errorMessage);
            }
        }

        return rep;
    }
}
