/*
 * Wraps one boolean flag, set at construction and publicly writable.
 */
package com.obnonia.wealth.hq.event;

public class FlagHolder {
    public boolean enabled = false;

    public FlagHolder(boolean flag) {
        this.enabled = flag;
    }
}
