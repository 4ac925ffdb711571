/*
 * Serializable record of one trade order with account, instrument, order, amount and display
 * fields. The selected and checked flags start false, and tag, subtitle and hint start empty.
 */
package com.obnonia.wealth.trade.common.bean;

import android.util.SparseArray;

import java.io.Serializable;

public class TradeOrder implements Serializable {

    public String account;
    public String name;
    public String orderId;
    public String code;
    public int direction;
    public String orderType;
    public String volume;
    public String price;
    public String orderStatus;
    public String date;
    public String time;

    public String amount;
    public String market;
    public String currency;
    public String channel;
     public String  note ;
    public int priority;
    /**
     * Transient, so Java serialization skips it and a deserialized order has null here instead of
     * an empty array.
     */
    public transient SparseArray<String> extras = new SparseArray<>();

    public int exchange;

    public boolean selected = false;
    public boolean checked = false;
    public String tag = "";

    public int position = -1;
    public float costPrice = 0f;
    public float marketValue = 0f;
    public String subtitle = "";
    public int orderType_merce;
    public String hint="";
}
