/*
 * Opens the get-password and register-phone screens straight from their classes, submits phone
 * numbers through submit and checks each reply in the latest toast. The order matters: the number
 * is unregistered at first, then registered, then registered again as a duplicate, and only then
 * does it get its password.
 */
package com.obnonia.wealth.hq.activity;

import com.obnonia.wealth.Touch;

import android.app.Activity;
import android.widget.EditText;

import com.obnonia.wealth.hq.QuoteSession;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import replacement.server.Servers;

/** Registering a phone [144,1] and getting its password [144,2] from the cert server (the screens have no caller). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLRegisterPhoneActivityTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    /** Types the phone, taps the screen's button and waits for the server's answer as a toast. */
    private static void submit(Activity screen, int button, String phone, final String answer) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        Touch.tap(screen.findViewById(button));
        // Consecutive calls expect different texts, so each wait can only be met by the toast of
        // its own submit.
        QuoteSession.waitFor(answer, new QuoteSession.Check() {
            @Override
            public boolean done() {
                return answer.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void phoneIsRegisteredThenItsPasswordSent() throws Exception {
        QLGetPwdActivity getPwd = QuoteSession.open(QLGetPwdActivity.class, null);
        // A seven-digit number draws the wrong-number reply.
        submit(getPwd, R.id.btn_next, "1390000", "请输入正确的手机号");
        submit(getPwd, R.id.btn_next, "13900000002", "该手机号未注册");

        QLRegisterPhoneActivity register = QuoteSession.open(QLRegisterPhoneActivity.class, null);
        submit(register, R.id.btn_register, "13900000002", "注册成功,密码已通过短信发送");
        // Registering the same number a second time is refused as already registered.
        submit(register, R.id.btn_register, "13900000002", "该手机号已注册");
        // The get-password screen opened first still answers after the registration, now with the
        // SMS reply that names the number.
        submit(getPwd, R.id.btn_next, "13900000002", "密码已通过短信发送至13900000002");
    }
}
