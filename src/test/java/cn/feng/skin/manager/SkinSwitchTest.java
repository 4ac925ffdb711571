/*
 * Drives the skin manager singleton under Robolectric through a full switch: the default theme, a
 * skin file loaded from the app's files directory, a malformed file, then the default again. Each
 * step is checked through what screens read, getColor and getColorStateList on resource ids, and
 * through listener callbacks recorded in one list, so the order of outcomes across both loads is
 * checked at once.
 */
package cn.feng.skin.manager;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.listener.ILoaderListener;
import cn.feng.skin.manager.loader.SkinManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinSwitchTest {

    /**
     * Writes the text as UTF-8 into the files directory, replacing any file of that name, and
     * closes it before returning so load reads the whole content.
     */
    private static File skinFile(Context context, String name, String text) throws IOException {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Each callback appends one word to the shared list, so two loads read as "[start, success,
     * start, failed]".
     */
    private static ILoaderListener recorder(final List<String> events) {
        return new ILoaderListener() {
            public void onStart() { events.add("start"); }
            public void onSuccess() { events.add("success"); }
            public void onFailed() { events.add("failed"); }
        };
    }

    @Test
    public void blackSkinRecoloursWhatScreensReadAndWhiteRestoresIt() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        SkinManager skin = SkinManager.getInstance();
        skin.init(context);
        // The singleton may keep a skin from an earlier test in the same process, so it is reset
        // before the white-skin checks.
        skin.restoreDefaultTheme();
        int white = context.getResources().getColor(android.R.color.white);
        int black = context.getResources().getColor(android.R.color.black);
        assertTrue(skin.isWhiteSkin());
        assertEquals(white, skin.getColor(android.R.color.white));

        // A comment line, one name=colour line overriding the colour named white, and blank lines;
        // the load accepts all three.
        File file = skinFile(context, "black.skin", "# black skin\nwhite=#FF101010\n\n");
        List<String> events = new ArrayList<>();
        skin.load(file.getAbsolutePath(), recorder(events));

        assertEquals("[start, success]", events.toString());
        assertTrue(skin.isDarkSkin());
        assertFalse(skin.isDefaultSkin());
        assertEquals(0xFF101010, skin.getColor(android.R.color.white));
        assertEquals(0xFF101010, skin.getColorStateList(android.R.color.white).getDefaultColor());
        assertEquals("names the skin doesn't list keep the app's colour", black, skin.getColor(android.R.color.black));

        // A line without the name=colour form makes the load fail after starting, and the skin
        // loaded before stays in use.
        skin.load(skinFile(context, "bad.skin", "white: black\n").getAbsolutePath(), recorder(events));
        assertEquals("[start, success, start, failed]", events.toString());
        assertEquals("a bad skin file leaves the current skin on", 0xFF101010, skin.getColor(android.R.color.white));

        skin.restoreDefaultTheme();
        skin.load();
        assertTrue(skin.isWhiteSkin());
        assertEquals(white, skin.getColor(android.R.color.white));
    }
}
