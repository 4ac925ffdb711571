/*
 * Calls HaiShunShareParser.parseShares with JSON strings and checks the application's next started
 * intent and the shared MenuSelectionHolder. A full payload opens the stock detail screen with one
 * Security per sharesArr entry and takes its index from shares.i. A missing key or text that is
 * not JSON starts nothing.
 */
package com.obnonia.wealth.haishun.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.MenuSelectionHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HaiShunShareParserTest {

    @Test
    public void tagsGiveMarketsAndTheListOpensAtShares_i() {
        Application app = RuntimeEnvironment.getApplication();
        // Per the asserts, sh gives typeCode 1, sz gives 2 and HK gives 0, with the prefix
        // dropped; "sz 000002", which has a space, still yields code 000002.
        HaiShunShareParser.parseShares(app, "{\"shares\":{\"i\":1},\"sharesArr\":[\"sh600000\",\"sz 000002\",\"HK00700\"]}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obnonia.wealth.hq.activity.QLStockDetailActivity", started.getComponent().getClassName());
        List<Security> list = MenuSelectionHolder.getInstance().getMenu().mExploreList;
        assertEquals(3, list.size());
        assertEquals("600000", list.get(0).code);
        assertEquals(1, list.get(0).typeCode);
        assertEquals("000002", list.get(1).code);
        assertEquals(2, list.get(1).typeCode);
        assertEquals("00700", list.get(2).code);
        assertEquals(0, list.get(2).typeCode);
        assertEquals(1, MenuSelectionHolder.getInstance().getIndex());
    }

    @Test
    public void missingKeyOrBadJsonOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        HaiShunShareParser.parseShares(app, "{\"sharesArr\":[\"sh600000\"]}");
        HaiShunShareParser.parseShares(app, "{\"shares\":{\"i\":0}}");
        HaiShunShareParser.parseShares(app, "not json");
        // A single read covers all three calls, because it would return an intent queued by any
        // one of them.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
