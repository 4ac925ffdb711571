package com.obnonia.wealth.tradenew.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.net.NetworkChangedReceiver;
import com.obnonia.wealth.common.util.AddressListLoader;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.tradenew.common.activity.TradeChangeLoginPasswordActivity;
import com.obnonia.wealth.tradenew.common.activity.TradeSettingActivity;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.login.activity.NewTradeLoginActivity;
import com.obnonia.wealth.tradenew.widget.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.http.HttpReplacementServer;
import replacement.server.Servers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * From the login screen: account, password and agreement, then the cert addresses [144,5] of
 * the broker's cfg (it names 127.0.0.1:19144, so the servers run on the cfg's ports), [146,0] and
 * [146,1] on the trade address the cert server handed out: a wrong password is refused with the
 * server's message, the right one logs the account in and saves it, and a network change logs it in
 * again with the password it kept. Switching saved accounts on
 * the trade tab's login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NewTradeLoginActivityTest {
    private Servers servers;
    private HttpReplacementServer http;
    private boolean relogged;

    @Subscribe
    public void onEvent(TradeReloginEvent event) {
        relogged = true;
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        QlMobileApp.getInstance().spUtils.remove("logined_account_info");
        NewTradeSession.logout(servers);
        http.stop();
    }

    /** The servers on the broker cfg's ports (its cert and trade addresses name them). */
    private void startServers() throws Exception {
        FreshEventBus.reset();
        // The reconnect manager is a singleton kept on the earlier test's bus (and reconnecting to
        // its stopped servers): the login screen registers a new one on the fresh bus.
        java.lang.reflect.Field manager = TradeReconnectManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        http = new HttpReplacementServer().startForApp();
        servers = new Servers().start(Servers.CERT, Servers.QUOTE, Servers.TRADE, Servers.WARNING);
    }

    @Test
    public void loginFromTheScreen() throws Exception {
        startServers();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewTradeLoginActivity.class)
                .putExtra("cfgfile", "qlmobile_dongfang_product.cfg").putExtra("tradefile", "trade_server0.json");
        NewTradeLoginActivity login = QuoteSession.open(NewTradeLoginActivity.class, open);
        assertEquals("登录", ((TextView) login.findViewById(R.id.btn_login_trade)).getText().toString());
        for (int stray : new int[]{R.id.et_login_user_input, R.id.et_login_pwd_input, R.id.et_login_pwd, R.id.cb_remember, R.id.iv_search, R.id.iv_qs}) {
            assertNull("one box of each kind", login.findViewById(stray));
        }
        // The site picker opens as wide as the site row and its choice is shown.
        Touch.tap(login.findViewById(R.id.iv_site));
        android.widget.PopupWindow sites = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sites.isShowing());
        assertEquals(login.findViewById(R.id.rl_site_select).getWidth(), sites.getWidth());
        ListView siteList = (ListView) sites.getContentView().findViewById(R.id.lv_site_choose);
        String site = ((TextView) siteList.getAdapter().getView(0, null, siteList).findViewById(R.id.site_name)).getText().toString();
        Touch.tapRow(siteList, 0);
        assertEquals(site, ((TextView) login.findViewById(R.id.tv_site)).getText().toString());
        Touch.tap(login.findViewById(R.id.et_user));
        ((EditText) login.findViewById(R.id.et_user)).setText("10000001");
        Touch.tap(login.findViewById(R.id.et_pwd));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("000000");
        assertTrue("the broker's agreement comes checked", ((CheckBox) login.findViewById(R.id.checkbox)).isChecked());
        Touch.tap(login.findViewById(R.id.btn_login_trade));
        QuoteSession.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        TextView refused = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(refused.getText().toString(), refused.getText().toString().startsWith("交易密码错误"));
        final QlMobileApp app = QlMobileApp.getInstance();
        assertFalse(app.isNewTradeLogin);

        ((EditText) login.findViewById(R.id.et_pwd)).setText("111111");
        Touch.tap(login.findViewById(R.id.btn_login_trade));
        QuoteSession.waitFor("the trade login", () -> app.isNewTradeLogin);
        assertEquals("张三", app.newsAccountInfo.info.customerName);
        assertTrue(login.isFinishing());
        assertTrue(app.spUtils.getString("logined_account_info").contains("10000001"));
        assertFalse(app.spUtils.getStringList("addr_trade").isEmpty());

        // The login password is changed in the settings; the reconnect after a network change logs
        // in with the new one, and no login is left over from the login screen to send the typed one.
        changeLoginPassword(new Intent(RuntimeEnvironment.getApplication(), TradeSettingActivity.class), "222222");
        EventBus.getDefault().register(this);
        new NetworkChangedReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        QuoteSession.waitFor("the relogin", () -> relogged);
        assertEquals("222222", app.newsAccountInfo.info.password);
        assertTrue(app.isNewTradeLogin);
    }

    /** The broker cfg's trade addresses merge with saved ones that are a plain ip or carry only a site name. */
    @Test
    public void savedAddressesWithoutFlagsAreKept() throws Exception {
        startServers();
        QlMobileApp app = QlMobileApp.getInstance();
        app.spUtils.putString("site_pick", "全部"); // every site
        app.spUtils.putStringList(new ArrayList<>(Arrays.asList("127.0.0.2:19146", "127.0.0.3:19146|本地")), "addr_trade");
        List<String> addresses = AddressListLoader.loadAddressesFromIni("addr_trade", "GpIp", "qlmobile_dongfang_product.cfg");
        assertEquals(new HashSet<>(Arrays.asList("127.0.0.1:19146|本地|1", "127.0.0.2:19146", "127.0.0.3:19146|本地")),
                new HashSet<>(addresses));
    }

    /** The settings screen's 修改登录密码 changes 10000001's login password 111111 to the given one. */
    private static void changeLoginPassword(Intent openSettings, String password) throws Exception {
        TradeSettingActivity settings = QuoteSession.open(TradeSettingActivity.class, openSettings);
        Touch.tap(settings.findViewById(R.id.rl_chloginpwd));
        TradeChangeLoginPasswordActivity change = QuoteSession.open(TradeChangeLoginPasswordActivity.class, shadowOf(settings).getNextStartedActivity());
        Touch.tap(change.findViewById(R.id.et_original));
        ((EditText) change.findViewById(R.id.et_original)).setText("111111");
        Touch.tap(change.findViewById(R.id.et_new1));
        ((EditText) change.findViewById(R.id.et_new1)).setText(password);
        Touch.tap(change.findViewById(R.id.et_new2));
        ((EditText) change.findViewById(R.id.et_new2)).setText(password);
        Touch.tap(change.findViewById(R.id.btn_sure));
        QuoteSession.waitFor("the change", () -> change.isFinishing());
    }

    /** The broker chooser's login screen logs the broker's account in: with the servers on the cfg's ports. */
    private void chooseBrokerAndLogIn(TradeQsChooseFragment choose, String account, String password) throws Exception {
        RecyclerView brokers = (RecyclerView) choose.getView().findViewById(R.id.recyclerView);
        Touch.tap(brokers.getChildAt(0));
        NewTradeLoginActivity login = QuoteSession.open(NewTradeLoginActivity.class, shadowOf(choose.getActivity()).getNextStartedActivity());
        Touch.tap(login.findViewById(R.id.et_user));
        ((EditText) login.findViewById(R.id.et_user)).setText(account);
        Touch.tap(login.findViewById(R.id.et_pwd));
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        Touch.tap(login.findViewById(R.id.btn_login_trade));
        QuoteSession.waitFor("the trade login", () -> login.isFinishing());
        NewTradeSession.coverAndReturn();
    }

    /** The home's account picker adds an account: the broker chooser it stacks on the trade tab goes once that login is done (FragmentBackEvent); switching back to the first account logs it in with the login password changed since. */
    @Test
    public void addedAccountReturnsToTheHome() throws Exception {
        startServers();
        FragmentManager tab = NewTradeSession.tradeTab();
        chooseBrokerAndLogIn(NewTradeSession.find(tab, TradeQsChooseFragment.class), "10000001", "111111");
        NewTradeFrg home = NewTradeSession.find(tab, NewTradeFrg.class);
        Touch.tap(home.getView().findViewById(R.id.iv_setting));
        changeLoginPassword(shadowOf(home.getActivity()).getNextStartedActivity(), "333333");
        Touch.tap(home.getView().findViewById(R.id.rl_main));
        assertEquals("添加账户", ((TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.addAccount)).getChildAt(1)).getText().toString());
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.addAccount));
        shadowOf(Looper.getMainLooper()).idle();
        chooseBrokerAndLogIn(NewTradeSession.find(tab, TradeQsChooseFragment.class), "10000002", "222222");
        assertEquals("李四", QlMobileApp.getInstance().newsAccountInfo.info.customerName);
        assertNull(NewTradeSession.find(tab, TradeQsChooseFragment.class));

        Touch.tap(home.getView().findViewById(R.id.rl_main));
        ListView accounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        assertEquals("账号:10000001", ((TextView) accounts.getAdapter().getView(1, null, accounts).findViewById(R.id.tv_account)).getText().toString());
        Touch.tapRow(accounts, 1);
        QuoteSession.waitFor("the switch", () -> QlMobileApp.getInstance().isNewTradeLogin);
        assertEquals("张三", QlMobileApp.getInstance().newsAccountInfo.info.customerName);
    }

    /** Saved accounts on the trade tab's login: picking the other one from the list fills it in and puts it first; 删除 drops the first one, 添加账户 closes the list (no broker chosen); the chosen one logs in. */
    @Test
    public void savedAccountSwitchLogsInTheChosenOne() throws Exception {
        startServers();
        QlMobileApp app = QlMobileApp.getInstance();
        LoginStore.saveLoginAccount(app, "trade_server0.json", "0", "10000002", "qlmobile_dongfang_product.cfg", "东方证券", 0);
        LoginStore.saveLoginAccount(app, "trade_server0.json", "0", "10000001", "qlmobile_dongfang_product.cfg", "东方证券", 0);
        app.isNewTradeLogin = false;
        View login = NewTradeSession.find(NewTradeSession.tradeTab(), TradeLoginFragment.class).getView();
        assertEquals("本地站点", ((TextView) login.findViewById(R.id.tv_site)).getText().toString());
        assertTrue(((android.widget.ImageView) login.findViewById(R.id.iv_user)).getDrawable() != null);
        // The saved accounts: the other one is picked, then 10000001 is deleted, and 添加账户 opens a login.
        Touch.tap(login.findViewById(R.id.iv_user));
        RecyclerView accounts = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        Touch.tap(accounts.getChildAt(1));
        assertEquals("10000002", ((EditText) login.findViewById(R.id.et_user)).getText().toString());
        String saved = app.spUtils.getString("logined_account_info");
        assertTrue(saved, saved.indexOf("10000002") < saved.indexOf("10000001"));
        Touch.tap(login.findViewById(R.id.iv_user));
        accounts = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        android.app.Dialog list = ShadowDialog.getLatestDialog();
        Touch.tap(accounts.getChildAt(1).findViewById(R.id.tv_delete));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertFalse(app.spUtils.getString("logined_account_info").contains("10000001"));
        Touch.tap(list.findViewById(R.id.addAccount)); // with no broker chosen (qsdm 0) it only closes the list
        assertFalse(list.isShowing());

        Touch.tap(login.findViewById(R.id.et_pwd));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("222222");
        Touch.tap(login.findViewById(R.id.btn_login_trade));
        QuoteSession.waitFor("the trade login", () -> app.isNewTradeLogin);
        assertEquals("李四", app.newsAccountInfo.info.customerName);
    }
}
