/*
 * Command-line sample that runs a full back test through CatseaBTAPI and waits on every step
 * through a CompletableFuture. The options build a StartAlgoBackTestReq. The progress callback is
 * registered and the progress subscription confirmed before the start request goes out, and the
 * first progress update marked done releases the wait on the run. The day results are then queried
 * with the instance id from the start reply and printed in date order. fini runs in a finally
 * block on every path after init, including an early return on a failed start.
 */
package com.veltetra.cats.jsf.samples.catseabt;

import com.veltetra.cats.jsf.api.catseabtapi.CatseaBTAPI;
import com.veltetra.cats.jsf.api.catseabtapi.CatseaBTAPIInstance;
import com.veltetra.cats.jsf.api.catseabtapi.CatseaBTAPIParam;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.AlgoBackTestResultForOneDay;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestOrder;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestPosition;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestProgressUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.QueryAlgoBackTestResultResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.SubscribeAlgoBackTestProgressResp;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * CatseaBTAPI example: init, subscribe to back-test progress, start a back test, print its progress
 * until it is done, query its results and print them by day, fini. The server's address and ports
 * come from the command line (usage below; ip 127.0.0.1 by default).
 */
public class CatseaBTExampleMain {

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        // Arguments are read as name-value pairs with a leading -- stripped. A trailing name
        // without a value is dropped, and a repeated name keeps its last value.
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        // Only the two ports are required; every other option has a default.
        if (!opts.containsKey("reqport") || !opts.containsKey("subport")) {
            System.err.println("usage: CatseaBTExampleMain --reqport P --subport Q [--ip 127.0.0.1] [--account u1] [--algo TWAP] "
                    + "[--symbol 600000.SH --qty 1000] [--begin 20240102 --end 20240108] [--balance 100000] [--benchmark 000300.SH]");
            System.exit(2);
        }
        StartAlgoBackTestReq req = new StartAlgoBackTestReq();
        req.catsAcct = opts.getOrDefault("account", "u1");
        req.algoId = opts.getOrDefault("algo", "TWAP");
        // Dates are integers of the form 20240102. A non-numeric value ends the program with a
        // NumberFormatException.
        req.beginDate = Integer.parseInt(opts.getOrDefault("begin", "20240102"));
        req.endDate = Integer.parseInt(opts.getOrDefault("end", "20240108"));
        // Frequency, the commissions, the minimum commission and the sell tax are fixed here, not
        // read from options.
        req.frequency = "1d";
        req.benchmark = opts.getOrDefault("benchmark", "000300.SH");
        req.initBalance = Double.parseDouble(opts.getOrDefault("balance", "100000"));
        req.buyCommission = 0.0003;
        req.sellCommission = 0.0003;
        req.minCommission = 5;
        req.sellTax = 0.001;
        // The algo parameters travel as strings in the request's params map.
        req.params.put("symbol", opts.getOrDefault("symbol", "600000.SH"));
        req.params.put("qty", opts.getOrDefault("qty", "1000"));

        CatseaBTAPI api = CatseaBTAPIInstance.getNewInstance();
        api.init(new CatseaBTAPIParam(opts.getOrDefault("ip", "127.0.0.1"),
                Integer.parseInt(opts.get("reqport")), Integer.parseInt(opts.get("subport"))));
        try {
            // Completed by the progress callback below with the instance id of the first update
            // flagged done. CompletableFuture ignores any later completion.
            CompletableFuture<String> done = new CompletableFuture<>();
            // Registered before subscribing and starting, so updates of this run find the callback
            // in place.
            api.registerBackTestProcessCB((p, c) -> {
                BackTestProgressUpdate u = (BackTestProgressUpdate) p;
                System.out.println("progress: " + u.algoInstanceId + " day=" + u.currentPlayingDay + " done=" + u.isDone
                        + " retCode=" + u.retCode + " errMsg=" + u.errMsg);
                if (u.isDone) {
                    done.complete(u.algoInstanceId);
                }
            }, null);
            CompletableFuture<SubscribeAlgoBackTestProgressResp> subscribed = new CompletableFuture<>();
            api.subBackTestProgress(req.catsAcct, req.algoId, (r, c) -> subscribed.complete((SubscribeAlgoBackTestProgressResp) r), null);
            // get waits at most 10 seconds and throws TimeoutException if no reply has come; the
            // same holds for the start and query replies below.
            System.out.println("sub progress: retCode=" + subscribed.get(10, TimeUnit.SECONDS).retCode);

            CompletableFuture<StartAlgoBackTestResp> started = new CompletableFuture<>();
            api.startAlgoBackTest(req, (r, c) -> started.complete((StartAlgoBackTestResp) r), null);
            StartAlgoBackTestResp start = started.get(10, TimeUnit.SECONDS);
            System.out.println("start: retCode=" + start.retCode + " algoInstanceId=" + start.algoInstanceId + " errMsg=" + start.errMsg);
            // A non-zero retCode ends the run here; the finally block still calls fini.
            if (start.retCode != 0) {
                return;
            }
            // Waits up to 60 seconds for a done update. The callback does not compare instance
            // ids, so any done update for this account and algo completes the wait.
            done.get(60, TimeUnit.SECONDS);

            CompletableFuture<QueryAlgoBackTestResultResp> queried = new CompletableFuture<>();
            api.queryAlgoBackTestResult(req.catsAcct, start.algoInstanceId, (r, c) -> queried.complete((QueryAlgoBackTestResultResp) r), null);
            QueryAlgoBackTestResultResp result = queried.get(10, TimeUnit.SECONDS);
            System.out.println("query: retCode=" + result.retCode + " errMsg=" + result.errMsg);
            // A TreeMap copy sorts the days by their integer keys, so 20240102 prints before
            // 20240103 whatever order the reply map holds.
            for (Map.Entry<Integer, AlgoBackTestResultForOneDay> e : new TreeMap<>(result.results).entrySet()) {
                AlgoBackTestResultForOneDay day = e.getValue();
                StringBuilder line = new StringBuilder(e.getKey() + ":");
                for (BackTestOrder o : day.orders) {
                    // Fees are shown with two decimals.
                    line.append(" order ").append(o.tradeSide).append(' ').append(o.filledQty).append(' ').append(o.symbol)
                            .append(" @").append(o.orderPrice).append(" fee=").append(String.format("%.2f", o.fee));
                }
                for (BackTestPosition p : day.positions) {
                    line.append(" position ").append(p.symbol).append(' ').append(p.qty).append(" value=").append(String.format("%.2f", p.marketValue));
                }
                // Only the first funds entry and the first benchmark bar of a day are printed, and
                // only when the list is not empty.
                if (!day.funds.isEmpty()) {
                    line.append(" cash=").append(String.format("%.2f", day.funds.get(0).balance));
                }
                if (!day.benchmarkBars.isEmpty()) {
                    line.append(" benchmark close=").append(day.benchmarkBars.get(0).closePrice);
                }
                System.out.println(line);
            }
        } finally {
            api.fini();
        }
    }
}
