/*
 * Mutable state for an option row or screen: int-keyed items, selection, prices, and many contract
 * and order text fields, all public.
 */
package com.obnonia.wealth.trade.optiontrade.model;

import android.util.SparseArray;

public class OptionViewState extends BaseAccount {
    /**
     * SparseArray maps int keys to strings. Keys that are missing return null from get.
     */
    public SparseArray<String> items = new SparseArray<>();

    public boolean showDetail = false;
    public boolean loaded = false;
    public String selectedKey = "";
    /**
     * Starts at -1, which lies outside every valid list index, while selectedKey starts as "".
     */
    public int selectedIndex = -1;

    /**
     * Both prices start at 0 and are stored as floats.
     */
    public float buyPrice = 0;
    public float sellPrice = 0;

    public String contractName;
    public String contractCode;
    public String marketCode;
    public String expiryDate;
    public String securityCode;
    public String securityName;
    public String exchangeCode;
    public String accountNo;
    public String status;
    public String direction;
    public int quantity;
    public String contractType;
    public String accountType;
    public String strikePrice;
    public String openDate;
    public String lastUpdate;
    public String orderType;
    public String tag = "";
    public String remark = "";
}
