/*
 * A named group, enabled by default, that holds an ordered list of DateRange entries.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    public String name;
    public boolean enabled = true;
    public List<DateRange> items = new ArrayList<>();
}
