/*
 * Sample strategy that exercises the framework's market-data, query and trading calls. onPrepare
 * declares acctType and acct as arguments, using the field values as defaults. onInit copies the
 * supplied argument map into those fields and then runs test1, which registers a market-data
 * callback for the account and subscribes to universeList. The other test methods cover order and
 * trade subscriptions with automatic ordering, position queries, historical and intraday bars, and
 * strategy trading. test2 and test6 read acctType and acct at call time, so they see whatever
 * configArgument stored.
 */
package com.veltetra.cats.jsf.samples.realmd;

import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.api.common.objectdefine.TradeAccount;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisDayMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisMinMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayLastMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionDetailData;
import com.veltetra.cats.jsf.api.common.orderrequest.StratetyTradeType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.samples.utils.Sleep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class CompatibilitytestMain extends JStrategy {

    /**
     * configArgument overwrites these defaults when the argument map carries an acctType or acct
     * key.
     */
    private String acctType = "S0";
    private String acct = "plf00000";

    private String[] universeList = {"000001.SZ","600030.SH","399001.SZ","IC2204.CFFEX","10003669.SH","90001010.SZ","ZN 2206.CBOT" };

     /**
      * Used by test2, whose callback submits orders on every quote, so only these symbols trigger
      * ordering.
      */
     private String[] orderUniverseList = { "000001.SZ","600030.SH" };

    /**
     * Copies recognised keys into the account fields and logs every entry. getStringValue is
     * called on each value for the log line, so a null ArgValue throws before its key is checked.
     * Unrecognised keys are only logged.
     */
    private void configArgument(Map<String, ArgValue> argValueMap) {
        Iterator<Map.Entry<String, ArgValue>> it = argValueMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArgValue> item = it.next();
            logger.info(String.format("key : %s, value : %s",
                    item.getKey(), item.getValue().getStringValue()));
            if (item.getKey().equals("acctType")) {
                acctType = item.getValue().getStringValue();
            } else if (item.getKey().equals("acct")) {
                acct = item.getValue().getStringValue();
            } else {
                logger.info("not supported");
            }

        }
    }

    private void test1()
    {
         // The TradeAccount is handed over as the callback's extra data at registration, before
         // subRealmd starts the flow of quotes.
         SubscribertRealMDHandlerx subscribertRealMDHandler = new SubscribertRealMDHandlerx(logger, this);
         TradeAccount tradeAccount = new TradeAccount(acctType, acct);
         registerRealmdCB(subscribertRealMDHandler, tradeAccount);
         // 订阅标的列表行情
         subRealmd(universeList);
    }

    private void test2() {
        // The order and trade callbacks are registered with null extra data, and each registration
        // comes before the matching subscribe call.
        SubscriberOrderUpdateHandlerx subscriberOrderUpdateHandler = new SubscriberOrderUpdateHandlerx(logger, this);
        registerOrderUpdateCB(subscriberOrderUpdateHandler, null);

        SubscriberTradeUpdateHandlerx subscriberTradeUpdateHandlerx = new SubscriberTradeUpdateHandlerx(logger, this);
        registerTradeCB(subscriberTradeUpdateHandlerx, null);

        // SubscribertRealMDAndOrderHandlerx casts its extra argument to TradeAccount, so this
        // registration must pass the account. Each quote on orderUniverseList then causes two
        // single orders and two batch orders.
        SubscribertRealMDAndOrderHandlerx subscribertRealMDHandler = new SubscribertRealMDAndOrderHandlerx(logger, this);
        TradeAccount tradeAccount = new TradeAccount(acctType, acct);
        registerRealmdCB(subscribertRealMDHandler, tradeAccount);
        // 订阅委托更新
        subOrderUpdate(acctType, acct);
        // 订阅成交回报
        subTrade(acctType, acct);
        subRealmd(orderUniverseList);
    }

    private void test3() {

        // Uses its own account type and account rather than the configurable fields, so startup
        // arguments do not affect these queries.
        String futureAcctType = "A";
        String futureAcct = "8880648";
        // 查询持仓
        ArrayList<PositionData> positionList = queryPosition(futureAcctType,futureAcct, (String) null, null, null);
        for (PositionData positionData : positionList) {
            logger.info(String.format("--------------------------------positionData : symbol: %s, costprice:%f, lastPrice:%f",
                    positionData.symbol, positionData.costPrice, positionData.lastPrice));
        }
        // 查询期货的合约持仓
        ArrayList<PositionDetailData> positionDetailList = queryFuturesPositionDetails(futureAcctType,futureAcct);
        for (PositionDetailData positionDetailData : positionDetailList) {
            logger.info(String.format("--------------------------------PositionDetailData : symbol: %s, openPrice:%f, settlementPrice:%f",
                    positionDetailData.symbol, positionDetailData.openPrice, positionDetailData.settlementPrice));
        }

    }

    private void test4() {
        String symbol = "600030.SH";
        String beginDate = "2022-03-01";
        String endDate = "2022-04-10";
        // Daily and minute bars are loaded for the same symbol and date strings, and each record
        // is logged through toString.
        ArrayList<HisDayMarketData> hisDayList = loadHisDayMD(symbol, beginDate, endDate);
        logger.info("loading history day data");
        for (HisDayMarketData hisDayMarketData : hisDayList) {
            logger.info(hisDayMarketData.toString());
        }
        ArrayList<HisMinMarketData> hisMinList = loadHisMinMD(symbol, beginDate, endDate);
        logger.info("loading history day data");
        for (HisMinMarketData hisMinMarketData : hisMinList) {
            logger.info(hisMinMarketData.toString());
        }
    }

    /**
     * A null element is logged with the symbol it was requested for, since the bar itself cannot
     * supply it.
     */
    private void logTodayMin1Bar(TodayMin1Bar todayMin1Bar, String symbol)
    {
        if(todayMin1Bar == null) {
            logger.info("-------------------------------- can not get last min1 bar for "+  symbol);
        }
        else {
            logger.info(todayMin1Bar.toString());
        }
    }

    /**
     * No symbol is available here, so a null entry is logged as an error without naming one.
     */
    private void logTodayLastMin1Bar(TodayLastMin1Bar todayLastMin1Bar )
    {
        if(todayLastMin1Bar ==null) {
            logger.error("symbol today last min1 bar is emtpy");
        }
        else {
            logger.info(todayLastMin1Bar.toString());
        }
    }

    private void test5() {

        logger.info("--------------------------------query today min1 bar result as follows:");
        // Queries one symbol at a time. A null list for a symbol is skipped silently, while null
        // elements inside a list go to logTodayMin1Bar.
        String[] todayMin1BarSymbolList ={ "000001.SZ","600000.SH", "0000001.SH", "IC2204.CFFEX", "abc.xxx1" };
        logger.info("query today min1 bar");
        for(String symbol:todayMin1BarSymbolList) {
            ArrayList<TodayMin1Bar>  arrayList =  getTodayMin1Bar(symbol);
            if(null !=arrayList) {
                for (TodayMin1Bar todayMin1Bar : arrayList) {
                    logTodayMin1Bar(todayMin1Bar, symbol);
                }
            }
        }

        String[] todayLastMin1BarSymbolList = {"000001.SZ","600000.SH","0000001.SH","abc.x1","IC2204.CFFEX"};
        logger.info("--------------------------------query last min1 bar  for  result as follows:");
        // One batch call covers all symbols. A null result logs a message and returns early.
        ArrayList<TodayLastMin1Bar>  arrayList =  getTodayLastMin1Bar(todayLastMin1BarSymbolList);
        if(null == arrayList ) {
            logger.info("there is no last min1 bar");
            return;
        }

        for (TodayLastMin1Bar todayLastMin1Bar : arrayList) {
            logTodayLastMin1Bar(todayLastMin1Bar);
        }
    }

    private void test6() {
        String symbol = "600030.SH";
        // 注册回调，这样委托才能收到
        SubscriberStrategyTradeUpdateHandlerX  subscriberStrategyTradeUpdateHandler =  new SubscriberStrategyTradeUpdateHandlerX(logger, this);
        // Registered and subscribed before any strategy starts, so that execution-status updates
        // for all four runs reach the handler.
        registerStrategyExecStatCB(subscriberStrategyTradeUpdateHandler, null);
        // 订阅策略报单成交更新
        subStrategyExecStat(acctType,acct);

        /*
        * 以下测试依次执行，测试完一个 才会继续测试下一个策略
        * */

        // 单标的交易策略参数
        String param = "priceType=9;ratio=0;replacePriceType=10;replaceRatio=0;autoCancelTime=5;maxReplaceCount=5;isPendingLastOrder=false";
        // Each run gets a fresh random sourceid, and keeping each in its own variable lets
        // stopStrategyTrade target that run alone.
        String sourceid1 = UUID.randomUUID().toString();
        logger.info("sourceid:" + sourceid1);
        // The param string is semicolon-separated key=value pairs passed as-is. Quantity and side
        // are separate arguments.
        startSingleorderStrategyTrade(acctType, acct, symbol, 10000, TradeSide.BUY, param, sourceid1);
        // 等待得到回报
        Sleep.sleep(1000);
        // 停止策略
        stopStrategyTrade(sourceid1);

        // 算法交易策略参数
        param = "AlgoType=VWAP;beginTime=93000;endTime=195500;limitPrice=0;participateRate=0;tradingStyle=1";
        String sourceid2 = UUID.randomUUID().toString();
        startAlgoStrategyTrade(acctType, acct, symbol, 1230000, TradeSide.BUY, param, sourceid2);
        // 等待得到回报
        Sleep.sleep(1000);
        // 停止策略
        stopStrategyTrade(sourceid2);

        // 低频交易策略参数
        param = "priceLimitValue=22.0;scanDepth=1;sdRatio=0.5;lowestTradeInterval=5;autoCancelSec=5;priceRangeLowestVols=0-12.56-2000,12.56-13.67-4000;priceLimitType=0";
        String sourceid3 = UUID.randomUUID().toString();
        startSpStrategyTrade(acctType, acct, symbol, 70000, TradeSide.BUY, param, sourceid3);
        // 等待得到回报
        Sleep.sleep(10000);
        // 停止策略
        stopStrategyTrade(sourceid3);

         // 测试通用的 策略交易接口
        String sourceid4 = UUID.randomUUID().toString();
        param = "AlgoType=VWAP;beginTime=93000;endTime=145500;limitPrice=0;participateRate=0;tradingStyle=1";
        // The generic entry point takes the strategy kind as its first argument. This run is not
        // stopped within test6.
        startStrategyTrade(StratetyTradeType.STRATETY_TRADE_ALGO, acctType, acct, symbol, 800200, TradeSide.BUY, param, sourceid4);
    }

    /**
     * Arguments must be read before test1, which builds its TradeAccount from the fields at call
     * time.
     */
    @Override
    public int onInit(Map<String, ArgValue> argumentMap) {
        // 读取启动参数
        configArgument(argumentMap);

        // 做策略逻辑
        test1();

        logger.info("init ok");
        return 0;
    }

    /**
     * ModifyStage.START is used for both arguments, with the current field values as defaults.
     */
    @Override
    public int onPrepare() {
        // 在运行期间允许修改的参数 (注意：例子中的参数仅作为示例不具有实际意义)
        addArgument("acctType", ModifyStage.START, acctType);
        addArgument("acct", ModifyStage.START, acct);

        return 0;
    }

}
