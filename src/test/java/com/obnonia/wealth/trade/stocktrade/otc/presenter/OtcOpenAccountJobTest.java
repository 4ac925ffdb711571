package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.helper.AssetTextReader;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcApplyCallback;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcOpenAccountCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.server.Servers;

/** Job 6 (500): the OTC issuers are listed, the account opening is confirmed against its contracts and opened once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtcOpenAccountJobTest {
    private final Servers servers = new Servers();
    private Object outcome;

    @After
    public void stop() {
        servers.stop();
    }

    private String confirm(StockInfo issuers, String riskLevel) throws Exception {
        outcome = null;
        StockSearchPresenter opened = new StockSearchPresenter(info -> outcome = info);
        opened.register();
        opened.requestAll();
        await("opened accounts", () -> outcome != null);
        opened.unregister();
        issuers.openedAccounts.clear();
        issuers.openedAccounts.addAll(((StockInfo) outcome).openedAccounts);
        AccountInfo risk = new AccountInfo();
        risk.riskLevel = riskLevel;
        new OpenAccountPresenter(new OtcOpenAccountCallback() {
            public void showMessage(String message) { outcome = message; }
            public void showListDialog(String title, List<String> list) { outcome = title; }
            public void showConfirm(String message) { outcome = message; }
        }).confirmOpenAccount(issuers, risk, 0);
        return (String) outcome;
    }

    @Test
    public void opensAnAccountOncePerIssuer() throws Exception {
        FreshEventBus.reset();
        QlMobileApp app = TradeSession.loginStock(servers);
        app.mIniFile = new IniFile();
        app.configManager = TradeConfig.createInstance(RuntimeEnvironment.getApplication());
        AccountSummaryPresenter summary = new AccountSummaryPresenter(info -> outcome = info);
        summary.register();
        summary.requestSummary();
        await("issuers", () -> outcome != null);
        StockInfo issuers = (StockInfo) outcome;
        assertEquals("HT0001    华泰资管", issuers.issuerNames.get(0));
        // the contract screen (EectronicContractActivity) loads each page's url into its web view
        String url = app.configManager.getContractPages(issuers.organizations.get(0).contractKey).get(0).url;
        assertTrue(url.startsWith("file:///android_asset/") && AssetTextReader.readAssetFile(
                RuntimeEnvironment.getApplication(), url.substring(22)).startsWith("柜台产品开户协议"));

        assertEquals("您未进行过风险测评，请到风险测评菜单进行测评。是否立即进行风险测评？", confirm(issuers, "0"));
        assertEquals("OTC开户", confirm(issuers, "3"));
        OrderQueryPresenter open = new OrderQueryPresenter(new OtcApplyCallback() {
            public void onApplySubmitted(EntrustResult result) { outcome = "opened " + result.serialNo; }
            public void showMessage(String message) { outcome = message; }
        });
        open.register();
        StockInfo request = new StockInfo();
        request.productCode = issuers.organizations.get(0).orgCode;
        outcome = null;
        open.requestOrders(request);
        await("opening", () -> outcome != null);
        assertTrue(((String) outcome).matches("opened \\d+"));
        assertEquals("该机构您已经开户，不允许再开户", confirm(issuers, "3"));
    }
}
