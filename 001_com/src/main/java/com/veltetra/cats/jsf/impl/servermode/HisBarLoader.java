/*
 * Fetches historical candles for one symbol from the service in date chunks, decodes them and
 * writes them to local files. The constructor prepares the data directories under the working
 * directory and loads the last stored end date per symbol for minute and day bars, and onMessage
 * starts each fetch just after those dates. Each chunk goes through sendAndReceive, then
 * parseCandles turns the FlatBuffers reply into HisMdBar objects, and saveByMonth or saveByYear
 * hands them to JStrategyUtils in month or year groups. A minute-bar request is followed by a
 * day-bar pass for the same symbol.
 */
package com.veltetra.cats.jsf.impl.servermode;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.Candle;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestFundMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.CandleResponse;
import com.veltetra.cats.jsf.impl.util.AbstractMessageHandler;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.hismd.BarPeriod;
import com.veltetra.cats.jsf.impl.util.hismdfile.HisMdBar;
import com.veltetra.cats.jsf.impl.util.hismdfile.SymbolRange;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.slf4j.Logger;

/**
 * load the history bar data.
 */
public final class HisBarLoader extends AbstractMessageHandler {
    /**
     * Last stored range per symbol for minute bars, keyed by symbol; after the constructor this
     * class only reads it, to pick the next start date.
     */
    private Map<String, SymbolRange> minBarLastDates;
    /**
     * Same as minBarLastDates, but for day bars.
     */
    private Map<String, SymbolRange> dayBarLastDates;

    /**
     * Uses the JVM working directory (user.dir) as the data root, and ensureDataDirs runs before
     * the two loads that read from the same path.
     */
    public HisBarLoader(AbstractZmqService client, Logger logger, String name) {
        super(client, logger, name);

        String path = System.getProperty("user.dir");

        JStrategyUtils.ensureDataDirs(path);

        //load the last stored dates of minute and day bars
        minBarLastDates = JStrategyUtils.loadMinuteHisMd(path);
        dayBarLastDates = JStrategyUtils.loadDayHisMd(path);
    }

    /**
     * Converts every candle into a HisMdBar. Prices are divided by 10000, while volume, amount and
     * open interest are copied unscaled. Null data or a decode failure becomes
     * JStrategyRuntimeException.
     */
    private ArrayList<HisMdBar> parseCandles(ResponseFrame response) {
        try {
            ArrayList<HisMdBar> resultList = new ArrayList<HisMdBar>();

            // The whole response body is read as a FlatBuffers CandleResponse root.
            ByteBuffer buffer = ByteBuffer.wrap(response.getBody());

            CandleResponse respAll = CandleResponse.getRootAsCandleResponse(buffer);

            int candleSize = respAll.candlesLength();

            logger.info("candle count : " + candleSize);

            // An empty reply yields an empty list, which saveByMonth and saveByYear return on
            // without writing anything.
            if (candleSize == 0) {
                return resultList;
            }

            for (int i = 0; i < candleSize; ++i) {
                Candle candle = respAll.candles(new Candle(), i);

                HisMdBar data = new HisMdBar();
                data.date = candle.date();
                data.time = candle.time();

                //FEATURE: fbs convert double to int by ten thousand times.
                data.open = candle.open() / 10000.0f;
                // Example: a stored high of 123450 becomes about 12.345, held as a float.
                data.high = candle.high() / 10000.0f;
                data.low = candle.low() / 10000.0f;
                data.close = candle.close() / 10000.0f;
                data.prevClose = candle.preClose() / 10000.0f;
                data.settle = candle.settle() / 10000.0f;
                data.vol = candle.volume();
                data.turnover = candle.amount();
                data.interest = candle.openInterest();
                data.upperLimit = candle.upperLimit() / 10000.0f;
                data.lowerLimit = candle.lowerLimit() / 10000.0f;

                resultList.add(data);
            }

            return resultList;
        } catch (Exception e) {
            String errMsgCompose = String.format("failed to parser history data, reason:%s", e.getMessage());
            logger.error(errMsgCompose);
            throw new JStrategyRuntimeException(errMsgCompose);
        }
    }

