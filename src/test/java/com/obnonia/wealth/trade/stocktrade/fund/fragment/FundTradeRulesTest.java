/*
 * Checks the fund subscription form's validation by hosting
 * FundTradeOperateFragment.newInstance(132) in a bare FragmentActivity after a login. commit()
 * types an amount, feeds a risk level through onAccountInfo, taps commit and returns the message
 * of the resulting dialog. The checks run in order: a bad code, then an empty amount, then two
 * risk levels. Only after a valid code has loaded the fund's name do the amount and risk checks
 * apply.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import com.obnonia.wealth.Touch;
import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;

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

/** The fund subscription form: a 6-digit code, then an amount, then the risk level against the fund's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class FundTradeRulesTest {
    private final Servers servers = new Servers();
    /**
     * The form under test, set in the test before any commit call uses it.
     */
    private FundTradeOperateFragment form;

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * The risk level goes in through onAccountInfo, not the server, so every call sets it afresh.
     * When the first dialog is the 申购 confirm, its 确定 is tapped and the following dialog is read.
     * Any other first dialog is already the refusal.
     */
    private String commit(String amount, String riskLevel) {
        ((EditText) form.getView().findViewById(R.id.et_fund_money)).setText(amount);
        AccountInfo risk = new AccountInfo();
        risk.riskLevel = riskLevel;
        form.onAccountInfo(risk);
        Touch.tap(form.getView().findViewById(R.id.btn_commit));
        // Runs pending main-looper work so that the dialog exists before it is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (((TextView) dialog.findViewById(R.id.tv_toast_title)).getText().toString().equals("申购")) {
            Touch.tap(dialog.findViewById(R.id.btn_toast_ok));
            dialog = ShadowDialog.getLatestDialog();
        }
        return ((TextView) dialog.findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void checksCodeAmountAndRiskLevel() throws Exception {
        FreshEventBus.reset();
        TradeSession.loginStock(servers);
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        form = FundTradeOperateFragment.newInstance(132);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        form.setUserVisibleHint(true);

        // Five digits, so the code check refuses before the amount or risk level is looked at.
        form.mEtCode.setText("11002");
        assertEquals("请输入正确的申购代码", commit("1000", "5"));
        form.mEtCode.setText("110022");
        // A six-digit code starts the fund detail lookup; the amount and risk checks are reached
        // only once the name has loaded.
        await("fund detail", () -> form.mTvName.getText().length() > 0);
        assertEquals("请输入申购金额", commit("", "5"));
        // Same code and amount in both calls, so only the risk level fed through onAccountInfo
        // changes the result: level 0 ends on an empty message.
        assertEquals("", commit("1000", "0"));
        assertEquals("你的风险评测等级和购买基金风险等级不符,你确定继续操作吗？", commit("1000", "3"));
    }
}
