/*
 * Opens the change-login-password screen through TradePasswordHelper and checks, for brokers 0,
 * 106 and 10024, which new passwords enable the confirm button. The broker code lives on the app
 * singleton. It is switched between building the intent and building the screen, and it is reset
 * after the test.
 */
package com.obnonia.wealth.tradenew.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import obnonia.qlmobile.newdongfang.hk.R;

/** New-password rules of the login-password screen per broker: 106 caps at 8, 10024 needs letters and digits. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {

    @After
    public void reset() {
        // The singleton outlives the test, so the broker code is put back and later tests do not
        // see the value set here.
        QlMobileApp.getInstance().qsdm = -1;
    }

    /** The change screen for a broker, with the old password already typed right. */
    private static TradeChangeLoginPasswordActivity screen(int qsdm) {
        QlMobileApp app = QlMobileApp.getInstance();
        // The intent is produced under broker 0. The broker under test is set only just before the
        // screen is built from that intent.
        app.qsdm = 0;
        // The stored password matches the old password typed at the end, so only the new-password
        // rules decide the button.
        app.newsAccountInfo.info.password = "111111";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TradePasswordHelper.showChangePasswordPage(host, 0, 0);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        app.qsdm = qsdm;
        TradeChangeLoginPasswordActivity change = Robolectric.buildActivity(TradeChangeLoginPasswordActivity.class, open).setup().get();
        ((EditText) change.findViewById(R.id.et_original)).setText("111111");
        return change;
    }

    private static boolean accepts(TradeChangeLoginPasswordActivity change, String pwd) {
        ((EditText) change.findViewById(R.id.et_new1)).setText(pwd);
        ((EditText) change.findViewById(R.id.et_new2)).setText(pwd);
        // The button's clickable state is the test's sign that the screen accepts the password.
        return change.findViewById(R.id.btn_sure).isClickable();
    }

    @Test
    public void newPasswordRulesPerBroker() {
        TradeChangeLoginPasswordActivity any = screen(0);
        // Broker 0 accepts even a single character, but a second box that differs disables the
        // button.
        assertTrue(accepts(any, "1"));
        ((EditText) any.findViewById(R.id.et_new2)).setText("2");
        assertFalse(any.findViewById(R.id.btn_sure).isClickable());

        TradeChangeLoginPasswordActivity capped = screen(106);
        ((EditText) capped.findViewById(R.id.et_new1)).setText("1234567890");
        // Ten digits are typed and the first eight remain.
        assertEquals("12345678", ((EditText) capped.findViewById(R.id.et_new1)).getText().toString());

        TradeChangeLoginPasswordActivity strict = screen(10024);
        // Eight letters and eight digits are both refused, and a mix of the two is accepted.
        assertFalse(accepts(strict, "abcdefgh"));
        assertFalse(accepts(strict, "12345678"));
        assertTrue(accepts(strict, "abc12345"));
    }
}
