/*
 * Walks the first-run intro on a 360×640 screen with native graphics. toLastPage grants storage
 * permissions, builds the intro, checks it has five pages and jumps to the last one. One test
 * picks the black skin and checks the stored preference, the skin manager's state and a resolved
 * colour, then enters the main screen. The other switches to black and then to white and checks
 * that the default colours come back. Before each test, the cached cfg on the app singleton is
 * cleared so the intro reads the app's own.
 */
package com.obnonia.wealth.intro;

import com.obnonia.wealth.Touch;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.main.QLMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import cn.feng.skin.manager.loader.SkinManager;
import obnonia.qlmobile.newdongfang.hk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run intro: image pages, then the skin choice, then the main screen. (Each click
 * is followed by idling the main looper: ButterKnife's click debounce re-arms from it.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppIntroActivityTest {
    /** The app's cfg is cached on the QlMobileApp singleton; read the app's own one again. */
    @Before
    public void readTheAppCfg() {
        com.obnonia.wealth.app.QlMobileApp.getInstance().mIniFile = null;
    }


    private static AppIntroActivity toLastPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Index 4 is the last of the five pages; false skips the scroll animation, and idling lets
        // the page change settle.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        return intro;
    }

    @Test
    public void blackSkinIsChosenThenTheAppIsEntered() {
        AppIntroActivity intro = toLastPage();
        assertNotNull("the black skin's button has its picture", ((ImageView) intro.findViewById(R.id.iv_black)).getDrawable());
        Touch.tap(intro.findViewById(R.id.iv_black));
        shadowOf(Looper.getMainLooper()).idle();
        // skin_style true is how the black choice is stored.
        assertTrue(QlMobileApp.getInstance().spUtils.getBoolean("skin_style"));
        assertFalse(SkinManager.getInstance().isWhiteSkin());
        // The skin manager resolves the content colour to the black skin's value rather than the
        // app resource's.
        assertEquals(0xFF1B1D23, SkinManager.getInstance().getColor(R.color.qlColorContent));

        Touch.tap(intro.findViewById(R.id.btn_entry));
        shadowOf(Looper.getMainLooper()).idle();
        // Entering starts QLMainActivity and finishes the intro, so back does not return to it.
        assertEquals(QLMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void whiteSkinRestoresTheDefaultColours() {
        AppIntroActivity intro = toLastPage();
        // Black is chosen first so that choosing white has something to undo.
        Touch.tap(intro.findViewById(R.id.iv_black));
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(intro.findViewById(R.id.iv_white));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(QlMobileApp.getInstance().spUtils.getBoolean("skin_style"));
        assertTrue(SkinManager.getInstance().isWhiteSkin());
        // With the white skin, colours resolve to the app's own resources again.
        assertEquals(intro.getResources().getColor(R.color.qlColorContent), SkinManager.getInstance().getColor(R.color.qlColorContent));
    }
}
