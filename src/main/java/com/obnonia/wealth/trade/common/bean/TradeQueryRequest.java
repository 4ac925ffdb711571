/*
 * Holds the parameters of a query request: account, password, page, function ids, market, date
 * range and int-keyed extras. pageNo starts at 1.
 */
package com.obnonia.wealth.trade.common.bean;

import android.util.SparseArray;

public class TradeQueryRequest {
    public String account;
    public String password;

    public int pageNo;
    public int funcMainId;
    public int funcChildId;
    public int funcType;

    public String market;
    public String startDate;
    public String endDate;

    public SparseArray<String> extras = new SparseArray<>();

    public TradeQueryRequest(){
        pageNo = 1;
    }

    /**
     * Prints the password only as ****** or null, and leaves out pageNo, funcType, the dates and
     * extras.
     */
    @Override
    public String toString() {
        return "TradeQueryRequestBean{" +
                "zjzh='" + account + '\'' +
                ", password='" + (password == null ? null : "******") + '\'' +
                ", funcMainId=" + funcMainId +
                ", funcChildId=" + funcChildId +
                ", market='" + market + '\'' +
                '}';
    }
}
