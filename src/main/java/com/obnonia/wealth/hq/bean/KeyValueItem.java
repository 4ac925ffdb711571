package com.obnonia.wealth.hq.bean;

/**
 * 二级菜单数据
 */
public class KeyValueItem {
    public byte type; //类型
    public String key; //二级菜单名称
    /**
     * Boxed Short, so value is null until set, unlike ShortKeyItem's default of 0.
     */
    public Short value; //二级菜单代号
}
