/*
 * Decodes the reply to a batch order request into a BatchOrderResponse with one
 * SingleOrderResponse per '|'-separated segment, kept in the same order. A non-zero return code
 * returns the raw body as the message. Otherwise each segment must be exactly two '&'-separated
 * fields, each passed through HexCodec.fromHex. The first field decides whether that order
 * succeeded.
 */
package com.veltetra.cats.jsf.impl.clientmode.order;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.BatchOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.SingleOrderResponse;
import com.veltetra.cats.jsf.impl.util.HexCodec;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;

/**
 * 批量委托结果处理类.
 *
 * @see ResponseDecoder
 */
public final class BatchOrderResponseHandler extends ResponseDecoder {

    /**
     * 批量回报结果处理类.
     *
     * @param responseType 返回类型
     */
    public BatchOrderResponseHandler(final ResponseType responseType) {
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
            return new BatchOrderResponse(retCode, strBody);
        }

        BatchOrderResponse rep = new BatchOrderResponse(0, "");
        // The -1 limit keeps trailing empty segments, so a body ending in '|' produces an empty
        // last segment, which fails the two-field check below.
        String[] reqArr = strBody.split("\\|", -1);
        String content;
        String[] arr;

        rep.responses = new SingleOrderResponse[reqArr.length];

        for (int i = 0; i < reqArr.length; i++) {
            content = reqArr[i];

            arr = content.split("&", -1);

            // A malformed segment aborts the whole batch with an exception, so no partial array is
            // returned.
            if (arr.length != 2) {
                String errorMsg = String.format("the order content is not valid : %s", content);

                throw new JStrategyRuntimeException(errorMsg);
            }

            // An empty first field means no order number came back, so that entry gets status 1
            // with an empty order number. Either way, the second field becomes the response's
            // third argument.
            if (arr[0].length() > 0) {
                rep.responses[i] = new SingleOrderResponse(0, HexCodec.fromHex(arr[0]), HexCodec.fromHex(arr[1]));
            } else {
                rep.responses[i] = new SingleOrderResponse(1, "", HexCodec.fromHex(arr[1]));
            }
        }

        return rep;
    }
}
