/*
 * Serializable stock title with an integer market and code; the code is an int here, unlike the
 * String codes in the other classes.
 */
package com.obnonia.wealth.hq.bean;

import java.io.Serializable;

public class StockInfo implements Serializable {
    /**
     * 证券标题
     */
    public String stockName;
    /**
     * 市场
     */
    public int marketCode;
    /**
     * 证券代码
     */
    public int code;
}
