/*
 * Wraps a mutable list of HoldingDetail entries that starts empty.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

public class HoldingList {
    public List<HoldingDetail> holdings = new ArrayList<HoldingDetail>();
}
