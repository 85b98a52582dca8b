/*
 * Key that pairs an account string with a ServerType for hash-based lookups; equals and hashCode
 * both use the two fields.
 */
package com.veltetra.cats.jsf.impl.servermode.login;

import com.veltetra.cats.jsf.api.fastapi.ServerType;

/**
 * 登录会话的键：CATS账户与服务器类型，二者都相等时才相等
 */
public final class LoginKey {
    private String catsAcct;
    private ServerType type;

    public LoginKey(String catsAcct, ServerType type) {
        this.catsAcct = catsAcct;
        this.type = type;
    }

    @Override
    public final int hashCode() {
        // Both fields must be non-null: a null one makes hashCode throw NullPointerException, and
        // a null catsAcct does the same in equals. type is compared with ==.
        return catsAcct.hashCode() * 31 + type.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof LoginKey)) {
            return false;
        }
        LoginKey key = (LoginKey) other;
        return catsAcct.equals(key.catsAcct) && type == key.type;
    }
}
