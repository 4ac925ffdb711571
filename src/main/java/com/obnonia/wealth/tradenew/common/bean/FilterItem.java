/*
 * Filter entry with a name, a count and a selection flag that starts false.
 */
package com.obnonia.wealth.tradenew.common.bean;

public class FilterItem {

    private String name;
    private boolean selected;
    private int count;

    public FilterItem(String name, int count) {
        this.name = name;
        this.selected = false;
        this.count = count;
    }

    /**
     * The "全部" entry gets two spaces before the count, e.g. "全部  (12)", and other names get none,
     * e.g. "A(3)"; name must be non-null.
     */
    public String getDisplayLabel() {
        return name.equals("全部") ? name + "  (" + count + ")" : name + "(" + count + ")";
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCount() {
        return count;
    }
}
