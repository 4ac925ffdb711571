package com.obnonia.wealth.trade.optiontrade.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of the option detail queries; fieldValues holds the raw columns by field id.
 */
public class OptionDetail {
    public int amount;
    public String balance;
    public int count;
    public String direction;
    public String entrustNo;
    public String fee;
    public Map<Integer, String> fieldValues = new HashMap<>();
    public String priceText;
    public String priceType;
    public int quantity;
    public String remark;
    public String securityCode;
    public String securityName;
    public String serialNo;
    public String status;
    public int timestamp;
}
