package com.obnonia.wealth.hq.fragment;

import com.obnonia.wealth.Touch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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

    /** Job 2: move to the bottom and delete by long press, add from the search screen; each edit is uploaded [145,153]. */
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
        ((EditText) search.findViewById(R.id.et_code)).setText("600519");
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
        Touch.tap(popup.getContentView().findViewById(R.id.btn_ok)); // group 1 is ticked
        SelfTab.waitForRows(list, 2, "贵州茅台");
    }
}