    /**
     * Groups consecutive bars by year (yyyymmdd / 10000, so 20231229 gives 2023) and saves each
     * run with saveDayCandles. Bars must be in date order, or the same year is saved in several
     * calls.
     */
    private static void saveByYear(String symbol, ArrayList<HisMdBar> bars) {
        ArrayList<HisMdBar> needPersistList = new ArrayList<HisMdBar>();

        if (bars.size() == 0) {
            return;
        }

        // The first bar's year seeds the group, so the first bar never flushes the still-empty
        // list.
        int lastYear = bars.get(0).date / 10000;

        for (HisMdBar data : bars) {
            HisMdBar singleBar = data;

            int currentYear = singleBar.date / 10000;

            if (currentYear == lastYear) {
                needPersistList.add(singleBar);
            } else {
                // A year change flushes the collected run before the current bar starts a new one;
                // dates 20221230 then 20230103 give one save for 2022 and then one for 2023.
                JStrategyUtils.saveDayCandles(symbol, needPersistList);
                needPersistList.clear();
                needPersistList.add(singleBar);
                lastYear = currentYear;
            }
        }

        // The last run is never flushed inside the loop, so it is saved here.
        if (needPersistList.size() != 0) {
            JStrategyUtils.saveDayCandles(symbol, needPersistList);
        }
    }

    /**
     * Same grouping as saveByYear but by yyyymm (date / 100, so 20230415 gives 202304), saving
     * each run with saveMinuteCandles; bars must be in date order to get one save per month.
     */
    private static void saveByMonth(String symbol, ArrayList<HisMdBar> bars) {
        ArrayList<HisMdBar> needPersistList = new ArrayList<HisMdBar>();

        if (bars.size() == 0) {
            return;
        }

        int lastMonth = bars.get(0).date / 100;

        for (HisMdBar data : bars) {
            HisMdBar singleBar = data;

            int currentMonth = singleBar.date / 100;

            if (currentMonth == lastMonth) {
                needPersistList.add(singleBar);
            } else {
                JStrategyUtils.saveMinuteCandles(symbol, needPersistList);
                needPersistList.clear();
                needPersistList.add(singleBar);
                lastMonth = currentMonth;
            }
        }

        if (needPersistList.size() != 0) {
            JStrategyUtils.saveMinuteCandles(symbol, needPersistList);
        }
    }

