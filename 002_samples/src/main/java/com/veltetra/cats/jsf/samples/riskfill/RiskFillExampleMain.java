/*
 * Command-line sample that follows every order of one account type through RiskFillAPI. It
 * registers the order callback, subscribes, prints the result of a query for the same account
 * type, then sleeps while publications print, and calls fini in a finally block.
 */
package com.veltetra.cats.jsf.samples.riskfill;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPI;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPIInstance;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPIParam;

import java.util.HashMap;
import java.util.Map;

/**
 * RiskFillAPI example: init, subscribe to the orders of every account of one account type, query
 * them, print what arrives for a while, fini. The server's address and ports come from the command
 * line (usage below; ip 127.0.0.1 by default).
 */
public class RiskFillExampleMain {

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        // Name-value pairs with the leading -- stripped; a trailing lone name is dropped.
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        if (!opts.containsKey("reqport") || !opts.containsKey("subport")) {
            System.err.println("usage: RiskFillExampleMain --reqport P --subport Q [--ip 127.0.0.1] [--accttype S0] [--timeout 5] [--wait 5]");
            System.exit(2);
        }
        String acctType = opts.getOrDefault("accttype", "S0");

        RiskFillAPI api = RiskFillAPIInstance.getNewInstance();
        api.init(new RiskFillAPIParam(opts.getOrDefault("ip", "127.0.0.1"),
                Integer.parseInt(opts.get("reqport")), Integer.parseInt(opts.get("subport"))));
        try {
            // Registered before subscribing, so publications that arrive during the query print
            // too, and their lines may interleave with the query's.
            api.registerOrderUpdateCB((o, c) -> print("order update", (OrderUpdateData) o), null);
            api.subOrderUpdate(acctType);
            // The query's second argument is the timeout option, 5 by default.
            for (OrderUpdateData o : api.queryOrderByAcctType(acctType, Integer.parseInt(opts.getOrDefault("timeout", "5")))) {
                print("order", o);
            }
            // publications for the account type are printed as they come
            Thread.sleep(Integer.parseInt(opts.getOrDefault("wait", "5")) * 1000L);
        } finally {
            api.fini();
        }
    }

    /**
     * Shows the account as account type|account, for example S0|10001.
     */
    static void print(String what, OrderUpdateData o) {
        System.out.println(what + ": " + o.orderNo + " " + o.acctType + "|" + o.acct + " " + o.symbol + " " + o.side
                + " qty=" + o.qty + " price=" + o.price + " filled=" + o.filledQty + " status=" + o.status);
    }
}
