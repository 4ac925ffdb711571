/*
 * Walks from the trade home's sell entry into the order form, opens the code search for a result
 * and types codes into the search field. The list fills asynchronously, so each check waits until
 * the first row carries the typed code. Tapping a row sets a result intent with a ClientRecord
 * stored under "searchBean". The test then hands that result back to the form with receiveResult
 * and checks the form's code field.
 */
package com.obnonia.wealth.tradenew.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.bean.ClientRecord;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

/** Code search from the sell screen: a typed code is found and handed back to the order form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TradeSearchActivityTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    @Test
    public void typedCodeIsFoundAndFillsTheForm() throws Exception {
        servers = NewTradeSession.login();
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        Touch.tap(home.getView().findViewById(R.id.ll_two)); // 卖出
        TradeBuySellActivity form = QuoteSession.open(TradeBuySellActivity.class, shadowOf(home.getActivity()).getNextStartedActivity());
        Touch.tap(form.findViewById(R.id.ll_code));
        // The search is started for a result, so its intent comes from
        // getNextStartedActivityForResult. The same intent is passed to receiveResult at the end
        // so that the form matches the result to its request.
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        TradeSearchActivity search = QuoteSession.open(TradeSearchActivity.class, open);

        ListView list = (ListView) search.findViewById(R.id.lv_code);
        // A Shanghai code is listed once, however often the quote login saved its dictionary.
        Touch.tap(search.findViewById(R.id.et_code));
        ((EditText) search.findViewById(R.id.et_code)).setText("600036");
        // Waits for a non-empty adapter whose first row has the typed code, since the list may
        // still hold an earlier query's rows.
        TradeSession.await("600036", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && "600036".equals(((ClientRecord) list.getAdapter().getItem(0)).code));
        // Exactly one row: a repeated entry for the same code would raise the count.
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.et_code)).setText("00700");
        TradeSession.await("the match", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && "00700".equals(((ClientRecord) list.getAdapter().getItem(0)).code));
        // Row 0 is the awaited "00700" match. Tapping it sets the search's result code and intent.
        Touch.tapRow(list, 0);
        ClientRecord found = (ClientRecord) shadowOf(search).getResultIntent().getSerializableExtra("searchBean");
        assertEquals("00700", found.code);
        assertEquals(9, found.marketId); // the first market of the home page, Hong Kong

        // Delivers the search's result code and intent to the form, as the system would when the
        // search finishes.
        shadowOf(form).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("00700", ((TextView) form.findViewById(R.id.tv_code)).getText().toString());
    }
}
