package com.obnonia.wealth.trade.optiontrade.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A stock held for option delivery or locking, with lockable and unlockable quantities.
 */
public class OptionDeliveryItem {
    public String code;
    public String deliveryDate;
    public String deliveryType;
    public String detail;
    public String lockableQty;
    public int market;
    public String name;
    public String quantity;
    public String remark;
    public String settlementPrice;
    public String stockholderAccount;
    public String time;
    public String unlockableQty;
    public Map<Integer, String> values = new HashMap<>();
}
