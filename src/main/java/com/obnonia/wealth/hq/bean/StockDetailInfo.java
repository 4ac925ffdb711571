/*
 * Stock name, code, integer market and type, with an operator, a remark and a date.
 */
package com.obnonia.wealth.hq.bean;

/**
 * 自选股
 *
 */
public class StockDetailInfo {
    /**
     * 股票名称
     */
    public String name;
    /**
     * 股票代码
     */
    public String code;
    /**
     * 市场
     */
    public int market;
    public int type;

    /**
     * 管理层/创建者（用户名）
     */
    public String operator;

    /**
     * 修改/创建备注
     */
    public String remark;
    /**
     * 创建/修改时间
     */
    public String date;
}
