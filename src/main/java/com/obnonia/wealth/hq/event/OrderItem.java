/*
 * Holds a security code, a type byte and a name, plus selection, flags and row count for list
 * events.
 */
package com.obnonia.wealth.hq.event;

public class OrderItem {
    public String code;
    public byte type;
    public String name;
    public boolean selected = false;
    public int flags;
    public int rowCount;

    public OrderItem(String code, byte type, String name) {
        this.code = code;
        this.type = type;
        this.name = name;
    }

    /**
     * The three-argument form leaves flags at 0. rowCount and selected are only ever set directly.
     */
    public OrderItem(String code, byte type, String name, int flags) {
        this.code = code;
        this.type = type;
        this.name = name;
        this.flags = flags;
    }
}
