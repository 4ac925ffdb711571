/*
 * Holds one name string for an option of a QueryCategory.
 */
package com.obnonia.wealth.trade.common.bean;

public class QueryOption {
    public String name;
}
