package com.obnonia.wealth.tradenew.ipo.entity;

import java.io.Serializable;

/**
 * One IPO: a row of the IPO list (37/33) or of the records (37/39), and the order the IPO form
 * sends (35/3, 35/5). Passed to IPOTradeActivity as the "data" extra.
 */
public class IPOOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    public String stockCode;
    public String stockName;
    public String remark;
    /** Remark read as a number (HexNumberParser). */
    public int parsedRemark;
    /** Exchange of the IPO (field 22); 9 when unknown. */
    public int marketType;
    public int category;
    public int bourse;
    public String column193;
    public String column569;
    public String column638;
    public String amount;
    public String totalMoney;
    public String financePercent;
    public String financeRatio;
    public String financeAmount;
    public String applyTotal;
    public String fee;
    public String extra;
    /** 1 cash, 2 financed. */
    public int orderType;
}
