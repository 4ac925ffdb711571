/*
 * Immutable holder for an int type code; the constructor value replaces the field's default 0.
 */
package com.obnonia.wealth.trade.login;

public class AuthStatus {
    private int type = 0;

    public AuthStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
