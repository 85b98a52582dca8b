/*
 * Lifecycle states of a strategy; toString prints each state's label rather than its constant
 * name.
 */
package com.veltetra.cats.jsf.impl.strategy;

public enum StrategyState {

    INT("int"),

    PENDING("waiting to start"),
    STARTING("starting"),
    STARTED("started"),
    STOPPED("stopped");

    private String label;

    private StrategyState(String desc) {
        this.label = desc;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
