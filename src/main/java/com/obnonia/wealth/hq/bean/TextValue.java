/*
 * Links an integer id to a name and a value string.
 */
package com.obnonia.wealth.hq.bean;

/**
 * 组合 组合基本信息和自选股的关联关系
 */
public class TextValue {
    public int id;
    /**
     * 备注，也就是操作者
     */
    public String value;
    /**
     * 创建组合名称
     */
    public String name;
}
