/*
 * Holds a public key and value string pair set at construction.
 */
package com.obnonia.wealth.hq.event;

public class StringPair {
    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
