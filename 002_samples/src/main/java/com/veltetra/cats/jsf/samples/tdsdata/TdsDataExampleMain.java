/*
 * A command-line walk-through of the TDS data API against a server given by ip, request port and
 * subscription port. It opens one API instance, registers a printing callback for order, trade and
 * algo-instance publications, and subscribes one account and one CATS account. It then prints one
 * queried page of each kind, lets publications print for the wait time, and always closes the
 * instance. Init must come first and fini last, so everything between them runs inside the try
 * block.
 */
package com.veltetra.cats.jsf.samples.tdsdata;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.Trade;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPI;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPIInstance;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPIParam;

import java.util.HashMap;
import java.util.Map;

/**
 * TdsDataAPI example: init, subscribe to the orders and trades of one account and to the algo
 * instances of one CATS account, query a page of each, print what arrives for a while, fini. The
 * server's address and ports come from the command line (usage below; ip 127.0.0.1 by default).
 */
public class TdsDataExampleMain {

    public static void main(String[] args) throws Exception {
        // Arguments are read in pairs, so a trailing unpaired argument is dropped and a repeated
        // key keeps its last value. For example "--wait 10" is stored as key "wait" with value
        // "10".
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        // Only the two ports are required; every other option has a default below. Without them
        // the program exits with status 2 before any API call.
        if (!opts.containsKey("reqport") || !opts.containsKey("subport")) {
            System.err.println("usage: TdsDataExampleMain --reqport P --subport Q [--ip 127.0.0.1] "
                    + "[--accttype S0 --acct 10001 --catsacct cats01] [--start 0 --length 10] [--wait 5]");
            System.exit(2);
        }
        String acctType = opts.getOrDefault("accttype", "S0");
        String acct = opts.getOrDefault("acct", "10001");
        String catsAcct = opts.getOrDefault("catsacct", "cats01");
        // Numeric options are parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException before the API is created.
        int start = Integer.parseInt(opts.getOrDefault("start", "0"));
        int length = Integer.parseInt(opts.getOrDefault("length", "10"));

        // A fresh instance is created for this run, and init must succeed before any register,
        // subscribe or query call is made on it.
        TdsDataAPI api = TdsDataAPIInstance.getNewInstance();
        api.init(new TdsDataAPIParam(opts.getOrDefault("ip", "127.0.0.1"),
                Integer.parseInt(opts.get("reqport")), Integer.parseInt(opts.get("subport"))));
        // Once init has returned, the finally block runs fini even when a subscription or query
        // throws.
        try {
            // The handlers are registered before the subscriptions so they are in place when
            // published data starts to arrive. Each receives a plain Object, and the cast picks
            // the matching print overload; the context passed is null.
            api.registerOrderUpdateCB((o, c) -> print("order update", (OrderUpdateData) o), null);
            api.registerTradeCB((t, c) -> print("trade update", (Trade) t), null);
            api.registerAlgoInstanceUpdateCB((u, c) -> print("algo instance update", (AlgoInstanceUpdate) u), null);
            api.subOrderUpdate(acctType, acct);
            api.subTrade(acctType, acct);
            api.subAlgoInstanceUpdate(catsAcct);

            // Each query reads the page that begins at start and holds up to length rows, using
            // the same account as the subscriptions above.
            for (OrderUpdateData o : api.queryOrderByAcct(acctType, acct, start, length, 5)) {
                print("order", o);
            }
            for (Trade t : api.queryTradeByAcct(acctType, acct, start, length, 5)) {
                print("trade", t);
            }
            for (AlgoInstanceUpdate u : api.queryAlgoInstanceByCatsAcct(catsAcct, start, length, 5)) {
                print("algo instance", u);
            }
            // publications of the subscribed accounts are printed as they come
            Thread.sleep(Integer.parseInt(opts.getOrDefault("wait", "5")) * 1000L);
        } finally {
            // Runs after the wait, or as soon as anything in the try block throws.
            api.fini();
        }
    }

    /**
     * Each overload formats one record type on one line, prefixed by the label saying whether it
     * came from a query or from an update.
     */
    static void print(String what, OrderUpdateData o) {
        System.out.println(what + ": " + o.orderNo + " " + o.acctType + "|" + o.acct + " " + o.symbol + " " + o.side
                + " qty=" + o.qty + " price=" + o.price + " filled=" + o.filledQty + " status=" + o.status);
    }

    static void print(String what, Trade t) {
        System.out.println(what + ": " + t.tradeNo + " order " + t.orderNo + " " + t.symbol + " side=" + t.tradeSide
                + " qty=" + t.quantity + " price=" + t.price + " amount=" + t.balance);
    }

    static void print(String what, AlgoInstanceUpdate u) {
        System.out.println(what + ": " + u.algoInstanceId + " " + u.algoId + " of " + u.catsAcct + " stopped=" + u.stopped
                + " params=" + u.params);
    }
}
