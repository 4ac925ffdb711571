package com.obnonia.wealth.tradenew.common.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Dialog;
import android.widget.ListView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.login.TradeQsChooseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Trade home from the trade tab of a logged-in account: the account and its funds per currency (37/5); the account row, scrolled away with the page and dragged back, opens the account picker, whose 添加账户 opens the broker choice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NewTradeFrgTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    /** The text of the currency-asset cell whose title is the given one, or null. */
    private static String cell(View v, String title) {
        if (v instanceof ViewGroup) {
            TextView t = (TextView) v.findViewById(R.id.tv_title);
            TextView c = (TextView) v.findViewById(R.id.tv_content);
            if (t != null && c != null && title.contentEquals(t.getText()) && t.getParent() == c.getParent()) {
                return c.getText().toString();
            }
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String found = cell(((ViewGroup) v).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheAccountAndItsFundsPerCurrency() throws Exception {
        servers = NewTradeSession.login();
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        View root = home.getView();
        TradeSession.await("funds", () -> cell(root, "总资产") != null && !cell(root, "总资产").isEmpty());
        assertEquals("东方证券", ((TextView) root.findViewById(R.id.tv_qs)).getText().toString());
        assertEquals("港币资产", ((TextView) root.findViewById(R.id.currencyAssetView).findViewById(R.id.name)).getText().toString());
        assertEquals("486,000.00", cell(root, "可用资金"));
        assertEquals("14,000.00", cell(root, "冻结资金"));
        TradeSession.await("total", () -> ((TextView) root.findViewById(R.id.zzc_num)).getText().length() > 0);
        // 总资产 in HKD: the HKD cash 500,000 and the CNY holdings (10.20 x 1000 + 11.85 x 2000) x 1.08
        assertEquals("536,612.00", ((TextView) root.findViewById(R.id.zzc_num)).getText() + "" + ((TextView) root.findViewById(R.id.zzc_num_1)).getText());
        // The holdings' gain, (10.20 - 9.50) x 1000 + (11.85 - 11.00) x 2000 = 2,400 CNY, in HKD with its sign.
        TextView profit = (TextView) root.findViewById(R.id.zfdyk_num);
        TradeSession.await("profit", () -> profit.getText().length() > 0);
        assertEquals("+2,592.00", profit.getText().toString());
        // The funds query repeats while the tab shows (6 s) and the home redraws new balances and its 总资产.
        servers.trade.accounts.accounts.get("10000001").balance += 100000;
        TradeSession.await("new funds", () -> "586,000.00".equals(cell(root, "可用资金")));
        TradeSession.await("new total", () -> "636,612.00".equals(((TextView) root.findViewById(R.id.zzc_num)).getText() + "" + ((TextView) root.findViewById(R.id.zzc_num_1)).getText()));

        // The user drags the holdings up, the account row scrolling away with the head, and down again: the head comes back.
        ListView holdings = (ListView) NewTradeSession.find(home.getChildFragmentManager(), TradeNewListHoldStockFrg.class)
                .getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        TradeSession.await("the holdings", () -> holdings.getAdapter() != null && holdings.getAdapter().getCount() == 2);
        Touch.swipeUp(holdings, 200);
        assertEquals(200, root.findViewById(R.id.snLayout).getScrollY(), 30); // the head partly away
        Touch.swipeDown(holdings, 200);
        Touch.tap(root.findViewById(R.id.rl_main));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView accounts = (ListView) picker.findViewById(R.id.lv_chose);
        assertEquals("账号:10000001", ((TextView) accounts.getChildAt(0).findViewById(R.id.tv_account)).getText().toString());
        Touch.tap(picker.findViewById(R.id.addAccount));
        assertNotNull(NewTradeSession.find(home.getActivity().getSupportFragmentManager(), TradeQsChooseFragment.class));
    }

    @Test
    public void homeShowsTheProfitOnADeviceWithDecimalCommas() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            servers = NewTradeSession.login();
            View root = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class).getView();
            TextView profit = (TextView) root.findViewById(R.id.zfdyk_num);
            TradeSession.await("profit", () -> profit.getText().length() > 0);
            assertEquals("+2.592,00", profit.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** With four tabs the indicator line stays under the first tab, not across into the second. */
    @Test
    public void indicatorLineFitsItsTab() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.obnonia.wealth.tradenew.widget.TradeSubIndicator indicator = new com.obnonia.wealth.tradenew.widget.TradeSubIndicator(activity,
                org.robolectric.Robolectric.buildAttributeSet().build());
        indicator.setIndicatorColor(android.graphics.Color.RED);
        indicator.setTitles(new String[]{"a", "b", "c", "d"});
        indicator.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        indicator.layout(0, 0, 1000, 40);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1000, 40, android.graphics.Bitmap.Config.ARGB_8888);
        indicator.draw(new android.graphics.Canvas(bitmap));
        assertEquals(android.graphics.Color.RED, bitmap.getPixel(125, 38));
        org.junit.Assert.assertNotEquals(android.graphics.Color.RED, bitmap.getPixel(300, 38));
    }
}
