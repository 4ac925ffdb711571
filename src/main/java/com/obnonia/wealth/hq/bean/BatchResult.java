/*
 * Paged result that extends PacketHeader. It holds security rows, SecurityTriple groups, sort
 * settings, paging counters and a loaded flag. reset returns sort, page and loaded state to their
 * defaults and empties both lists, so one instance can be filled again.
 */
package com.obnonia.wealth.hq.bean;

import com.obnonia.wealth.common.net.PacketHeader;

import java.util.ArrayList;
import java.util.List;

public class BatchResult extends PacketHeader {
    //排序类型
    public byte sortField = -1;
    //请求头中带的排序类型
    public byte sortOrder = -1;
    //请求的起始位置
    public int page = 0;
    public List<Security> items = new ArrayList<>();
    public List<SecurityTriple> groups = new ArrayList<>();
    /**
     * reset does not touch totalCount, so it keeps the previous value until it is overwritten.
     */
    public int totalCount;
    public int pageIndex;
    public boolean loaded = false;

    /**
     * 重置状态并清空列表
     */
    public void reset() {
        loaded = false;
        sortField = -1;
        sortOrder = -1;
        page = 0;
        pageIndex = 0;
        items.clear();
        groups.clear();
    }
}
