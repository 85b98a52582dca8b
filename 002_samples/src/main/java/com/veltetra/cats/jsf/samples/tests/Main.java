/*
 * Sample trading strategy built on JStrategy that calls the framework's order, market-data, query,
 * financial-data and strategy-trade methods and logs what comes back. The fields acctType and acct
 * hold the account that every query, subscription and order uses, and config overwrites them from
 * the argument map. The framework hooks drive the flow. onPrepare declares the arguments. onInit
 * applies them through config, subscribes to order updates and trades for that account, waits,
 * then pages through the account's trades. onUpdate reapplies config. The other private methods
 * are self-contained demonstrations that each log the results of one area of the API.
 */
package com.veltetra.cats.jsf.samples.tests;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.argument.ArgType;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.api.common.findata.Column;
import com.veltetra.cats.jsf.api.common.findata.StatementType;
import com.veltetra.cats.jsf.api.common.findata.tables.Balance;
import com.veltetra.cats.jsf.api.common.findata.tables.BankIndicator;
import com.veltetra.cats.jsf.api.common.findata.tables.BrokerIndicator;
import com.veltetra.cats.jsf.api.common.findata.tables.CashFlow;
import com.veltetra.cats.jsf.api.common.findata.tables.Income;
import com.veltetra.cats.jsf.api.common.findata.tables.Indicator;
import com.veltetra.cats.jsf.api.common.findata.tables.IndicatorTTM;
import com.veltetra.cats.jsf.api.common.findata.tables.RatingConsus;
import com.veltetra.cats.jsf.api.common.findata.tables.Valuation;
import com.veltetra.cats.jsf.api.common.objectdefine.TradeAccount;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisDayMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisMinMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayLastMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.query.AccountData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommodityType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditCompactData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditEnableSloSecurityQtyData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditFundData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.ExchangeType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionDetailData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.SecurityType;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderParam;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.PriceType;
import com.veltetra.cats.jsf.api.common.orderrequest.StratetyTradeType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.veltetra.cats.jsf.samples.utils.Sleep;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class Main extends JStrategy
{
    
    /**
     * Default account type. config replaces it when the argument map carries a STRING entry keyed
     * "acctType", and each API call reads the field's current value.
     */
    private String acctType ="G90";
    /**
     * Default account. config replaces it when the argument map carries a STRING entry keyed
     * "acct".
     */
    private String acct="G90P001";

    /**
     * Waits 2000 ms, then queries the orders for the configured account with sourceid left null
     * and logs each OrderUpdateData through its toString.
     */
    private void myOrderQuery()
    {
        Sleep.sleep(2000);
        String sourceid = null;
        
        logger.info("query order result : "); 
        final ArrayList<OrderUpdateData> orderList=queryOrder(acctType,acct,sourceid);
        for(OrderUpdateData orderUpdateData : orderList)
        {
            logger.info(orderUpdateData.toString());
        }
    }

    private void myOrderSubmit()
    {
        // One OrderHandler and one TradeAccount are built once and shared by every request
        // submitted in the loop below.
        final OrderHandler orderHandler =  new OrderHandler(logger,this);
        final TradeAccount tradeAccount = new TradeAccount(acctType,acct);

        // The bound of 1 runs the body only for i=0, giving qty 100000, price 100.0 and sourceid
        // "singleSourceid_0_". A larger bound adds 100 shares and 0.1 to the price per step, so
        // i=3 would give 100300 at 100.3.
        for(int i=0;i<1;++i)
        {
            final OrderRequest orderRequest = new OrderRequest();
            orderRequest.acctType =  acctType;
            orderRequest.acct = acct;
            orderRequest.symbol = "000001.SZ";
            orderRequest.tradeSide = TradeSide.BUY;
            orderRequest.priceType = PriceType.STOCK_LIMIT;
            orderRequest.qty =  100000 + i*100;
            // i is cast to float before dividing. Integer division i/10 would add 0 for every i
            // below 10.
            orderRequest.priceValue =  100.0f + (float) i/10 ;
            orderRequest.sourceid = String.format("singleSourceid_%d_",i);

            submitOrder(orderRequest,orderHandler,tradeAccount);
            // Pauses 10 ms after each submission before the next request is built.
            Sleep.sleep(10);
        }
    }

    /**
     * Builds a batch of limit buy requests for one symbol and submits them in a single call, with
     * results reported to a BatchOrderHandler. The handler receives the acctType and acct values
     * as they stand at construction.
     */
    private void myOrderBatchSubmit()
    {
        // 批量下单前，设置 batchOrderHandler
        final BatchOrderHandler batchOrderHandler = new BatchOrderHandler(acctType,acct,logger,this);

        // 当前批量下单的订单数量
        final int len = 10;
        // The array length, len, fixes how many orders go into the batch, and the price formula
        // below also divides by it.
        final OrderRequest [] orderRequests = new OrderRequest[len];
        for(int i = 0 ; i < orderRequests.length; ++i)
        {
            final OrderRequest orderRequest = new OrderRequest();
            orderRequest.acctType =  acctType;
            orderRequest.acct = acct;
            orderRequest.symbol = "600030.SH";
            orderRequest.tradeSide = TradeSide.BUY;
            orderRequest.priceType = PriceType.STOCK_LIMIT;
            // Price is 21.0 + (i+2)/len. With len=10, i=0 gives 21.2 and i=9 gives 22.1. The float
            // cast prevents integer division, which would add 0 for i below 8.
            orderRequest.priceValue = 21.0f + (float)(i+2)/len;
            // Quantity grows linearly, from 1000000 at i=0 to 10000000 at i=9, which stays well
            // inside the int range.
            orderRequest.qty = 1000000*(i+1);
            // sourceid 必须调用者管理，不能有重复。
            orderRequest.sourceid = String.format("batchSoruceid_%d",i);
            // 例如：信用对冲仓下单，需要对订单设置如下参数，表示开仓或平仓 。
            orderRequest.orderParam= OrderParam.CREDIT_SPECIAL_CLASH;

            // Each request must be stored before the loop ends, because the last element is
            // modified after the loop.
            orderRequests[i]= orderRequest;
        }

        // to test cancel
        orderRequests[len-1].symbol = "NotExist";

        // 设置好以上参数，再进行批量下单
        final  String batchSourceId = null ;
        // Passes the whole array with a null batch source id. Per-order sourceids were set above
        // as "batchSoruceid_0" to "batchSoruceid_9".
        submitBatchOrder(orderRequests,batchOrderHandler,batchSourceId);
    }

    /**
     * The update callback is registered before subscribing, so a handler is already in place when
     * order updates for the account begin.
     */
    private void myOrderUpdateSub()
    {
        final SubscriberHandler subscribertOrderUpdateHandlerExt = new SubscribertOrderUpdateHandler(logger,this);
        registerOrderUpdateCB(subscribertOrderUpdateHandlerExt,null);
        // 按账户订阅订单更新
        subOrderUpdate(acctType,acct);
    }

    /**
     * Waits 1000 ms and then runs only the batch submission. The single-order path in
     * myOrderSubmit is not reached from here.
     */
    private void myOrder()
    {
        Sleep.sleep(1000);
        myOrderBatchSubmit();
    }

    /**
     * Subscribes the A-share real-time feeds of both exchanges, SZ first and then SH.
     */
    private  void  myExchangeRealMD()
    {
       // 订阅交易所实时行情
        subExchangeRealmd(SecurityType.ASHARE,ExchangeType.SZ);
        subExchangeRealmd(SecurityType.ASHARE,ExchangeType.SH);
    }

    /**
     * Registers a real-time market-data handler, then subscribes one symbol through the String
     * overload and two symbols through the String[] overload.
     */
    private void  myRealMD()
    {
        final SubscriberHandler subscribertRealMDHandlerExt = new SubscribertRealMDHandler(logger,this);
        registerRealmdCB(subscribertRealMDHandlerExt,null);
        // 可以实时标的订阅，也可以批量标的订阅，这里订阅单个标的行情
        subRealmd("000001.SZ");
        // 批量调用
        subRealmd(new String[]{"600030.SH","600000.SH"});
    }

    private void  myPosition()
    {
        logger.info("all the position");
        // The (String) cast picks the single-symbol overload. A bare null would match both the
        // String and the String[] versions of queryPosition, so the call would not compile. The
        // list returned here covers all positions.
        ArrayList<PositionData> positionList = queryPosition(acctType,acct,(String)null,null,null);
        for(PositionData positionData : positionList)
        {
            logger.info(String.format("--------------------------------positionData : symbol: %s",positionData.symbol));
        }

        final String symbol = "600030.SH";
        logger.info("position for " + symbol);
        // Same overload with one symbol, followed by the String[] overload with two symbols. Each
        // result is logged the same way.
        positionList = queryPosition(acctType,acct,symbol,null,null);
        for(PositionData positionData : positionList)
        {
            logger.info(String.format("--------------------------------positionData : symbol: %s",positionData.symbol));
        }


        final String [] symbolList = new String[]{"600030.SH","000001.SZ"};
        logger.info("position for " + symbolList[0] + " " + symbolList[1]);
        positionList = queryPosition(acctType,acct,symbolList,null,null);
        for(PositionData positionData : positionList)
        {
            logger.info(String.format("--------------------------------positionData : symbol: %s",positionData.symbol));
        }


        logger.info("all the position futures details ");
        // Futures position details come from a separate call that takes only the account.
        ArrayList<PositionDetailData> arrayList = queryFuturesPositionDetails(acctType,acct);
        for(PositionDetailData positionDetailData : arrayList)
        {
            // The %d specifier requires volume to be an integral type. Any other type makes
            // String.format throw IllegalFormatConversionException.
            logger.info(String.format("symbol : %s, mount:%d",positionDetailData.symbol,positionDetailData.volume));
        }
    }

    /**
     * Logs every key/value pair of the CommonData map, tagged with name. A null entry produces an
     * error line instead of an exception.
     */
    private void logCommondata(CommonData commonData,String name)
    {
        if(null == commonData)
        {
            logger.error("there is no data for " + name);
        }
        else
        {
            for(Map.Entry<String,String> entry : commonData.getData().entrySet())
                {
                    logger.info(String.format("------name : %s-------------------------- key:%s, value:%s",name,entry.getKey(),entry.getValue()));
                }
        }
    }

    /**
     * Logs the item count, then delegates each element to logCommondata, so null elements are
     * tolerated. The list itself must be non-null because size() is called on it.
     */
    private void logCommonDatas(ArrayList<CommonData> arrayList,String name)
    {
        logger.info("there are " + arrayList.size() + " items for  " + name);
        for(CommonData commonData : arrayList)
        {
            logCommondata(commonData,name);
        }
    }

    /**
     * Runs three commodity queries, each preceded by a 1000 ms pause: by commodity type, by
     * symbol, and by symbol with an explicit field-name array.
     */
    private void myCommodityQuery()
    {
        Sleep.sleep(1000);

        logger.info("--------------------------------commodity type as follows");
        // Only the commodity-type argument is set. The symbol and field arguments are null.
        ArrayList<CommonData> arrayList = queryCommodityInfo(null,CommodityType.SHARE_PRICE_INDEX_FUTURES,null);
        logCommonDatas(arrayList,"commodity");


        Sleep.sleep(1000);
        logger.info("--------------------------------symbol type as follows");

        arrayList = queryCommodityInfo("600030.SH",null,null);
        logCommonDatas(arrayList,"commodity");

        Sleep.sleep(1000);
        logger.info("--------------------------------symbol type with fields as follows");
        // Same symbol as before, but this time the third argument names fields instead of being
        // null.
        arrayList = queryCommodityInfo("600030.SH",null,new String[]{"PrevClose","UpPrice","CommodityCode"});
        logCommonDatas(arrayList,"commodity");

    }

    /**
     * The acctType and acct parameters shadow the fields and appear only in the not-found message.
     */
    private  void  logAccount(AccountData  accountData,String acctType,String acct)
    {
        if(null == accountData)
        {
            logger.info("--------------------------------can not find the account of accttype:"  + acctType + " acct :" + acct);
        }
        else
            {
                // Each %f requires a float or double field. An integral field here would throw
                // IllegalFormatConversionException.
                logger.info(String.format("--------------------------------currency:%s, acct:%s, enabledBalance:%f,enableBailBalance:%f,dynamicEquity:%f",
                        accountData.moneyType,
                        accountData.fundAcct,
                        accountData.enabledBalance,
                        accountData.enableBailBalance,
                        accountData.dynamicEquity
                        ));
            }
    }

    /**
     * queryAccount returns a list, and every entry is passed to logAccount with the configured
     * account identifiers.
     */
    private  void  myAccountQuery()
    {
        logger.info("--------------------------------query account information as follows");
        ArrayList<AccountData> arrayList = queryAccount(acctType,acct);
        for(AccountData accountData : arrayList)
        {
            logAccount(accountData,acctType,acct);
        }
    }

    /**
     * The symbol is used only to name what was missing when the bar is null.
     */
    private  void  logTodayMin1Bar(TodayMin1Bar todayMin1Bar,String symbol)
    {
        if (null == todayMin1Bar)
        {
            logger.info("-------------------------------- can not get last min1 bar for " + symbol);
        }
        else
        {
            logger.info(todayMin1Bar.toString());
        }
    }

    /**
     * A null bar logs an error. Otherwise the bar's toString is logged.
     */
    private  void logTodayLastMin1Bar(TodayLastMin1Bar todayLastMin1Bar)
    {
        if(null == todayLastMin1Bar)
        {
            logger.error("symbol today last min1 bar is emtpy");
        }
        else
        {
            logger.info(todayLastMin1Bar.toString());
        }
    }
    /**
     * Fetches today's one-minute bars for 600030.SH, then the last one-minute bar through the
     * single-symbol overload and through the String[] overload for two symbols.
     */
    private   void   myQueryMD()
    {
        logger.info("--------------------------------query today min1 bar result as follows:");
        final String symbol = "600030.SH";
        ArrayList<TodayMin1Bar> todayMin1BarList = getTodayMin1Bar(symbol);
        for(TodayMin1Bar todayMin1Bar : todayMin1BarList)
        {
            logTodayMin1Bar(todayMin1Bar,symbol);
        }

        logger.info("--------------------------------query last min1 bar  for " + symbol + " result as follows:");
        TodayLastMin1Bar todayLastMin1Bar = getTodayLastMin1Bar("600030.SH");
        logTodayLastMin1Bar(todayLastMin1Bar);

        final  String []  symbolList = new String[]{symbol,"000001.SZ"};
        logger.info("--------------------------------query last min1 bar  for " + symbolList[0] + " " + symbolList[1] + " result as follows:");
        ArrayList<TodayLastMin1Bar> todayLastMin1BarList =getTodayLastMin1Bar(symbolList);
        for (TodayLastMin1Bar lastMin1Bar: todayLastMin1BarList)
        {
            logTodayLastMin1Bar(lastMin1Bar);
        }
    }


    /**
     * Registers an execution-status handler and subscribes for the account before starting any
     * strategy, so status reports for each run have a receiver. Each strategy gets a fresh random
     * UUID as its sourceid, and stopStrategyTrade uses that id to stop it.
     */
    private void myStrategy()
    {
        final String symbol = "600030.SH";
        final SubscriberHandler subscriberStrategyTradeUpdateHandler = new SubscriberStrategyTradeUpdateHandler(logger,this);
        registerStrategyExecStatCB(subscriberStrategyTradeUpdateHandler,null);
        subStrategyExecStat(acctType,acct);

        // 单发策略：当前以单发策略为例
        String param = "priceType=9;ratio=0;replacePriceType=10;replaceRatio=0;autoCancelTime=5;maxReplaceCount=5;isPendingLastOrder=false";
        String sourceid = UUID.randomUUID().toString();
        logger.info("sourceid:" + sourceid);
        startSingleorderStrategyTrade(acctType,acct,symbol,10000,TradeSide.BUY,param,sourceid);
        Sleep.sleep(1000);
        // The single-order strategy runs for 1000 ms before it is stopped by its sourceid.
        stopStrategyTrade(sourceid);

        // 测试算法策略
        param = "AlgoType=VWAP;beginTime=93000;endTime=195500;limitPrice=0;participateRate=0;tradingStyle=1";
        sourceid = UUID.randomUUID().toString();
        startAlgoStrategyTrade(acctType,acct,symbol,1230000,TradeSide.BUY,param,sourceid);
        Sleep.sleep(1000);
        stopStrategyTrade(sourceid);

        // 测试特殊策略
        param = "priceLimitValue=22.0;scanDepth=1;sdRatio=0.5;lowestTradeInterval=5;autoCancelSec=5;priceRangeLowestVols=0-12.56-2000,12.56-13.67-4000;priceLimitType=0";
        sourceid = UUID.randomUUID().toString();
        startSpStrategyTrade(acctType,acct,symbol,70000,TradeSide.BUY,param,sourceid);
        // The special strategy runs for 10000 ms before it is stopped, longer than the
        // single-order and algo runs.
        Sleep.sleep(10000);
        stopStrategyTrade(sourceid);

        // 通用接口
        sourceid = UUID.randomUUID().toString();
        param = "AlgoType=VWAP;beginTime=93000;endTime=145500;limitPrice=0;participateRate=0;tradingStyle=1";
        // Generic entry point. The strategy kind comes from the StratetyTradeType argument and the
        // parameters use the same algo format as above. No stop call follows, so this run is left
        // going when the method returns.
        startStrategyTrade(StratetyTradeType.STRATETY_TRADE_ALGO,acctType,acct,symbol,800200,TradeSide.BUY,param,sourceid);
    }

    /**
     * Logs each argument according to its ArgType. Only STRING entries keyed "acctType" or "acct"
     * change state, by overwriting the matching field. Types outside the four checked ones are
     * skipped without a log line, and a null ArgValue would throw NullPointerException.
     */
    private void config(final Map<String, ArgValue> argumentMap,String stage)
    {
        logger.info("my "+ stage +" argument as follows : ");
        for (Map.Entry<String, ArgValue> entry : argumentMap.entrySet()) {
            
            if (entry.getValue().getArgType().equals(ArgType.INT)) {
                logger.info (String.format ("key:%s,value:%d", entry.getKey (), entry.getValue ().getIntValue ()));
            } else if (entry.getValue().getArgType().equals(ArgType.FLOAT)) {
                logger.info (String.format ("key:%s,value:%f", entry.getKey (), entry.getValue ().getFloatValue ()));
            } else if (entry.getValue().getArgType().equals(ArgType.STRING)) {
                logger.info (String.format ("key:%s,value:%s", entry.getKey (), entry.getValue ().getStringValue ()));
                // The fields are updated only inside the STRING branch. An "acctType" or "acct"
                // entry of any other type is logged but does not change the account.
                if (entry.getKey().equals("acctType"))
                {
                    acctType = entry.getValue().getStringValue();
                }
                else if(entry.getKey().equals("acct"))
                {
                    acct = entry.getValue().getStringValue();
                }
            } else if (entry.getValue().getArgType().equals (ArgType.STRINGLIST)) {
                // STRINGLIST values are joined with commas for display only and are not stored.
                logger.info (String.format ("key:%s,value:%s", entry.getKey (), JStrategyUtils.join(entry.getValue ().getStringListValue (),",")));
            }
        }
    }

    /**
     * Loads daily bars and then minute bars for one symbol over the same range. These date strings
     * use yyyy-MM-dd, while the financial queries below use yyyyMMdd.
     */
    private void myLoadHis()
    {
        final String symbol = "600030.SH";
        final String beginDate = "2019-03-01";
        final String endDate = "2019-04-10";
        ArrayList<HisDayMarketData>  hisDayList = loadHisDayMD(symbol,beginDate,endDate);
        logger.info("loading history day data");
        for(HisDayMarketData hisDayMarketData : hisDayList )
        {
            logger.info(hisDayMarketData.toString());
        }

        logger.info("loading history min data");
        ArrayList<HisMinMarketData> hisMinList = loadHisMinMD(symbol,beginDate,endDate);
        for(HisMinMarketData hisMinMarketData: hisMinList)
        {
            logger.info(hisMinMarketData.toString());
        }
    }
    private void myFinQuery()
    {
        // getIndexInfo can return null, so the null check selects between logging the record and
        // logging a size of 0.
        final CommonData commonData = getIndexInfo("000001.SH");
        if(null != commonData)
        {
            logger.info("getIndexInfot as follows: size :1 ");
            logCommondata(commonData,"getIndexInfo");
        }

        else
            {
                logger.info("getIndexInfot as follows: size : 0");
            }

        // Index constituents as of a yyyyMMdd date. The result's size() is called directly, so it
        // must be non-null.
        final  ArrayList<String> indexStocks = getIndexStocks("000001.SH","20190202");
        logger.info("index list as follows: size :" +  indexStocks.size());
        for(String s : indexStocks)
        {
            logger.info(s);
        }

        // Concept-board constituents, looked up by the concept name string and a yyyyMMdd date.
        final  ArrayList<String> conceptStocks = getConceptStocks("参股金融","20190101");
        logger.info("concept list as follows: size : " + conceptStocks.size());
        for(String s : conceptStocks)
        {
            logger.info(s);
        }

        // Trading days from 20190101 with a null end argument, for SZ A-shares. The days come back
        // as Integer values.
        final  ArrayList<Integer> tradeDays = getTradeDays("20190101",null, SecurityType.ASHARE, ExchangeType.SZ);
        logger.info("trade days list as follows:size :"  + tradeDays.size());
        for(Integer i : tradeDays)
        {
            logger.info(i.toString());
        }

        // Industry constituents for an industry code string, with a null date argument.
        final ArrayList<String> industryStocks = getIndustryStocks("6102000000",null);
        logger.info("getIndexStocks list as follows: size :" +  industryStocks.size());
        for(String s : industryStocks)
        {
            logger.info(s);
        }

        // Each getFinReportData call takes columns from one table, symbols, begin and end dates as
        // yyyyMMdd, and statement types, and returns rows as CommonData. Every result in this
        // method is logged under the same "FinReportdata" tag, so only the preceding size line
        // shows which table it came from.
        final ArrayList<CommonData> brokerIndicatorData= getFinReportData(new Column[]{BrokerIndicator.report_period,BrokerIndicator.symbol,BrokerIndicator.iflisted_data,BrokerIndicator.symbol,BrokerIndicator.ann_dt},
                new String[]{"600030.SH","000001.SH"},
                "20180201","20190201",
                new StatementType[]{StatementType.S000000000,StatementType.S408004000});
        logger.info("BrokerIndicator fin report data as follows and size : " + brokerIndicatorData.size());
        logCommonDatas(brokerIndicatorData,"FinReportdata");

        final ArrayList<CommonData> ratingConsusData= getFinReportData(new Column[]{RatingConsus.rating_dt,RatingConsus.symbol,RatingConsus.s_wrating_instnum,RatingConsus.symbol,RatingConsus.s_wrating_instnum},
                new String[]{"600030.SH","000001.SH"},
                "20180201","20190201",
                new StatementType[]{StatementType.S000000000,StatementType.S408004000});
        logger.info("RatingConsus fin report data as follows and size : " + ratingConsusData.size());
        logCommonDatas(ratingConsusData,"FinReportdata");

        final ArrayList<CommonData> incomeData= getFinReportData(new Column[]{Income.symbol,Income.ann_dt,Income.oper_rev},
                new String[]{"600030.SH","000001.SH"},
                "20180201","20190201",
                new StatementType[]{StatementType.S000000000,StatementType.S408004000});
        logger.info("Income fin report data as follows and size : " + incomeData.size());
        logCommonDatas(incomeData,"FinReportdata");

        final ArrayList<CommonData> valuationData= getFinReportData(new Column[]{Valuation.symbol,Valuation.trade_day,Valuation.floating_cap_today},
               new String[]{"600030.SH","000001.SH"},
                "20180201","20190201",
                new StatementType[]{StatementType.S000000000,StatementType.S408004000});
        logger.info("Valuation fin report data as follows and size : " + valuationData.size());
        logCommonDatas(valuationData,"FinReportdata");

        final ArrayList<CommonData> cashFlowData= getFinReportData(new Column[]{CashFlow.symbol,CashFlow.pay_all_typ_tax,CashFlow.cash_recp_return_invest},
                new String[]{"600030.SH","000001.SH"},
                "20180201","20190201",
                new StatementType[]{StatementType.S000000000,StatementType.S408004000});
        logger.info("CashFlow fin report data as follows and size : " + cashFlowData.size());
        logCommonDatas(cashFlowData,"FinReportdata");

        final ArrayList<CommonData> indicatorData= getFinReportData(new Column[]{Indicator.symbol,Indicator.s_fa_deductedprofit,Indicator.s_fa_fcfe},
                new String[]{"600030.SH","000001.SH"},
                "20180201","20190201",
                new StatementType[]{StatementType.S000000000,StatementType.S408004000});
        logger.info("indicator fin report data as follows and size : " + indicatorData.size());
        logCommonDatas(indicatorData,"FinReportdata");

        // This TTM query passes a single symbol, while the other report queries pass two.
        final ArrayList<CommonData> indicatorTTMData= getFinReportData(new Column[]{IndicatorTTM.symbol,IndicatorTTM.netoptotaxprofit,IndicatorTTM.inc_tax_ttm},
                new String[]{"000001.SH"},
                "20180201","20190201",
                new StatementType[]{StatementType.S000000000,StatementType.S408004000});
        logger.info("IndicatorTTM fin report data as follows and size : " + indicatorTTMData.size());
        logCommonDatas(indicatorTTMData,"FinReportdata");

        // Balance and BankIndicator query 000001.SZ, while the earlier tables use 000001.SH as the
        // second symbol.
        final ArrayList<CommonData> balanceData= getFinReportData(new Column[]{Balance.symbol,Balance.tradable_fin_assets,Balance.consumptive_bio_assets},
                new String[]{"600030.SH","000001.SZ"},
                "20180201","20190201",
                new StatementType[]{StatementType.S000000000,StatementType.S408004000});
        logger.info("Balance fin report data as follows and size : " + balanceData.size());
        logCommonDatas(balanceData,"FinReportdata");

        final ArrayList<CommonData> bankIndicatorData= getFinReportData(new Column[]{BankIndicator.symbol,BankIndicator.ann_dt,BankIndicator.capi_ade_ratio},
                new String[]{"600030.SH","000001.SZ"},
                "20180201","20190201",
                new StatementType[]{StatementType.S000000000,StatementType.S408004000});
        logger.info("BankIndicator fin report data as follows and size : " + bankIndicatorData.size());
        logCommonDatas(bankIndicatorData,"FinReportdata");
    }

    /**
     * Registers a handler for system events such as disconnection. Unlike the other handlers, it
     * is built without a reference to the strategy.
     */
    private  void mySystemEvent()
    {
        // 系统中断消息接收
        final SubscriberHandler disconnectedSystemEventHandler = new SystemEventHandler(logger);
        subSystemEvent(disconnectedSystemEventHandler,null);
    }

    /**
     * Runs three credit-account queries for the configured account: fund data, which may be null,
     * then compacts and lendable-security quantities, which are lists whose emptiness is checked.
     */
    private  void queryCreditInfos()
    {
        // CreditFundData - 为信用资金数据
        final CreditFundData creditFundData = queryCreditFundInfo(acctType,acct);
        if( null == creditFundData)
        {
            logger.info(String.format("there is no Credit Fund for accttype: %s, acct:%s",acctType,acct));
        }
        else
            {
                // A single format string covers every fund field. Each %f in it must line up in
                // order with a floating-point argument, or String.format throws at runtime.
                logger.info(String.format("queryCreditInfos fundAcct:%s,acctType:%s,fundAsset:%f,marketValue:%f,assureAsset:%f,totalDebit:%f,fetchBalance:%f,perAssurescaleValue:%f,enableBailBalance:%f," +
                                "usedBailBalance:%f,assureEnbuyBalance:%f,finEnbuyBalance:%f,sloEnrepaidBalance:%f,finEnrepaidBalance:%f,finMaxQuota:%f,finEnableQuota:%f,finUsedQuota:%f," +
                                "finUsedBail:%f,finCompactBalance:%f,finCompactFare:%f,finCompactInterest:%f,finMarketValue:%f,finIncome:%f,sloMaxQuota:%f,sloEnableQuota:%f,sloUsedQuota:%f,sloUsedBail:%f,sloCompactBalance:%f," +
                                "sloCompactFare:%f,sloCompactInterest:%f,sloMarketValue:%f,sloIncome:%f,otherFare:%f,underlyMarketValue:%f",
                        creditFundData.fundAcct,
                        creditFundData.acctType,
                        creditFundData.fundAsset,
                        creditFundData.marketValue,
                        creditFundData.assureAsset,
                        creditFundData.totalDebit,
                        creditFundData.fetchBalance,
                        creditFundData.perAssurescaleValue,
                        creditFundData.enableBailBalance,
                        creditFundData.usedBailBalance,
                        creditFundData.assureEnbuyBalance,
                        creditFundData.finEnbuyBalance,
                        creditFundData.sloEnrepaidBalance,
                        creditFundData.finEnrepaidBalance,
                        creditFundData.finMaxQuota,
                        creditFundData.finEnableQuota,
                        creditFundData.finUsedQuota,
                        creditFundData.finUsedBail,
                        creditFundData.finCompactBalance,
                        creditFundData.finCompactFare,
                        creditFundData.finCompactInterest,
                        creditFundData.finMarketValue,
                        creditFundData.finIncome,
                        creditFundData.sloMaxQuota,
                        creditFundData.sloEnableQuota,
                        creditFundData.sloUsedQuota,
                        creditFundData.sloUsedBail,
                        creditFundData.sloCompactBalance,
                        creditFundData.sloCompactFare,
                        creditFundData.sloCompactInterest,
                        creditFundData.sloMarketValue,
                        creditFundData.sloIncome,
                        creditFundData.otherFare,
                        creditFundData.underlyMarketValue
                        ));
            }


        // queryCreditCompactInfo - 为信用合同

        final ArrayList<CreditCompactData> compactDataArrayList = queryCreditCompactInfo(acctType,acct);
        // Emptiness is tested with size(), so the returned list must be non-null.
        if (compactDataArrayList.size() == 0  )
        {
            logger.info(String.format("there is no Credit compact for accttype: %s, acct:%s",acctType,acct));
        }
        else
        {
            for(CreditCompactData creditCompactData: compactDataArrayList)
            {
                // The %d positions, for openDate, entrustNo, retEndDate and clearDate, require
                // integral fields. The %s positions accept any type.
                logger.info(String.format("queryCreditCompactInfo: account:%s,accountType:%s,openDate:%d,compactId:%s,clientId:%s," +
                                "fundAccount:%s,moneyType:%s,stockAccount:%s,stockCode:%s,crdtRatio:%f,entrustNo:%d,entrustPrice:%f," +
                                "entrustAmount:%f,businessAmount:%f,businessBalance:%f,businessFare:%f,compactType:%s,compactStatus:%s," +
                                "realCompactBalance:%f,realCompactAmount:%f,realCompactFare:%f," +
                                "realCompactInterest:%f,repaidInterest:%f,repaidAmount:%f,repaidBalance:%f,compactInterest:%f," +
                                "usedBailBalance:%f,yearRate:%f,retEndDate:%d,clearDate:%d",
                        creditCompactData.account,
                        creditCompactData.accountType,
                        creditCompactData.openDate,
                        creditCompactData.compactId,
                        creditCompactData.clientId,
                        creditCompactData.fundAccount,
                        creditCompactData.moneyType,
                        creditCompactData.stockAccount,
                        creditCompactData.stockCode,
                        creditCompactData.crdtRatio,
                        creditCompactData.entrustNo,
                        creditCompactData.entrustPrice,
                        creditCompactData.entrustAmount,
                        creditCompactData.businessAmount,
                        creditCompactData.businessBalance,
                        creditCompactData.businessFare,
                        creditCompactData.compactType,
                        creditCompactData.compactStatus,
                        creditCompactData.realCompactBalance,
                        creditCompactData.realCompactAmount,
                        creditCompactData.realCompactFare,
                        creditCompactData.realCompactInterest,
                        creditCompactData.repaidInterest,
                        creditCompactData.repaidAmount,
                        creditCompactData.repaidBalance,
                        creditCompactData.compactInterest,
                        creditCompactData.usedBailBalance,
                        creditCompactData.yearRate,
                        creditCompactData.retEndDate,
                        creditCompactData.clearDate
                ));
            }
        }

        // queryCreditEnableSloSecurityQty
        final ArrayList<CreditEnableSloSecurityQtyData> enableSloQtyArrayList = queryCreditEnableSloSecurityQty(acctType,acct);
        // Same empty-list branch for lendable-security quantities, which also assumes a non-null
        // list.
        if(enableSloQtyArrayList.size() == 0)
        {
            logger.info(String.format("there is no Credit enable slo security qty for accttype: %s, acct:%s",acctType,acct));
        }
        else
            {
                for(final CreditEnableSloSecurityQtyData creditEnableSloSecurityQtyData : enableSloQtyArrayList)
                {
                    // qty is formatted with %d, so it must be integral.
                    logger.info(String.format("queryCreditEnableSloSecurityQty: [account:%s, accountType:%s, symbolFull:%s, qty:%d]",
                            creditEnableSloSecurityQtyData.account,
                            creditEnableSloSecurityQtyData.accountType,
                            creditEnableSloSecurityQtyData.symbolFull,
                            creditEnableSloSecurityQtyData.qty ));
                }
            }

    }

    /**
     * Pages through the account's trades with an offset and a page size, logging every trade and
     * counting the total.
     */
    private  void myQueryTrade()
    {
        int total = 0;
        int beginIdx = 0;
        // Page size. A returned page shorter than this marks the final page.
        int everyCount = 100000;
        while (true)
        {
            // Requests up to everyCount trades, starting at offset beginIdx.
            ArrayList<TradeData>arrayList = queryTrade(acctType,acct,beginIdx,everyCount);
            total += arrayList.size();
            // The offset advances by the number actually returned, so the next request starts
            // right after the last trade received.
            beginIdx += arrayList.size();
            // An empty page ends the loop. When the trade count is an exact multiple of
            // everyCount, for example 100000, the first page is full and the loop ends here on the
            // second page, which also logs "there is no Trade".
            if(arrayList.isEmpty()){
                logger.info("there is no Trade");
                break;
            }else{
                for(TradeData tradeData : arrayList)
                {
                    logger.info(tradeData.toString());
                }
                // A short page is the last one. With 250 trades, one call returns 250, which is
                // below 100000, so the loop stops with total 250.
                if(arrayList.size() < everyCount)
                {
                    logger.info("finished to query");
                    break;
                }
            }
        }

        // The total goes to standard output rather than the strategy logger.
        System.out.println ("fetch " + total + " trades");

    }


    /**
     * config must run first so that the subscriptions and the trade query below use the account
     * from the arguments rather than the defaults.
     */
    public   int  onInit(final Map<String, ArgValue> argumentMap)
    {
        config(argumentMap,"init");
        // 订阅订单更新
        subOrderUpdate(acctType,acct);

        // 订阅成交
        subTrade(acctType,acct);

        // Waits 4000 ms after subscribing before paging through existing trades.
        Sleep.sleep(4000);
        myQueryTrade();

        logger.info("sub class Oninit called");
        // Returns 0 after all setup steps have run.
        return 0;
    }
    
    /**
     * Declares the strategy's arguments, each with a ModifyStage and a default. acctType and acct
     * take their defaults from the current field values. onInit and onUpdate later read back the
     * same keys through config.
     */
    public   int  onPrepare ()
    {
        logger.info("sub class onPrepare called");
        addArgument ("volume", ModifyStage.ALL, 10);
        addArgument("acctType", ModifyStage.START, acctType);
        addArgument ("acct", ModifyStage.START, acct);
        addArgument ("price", ModifyStage.RUNNING, 10f);
        addArgument ("symbolList", ModifyStage.START, new String[] {"600030.SH","000001.SH"});
        return 0;
    }
    
    /**
     * Reapplies the arguments, so later API calls see a changed account. The subscriptions made in
     * onInit are not redone here.
     */
    public   int  onUpdate(final Map<String, ArgValue> argumentMap)
    {
        logger.info("sub class OnUpdaet called");
        config(argumentMap,"update");
        return 0;
    }
    
    /**
     * Only logs and releases nothing.
     */
    @Override
    public   void  onFini()
    {
        logger.info("sub class OnFini called");
    }
    
    /**
     * Returns a fixed end time in HH:mm:ss form.
     */
    public  String  getEndTime()
    {
        logger.info("sub class getEndTime Called");
        return "20:30:00";
    }

}
