/*
 * Serializable stock list query with a menu type, an index list, paging, market, name, code,
 * contract date and the underlying's previous close.
 */
package com.obnonia.wealth.hq.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StockListQuery implements Serializable {
    // 市场列别请求
    public byte menuType = 0;
    // 要查询的股票的索引
    public List<Integer> indexes = new ArrayList<>();
    // 起始位置
    public short startPos = 0;
    // 请求数量
    public short requestNum = -1;

    /**
     * 市场代码
     */
    public byte market;
    //股票名称
    public String name;
    //股票代码
    public String code;
    //合约日期
    public int contractDate;
    //标的昨收价
    public String prevClose;

    @Override
    public String toString() {
        // The index list is the only field toString leaves out.
        return "股票名称：" + name + " 股票市场代码:" + market + " 股票代码:" + code + " 合约日期:" + contractDate + "菜单类型:" + menuType + "起始位置：" + startPos
                + "请求数量:" + requestNum + "标的昨收价:" + prevClose;
    }
}
