/*
 * Holds six lists of column beans: a left and a right list for each of the buy, sell and
 * financed-buy forms. The class has getters only, and nothing here assigns the fields.
 */
package com.obnonia.wealth.tradenew.common.jsonbean;

import java.util.List;

/**
 * The trade config's buy_sell_page_config: the values shown left and right under the buy and
 * sell forms (and under a financed buy).
 */
public class BuySellRelateDataBean {
    /**
     * A list that is never assigned stays null, so a caller must check for null before iterating
     * it.
     */
    private List<BuySellColumnsBean> buy_left_columns;
    private List<BuySellColumnsBean> buy_right_columns;
    private List<BuySellColumnsBean> sell_left_columns;
    private List<BuySellColumnsBean> sell_right_columns;
    private List<BuySellColumnsBean> buy_finance_left_columns;
    private List<BuySellColumnsBean> buy_finance_right_columns;

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<BuySellColumnsBean> getBuy_left_columns() {
        return buy_left_columns;
    }

    public List<BuySellColumnsBean> getBuy_right_columns() {
        return buy_right_columns;
    }

    public List<BuySellColumnsBean> getSell_left_columns() {
        return sell_left_columns;
    }

    public List<BuySellColumnsBean> getSell_right_columns() {
        return sell_right_columns;
    }

    public List<BuySellColumnsBean> getBuy_finance_left_columns() {
        return buy_finance_left_columns;
    }

    public List<BuySellColumnsBean> getBuy_finance_right_columns() {
        return buy_finance_right_columns;
    }
}
