/*
 * Turns the reply to a single order request into a SingleOrderResponse without parsing the body.
 * The return code decides which constructor slot the text fills. The body is decoded with the
 * platform default charset.
 */
package com.veltetra.cats.jsf.impl.clientmode.order;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.SingleOrderResponse;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;

/**
 * 单笔委托结果处理类.
 *
 * @see ResponseDecoder
 */
public final class SingleOrderResponseHandler extends ResponseDecoder {
    
    /**
     * 单笔委托结果处理类.
     *
     * @param responseType 返回值类型
     */
    public SingleOrderResponseHandler(final ResponseType responseType) {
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
        
        // On failure, the body fills the message slot and the order slot stays empty. On success,
        // the body fills the order slot and the message stays empty.
        if (retCode != 0) {
            return new SingleOrderResponse(retCode, "", strBody);
        } else {
            return new SingleOrderResponse(retCode, strBody, "");
        }
    }
}
