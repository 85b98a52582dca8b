/*
 * Unchecked exception holding only a message; the backtest API declares it.
 */
package com.veltetra.cats.jsf.api.common;

public class JStrategyRuntimeException extends RuntimeException {
    public JStrategyRuntimeException(String message) {
        super(message);
    }
}
