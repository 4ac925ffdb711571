/*
 * Exercises QLMineActivity and its MineFragment against a local HTTP replacement server. It covers
 * the menu built from the cfg, the nickname change, the avatar pick, crop and upload, the
 * change-password link and logout. The nickname and avatar tests poll, idling the main looper,
 * until the HTTP round trip shows in the UI or the app state, and then check what the server
 * recorded. The logout test also logs in to quote replacement servers through QuoteSession and
 * logs out in finally, because logout leads to a guest login that needs them.
 */
package com.obnonia.wealth.main;

import com.obnonia.wealth.Touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.CordovaWebViewActivity;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.hq.QuoteSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;
import java.io.File;
import java.nio.file.Files;

import replacement.http.HttpReplacementServer;
import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mine: the menu from mine.cfg, the nickname and avatar changes over HTTP, the change
 * password page, and logout (a guest login again, to the replacement servers on free ports).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MineFragmentTest {
    /** The app's cfg is cached on the QlMobileApp singleton; read the app's own one again. */
    @Before
    public void readTheAppCfg() {
        com.obnonia.wealth.app.QlMobileApp.getInstance().mIniFile = null;
    }

    /**
     * Records the nicknames and avatars the app sends, keyed by user.
     */
    private HttpReplacementServer http;

    @Before
    public void setUp() throws Exception {
        http = new HttpReplacementServer().startForApp();
    }

    @After
    public void tearDown() {
        // isHqUserLogin is on the app singleton and two tests set it, so it is cleared after every
        // test.
        QlMobileApp.getInstance().isHqUserLogin = false;
        http.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuComesFromMineCfgAndOpensItsScreen() {
        QLMineActivity mine = Robolectric.buildActivity(QLMineActivity.class).setup().get();
        idle();
        assertEquals("我的", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup group = (ViewGroup) mine.findViewById(R.id.ll_group);
        assertEquals(3, group.getChildCount());
        assertEquals("主站设置", ((TextView) group.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        // The first entry's label is passed to the screen it opens as the label extra.
        Touch.tap(group.getChildAt(0));
        idle();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(QLMainStationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("主站设置", next.getStringExtra("label"));
    }

    @Test
    public void nicknameIsChangedOnTheServer() throws Exception {
        // The user whose nickname the server is expected to record.
        QlMobileApp.getInstance().mQl18User = "13800000001";
        QlMobileApp.getInstance().isHqUserLogin = true; // the nickname shows once logged in
        QLMineActivity mine = Robolectric.buildActivity(QLMineActivity.class).setup().get();
        idle();
        Touch.tap(mine.findViewById(R.id.tv_nick));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input has no id to look up, so it is found by walking the dialog's view
        // tree.
        EditText input = findEdit((ViewGroup) dialog.getWindow().getDecorView());
        input.setText("小明");
        Touch.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Up to 3000 polls of 10 ms, about 30 seconds, stopping as soon as the label shows the new
        // nickname.
        for (int i = 0; i < 3000 && !"小明".equals(((TextView) mine.findViewById(R.id.tv_nick)).getText().toString()); i++) {
            Thread.sleep(10);
            idle();
        }
        // The server, the screen and the app singleton must all hold the new name.
        assertEquals("小明", http.nickNames.get("13800000001"));
        assertEquals("小明", ((TextView) mine.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("小明", QlMobileApp.getInstance().mNickName);
    }

    @Test
    public void loggedInUserChangesAvatarAndPasswordThenLogsOut() throws Exception {
        final QlMobileApp app = QlMobileApp.getInstance();
        // Logs in to quote replacement servers; the guest login after logout needs them.
        Servers servers = QuoteSession.login();
        try {
            app.mQl18User = "13800000001";
            app.isHqUserLogin = true;
            UserPrefs.getInstance().putValue("username", "13800000001");
            QLMineActivity mine = Robolectric.buildActivity(QLMineActivity.class).setup().get();
            idle();
            // The fragment is taken directly so activity results can be fed to it without real
            // picker and crop screens.
            MineFragment fragment = (MineFragment) mine.getSupportFragmentManager().findFragmentById(R.id.fl_content);

            File picked = File.createTempFile("avatar", ".jpg");
            Files.write(picked.toPath(), new byte[]{1, 2, 3});
            // Request code 100 is the picked picture, and the fragment answers by starting a crop.
            fragment.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            assertEquals("com.android.camera.action.CROP", shadowOf(mine).getNextStartedActivity().getAction());
            Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            // Request code 200 carries the cropped bitmap in the data extra, which ends up
            // uploaded to the server.
            fragment.onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
            // The stored avatar URL ends in the user's name as the file name, so the wait lasts
            // until the upload has finished.
            QuoteSession.waitFor("the avatar stored", () -> String.valueOf(app.mHeadImgUrl).endsWith("/avatar/13800000001.jpg"));
            assertTrue(http.avatars.get("13800000001").length > 0);

            ViewGroup group = (ViewGroup) mine.findViewById(R.id.ll_group);
            // The second menu entry opens the change-password route in the Cordova web activity.
            Touch.tap(group.getChildAt(1));
            Intent password = shadowOf(mine).getNextStartedActivity();
            assertEquals(CordovaWebViewActivity.class.getName(), password.getComponent().getClassName());
            assertEquals("#/changePwd", password.getStringExtra("url"));

            // Cleared so the wait below can only be satisfied by the permission list from the new
            // guest login.
            app.permissionsListStr = "";
            Touch.tap(mine.findViewById(R.id.btn_logout));
            idle();
            // Logout clears the user on the app and in the prefs, and shows the log-in and
            // register button.
            assertEquals("", app.mQl18User);
            assertEquals("", UserPrefs.getInstance().getValue("username"));
            assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_logReg).getVisibility());
            QuoteSession.waitFor("the guest login again", () -> app.permissionsListStr.length() > 0);
        } finally {
            QuoteSession.logout(servers);
        }
    }

    /**
     * Depth-first search that returns the first EditText it meets, or null if the tree has none.
     */
    private static EditText findEdit(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof EditText) {
                return (EditText) root.getChildAt(i);
            } else if (root.getChildAt(i) instanceof ViewGroup) {
                EditText e = findEdit((ViewGroup) root.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
