/*
 * HqPacket request that also carries a list of Security items, which starts empty.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取股票列表 的请求类
 */
public class StockListPacket extends HqPacket {
    public List<Security> stocks = new ArrayList<>();
}
