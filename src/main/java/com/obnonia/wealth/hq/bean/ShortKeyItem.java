package com.obnonia.wealth.hq.bean;

/**
 * 一级菜单数据
 */
public class ShortKeyItem {
    public byte type; //类型
    public String key; //一级菜单名称
    /**
     * Boxed Short initialised to 0, so value starts non-null, unlike in KeyValueItem.
     */
    public Short value = 0; //一级菜单代号
}
