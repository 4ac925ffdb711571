/*
 * Tests opening an OTC account with an issuer. Presenters load the issuers and the opened accounts
 * from the local servers, and OpenAccountPresenter decides whether an opening may go ahead. The
 * 500 page, its confirm dialog and the contract activity then carry out the opening by touch. The
 * same check is asked before and after the opening: it lets the opening through once and refuses
 * it the second time. outcome is shared by every callback and holds whatever the latest answer
 * brought.
 */
package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import static com.obnonia.wealth.Touch.tap;
import static com.obnonia.wealth.Touch.tapRow;
import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.obnonia.wealth.R;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.helper.AssetTextReader;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;
import com.obnonia.wealth.trade.stocktrade.common.activity.EectronicContractActivity;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcOpenAccountCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import replacement.server.Servers;

/** Trade type 500: the OTC issuers are listed, the account opening is confirmed against its contracts and opened once, from the 柜台开户 page by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class OtcOpenAccountJobTest {
    private final Servers servers = new Servers();
    /**
     * This holds a StockInfo while lists load and a String once OpenAccountPresenter answers; each
     * reader casts it to the type it expects.
     */
    private Object outcome;

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Reloads the opened accounts from the server before checking, so an account opened on the
     * page is counted. The issuers' list is cleared and refilled rather than appended to, so
     * entries do not repeat. Returns whatever the presenter reports for the given risk level.
     */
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
        // The result is read straight after the call with no wait, so the check must answer within
        // the call.
        return (String) outcome;
    }

    @Test
    public void opensAnAccountOncePerIssuer() throws Exception {
        QlMobileApp app = TradeSession.loginStockForScreens(servers);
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

        // Risk level "0" brings the prompt for a risk test. With "3" the check passes and offers
        // the list titled OTC开户.
        assertEquals("您未进行过风险测评，请到风险测评菜单进行测评。是否立即进行风险测评？", confirm(issuers, "0"));
        assertEquals("OTC开户", confirm(issuers, "3"));
        // on the 柜台开户 page (500) the issuer is picked, 开户 and the contracts' 确定 tapped, and the contract agreed to
        android.support.v4.app.Fragment page = FragmentFactory.createFragment("trade_page_500", "t_x_0");
        Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView issuer = page.getView().findViewById(R.id.tv_fxjg_name);
        await("the issuers", () -> issuer.getText().length() > 0);
        // 开户 reads the risk level of the page's last answer (1/35): taken before it, it asks for a risk test
        java.lang.reflect.Field risk = page.getClass().getDeclaredField("contractInfo");
        risk.setAccessible(true);
        await("the risk level", () -> !android.text.TextUtils.isEmpty(((AccountInfo) risk.get(page)).riskLevel));
        tap(issuer);
        // Row 0 of the chooser picks the first issuer, the one whose name was checked above.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose), 0);
        tap(page.getView().findViewById(R.id.btn_commit));
        // Tapping 确定 starts the contract activity. The test builds that activity from the intent
        // that Robolectric recorded as started.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        EectronicContractActivity contract = Robolectric.buildActivity(EectronicContractActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        tap(contract.findViewById(R.id.checkbox));
        tap(contract.findViewById(R.id.button_commit));
        // The answer dialog may not exist yet, so the wait checks for its message view before
        // matching the serial number.
        await("opening", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message) != null && ((TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString().matches("申请已提交,流水号:\\d+"));
        // The issuer is now among the opened accounts that confirm() reloads, so the same check
        // refuses a second opening.
        assertEquals("该机构您已经开户，不允许再开户", confirm(issuers, "3"));
    }
}
