package com.obnonia.wealth.trade.stocktrade.sgt.fragment;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.helper.TradeConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Job 4 (191): a Shenzhen Connect buy from its screen, with the 深港通 shareholder account its label carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SgtBuyJobTest {
    private final Servers servers = new Servers();

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void buysFromTheShenzhenConnectScreen() throws Exception {
        FreshEventBus.reset();
        QlMobileApp app = TradeSession.loginStock(servers);
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        app.mIniFile = new IniFile();
        app.configManager = TradeConfig.createInstance(RuntimeEnvironment.getApplication());
        TradeQueryData.QueryItem shenzhen = app.stockAccountInfo.new QueryItem();
        shenzhen.market = 128;
        shenzhen.account = "S123456789";
        shenzhen.marketName = "深港通";
        app.stockAccountInfo.shareholderAccounts.add(shenzhen);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SGTBuySellFragment screen = SGTBuySellFragment.newInstance(191, 1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        screen.mTvCode.setText("00700");
        screen.mTvCodeName.setText("腾讯控股");
        ((EditText) screen.getView().findViewById(R.id.et_sub_price)).setText("390.00");
        ((EditText) screen.getView().findViewById(R.id.et_sub_amount)).setText("100");
        screen.getView().findViewById(R.id.btn_sub_mr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok).performClick();

        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        await("the buy", () -> account.holding(3, "00700") != null);
        assertEquals(100, account.holding(3, "00700").quantity);
        await("the answer", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message))
                .getText().toString().startsWith("委托成功"));
    }
}
