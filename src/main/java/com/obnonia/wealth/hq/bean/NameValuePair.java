/*
 * A plain pair of a string key and a string value, both null until set.
 */
package com.obnonia.wealth.hq.bean;

public class NameValuePair {
    public String key;
    public String value;
}
