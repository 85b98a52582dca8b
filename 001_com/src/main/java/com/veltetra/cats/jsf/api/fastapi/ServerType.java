/*
 * Server kinds; toString returns the wire name, identical to the constant name except INVALID,
 * which prints "invalid".
 */
package com.veltetra.cats.jsf.api.fastapi;

public enum ServerType {

    ConditionOrderServer("ConditionOrderServer"),//条件单
    AlgoOrderServer("AlgoOrderServer"),//算法单
    RemindOrderServer("RemindOrderServer"),//提醒单
    INVALID("invalid");

    private String value;

    private ServerType(String value) {
        this.value = value;
    }
    @Override
    public final String toString() {
        return value;
    }
}
