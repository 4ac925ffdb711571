package com.obnonia.wealth.tradenew.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.login.activity.NewTradeLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.http.HttpReplacementServer;
import replacement.server.Servers;

/**
 * Job 3, second verification after a login whose account asks for it (10000003: its login reply
 * names verification type 1 in 1959): contacts (41/16), the phone chosen, a code sent (41/17) and
 * checked (41/18); a wrong code is refused, the right one ends the login.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyDialogTest {
    private Servers servers;
    private HttpReplacementServer http;

    @After
    public void stop() {
        QlMobileApp.getInstance().spUtils.remove("logined_account_info");
        NewTradeSession.logout(servers);
        http.stop();
    }

    @Test
    public void phoneCodeIsCheckedByTheServer() throws Exception {
        FreshEventBus.reset();
        http = new HttpReplacementServer().startForApp();
        servers = new Servers().start(Servers.CERT, Servers.QUOTE, Servers.TRADE, Servers.WARNING);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewTradeLoginActivity.class)
                .putExtra("cfgfile", "qlmobile_dongfang_product.cfg").putExtra("tradefile", "trade_server0.json");
        NewTradeLoginActivity login = QuoteSession.open(NewTradeLoginActivity.class, open);
        ((EditText) login.findViewById(R.id.et_user)).setText("10000003");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("333333");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login_trade).performClick();
        QuoteSession.waitFor("the verification choice", () -> ShadowDialog.getLatestDialog() instanceof VerifyTypeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify instanceof VerifyDialog);
        verify.findViewById(R.id.btn_getVerCode).performClick();
        QuoteSession.waitFor("the code sent", () -> ShadowDialog.getLatestDialog() != verify);

        EditText code = (EditText) verify.findViewById(R.id.et_verfy);
        code.setText("000000");
        verify.findViewById(R.id.btn_verfy).performClick();
        QuoteSession.waitFor("the refusal", () -> code.getText().length() == 0);
        assertFalse(login.isFinishing());
        code.setText("123456");
        verify.findViewById(R.id.btn_verfy).performClick();
        QuoteSession.waitFor("the verified login", () -> login.isFinishing());
    }
}
