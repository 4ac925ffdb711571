package com.obnonia.wealth.hq.fragment;

import com.obnonia.wealth.Touch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.inputmethodservice.KeyboardView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.helper.SelfStockStore;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import replacement.server.Servers;

/** Adding, moving and removing self-selected stocks from the main screen's 自选 tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SelfStockEditJobTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    /**
     * Move to the bottom and delete by long press, add from the search screen to each group
     * the popup offers, each shown in its group of the tab; each edit is uploaded [145,153].
     */
    @Test
    public void longPressMovesAndDeletesAndSearchAdds() throws Exception {
        SelfStockStore.getInstance().load("01600000,02000001", "1:2|2:0");
        SelfCodeMainFragment self = SelfTab.open();
        ListView list = (ListView) self.getView().findViewById(R.id.listview);
        SelfTab.waitForRows(list, 2, "浦发银行");
        // the list is the server's page [145,117] of what was uploaded, so the new order shows the upload
        SelfTab.bubble(list, 0, R.id.btn_bottom);
        SelfTab.waitForRows(list, 2, "平安银行");
        assertEquals("浦发银行", SelfTab.name(list, 1));
        SelfTab.bubble(list, 1, R.id.btn_top);
        SelfTab.waitForRows(list, 2, "浦发银行");
        SelfTab.bubble(list, 0, R.id.btn_del);
        SelfTab.waitForRows(list, 1, "平安银行");

        Touch.tap(list.getAdapter().getView(1, null, list)); // the footer: + 添加自选
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QLSearchCodeActivity search = QuoteSession.open(QLSearchCodeActivity.class, intent);
        Touch.tap(search.findViewById(R.id.et_code));
        Touch.typeKeys((KeyboardView) search.findViewById(R.id.keyboard_view), "600519");
        final ListView found = (ListView) search.findViewById(R.id.lv_code);
        QuoteSession.waitFor("the search result", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return found.getAdapter().getCount() == 1;
            }
        });
        QuoteSession.frame();
        Touch.tap(found.getChildAt(0).findViewById(R.id.addSelf));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("添加自选股 ", SelfTab.text(popup.getContentView(), R.id.tv_self_title));
        RecyclerView offered = (RecyclerView) popup.getContentView().findViewById(R.id.recyclerView);
        assertEquals(8, offered.getAdapter().getItemCount());
        QuoteSession.frame();
        for (int g = 1; g < 8; g++) { // group 1 is ticked; tick the others too
            Touch.tap(offered.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.tv_label));
        }
        Touch.tap(popup.getContentView().findViewById(R.id.btn_ok));
        SelfTab.waitForRows(list, 2, "贵州茅台");

        // each offered group is a group of the tab (self.cfg), and shows the stock put in it
        String[] titles = {"自选股一", "自选股二", "自选股三", "自选股四", "自选股五", "自选股六", "自选股七", "自选股八"};
        for (int g = 1; g < 8; g++) {
            Touch.tap(self.getView().findViewById(R.id.fl_title));
            RecyclerView groups = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.recyclerView);
            assertEquals(8, groups.getAdapter().getItemCount());
            QuoteSession.frame();
            Touch.tap(groups.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.tv_label));
            assertEquals(titles[g], SelfTab.text(self.getView(), R.id.tv_title));
            SelfTab.waitForRows(list, 1, "贵州茅台");
        }
    }
}
