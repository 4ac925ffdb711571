/*
 * Holds one option contract as public fields. adjustFlag, count, market and sellPrice are ints and
 * the rest are text, so a parser fills those four with an int getter.
 */
package com.obnonia.wealth.trade.optiontrade.model;

/**
 * An option contract as the contract query returns it.
 */
public class HoldingInfo {
    public int adjustFlag;
    public String contractCode;
    public String contractName;
    public String contractType;
    public int count;
    public String exerciseDate;
    public String exercisePrice;
    public String expireDate;
    public String frozen;
    public String margin;
    public int market;
    public String marketName;
    /**
     * The contract query parser does not set name, contractType or securityCode, so they stay null
     * after it.
     */
    public String name;
    public String optionType;
    public String premium;
    public String securityCode;
    public int sellPrice;
    public String settled;
    public String status;
    public String underlyingCode;
}
