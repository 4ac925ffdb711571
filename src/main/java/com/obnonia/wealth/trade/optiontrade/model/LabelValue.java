/*
 * One row of the fund-detail list: label fills tv_lable and value fills tv_value. Both are null
 * until set.
 */
package com.obnonia.wealth.trade.optiontrade.model;

public class LabelValue {
    public String label;
    public String value;
}
