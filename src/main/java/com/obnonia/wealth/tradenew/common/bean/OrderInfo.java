/*
 * Serializable option entry with an id, names, a unit, a remark and a sort order.
 */
package com.obnonia.wealth.tradenew.common.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public int sortOrder;
    public String id;
    public String name;
    public String subname;
    public String unit;
    public String remark;

    /**
     * Text fields start as ""; id is left null and sortOrder 0.
     */
    public OrderInfo(){
        this.name = "";
        this.subname = "";
        this.unit = "";
        this.remark = "";
    }
}
