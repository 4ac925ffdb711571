/*
 * Holds one option order, position or deal row as public fields. Most values are text, with a few
 * ints (coveredFlag, direction, entrustAmount, market, remainDays) and booleans for list state.
 * fieldValues keeps the raw columns next to the named fields, so one row can be read either way.
 */
package com.obnonia.wealth.trade.optiontrade.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An option order, position or deal row; fieldValues holds the raw columns by field id.
 */
public class EntrustInfo {
    public String accountType;
    public String availableAmount;
    public String avgPrice;
    public String buyPrice;
    public String cachedValue;
    public String calcValue;
    /**
     * checked and selected are separate flags, both false by default, and nothing here keeps them
     * in step.
     */
    public boolean checked;
    public String contractCode;
    public String contractName;
    public String costAmount;
    public String costPrice;
    public int coveredFlag;
    public String currentPrice;
    public String dealPrice;
    public String dealQuantity;
    public String defaultPrice;
    public int direction;
    public String displayName;
    /**
     * An int, while quantity, holdAmount and dealQuantity are text.
     */
    public int entrustAmount;
    public String entrustPrice;
    public String exchangeCode;
    public String exchangeName;
    public String expireDate;
    /**
     * Created empty with each instance, so a lookup of a missing id returns null instead of
     * failing on a null map.
     */
    public Map<Integer, String> fieldValues = new HashMap<>();
    public String fixedValue;
    public boolean hasPosition;
    public String holdAmount;
    public String holdingQty;
    public String lastPrice;
    public String lastUpdate;
    public String latestPrice;
    public int market;
    public String marketValue;
    public String matchPrice;
    public String note;
    public String occupiedMargin;
    public String openInterest;
    public String optionType;
    public String orderNo;
    public String price;
    public String quantity;
    public String referencePrice;
    public int remainDays;
    public String securityCode;
    public String securityName;
    public boolean selected;
    public String sellPrice;
    public String settlePrice;
    public String settlementType;
    public String status;
    public String stockAccount;
    public String typeName;
    public boolean useHandAmount;
}
