package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.Touch;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;
import com.obnonia.wealth.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListBaseFragment;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundOperateCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** On the 基金申购 page, a fund's name shows for its code, a subscription takes the cash, and one below the minimum is refused; the 基金赎回 page offers the shares held. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class FundTradeJobTest {
    private final Servers servers = new Servers();

    @After
    public void stop() {
        servers.stop();
    }

    /** Taps 确定 on the order's confirm, on the risk notice (the account's level is below the fund's) and on the promise, and gives the answer. */
    private static String confirmUntilAnswered() throws Exception {
        for (String next : new String[]{"提示", "投资者承诺", "提示"}) {
            final Dialog shown = ShadowDialog.getLatestDialog();
            Touch.tap(shown.findViewById(R.id.btn_toast_ok));
            await(next, () -> ShadowDialog.getLatestDialog() != shown);
            assertEquals(next, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_title)).getText().toString());
        }
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void subscribesAtLeastTheMinimum() throws Exception {
        TradeSession.loginStockForScreens(servers);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = FragmentFactory.createFragment("trade_page_132", "t_x_4");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final View form = activity.findViewById(R.id.viewpager);
        await("form", () -> form.findViewById(R.id.et_code) != null);
        ((EditText) form.findViewById(R.id.et_code)).setText("110022");
        await("fund name", () -> ((TextView) form.findViewById(R.id.tv_code_name)).getText().toString().equals("易方达消费行业"));

        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        double cash = account.balance;
        Touch.tap(form.findViewById(R.id.tv_plus));
        assertEquals("1000", ((EditText) form.findViewById(R.id.et_fund_money)).getText().toString());
        Touch.tap(form.findViewById(R.id.btn_commit));
        assertEquals("申购金额：1000", TradeSession.dialogLine(3));
        assertEquals(true, confirmUntilAnswered().startsWith("委托已发送"));
        assertEquals(cash - 1000, account.balance, 0.001);

        ((EditText) form.findViewById(R.id.et_code)).setText("110022"); // the page clears itself after an order
        await("fund name again", () -> ((TextView) form.findViewById(R.id.tv_code_name)).getText().length() > 0);
        ((EditText) form.findViewById(R.id.et_fund_money)).setText("50");
        Touch.tap(form.findViewById(R.id.btn_commit));
        assertEquals("低于最低申购金额100元", confirmUntilAnswered());
    }

    /** On the 基金赎回 page, a tap on a fund in the holdings below the form fills in its code, and 可赎回 shows its shares. */
    @Test
    public void redemptionOffersTheSharesHeld() throws Exception {
        TradeSession.loginStockForScreens(servers);
        // 5500.00 subscribed to 000001 (19/0) at its net value 1.2350: 4453.44 shares
        final String[] answer = new String[1];
        FundSubscribePresenter orders = new FundSubscribePresenter(new FundOperateCallback() {
            public void onResult(EntrustResult result) { answer[0] = result.entrustNo; }
            public void onError(String errMsg) { answer[0] = errMsg; }
        });
        orders.register();
        FundBean order = new FundBean();
        order.code = "000001";
        order.amount = "5500";
        order.orderType = "10";
        orders.submitSubscribe(order);
        await("subscription", () -> answer[0] != null);
        orders.unregister();

        // the 开放式基金 page as the trade home opens it, on its 基金赎回 tab (the bar's tab i has the id i)
        Intent funds = new Intent(RuntimeEnvironment.getApplication(), StockFuncBaseActivity.class)
                .putExtra("config_func", "menu_fund").putExtra("func_name", "开放式基金");
        StockFuncBaseActivity screen = Robolectric.buildActivity(StockFuncBaseActivity.class, funds).setup().get();
        Touch.tap(screen.findViewById(R.id.titleBar).findViewById(1));
        Fragment page = null;
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            page = tab.isVisible() ? tab : page;
        }
        final StockListBaseFragment held = (StockListBaseFragment) page.getChildFragmentManager().findFragmentById(R.id.rl_content);
        await("holdings", () -> held.getView() != null && ((ListView) held.getView().findViewById(R.id.listview)).getCount() == 1);
        // at rest, 赎回 stands whole above the holdings
        View redeem = page.getView().findViewById(R.id.btn_commit);
        Rect shown = new Rect();
        assertTrue(redeem.getGlobalVisibleRect(shown) && shown.height() == redeem.getHeight());
        Touch.tapRow((ListView) held.getView().findViewById(R.id.listview), 0);
        final View form = page.getView().findViewById(R.id.viewpager);
        await("the fund's details", () -> ((TextView) form.findViewById(R.id.tv_code_name)).getText().length() > 0);
        assertEquals("000001 4453.44", ((EditText) form.findViewById(R.id.et_code)).getText() + " "
                + ((TextView) form.findViewById(R.id.tv_avaiable_money)).getText());
        // a tap on 赎回 before the shares are given asks for them
        Touch.tap(redeem);
        assertEquals("请输入赎回份额", TradeSession.alert());
    }
}
