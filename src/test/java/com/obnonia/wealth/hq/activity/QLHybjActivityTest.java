/*
 * Drives the option-contract screener opened from the market menu. names reads each row's first
 * name, and choose opens the filter screen, taps the given choices, confirms them and hands the
 * filter's result back to the screener. The first run checks the unfiltered list, then two rounds
 * of type, month and moneyness choices, then one round of activity, each time through the summary
 * line. The second run starts with the save flag on and no stored choice.
 */
package com.obnonia.wealth.hq.activity;

import com.obnonia.wealth.Touch;

import static com.obnonia.wealth.hq.QuoteTabs.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import replacement.server.Servers;

/** The option-contract screener, an underlying's contracts [145,28] narrowed on its filter screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLHybjActivityTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        QlMobileApp.getInstance().mIniFile = null;
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    /** The name cell of each screener row. */
    @SuppressWarnings("unchecked")
    private static String names(View rows) {
        // Each adapter item is a list of StockEntry for one row, and the first entry's name stands
        // for the row.
        Adapter a = ((ListView) rows.findViewById(R.id.listview)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((List<StockEntry>) a.getItem(i)).get(0).name);
        }
        return sb.toString();
    }

    /** Opens the filter screen, taps the choices and confirms them. */
    private static View choose(QLHybjActivity hybj, int... choices) {
        Touch.tap(hybj.findViewById(R.id.iv_hysx));
        // The filter screen is started for a result, and Robolectric records its intent without
        // launching it. So the screen is opened here, and its result is passed back by
        // receiveResult.
        Intent intent = shadowOf(hybj).getNextStartedActivityForResult().intent;
        QLHybjFilterActivity filter = QuoteSession.open(QLHybjFilterActivity.class, intent);
        for (int id : choices) {
            Touch.tap(filter.findViewById(id));
        }
        Touch.tap(filter.findViewById(R.id.btn_ok));
        shadowOf(hybj).receiveResult(intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The filter's content view is returned so its labels can be read after confirming.
        return filter.findViewById(android.R.id.content);
    }

    @Test
    public void screenerListsTheUnderlyingsContractsByTheChoices() throws Exception {
        QLHybjActivity hybj = fromMarketMenu("期权合约筛选", QLHybjActivity.class);
        View rows = hybj.findViewById(R.id.scrollListView);
        View summary = hybj.findViewById(android.R.id.content);
        QuoteSession.waitFor("the contracts", () -> names(rows).startsWith("50ETF购3月2800,50ETF沽3月2800,50ETF购3月2850,"));
        // There are sixteen contracts before any choice, and the summary shows the underlying
        // followed by 全部 for each of the four filters.
        assertEquals(16, names(rows).split(",").length);
        assertEquals("50ETF+全部+全部+全部+全部", text(summary, R.id.tv_hysxtype));

        // 50ETF at 2.815: the 2.950 put is three strikes in the money, the 2.800 put out of it
        View form = choose(hybj, R.id.type_3, R.id.date_2, R.id.xsd_2);
        assertEquals("认沽|下季|浅虚值|不活跃|确定", text(form, R.id.type_3) + "|" + text(form, R.id.date_4) + "|"
                + text(form, R.id.xsd_5) + "|" + text(form, R.id.hyd_4) + "|" + text(form, R.id.btn_ok));
        // The choices type_3, date_2 and xsd_2 read back in the summary as 认沽, 当月 and 深实值, and
        // they leave one contract.
        QuoteSession.waitFor("the deep in-the-money put", () -> "50ETF沽3月2950".equals(names(rows)));
        assertEquals("50ETF+认沽+当月+深实值+全部", text(summary, R.id.tv_hysxtype));
        choose(hybj, R.id.type_3, R.id.date_3, R.id.xsd_2); // 下月: April's
        QuoteSession.waitFor("next month's", () -> "50ETF沽4月2950".equals(names(rows)));
        assertEquals("50ETF+认沽+下月+深实值+全部", text(summary, R.id.tv_hysxtype));
        // Calls and puts of both months come back, so the earlier type, month and moneyness
        // choices do not carry into this round; five of the sixteen contracts are listed.
        choose(hybj, R.id.hyd_4); // the least traded third by volume
        QuoteSession.waitFor("the inactive", () -> "50ETF购4月2950,50ETF购4月2900,50ETF沽4月2950,50ETF沽4月2900,50ETF沽3月2950".equals(names(rows)));
    }

    @Test
    public void screenerAndFilterOpenWhenTheSavedChoiceWasNeverStored() throws Exception {
        // the save toggle was switched on, but the app ended before the filter screen stored its choice
        QlMobileApp.getInstance().spUtils.putBoolean("hybj_is_save", true);
        // The stored choice is removed while the save flag stays on, so the screener and the
        // filter must cope with a missing saved choice.
        QlMobileApp.getInstance().spUtils.remove("hybj_chose");
        try {
            QLHybjActivity hybj = fromMarketMenu("期权合约筛选", QLHybjActivity.class);
            View rows = hybj.findViewById(R.id.scrollListView);
            QuoteSession.waitFor("the contracts", () -> names(rows).startsWith("50ETF购3月2800,"));
            choose(hybj, R.id.type_3, R.id.date_2, R.id.xsd_2);
            QuoteSession.waitFor("the deep in-the-money put", () -> "50ETF沽3月2950".equals(names(rows)));
        } finally {
            // The flag is switched off again even when the run fails, so it is not left on in the
            // app's preferences.
            QlMobileApp.getInstance().spUtils.putBoolean("hybj_is_save", false);
        }
    }
}
