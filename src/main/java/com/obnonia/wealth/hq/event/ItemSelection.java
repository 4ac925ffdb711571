/*
 * Pairs a security with a checked flag, which starts false.
 */
package com.obnonia.wealth.hq.event;

import com.obnonia.wealth.hq.bean.Security;

public class ItemSelection {
    public Security item = null;
    public boolean checked;

    public ItemSelection(Security info) {
        this.item = info;
    }
}
