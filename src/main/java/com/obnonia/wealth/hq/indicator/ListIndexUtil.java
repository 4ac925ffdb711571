package com.obnonia.wealth.hq.indicator;

import java.util.Iterator;
import java.util.List;

/**
 * Finds the first position of an int in a list; when the value is absent, the list size is
 * returned.
 */
public class ListIndexUtil {
    public static int indexOf(List<Integer> items, int value) {
        Iterator it = items.iterator();
        int count = 0;
        while (it.hasNext()) {
            // For example, [3, 5, 7] with 5 returns 1 and with 9 returns 3, so callers must
            // compare the result to the size.
            if (((Integer) it.next()).intValue() == value) {
                break;
            }
            count++;
        }
        return count;
    }
}
