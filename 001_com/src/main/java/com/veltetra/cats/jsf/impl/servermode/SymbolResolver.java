/*
 * Turns a "code.exchange" symbol into a market-data subject string. As a side effect it records or
 * drops the raw symbol in a set of subscriptions capped at ten distinct entries. resolveSymbol
 * validates the symbol and builds the subject, then calls the synchronized addSymbol or
 * removeSymbol, which are the only methods that touch the set.
 */
package com.veltetra.cats.jsf.impl.servermode;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public final class SymbolResolver {
    private AbstractZmqService client;
    private Logger logger;
    private Map<String, String> symbolMap = new HashMap<String, String>();
    private Set<String> subscribedSymbols = new HashSet<String>();
    private String exchange;
    private int maxSymbols;

    public SymbolResolver(AbstractZmqService client, Logger logger, String exchange){
        this.maxSymbols = 10;
        this.client = client;
        this.logger = logger;
        this.exchange = exchange;
        this.symbolMap = new HashMap<String, String>();
    }

    public final String resolveSymbol(String symbol, boolean subscribe){
        String[] parts;
        // The limit -1 keeps trailing empty parts, so "ABC." splits into two parts and reaches the
        // empty-exchange check, while "ABC" or "A.B.C" fail here.
        if((parts = symbol.split("\\.", -1)).length != 2){
            String errorMessage = String.format("symbol : %s does not contain exchange", symbol);
            this.logger.error(errorMessage);
            throw new JStrategyRuntimeException(errorMessage);
        }
        else {
            int index = 0;
            String strCode = parts[index++];
            String exchangeCode;
            if((exchangeCode = parts[index++]).equals("")){
                String errorMessage = String.format("symbol : %s does not contain exchange", symbol);
                this.logger.error(errorMessage);
                throw new JStrategyRuntimeException(errorMessage);
            }
            else {
                String symPre;
                if((symPre = "ORG.STD.MarketData.HH").isEmpty()){
                    String errorMessage = String.format("does not support exchange : %s", exchangeCode);
                    this.logger.error(errorMessage);
                    throw new JStrategyRuntimeException(errorMessage);
                }
                else {
                    // Exchange comes before code in the result: "ABC.X" yields
                    // "ORG.STD.MarketData.HH.X.ABC". The set update runs after this, so a full set
                    // throws even though the subject was already built.
                    String symbolCode = symPre + "." + exchangeCode + "." + strCode;
                    if(subscribe){
                        this.addSymbol(symbol);
                    } else {
                        this.removeSymbol(symbol);
                    }
                    return symbolCode;
                }
            }
        }
    }

    /**
     * Keyed by the caller's full original symbol. A symbol already present is accepted without
     * counting again, so only an eleventh distinct symbol fails.
     */
    private synchronized void addSymbol(String symbol){
        if(!this.subscribedSymbols.contains(symbol)){
            if(this.subscribedSymbols.size() >= this.maxSymbols){
                String errorMessage = String.format("you have already subscribered %d symbols and can not subscriber symbol:%s"
                        , new Object[]{Integer.valueOf(this.subscribedSymbols.size()), symbol});
                this.logger.error(errorMessage);
                throw new JStrategyRuntimeException(errorMessage);
            }
            this.subscribedSymbols.add(symbol);
        }
    }

    /**
     * Removing an absent symbol does nothing; each removal frees a slot under the cap.
     */
    private synchronized void removeSymbol(String symbol){
        this.subscribedSymbols.remove(symbol);
    }
}
