/*
 * Drives the trade login's second verification through Robolectric against the replacement
 * servers. Each test logs in with NewTradeSession.login and keeps the returned Servers in a field,
 * which the @After method logs out. It then builds a bare Activity and hands it to the
 * TradeLoginController from getInstance, with a callback that writes each reported step into the
 * step field. The tests read that field to tell whether verification has ended the login step. The
 * first test taps through the type choice and the code dialog. The second holds the contacts reply
 * in the server until the controller has been cancelled and released.
 */
package com.obnonia.wealth.tradenew.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.login.TradeLoginController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

/**
 * Second verification after a login whose account asks for it (10000003's login reply
 * names type 1 in 1959, which TradeQueryData.loadAccount reads): contacts (41/16), the
 * phone chosen, a code sent (41/17) and checked (41/18); a wrong code is refused, the right one
 * ends the login step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class VerifyDialogTest {
    private Servers servers;
    /**
     * Starts at -1, so -1 means the controller has not yet reported a step through the callback
     * given to init.
     */
    private int step = -1;

    @After
    public void stop() {
        // Runs after every test, including a failing one, so the next test starts from a fresh
        // login.
        NewTradeSession.logout(servers);
    }

    /** The login controller of 10000003, on a screen of its own, told that the login is done. */
    private TradeLoginController loginDoneOnAScreen() {
        // setup() takes the activity through create, start and resume, so the controller has a
        // live screen to open dialogs on.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LoginParams params = new LoginParams();
        params.account = "10000003";
        TradeLoginController login = TradeLoginController.getInstance();
        // The lambda stores each step the controller reports, which is what the tests assert on.
        // The other arguments are passed as they stand.
        login.init(screen, params, "qlmobile_dongfang_product.cfg", "东方证券", "400-000-0000", 33, "", s -> step = s);
        // Nothing shows at once: the verification choice appears only after the server's reply, so
        // callers wait for it with TradeSession.await.
        login.onLoginDone();
        return login;
    }

    @Test
    public void phoneCodeIsCheckedByTheServer() throws Exception {
        servers = NewTradeSession.login("10000003", "333333"); // its login reply asks for type 1 (1959)
        loginDoneOnAScreen();
        // Polls until the choice dialog has been opened on the main thread after the reply.
        TradeSession.await("the verification choice", () -> ShadowDialog.getLatestDialog() instanceof VerifyTypeDialog);
        assertEquals("短信认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone)).getText().toString());
        assertEquals("邮箱认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_email)).getText().toString());
        // The code dialog is checked right after the tap with no wait, so the phone button opens
        // it synchronously.
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone));
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify instanceof VerifyDialog);
        assertEquals("获取", ((TextView) verify.findViewById(R.id.btn_getVerCode)).getText().toString());
        assertEquals("验证", ((TextView) verify.findViewById(R.id.btn_verfy)).getText().toString());
        Touch.tap(verify.findViewById(R.id.btn_getVerCode));
        // Sending the code is taken as answered once some other dialog becomes the latest one.
        // verify is kept in a local so its views can still be reached under that dialog.
        TradeSession.await("the code sent", () -> ShadowDialog.getLatestDialog() != verify);

        EditText code = (EditText) verify.findViewById(R.id.et_verfy);
        Touch.tap(code);
        code.setText("000000");
        Touch.tap(verify.findViewById(R.id.btn_verfy));
        // A refused code is seen as the input box being emptied, and step still at -1 shows the
        // login step did not end.
        TradeSession.await("the refusal", () -> code.getText().length() == 0);
        assertEquals(-1, step);
        code.setText("123456");
        Touch.tap(verify.findViewById(R.id.btn_verfy));
        // The accepted code makes the controller report step 1 through the init callback.
        TradeSession.await("the verification", () -> step == 1);
        // Drains the main looper so work queued by the verification runs before @After logs out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen goes while the contacts (41/16) are still asked for: their late reply opens no choice on it. */
    @Test
    public void releasedLoginOpensNoChoiceOnALateReply() throws Exception {
        servers = NewTradeSession.login("10000003", "333333");
        // completeOnTimeout makes the future complete itself after 10 seconds, so the blocked
        // handler below cannot hang the server thread if the test stops before releasing it.
        java.util.concurrent.CompletableFuture<Void> released = new java.util.concurrent.CompletableFuture<Void>()
                .completeOnTimeout(null, 10, java.util.concurrent.TimeUnit.SECONDS);
        java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        // Keeps the server's own contacts handler so the wrapper can still give the normal reply.
        replacement.server.trade.TradeFunction contacts = servers.trade.function(41, 16);
        // The wrapper blocks the server thread on released.join(), so the contacts reply cannot be
        // sent until the controller is gone.
        servers.trade.register(41, 16, r -> {
            released.join();
            answered.set(true);
            return contacts.handle(r);
        });
        TradeLoginController login = loginDoneOnAScreen();
        // Cancel and release happen while the contacts request is still held in the server.
        login.cancelLogin();
        login.release();
        released.complete(null);
        // Only shows the handler has run. The reply may still be on its way back to the app.
        TradeSession.await("the contacts answered", answered::get);
        // Ten rounds of 100 ms on both the main looper's clock and the wall clock give the late
        // reply about a second to arrive and post any dialog before the check.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof VerifyTypeDialog);
    }
}
