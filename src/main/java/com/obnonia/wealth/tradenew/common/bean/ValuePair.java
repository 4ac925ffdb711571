/*
 * Plain pair of a value string and a name string.
 */
package com.obnonia.wealth.tradenew.common.bean;

public class ValuePair {
    public String value;

    public String name;
}
