package com.obnonia.wealth.hq.activity;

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

import replacement.server.Servers;

/** Job 9: the option-contract screener, an underlying's contracts [145,28] narrowed on its filter screen. */
@RunWith(RobolectricTestRunner.class)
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
        Adapter a = ((ListView) rows.findViewById(R.id.listview)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((List<StockEntry>) a.getItem(i)).get(0).name);
        }
        return sb.toString();
    }

    @Test
    public void screenerListsTheUnderlyingsContractsByDirection() throws Exception {
        QLHybjActivity hybj = fromMarketMenu("期权合约筛选", QLHybjActivity.class);
        View rows = hybj.findViewById(R.id.scrollListView);
        QuoteSession.waitFor("the contracts", () -> "50ETF购3月2800,50ETF沽3月2800".equals(names(rows)));
        assertEquals("50ETF+全部+全部+全部+全部", text(hybj.findViewById(android.R.id.content), R.id.tv_hysxtype));

        hybj.findViewById(R.id.iv_hysx).performClick();
        Intent intent = shadowOf(hybj).getNextStartedActivityForResult().intent;
        QLHybjFilterActivity filter = QuoteSession.open(QLHybjFilterActivity.class, intent);
        View form = filter.findViewById(android.R.id.content);
        assertEquals("认沽|下季|浅虚值|不活跃|确定", text(form, R.id.type_3) + "|" + text(form, R.id.date_4) + "|"
                + text(form, R.id.xsd_5) + "|" + text(form, R.id.hyd_4) + "|" + text(form, R.id.btn_ok));
        filter.findViewById(R.id.type_3).performClick();
        filter.findViewById(R.id.btn_ok).performClick();
        shadowOf(hybj).receiveResult(intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        QuoteSession.waitFor("the puts", () -> "50ETF沽3月2800".equals(names(rows)));
        assertEquals("50ETF+认沽+全部+全部+全部", text(hybj.findViewById(android.R.id.content), R.id.tv_hysxtype));
    }
}
