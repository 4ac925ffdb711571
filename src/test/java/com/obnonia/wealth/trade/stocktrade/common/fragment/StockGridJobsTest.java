package com.obnonia.wealth.trade.stocktrade.common.fragment;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.trade.TradeSession.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;
import com.obnonia.wealth.trade.common.helper.TradeConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** The trade home's grid pages (cancel 103, positions 104) as FragmentFactory builds them, against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockGridJobsTest {
    private final Servers servers = new Servers();
    private FragmentActivity activity;
    private Accounts.Account account;

    @Before
    public void logIn() throws Exception {
        FreshEventBus.reset();
        Application context = RuntimeEnvironment.getApplication();
        SkinManager.getInstance().init(context);
        QlMobileApp app = TradeSession.loginStock(servers);
        app.mIniFile = new IniFile();
        app.configManager = TradeConfig.createInstance(context);
        account = servers.trade.accounts.accounts.get("10000001");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private Fragment show(String key, String titles) {
        Fragment f = FragmentFactory.createStockFragment(key, titles);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private static ListView rows(StockListBaseFragment f) {
        return (ListView) f.scrollView.findViewById(R.id.listview);
    }

    @Test
    public void buyFromTheOrderFormPlacesTheOrder() throws Exception {
        final StockBuySellFragment buy = (StockBuySellFragment) show("trade_page_301", "t_x_1");
        final View page = buy.getView();
        // the code as the code search hands it on
        EventBus.getDefault().post(new OrderItem("600000", (byte) 1, "浦发银行", 301));
        await("shareholder account", () -> text(page, R.id.tv_gzdh).contains("A123456789"));
        ((EditText) page.findViewById(R.id.et_sub_price)).setText("10.00");
        ((EditText) page.findViewById(R.id.et_sub_amount)).setText("200");
        click(page.findViewById(R.id.btn_sub_mr));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("order", () -> account.orders.size() == 3);
        Accounts.Order order = account.orders.get(2);
        assertEquals("600000:1:200", order.code + ":" + order.side + ":" + order.quantity);
        await("confirmation", () -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.tv_toast_message).startsWith("委托成功"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cancelListsTheWaitingOrderAndCancelsIt() throws Exception {
        final StockCancleFragment cancel = (StockCancleFragment) show("trade_page_103", "t_x_2");
        await("waiting orders", () -> rows(cancel).getCount() == 1);
        ListView list = rows(cancel);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("cancel", () -> account.order(2).cancelled);
        await("list refreshed", () -> rows(cancel).getCount() == 0);
    }

    @Test
    public void positionsListTheHoldings() throws Exception {
        StockPositionFragment positions = (StockPositionFragment) show("trade_page_104", "t_x_1");
        final StockListFragment list = (StockListFragment) positions.getChildFragmentManager()
                .findFragmentById(R.id.rl_content);
        await("holdings", () -> rows(list).getCount() == 2);
        assertTrue(list.queryResult.items.size() > 0);
        assertEquals("600000", ((java.util.List<com.obnonia.wealth.hq.bean.StockEntry>) rows(list).getAdapter().getItem(0)).get(0).name);
    }
}
