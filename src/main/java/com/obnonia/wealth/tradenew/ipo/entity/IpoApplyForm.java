/*
 * Holds one IPO subscription entry for display: identifying fields, an ordered list of named
 * column values, a url, and a toggled flag that toggle() flips. Columns left with an empty value
 * can be filled later by name from a map such as the one IpoApplyPresenter builds.
 */
package com.obnonia.wealth.tradenew.ipo.entity;

import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;

import java.util.ArrayList;
import java.util.Map;

public class IpoApplyForm {

    public String stockCode;

    /**
     * 交易所代码
     */
    public String exchange;

    public String stockName;

    public ArrayList<ApplyColumn> columns = new ArrayList<>();

    public String remark;

    public String url;

    Boolean toggled = false;

    public Boolean getToggled() {
        return toggled;
    }

    public void toggle() {
        this.toggled = !toggled;
    }

    /**
     * 交易所代码：以字母开头时直接使用，为空时由market换算
     */
    public void setExchange(String e, String market) {
        if (!e.equals("")) {
            char c = e.charAt(0);
            // Characters 65–90 and 97–122 are ASCII A–Z and a–z, so "SH" is stored, while a value
            // such as "1A" leaves exchange unchanged.
            if ((c >= 97 && c <= 122) || (c >= 65 && c <= 90)) {
                this.exchange = e;
            }
        } else {
            this.exchange = TradeDisplayUtils.getCurrencyCode(market);
        }
    }

    /**
     * Only columns still holding "" are overwritten, looked up by column name. url is replaced on
     * every call, and is null when the map has no "url" key.
     */
    public void fillFromMap(Map<String, String> items) {
        for (ApplyColumn column : columns) {
            if (column.value.equals("")) {
                column.setValue(items.get(column.name));
            }
        }
        url = items.get("url");
    }

    public static class ApplyColumn {
        String name;
        String value;

        public ApplyColumn(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
