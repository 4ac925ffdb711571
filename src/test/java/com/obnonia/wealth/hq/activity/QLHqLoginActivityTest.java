/*
 * Walks one user through the whole quote login flow on the 自选 tab. The user first enters a wrong
 * password, then the right one, and the HTTP server records the push registration. The app then
 * offers to merge the guest list, and a second connection logging in as the same user kicks this
 * one out. The flow ends on the re-login screen's saved-user list. Each step waits on
 * QuoteSession.waitFor until the app reaches the state the next step needs, so the order of the
 * steps matters.
 */
package com.obnonia.wealth.hq.activity;

import com.obnonia.wealth.Touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.net.MarketDataDispatcher;
import com.obnonia.wealth.common.net.RequestSender;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.ClientConfig;
import com.obnonia.wealth.hq.fragment.SelfCodeMainFragment;
import com.obnonia.wealth.hq.fragment.SelfTab;
import com.obnonia.wealth.hq.helper.SelfStockStore;
import com.obnonia.wealth.main.QLMainActivity;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import replacement.http.HttpReplacementServer;
import replacement.server.Servers;

/**
 * The quote login job: the 自选 tab's login button opens the login screen, which logs in through
 * the cert [144,5] and quote [144,7] servers, registers the device for pushes and offers to merge
 * the guest's self list into the user's (empty) one; the same user logging in on another device kicks
 * this one out [144,12]; get-password [144,2] and register-phone [144,1] answer from the cert server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLHqLoginActivityTest {
    private Servers servers;
    private HttpReplacementServer http;

    @Before
    public void login() throws Exception {
        // The quote servers are started before the HTTP server, and the teardown stops them in the
        // reverse order.
        servers = QuoteSession.login();
        http = new HttpReplacementServer().startForApp();
    }

    @After
    public void stop() {
        http.stop();
        QuoteSession.logout(servers);
    }

    /**
     * Waits until the view shows exactly the given text, which also serves as the wait's label.
     */
    private static void waitForText(final TextView view, final String text) throws InterruptedException {
        QuoteSession.waitFor(text, new QuoteSession.Check() {
            @Override
            public boolean done() {
                return view.getText().toString().equals(text);
            }
        });
    }

    @Test
    public void loginFromTheSelfTabThenKickedOutByAnotherDevice() throws Exception {
        final QlMobileApp app = QlMobileApp.getInstance();
        // The id is stored before the login so that the push registration it triggers can carry
        // it, and the check on http.registrations looks it up.
        app.spUtils.putString("jpush_regid", "REG-1"); // the push SDK's id for this device
        SelfStockStore.getInstance().load("01600000", "1:1|2:0"); // the guest's own list
        SelfCodeMainFragment self = SelfTab.open();
        final ListView list = (ListView) self.getView().findViewById(R.id.listview);
        // The guest's page shows its one stock before the login, which gives the merge something
        // to carry over.
        SelfTab.waitForRows(list, 1, "浦发银行");
        Touch.tap(self.getView().findViewById(R.id.btn_login));
        // Robolectric records the started intent instead of launching the screen, so the login
        // screen is built from that intent by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<QLHqLoginActivity> screen = Robolectric.buildActivity(QLHqLoginActivity.class, intent).setup();
        final QLHqLoginActivity login = screen.get();
        // Each field is tapped before its text is set, as a user would focus it first.
        Touch.tap(login.findViewById(R.id.et_user));
        ((EditText) login.findViewById(R.id.et_user)).setText("13800000001");
        Touch.tap(login.findViewById(R.id.et_pwd));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("654321");
        // the password stays hidden until the eye is tapped
        assertTrue(((EditText) login.findViewById(R.id.et_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        Touch.tap(login.findViewById(R.id.iv_seePwd));
        assertFalse(((EditText) login.findViewById(R.id.et_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("登录|忘记密码|请输入用户名|请输入密码", ((TextView) login.findViewById(R.id.btn_login)).getText() + "|"
                + ((TextView) login.findViewById(R.id.tv_getPwd)).getText() + "|"
                + ((TextView) login.findViewById(R.id.et_user)).getHint() + "|" + ((TextView) login.findViewById(R.id.et_pwd)).getHint());
        Touch.tap(login.findViewById(R.id.btn_login));
        // The password 654321 is rejected: the error shows in tv_error and the screen stays open
        // for a second try.
        waitForText((TextView) login.findViewById(R.id.tv_error), "用户名或密码错误");

        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        Touch.tap(login.findViewById(R.id.btn_login));
        QuoteSession.waitFor("the login", new QuoteSession.Check() {
            @Override
            public boolean done() {
                // Both must hold, because the screen finishing alone does not prove that the app
                // marked the user as logged in.
                return login.isFinishing() && app.isHqUserLogin;
            }
        });
        assertEquals("13800000001", app.mQl18User);
        QuoteSession.waitFor("the push registration", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return "13800000001".equals(http.registrations.get("REG-1"));
            }
        });
        // The login screen is driven through the rest of its lifecycle before the merge offer is
        // awaited.
        screen.pause().stop().destroy();

        // the user keeps nothing on the server yet, so the guest's list is offered and merged
        QuoteSession.waitFor("the merge offer", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // While the merge dialog is up, the self tab swaps the guest's page for the user's, which
        // is empty apart from its footer.
        QuoteSession.waitFor("the user's empty page", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return list.getAdapter().getCount() == 1; // only the add-stock footer
            }
        });
        AlertDialog merge = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.txt_local_data_add_self), shadowOf(merge).getMessage().toString());
        Touch.tap(merge.getButton(DialogInterface.BUTTON_POSITIVE));
        // Running the main looper lets the work posted by the positive button finish before the
        // dialog is dismissed and the page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        merge.dismiss();
        SelfTab.waitForRows(list, 1, "浦发银行"); // the user's page [145,117] now holds it

        // the main screen is on top of the task, which the kick-out notice checks
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getContext(), QLMainActivity.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // A second dispatcher connected to the same quote server port logs in with this user's
        // token and plays the other device. Its address array holds one entry, hence the count 1.
        MarketDataDispatcher elsewhere = new MarketDataDispatcher();
        elsewhere.setAddresses(new String[]{"127.0.0.1:" + servers.quote.port() + "|行情|1"}, 1);
        ClientConfig device = new ClientConfig();
        device.token = "13800000001";
        RequestSender.requestHqLogin(elsewhere, device);
        QuoteSession.waitFor("the kick-out notice", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The second connection is closed once the notice is up, so it does not outlive the check.
        elsewhere.disconnect();
        // The kick-out has already cleared the logged-in flag by the time the notice shows.
        assertFalse(app.isHqUserLogin);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其它设备登录", shadowOf(notice).getMessage().toString());
        Touch.tap(notice.getButton(DialogInterface.BUTTON_POSITIVE)); // 重新登录
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QLHqLoginActivity.class.getName(), again.getComponent().getClassName());
        // -1 is the default when the extra is missing, so a value of 1 proves the notice asked for
        // a re-login.
        assertEquals(1, again.getIntExtra("re_login", -1));

        // the login screen offers the saved user; its row's delete drops it
        QLHqLoginActivity relogin = QuoteSession.open(QLHqLoginActivity.class, again);
        // Tapping the user arrow opens the list of saved users.
        Touch.tap(relogin.findViewById(R.id.iv_user));
        ListView saved = (ListView) relogin.findViewById(R.id.lv_user);
        // A frame is drawn so the list lays out its rows before its first child is read.
        QuoteSession.frame();
        assertEquals("13800000001", ((TextView) saved.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        Touch.tap(saved.getChildAt(0).findViewById(R.id.iv_del));
        // Deleting the only saved user leaves the list empty and hides the arrow that opens it.
        assertEquals(0, saved.getAdapter().getCount());
        assertEquals(View.GONE, relogin.findViewById(R.id.iv_user).getVisibility());
    }
}
