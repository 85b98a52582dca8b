/*
 * Receives real-time market data snapshots and logs every field of each one as a single line,
 * including ten levels of bid and ask prices and volumes. A private helper can turn a snapshot
 * into a limit order at the last traded price for a given account and side. It builds an
 * OrderRequest and submits it through the strategy with a fresh SubmitOrderHandlerx to receive the
 * response. Order sizes cycle through a fixed list, and the quantity lookup and the order step
 * share the list index.
 */
package com.veltetra.cats.jsf.samples.realmd;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.TradeAccount;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.PriceType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

class SubscribertRealMDHandlerx implements SubscriberHandler<RealMarketData> {
    private Logger logger;
    private JStrategy jStrategy;
    /**
     * Quantities used in turn for successive orders: ten entries, 100 to 1000 in steps of 100.
     */
    private Integer[] qtyList = new Integer[]{100, 200, 300, 400, 500, 600, 700, 800, 900, 1000};
    /**
     * Position in qtyList for the next order; order advances it after each submission and getQty
     * wraps it back to zero.
     */
    private int qtyIdx = 0;

    public SubscribertRealMDHandlerx(Logger logger, JStrategy jStrategy) {
        this.logger = logger;
        this.jStrategy = jStrategy;
    }

    /**
     * Returns the quantity at the current index without advancing it. The wrap check runs first,
     * so an index of 10 after the tenth order resets to 0 and yields 100 rather than throwing
     * ArrayIndexOutOfBoundsException.
     */
    private int getQty() {
        if (qtyIdx >= qtyList.length) {
            qtyIdx = 0;
        }

        return qtyList[qtyIdx];
    }


    private void order(RealMarketData realMKData, TradeAccount tradeAccount,TradeSide side) {

        logger.info(String.format("go to order for %s,%s at price : %f", tradeAccount.getAcctType(),
                tradeAccount.getAcct(), realMKData.lastPrice));

        // A new response handler is created per order, so each submission's result is handled on
        // its own.
        SubmitOrderHandlerx submitOrderHandler = new SubmitOrderHandlerx(logger);

        OrderRequest orderRequest = new OrderRequest();
        orderRequest.acctType = tradeAccount.getAcctType();
        orderRequest.acct = tradeAccount.getAcct();
        orderRequest.symbol = realMKData.symbol;
        orderRequest.tradeSide = side;
        // Limit order priced at the snapshot's last trade price, for the symbol carried by the
        // snapshot.
        orderRequest.priceType = PriceType.STOCK_LIMIT;
        orderRequest.priceValue = realMKData.lastPrice;
        orderRequest.qty = getQty();

        // No extra argument is passed, so the response callback receives null as its arg.
        jStrategy.submitOrder(orderRequest, submitOrderHandler, null);

        // Incremented only after submitting, so the quantity read above belongs to this order and
        // the next one takes the following entry: 100, 200, up to 1000, then 100 again.
        qtyIdx++;

    }

    /**
     * The format call reads indexes 0 to 9 of bidPrices, askPrices, bidVolumes and askVolumes, so
     * each array must hold at least ten entries or the call throws. The arg parameter is not used.
     */
    @Override
    public void work(RealMarketData md, Object arg) {
        //only log data


        String mdtxt = String.format("RealMarketData:symbol:%s,stopMark:%d,futureCode:%s,lastPrice:%f,volume:%d,turnover:%f," +
                        "openInterest:%d,time:%s,ncjbs:%d,date:%s,curVolume:%d,openPrice:%f," +
                        "highPrice:%f,lowPrice:%f,preClosePrice:%f,closePrice:%f,upperLimit:%f,lowerLimit:%f,settlement:%f,preSettlement:%f,bidPrice1:%f," +
                        "bidPrice2:%f,bidPrice3:%f,bidPrice4:%f,bidPrice5:%f,bidPrice6:%f,bidPrice7:%f,bidPrice8:%f,bidPrice9:%f,bidPrice10:%f," +
                        "askPrice1:%f,skPrice2:%f,askPrice3:%f,askPrice4:%f,askPrice5:%f,askPrice6:%f,askPrice7:%f,askPrice8:%f,askPrice9:%f,askPrice10:%f," +
                        "bidVolume1:%d,bidVolume2:%d,bidVolume3:%d,bidVolume4:%d,bidVolume5:%d,bidVolume6:%d,bidVolume7:%d,bidVolume8:%d,bidVolume9:%d,bidVolume10:%d," +
                        "askVolume1:%d,askVolume2:%d,askVolume3:%d,askVolume4:%d,askVolume5:%d,askVolume6:%d,askVolume7:%d,askVolume8:%d,askVolume9:%d,askVolume10:%d,accer:%f," +
                        "weightedAvgBidPrice:%f,weightedAvgAskPrice:%f,status:%d"
                , md.symbol, md.stopMark, md.futureCode, md.lastPrice, md.volume, md.turnover, md.openInterest, md.time, md.ncjbs, md.date, md.curVolume, md.openPrice,
                md.highPrice, md.lowPrice, md.preClosePrice, md.closePrice, md.upperLimit, md.lowerLimit, md.settlement, md.preSettlement, md.bidPrices[0],
                md.bidPrices[1], md.bidPrices[2], md.bidPrices[3], md.bidPrices[4], md.bidPrices[5], md.bidPrices[6], md.bidPrices[7], md.bidPrices[8], md.bidPrices[9],
                md.askPrices[0], md.askPrices[1], md.askPrices[2], md.askPrices[3], md.askPrices[4], md.askPrices[5], md.askPrices[6], md.askPrices[7], md.askPrices[8], md.askPrices[9],
                md.bidVolumes[0], md.bidVolumes[1], md.bidVolumes[2], md.bidVolumes[3], md.bidVolumes[4], md.bidVolumes[5], md.bidVolumes[6], md.bidVolumes[7], md.bidVolumes[8], md.bidVolumes[9],
                md.askVolumes[0], md.askVolumes[1], md.askVolumes[2], md.askVolumes[3], md.askVolumes[4], md.askVolumes[5], md.askVolumes[6], md.askVolumes[7], md.askVolumes[8], md.askVolumes[9],
                md.accer, md.weightedAvgBidPrice, md.weightedAvgAskPrice, md.status);


        logger.info(mdtxt);
    }
}
