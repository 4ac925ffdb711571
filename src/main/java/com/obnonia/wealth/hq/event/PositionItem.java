/*
 * Pairs a BatchResult with a position and a selected flag, both of which are set after
 * construction.
 */
package com.obnonia.wealth.hq.event;

import com.obnonia.wealth.hq.bean.BatchResult;

public class PositionItem {
    public BatchResult info = null;
    public int position;
    public boolean selected = false;

    public PositionItem(BatchResult info) {
        this.info = info;
    }
}
