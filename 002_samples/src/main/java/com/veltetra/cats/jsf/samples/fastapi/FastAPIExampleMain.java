/*
 * Command-line sample of a live algo run through the FastAPI instance. The steps are init, two
 * logins, callbacks and subscriptions, a start, a timed wait while updates print, a stop, and fini
 * in a finally block. Replies to the start and stop requests are awaited through
 * CompletableFutures, while subscription replies are only printed when they come. The exec-stat
 * subscription and the stop request both need the instance id from the start reply, so they come
 * after a successful start.
 */
package com.veltetra.cats.jsf.samples.fastapi;

import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientLocationInfo;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StartAlgoResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StopAlgoResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubAlgoInstanceExecStatResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubAlgoInstanceResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubOrderUpdateResp;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceExecStat;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.fastapi.FastAPI;
import com.veltetra.cats.jsf.api.fastapi.FastAPIInstance;
import com.veltetra.cats.jsf.api.fastapi.FastAPIParam;
import com.veltetra.cats.jsf.api.fastapi.ServerType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * FastAPI example: init, log in, start an algo, receive its updates, stop it, fini. The server's
 * address, ports and the account come from the command line (usage below; ip 127.0.0.1 by default).
 */
public class FastAPIExampleMain {

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        // Name-value pairs with the leading -- stripped. A trailing lone name is dropped, and a
        // repeated name keeps its last value.
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        // Ports, account and password are required; all other options have defaults.
        if (!opts.containsKey("reqport") || !opts.containsKey("subport") || !opts.containsKey("account") || !opts.containsKey("password")) {
            System.err.println("usage: FastAPIExampleMain --reqport P --subport Q --account A --password W [--ip 127.0.0.1] "
                    + "[--accttype S0 --acct 10001 --tradepassword T --pwdkey K] [--algo TWAP --symbol 600000.SH --qty 1000 --price 6.6 --side 1] [--wait 3]");
            System.exit(2);
        }
        String account = opts.get("account");
        String acctType = opts.getOrDefault("accttype", "S0");
        String acct = opts.getOrDefault("acct", "10001");
        String algo = opts.getOrDefault("algo", "TWAP");
        // A fixed client location, sent with both logins.
        ClientLocationInfo location = new ClientLocationInfo("127.0.0.1", "00-00-00-00-00-00", "example");

        FastAPI api = FastAPIInstance.getInstance();
        api.init(new FastAPIParam(opts.getOrDefault("ip", "127.0.0.1"),
                Integer.parseInt(opts.get("reqport")), 2, Integer.parseInt(opts.get("subport")), 2, 10));
        try {
            // the CATS account on the algo server, then the trade account the algo trades for
            api.catsAccountLogin(account, opts.get("password"), location, ServerType.AlgoOrderServer);
            // When not given, the key defaults to 0 and the trade password to the login password.
            api.catsTradeAccountLogin(account, acctType, acct, opts.getOrDefault("pwdkey", "0"),
                    opts.getOrDefault("tradepassword", opts.get("password")), location, 10);
            System.out.println("logged in: " + account + ", trade account " + acctType + "." + acct);

            // Callbacks are registered before the subscriptions, so updates sent in answer to them
            // find a handler.
            api.registerAlgoInstanceUpdateCB((update, c) -> print((AlgoInstanceUpdate) update), null);
            api.registerAlgoInstanceExecStatCB((stat, c) -> print((AlgoInstanceExecStat) stat), null);
            api.registerOrderUpdateCB((order, c) -> print((OrderUpdateData) order), null);
            // Subscription replies are printed when they arrive and are not waited for, so
            // startAlgo may go out before they come.
            api.subAlgoInstanceUpdate(account, algo,
                    (r, c) -> System.out.println("sub instance updates: retCode=" + ((SubAlgoInstanceResp) r).retCode), null);
            api.subAlgoOrderUpdate(account, acctType, acct, true,
                    (r, c) -> System.out.println("sub order updates: retCode=" + ((SubOrderUpdateResp) r).retCode), null);

            // A LinkedHashMap keeps the parameters in the order they are put.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("AlgoType", algo);
            params.put("symbol", opts.getOrDefault("symbol", "600000.SH"));
            params.put("qty", opts.getOrDefault("qty", "1000"));
            params.put("side", opts.getOrDefault("side", "1"));
            // price is sent only when it is given on the command line.
            if (opts.containsKey("price")) {
                params.put("price", opts.get("price"));
            }
            CompletableFuture<StartAlgoResp> started = new CompletableFuture<>();
            api.startAlgo(account, acctType, acct, params, (r, c) -> started.complete((StartAlgoResp) r), null);
            StartAlgoResp start = started.get(10, TimeUnit.SECONDS);
            System.out.println("start: retCode=" + start.retCode + " algoInstanceId=" + start.algoInstanceId + " errMsg=" + start.errMsg);
            // On a non-zero retCode the run ends here; finally still calls fini.
            if (start.retCode != 0) {
                return;
            }
            api.subAlgoInstanceExecStat(account, acctType, algo, start.algoInstanceId,
                    (r, c) -> System.out.println("sub exec stats: retCode=" + ((SubAlgoInstanceExecStatResp) r).retCode), null);
            // The wait option is in seconds, and the multiplication by 1000L is done in long: 3
            // gives 3000 ms.
            Thread.sleep(Integer.parseInt(opts.getOrDefault("wait", "3")) * 1000L);

            CompletableFuture<StopAlgoResp> stopped = new CompletableFuture<>();
            api.stopAlgo(account, acctType, acct, algo, start.algoInstanceId, (r, c) -> stopped.complete((StopAlgoResp) r), null);
            StopAlgoResp stop = stopped.get(10, TimeUnit.SECONDS);
            System.out.println("stop: retCode=" + stop.retCode + " errMsg=" + stop.errMsg);
            // A short pause, so updates that follow the stop can still print before fini.
            Thread.sleep(500);
        } finally {
            api.fini();
        }
    }

    /**
     * An update flagged isHistPubFinished only marks the end of the history for the algo, so only
     * that line is printed for it.
     */
    static void print(AlgoInstanceUpdate u) {
        if (u.isHistPubFinished) {
            System.out.println("instance updates: end of history of " + u.algoId);
            return;
        }
        System.out.println("instance update: " + u.algoInstanceId + " stopped=" + u.stopped + " message=" + u.message + " params=" + u.params);
    }

    static void print(AlgoInstanceExecStat s) {
        System.out.println("exec stat: " + s.algoInstanceId + " " + s.symbol + " ordered=" + s.orderQty + " filled=" + s.filledQty + " avgPrice=" + s.avgPrice);
    }

    /**
     * The same applies to orders: the flagged update ends the history of the trade account.
     */
    static void print(OrderUpdateData o) {
        if (o.isHistPubFinished) {
            System.out.println("order updates: end of history of " + o.acctType + "." + o.acct);
            return;
        }
        System.out.println("order update: " + o.orderNo + " " + o.symbol + " qty=" + o.qty + " filled=" + o.filledQty + " status=" + o.status);
    }
}