    /**
     * Fetches and stores bars from just after the last stored date up to today for the given
     * period. A HisMinBar request runs a minute pass and then a day pass, while any other period
     * runs only its own pass.
     */
    @Override
    public final void onMessage(String symbol, BarPeriod barType) {
        int startDate, endDate;

        // Runs at most twice, and the second pass happens only after a minute pass, once barType
        // has been switched to HisDayBar at the bottom.
        for (int i = 0; i < 2; i++) {

            if (barType.equals(BarPeriod.HisMinBar)) {
                SymbolRange lastMinDate = minBarLastDates.get(symbol);

                //it's the first init, give the minimum time.
                if (lastMinDate == null) {
                    startDate = 20150101;
                } else {
                    // Otherwise resume one past the stored endDate, added on the yyyymmdd integer.
                    startDate = lastMinDate.endDate + 1;
                }
            } else {
                SymbolRange lastMinDate = dayBarLastDates.get(symbol);

                //it's the first init, give the minimum time
                if (lastMinDate == null) {
                    startDate = 19900101;
                } else {
                    startDate = lastMinDate.endDate + 1;
                }
            }

            Calendar cal = Calendar.getInstance();

            // Today as yyyymmdd plus one, from year * 10000 + month * 100 + day + 1; Calendar
            // months count from 0, hence the + 1 on MONTH.
            endDate = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DATE) + 1;

            int loopStart = startDate;

            // Starting tempEnd at startDate makes the loop run when startDate is below endDate and
            // skip entirely when the stored range already reaches it.
            int tempEnd = startDate;

            //we should split the time range into several pieces.
            while (tempEnd < endDate) {
                // Minute ranges are split into chunks running from loopStart to day 31 of the
                // month three later, such as 20150101 to 20150431, or 20151001 to 20160131 across
                // a year end; day bars take the whole range in one chunk.
                if (barType.equals(BarPeriod.HisMinBar)) {
                    tempEnd = loopStart;

                    int month = 0, year = tempEnd / 10000;

                    if ((tempEnd / 100 % 100) + 3 > 12) {
                        month = tempEnd / 100 % 100 + 3 - 12;
                        year += 1;
                    } else {
                        month = tempEnd / 100 % 100 + 3;
                    }

                    tempEnd = year * 10000 + month * 100 + 31;
                } else {
                    tempEnd = endDate;
                }

                // Both periods call this same service function, and the period itself travels in
                // the request as barType.getCode().
                String requestName = "HisMD_GetDayCandleByFBFormat";

                // The symbol string is created in the builder before createCandleRequest builds
                // the table that refers to it, as FlatBuffers requires.
                FlatBufferBuilder fbbuilder = new FlatBufferBuilder(0);

                int fbSymbolString = fbbuilder.createString(symbol);
                int onceRequest = BackTestFundMsg.createCandleRequest(fbbuilder, fbSymbolString, loopStart, tempEnd,
                        barType.getCode());

                fbbuilder.finish(onceRequest);

                byte[] payload = fbbuilder.sizedByteArray();

                // Each chunk waits up to 90 seconds for its reply.
                int maxWaitTimeInMillSeconds = 90 * 1000;

                //update the next to find.
                int year = tempEnd / 10000;
                int month = tempEnd / 100 % 100;

                int day = 0;

                // Advances the next start past this chunk. A chunk ending on day 31 continues on
                // day 1 of the next month, so 20150431 gives 20150501, and 20151231 gives 20160101
                // after the month rollover below; any other end just adds one day.
                if (tempEnd % 100 == 31) {
                    day = 1;
                    month++;
                } else {
                    day = (tempEnd % 100) + 1;
                }

                if (month > 12) {
                    month = 1;
                    year++;
                }

                // loopStart is advanced before the send, but the payload already holds the old
                // value, so the request is unaffected.
                loopStart = year * 10000 + month * 100 + day;

                ResponseFrame retResponse = service.sendAndReceive(requestName, payload, maxWaitTimeInMillSeconds);

                // A null reply or a non-zero return code aborts the whole call with
                // JStrategyRuntimeException; chunks saved by earlier iterations stay saved.
                if (retResponse == null) {
                    String errMsg = ("failed to fetch history data for:" + symbol) + " for "
                            + barType.getLabel();
                    logger.error(errMsg);
                    throw new JStrategyRuntimeException(errMsg);
                } else if (retResponse.getRetCode() != 0) {
                    String errMsg = ("failed to fetch history data for:" + symbol) + " for "
                            + barType.getLabel() + " because" + " : " + new String(retResponse.getBody());
                    logger.error(errMsg);
                    throw new JStrategyRuntimeException(errMsg);
                } else {
                    // Minute bars are saved grouped by month and day bars grouped by year.
                    ArrayList<HisMdBar> result = parseCandles(retResponse);

                    //according the bar type.
                    if (barType.equals(BarPeriod.HisMinBar)) {
                        saveByMonth(symbol, result);
                    } else {
                        saveByYear(symbol, result);
                    }
                }

            }

            // After a minute pass the loop switches to day bars and runs once more, and after a
            // day pass it stops.
            if (!barType.equals(BarPeriod.HisMinBar)) {
                break;
            } else {
                barType = BarPeriod.HisDayBar;
            }
        }
    }
}
