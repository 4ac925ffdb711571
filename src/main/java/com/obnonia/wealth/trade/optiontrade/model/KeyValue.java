/*
 * A key/value string pair in which both parts start as "". The one-argument constructor therefore
 * leaves value empty rather than null.
 */
package com.obnonia.wealth.trade.optiontrade.model;

public class KeyValue {
    public String key = "";
    public String value = "";

    public KeyValue(String key) {
        this.key = key;
    }

    /**
     * Null arguments are stored as given and replace the "" defaults.
     */
    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
