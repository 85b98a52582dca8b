/*
 * Two public, non-final static account names; rootAccount also names AbstractZmqService's logger.
 */
package com.veltetra.cats.jsf.impl.util;

public final class DbAccounts {
    public static String rootAccount = "root";
    public static String userAccount = "user";
}
