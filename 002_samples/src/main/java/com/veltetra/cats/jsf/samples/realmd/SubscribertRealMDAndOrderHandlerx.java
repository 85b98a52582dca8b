/*
 * Turns every market-data quote into orders. work logs the quote and casts its extra argument to
 * the TradeAccount supplied at registration. It then places a BUY and a SELL limit order at the
 * last price, followed by a BUY and a SELL batch of three. Single-order quantities come from a
 * rotating list whose index advances after each submission, and results come back through
 * SubmitOrderHandlerx and BatchOrderHandlerX.
 */
package com.veltetra.cats.jsf.samples.realmd;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.TradeAccount;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderParam;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.PriceType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

class SubscribertRealMDAndOrderHandlerx implements SubscriberHandler<RealMarketData> {

    private Logger logger;

    private JStrategy jStrategy;

    private Integer[] qtyList = {100, 200, 300, 400, 500, 600, 700, 800, 900, 1000};

    private int qtyIdx  = 0;

    public SubscribertRealMDAndOrderHandlerx(Logger logger, JStrategy jStrategy)
    {
       this.logger = logger;
       this.jStrategy = jStrategy;
    }

    // 循环取下单量
    private int getQty(){
        // Wraps the index back to 0 once it reaches the list length but does not advance it; order
        // does that after submitting. For example, on the first quote BUY gets 100 and SELL gets
        // 200, on the next quote 300 and 400, and after 1000 the cycle restarts at 100.
        if(qtyIdx >=  qtyList.length) {
            qtyIdx = 0;
        }
        return qtyList[qtyIdx];
    }

    private void order(RealMarketData realMKData, TradeAccount tradeAccount, TradeSide side)
    {
        logger.info(String.format("go to order for %s,%s at price : %f", tradeAccount.getAcctType(),
                        tradeAccount.getAcct(), realMKData.lastPrice));
        SubmitOrderHandlerx submitOrderHandler = new SubmitOrderHandlerx(logger);
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.acctType = tradeAccount.getAcctType();
        orderRequest.acct = tradeAccount.getAcct();
        orderRequest.symbol = realMKData.symbol;
        orderRequest.tradeSide = side;
        orderRequest.priceType = PriceType.STOCK_LIMIT;
        orderRequest.priceValue= realMKData.lastPrice;
        orderRequest.qty = getQty();
        // The index is bumped only after submitOrder returns, so if submitOrder throws, the next
        // order reuses the same quantity.
        jStrategy.submitOrder(orderRequest, submitOrderHandler, null);
        qtyIdx++;
    }

    private void batchOrder(RealMarketData realMKData, TradeAccount tradeAccount, TradeSide side)
    {
        logger.info(String.format("batchOrder go to order for %s,%s at price : %f", tradeAccount.getAcctType(),
                tradeAccount.getAcct(), realMKData.lastPrice));
        BatchOrderHandlerX batchOrderHandler = new BatchOrderHandlerX(tradeAccount.getAcctType(),tradeAccount.getAcct(),
                logger, jStrategy);
        int len = 3;
        OrderRequest[] orderRequests = new OrderRequest[len];
        for(int i=0; i<orderRequests.length; i++) {
            OrderRequest orderRequest = new OrderRequest();
            orderRequest.acctType = tradeAccount.getAcctType();
            orderRequest.acct = tradeAccount.getAcct();
            orderRequest.symbol = realMKData.symbol;
            orderRequest.tradeSide = side;
            orderRequest.priceType = PriceType.STOCK_LIMIT;
            // The cast applies to i+2 before dividing by len, so the offset is (i+2)/3+1 in
            // floating point. With a last price of 10.0 the three prices are about 11.667, 12.0
            // and 12.333, with quantities 200, 400 and 600.
            orderRequest.priceValue = realMKData.lastPrice + (float)(i+2)/ len + 1;
            orderRequest.qty = 200 * (i+1);
            // Sourceids depend only on the index, so every batch on every quote reuses
            // batchSoruceid_0 to batchSoruceid_2.
            orderRequest.sourceid = String.format("batchSoruceid_%d" , i);
            orderRequest.orderParam =  OrderParam.CREDIT_SPECIAL_CLASH;
            orderRequests[i] =  orderRequest;
        }
        // 测试错误单
        orderRequests[len - 1].symbol = "NotExist";
        // After the loop the last request's symbol has been replaced, so each batch carries one
        // unknown-symbol request alongside two normal ones.
        jStrategy.submitBatchOrder(orderRequests, batchOrderHandler, null);
    }

    @Override
    public void work(RealMarketData realMKData, Object acctData) {
        logger.info(realMKData.toString());
        TradeAccount tradeAccount = (TradeAccount)acctData;
        order(realMKData, tradeAccount,  TradeSide.BUY);
        order(realMKData, tradeAccount, TradeSide.SELL);
        batchOrder(realMKData, tradeAccount,  TradeSide.BUY);
        batchOrder(realMKData, tradeAccount, TradeSide.SELL);
    }
}
