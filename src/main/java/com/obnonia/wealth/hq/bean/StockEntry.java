/*
 * List entry with a name and a quantity, plus sort type, offset, sequence, a check mark and a row
 * and column position.
 */
package com.obnonia.wealth.hq.bean;

/**
 * 自选股
 *
 */
public class StockEntry {
    /**
     * 股票名称
     */
    public String name;
    public int quantity;


    /**
     * sortType starts at -2, a value different from both 0 and the -1 used for row and column.
     */
    public int sortType = -2;
    public int offset = 0;
    public int seq;

    public StockEntry(String name, int quantity) {
        this.name = name;
        this.quantity = quantity;
    }

    public StockEntry() {
    }

    /**
     * 临时存储是否要删除或替换股票
     */
    public boolean checked = false;
    /**
     * 在自选组合中的位置
     */
    public int row = -1;
    /**
     * column, like row, starts at -1 so that 0 stays a real position.
     */
    public int column = -1;
}
