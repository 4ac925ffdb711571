/*
 * Serializable stock identity made of name, market byte and code, plus a flag, a sort order, an
 * index and a selection mark.
 */
package com.obnonia.wealth.hq.bean;

import java.io.Serializable;

/**
 * 自选股
 *
 */
public class StockCode implements Serializable {
    /**
     * 股票名称
     */
    public String name;
    /**
     * 股票市场代码
     */
    public byte market;
    /**
     * 股票代码
     */
    public String code;

    public boolean flag = false;

    /**
     * sortOrder and index start at -1, so a value that has not been assigned differs from position
     * 0.
     */
    public int sortOrder = -1;

    public int index = -1;
    /**
     * 临时存储是否要删除或替换股票
     */
    public boolean selected = false;

    @Override
    public String toString() {
        return "[name:" + name + " market:" + market + " zqdm:" + code + "]";

    }
}
