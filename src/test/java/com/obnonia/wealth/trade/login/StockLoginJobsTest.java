package com.obnonia.wealth.trade.login;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.trade.TradeSession.click;
import com.obnonia.wealth.trade.TradeSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.common.fragment.StockTradeFragment;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;
import com.obnonia.wealth.trade.common.helper.TradeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import replacement.server.Servers;

/** Job 1 from the stock login screen, and the screens that rest on its session (trade home, password). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockLoginJobsTest {
    private final Servers servers = new Servers();
    private final Application context = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;
    private QlMobileApp app;

    @Before
    public void start() throws Exception {
        FreshEventBus.reset();
        SkinManager.getInstance().init(context);
        servers.start(0, 0, 0, 0);
        app = QlMobileApp.getInstance();
        app.spUtils = PrefsHelper.getInstance(context);
        app.spUtils.putStringList(Collections.singletonList("127.0.0.1:" + servers.trade.port()), "addr_trade");
        app.mIniFile = new IniFile();
        app.configManager = TradeConfig.createInstance(context);
        app.isTradeStockLogin = false;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stop() {
        if (app.mTradeStockNet != null) {
            app.mTradeStockNet.disconnect();
        }
        servers.stop();
    }

    private View show(Fragment f) {
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
        return f.getView();
    }

    /** Fills the login screen (the captcha as its picture shows it) and taps login. */
    private LoginForStockFragment logIn(String password) throws Exception {
        LoginForStockFragment login = new LoginForStockFragment();
        View page = show(login);
        Field captcha = LoginForStockFragment.class.getDeclaredField("captchaCode");
        captcha.setAccessible(true);
        ((EditText) page.findViewById(R.id.et_user)).setText("10000001");
        ((EditText) page.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) page.findViewById(R.id.et_authCode)).setText((String) captcha.get(login));
        click(page.findViewById(R.id.btn_login_trade));
        return login;
    }

    @Test
    public void logsInRemembersTheAccountAndLogsOut() throws Exception {
        logIn("111111");
        await("login", () -> app.isTradeStockLogin);
        assertEquals("张三", app.stockAccountInfo.info.customerName);
        assertEquals("10000001", app.spUtils.getString("account_gp"));

        StockTradeFragment home = StockTradeFragment.newInstance("股票交易", "stock_trade");
        View page = show(home);
        click(page.findViewById(R.id.btn_unLogin));
        assertFalse(app.isTradeStockLogin);

        // the saved account is offered on the login screen
        View loginPage = logIn("").getView();
        assertEquals("10000001", ((EditText) loginPage.findViewById(R.id.et_user)).getText().toString());
        click(loginPage.findViewById(R.id.iv_user));
        ListView accounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        assertEquals(1, accounts.getAdapter().getCount());
    }

    @Test
    public void tradeHomeShowsTheBalancesThenThePasswordChanges() throws Exception {
        logIn("111111");
        await("login", () -> app.isTradeStockLogin);
        final View page = show(StockTradeFragment.newInstance("股票交易", "stock_trade"));
        final android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.gridView);
        await("balances", () -> {
            View first = grid.getAdapter().getView(3, null, grid);
            return "500000.00".equals(((android.widget.TextView) first.findViewById(R.id.tv_value)).getText().toString());
        });

        View pwd = show(FragmentFactory.createFragment("trade_page_165", "t_x_0"));
        ((EditText) pwd.findViewById(R.id.et_previous_psw)).setText("111111");
        ((EditText) pwd.findViewById(R.id.et_new_psw)).setText("654321");
        ((EditText) pwd.findViewById(R.id.et_psw_confirm)).setText("654321");
        click(pwd.findViewById(R.id.btn_commit));
        await("password change", () -> servers.trade.accounts.accounts.get("10000001").password.equals("654321"));
        assertTrue(app.isTradeStockLogin);
    }
}
