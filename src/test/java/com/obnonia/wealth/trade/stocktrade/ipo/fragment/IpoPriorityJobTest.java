/*
 * Tests the subscription-priority screen for trade type 122. priority builds one row of StockEntry
 * values, decodes it into a StockInfo and posts it as a ValueCodePair tagged 122 so the screen
 * shows that row. It then types a priority of 5, confirms, and returns the answer dialog's text.
 * The test first asks for a priority on 732001 before any subscription exists and expects a
 * refusal. It then subscribes to 732001 through OrderSubmitHandler with type 121 and expects the
 * second request to be sent.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import com.obnonia.wealth.Touch;
import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.stocktrade.ipo.bean.IpoItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import replacement.server.Servers;

/** Trade type 122: a subscription row picked on the priority screen gets its priority; a code without a subscription is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class IpoPriorityJobTest {
    private final Servers servers = new Servers();
    private StockIpoPriorityFragment screen;
    /**
     * Written by the subscription callback: "subscribed" on success, otherwise the error text.
     */
    private String outcome;

    @After
    public void stop() {
        servers.stop();
    }

    private String priority(String code) throws Exception {
        // The row's values are the shareholder account, code, name and quantity, decoded by
        // position against 190, 183, 184 and 22.
        List<StockEntry> row = new ArrayList<>();
        for (String value : new String[]{"A123456789", code, "申购一号", "1000"}) {
            StockEntry entry = new StockEntry();
            entry.name = value;
            row.add(entry);
        }
        // Posting the pair with 122 fills the screen synchronously, so the amount can be asserted
        // right after the post.
        EventBus.getDefault().post(new ValueCodePair(StockInfoDecoder.decodeStockInfo(row, Arrays.asList(190, 183, 184, 22)), 122));
        assertEquals("1000", ((TextView) screen.getView().findViewById(R.id.tv_amount)).getText().toString());
        ((TextView) screen.getView().findViewById(R.id.et_repay_yxj)).setText("5");
        Touch.tap(screen.getView().findViewById(R.id.btn_commit));
        final Dialog confirm = ShadowDialog.getLatestDialog(); // taken before its 确定: the answer may come within the tap
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
        await("priority answer", () -> ShadowDialog.getLatestDialog() != confirm);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void setsThePriorityOfASubscription() throws Exception {
        FreshEventBus.reset();
        com.obnonia.wealth.app.QlMobileApp app = TradeSession.loginStock(servers);
        // The skin manager, ini file and trade config are all set up after loginStock returns the
        // app and before the screen is created.
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        app.mIniFile = new com.obnonia.wealth.common.util.IniFile();
        app.configManager = com.obnonia.wealth.trade.common.helper.TradeConfig.createInstance(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen = StockIpoPriorityFragment.newInstance(122, 2);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // No subscription to 732001 exists yet, so the server refuses to set a priority.
        assertEquals("无此申购委托", priority("732001"));

        // The single issue to subscribe to: 1000 of 732001 in market type 1, marked checked.
        IpoItem issue = new IpoItem();
        issue.code = "732001";
        issue.amount = "1000";
        issue.marketType = 1;
        issue.checked = true;
        OrderSubmitHandler subscriptions = new OrderSubmitHandler(new OrderStatusListener() {
            public void onOrderResult(EntrustResult entrust) { outcome = "subscribed"; }
            public void onOrderError(String errorInfo) { outcome = errorInfo; }
        });
        subscriptions.register();
        // 121 is the same trade type the IPO screen is opened with in StockIpoJobTest.
        subscriptions.submitIpoOrders(Collections.singletonList(issue), 121);
        await("subscription", () -> outcome != null);
        assertEquals("subscribed", outcome);
        // With the subscription now on the server, the same priority request gets the sent
        // message.
        assertEquals("委托已发送", priority("732001"));
    }
}
