/*
 * Checks TradeTimeChecker.isInTradeHours at the edges of its two windows. The helper builds each
 * moment from a fixed UTC midnight, so the result does not depend on the device time zone.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/** Trade hours are 9:00–9:14 and 16:01–16:07 Shanghai time, whatever the device's zone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeTimeCheckerTest {

    /** A moment given as Shanghai (UTC+8) clock time on 2026-12-15. */
    private static boolean at(int hour, int min, int sec) {
        long utcMidnight = 1797292800000L; // 2026-12-15T00:00:00Z
        // Shanghai is UTC+8, so 8 hours are taken off the clock time. at(9, 0, 0) is 1 hour after
        // UTC midnight, or 3,600,000 ms.
        return TradeTimeChecker.isInTradeHours(new Date(utcMidnight + (((hour - 8) * 60 + min) * 60L + sec) * 1000));
    }

    @Test
    public void windowsAndTheirEdges() {
        assertEquals(false, at(8, 59, 59));
        // Each window includes its first second and its last second, 9:14:59 and 16:07:59, and
        // ends at the next whole minute. 16:00:30 lies before the second window starts.
        assertEquals(true, at(9, 0, 0));
        assertEquals(true, at(9, 14, 59));
        assertEquals(false, at(9, 15, 0));
        assertEquals(false, at(16, 0, 30));
        assertEquals(true, at(16, 1, 0));
        assertEquals(true, at(16, 7, 59));
        assertEquals(false, at(16, 8, 0));
        assertEquals(false, at(12, 5, 0));
    }
}
