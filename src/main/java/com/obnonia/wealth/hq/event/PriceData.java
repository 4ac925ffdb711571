/*
 * Holds a code, name, count and remark, plus a list of float values that starts empty.
 */
package com.obnonia.wealth.hq.event;

import java.util.ArrayList;
import java.util.List;

public class PriceData {
    public String code;
    public String name;
    public int count;
    public List<Float> values = new ArrayList<>();
    public String remark;
}
