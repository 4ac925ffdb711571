/*
 * Holds a code, a selected flag and a BatchResult, all set directly.
 */
package com.obnonia.wealth.hq.event;

import com.obnonia.wealth.hq.bean.BatchResult;

public class SelectionItem {
    public String code;
    public boolean selected;
    public BatchResult info;
}
