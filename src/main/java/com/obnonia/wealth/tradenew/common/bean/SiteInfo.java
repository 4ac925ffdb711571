/*
 * Site entry with a selection flag; the display name is built once in the constructor as the name
 * followed by "站点".
 */
package com.obnonia.wealth.tradenew.common.bean;

public class SiteInfo {
    public String name;

    public String displayName;

    public boolean selected;

    public SiteInfo(String name, boolean selected) {
        this.name = name;
        this.displayName = name + "站点";
        this.selected = selected;
    }
}
