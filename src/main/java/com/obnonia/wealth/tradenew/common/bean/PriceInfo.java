/*
 * Holds a money type with cost, market value, profit/loss and close figures.
 */
package com.obnonia.wealth.tradenew.common.bean;

public class PriceInfo {
    public String moneyType;

    public double costAmount;

    public double marketValue;

    public double profitLoss;

    public double close;
}
