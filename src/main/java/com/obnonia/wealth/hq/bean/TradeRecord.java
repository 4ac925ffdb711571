/*
 * Trade record with an id, type, flag, direction, status, amounts, price, count, kind codes and a
 * dirty mark. copyFrom overwrites all fourteen fields from another record.
 */
package com.obnonia.wealth.hq.bean;

public class TradeRecord {
    public boolean dirty = false;
    public int id;
    public int type;
    public int flag;
    public int direction;
    public int status;
    public long amount;
    public long total;
    public long price;
    public int count;
    public int kindA;
    public int kindB;
    public int extra = 0;
    public int kindC;

    /**
     * A null argument throws NullPointerException on the first read. Every field is a primitive,
     * so after the copy the two records share nothing and can be changed on their own.
     */
    public void copyFrom(TradeRecord right) {
        this.dirty = right.dirty;
        this.id = right.id;
        this.type = right.type;
        this.flag = right.flag;
        this.direction = right.direction;
        this.status = right.status;
        this.amount = right.amount;
        this.total = right.total;
        this.price = right.price;
        this.count = right.count;
        this.kindA = right.kindA;
        this.kindB = right.kindB;
        this.kindC = right.kindC;
        this.extra = right.extra;
    }
}
