/*
 * Serializable named range with a count, a type, a start index and an end index, enabled by
 * default; GroupInfo holds lists of these.
 */
package com.obnonia.wealth.hq.bean;

import java.io.Serializable;

public class DateRange implements Serializable {
    public String name;
    public int count;
    public int type;
    public int startIndex;
    public int endIndex;
    public boolean enabled = true;
}
