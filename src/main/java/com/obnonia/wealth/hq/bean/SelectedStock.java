package com.obnonia.wealth.hq.bean;

/**
 * 组合弹窗 排序 (保存基本信息和选中状态的辅助集合)
 */
public class SelectedStock {
    /**
     * stock starts null, and only the selection flag has a default.
     */
    public StockEntry stock;
    public boolean selected = false;//是否被选中
    public String name;//组合名称
    public String remark;//组合备注
}
