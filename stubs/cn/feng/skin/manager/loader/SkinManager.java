// Stand-in for Android-Skin-Loader's SkinManager (cn.feng.skin.manager.loader.SkinManager; the
// shrunk build also called it d.b_2 / core / load / d.SkinManager). Two skins: the default (white)
// one, which is the app's own colour resources, and a skin file loaded with load(path, listener).
// A skin file is a plain colour table, one entry a line:
//     <colour resource name>=#AARRGGBB   (or #RRGGBB; blank lines and lines starting with # are skipped)
// A loaded skin answers getColor/getColorStateList for the names it lists; other names fall back
// to the app's resources. The loaded file's path is kept in prefs, so load() brings it back on start.
package cn.feng.skin.manager.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import cn.feng.skin.manager.listener.ILoaderListener;

public class SkinManager {
    private static final String PREFS = "skin_manager";
    private static final String KEY_PATH = "skin_path";
    private static SkinManager instance;

    private Context context;
    /** Colours of the loaded skin by resource name; null while the default skin is on. */
    private Map<String, Integer> skinColors;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** Loads the skin file saved by the last load(path, listener), if there is one. */
    public void load() {
        String path = prefs().getString(KEY_PATH, null);
        if (path != null && new File(path).isFile()) {
            load(path, null);
        }
    }

    public void load(String path, ILoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        Map<String, Integer> colors;
        try {
            colors = readSkinFile(new File(path));
        } catch (IOException | IllegalArgumentException e) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        skinColors = colors;
        prefs().edit().putString(KEY_PATH, path).apply();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        skinColors = null;
        prefs().edit().remove(KEY_PATH).apply();
    }

    public boolean isDefaultSkin() {
        return skinColors == null;
    }

    /** The default skin is the white one. */
    public boolean isWhiteSkin() {
        return isDefaultSkin();
    }

    public boolean isDarkSkin() {
        return !isDefaultSkin();
    }

    public int getColor(int resId) {
        Integer skinColor = skinColor(resId);
        return skinColor != null ? skinColor : resources().getColor(resId);
    }

    public ColorStateList getColorStateList(int resId) {
        Integer skinColor = skinColor(resId);
        return skinColor != null ? ColorStateList.valueOf(skinColor) : resources().getColorStateList(resId);
    }

    private Integer skinColor(int resId) {
        if (skinColors == null) {
            return null;
        }
        return skinColors.get(resources().getResourceEntryName(resId));
    }

    private static Map<String, Integer> readSkinFile(File file) throws IOException {
        Map<String, Integer> colors = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq <= 0) {
                    throw new IllegalArgumentException("not a skin line: " + line);
                }
                colors.put(line.substring(0, eq).trim(), Color.parseColor(line.substring(eq + 1).trim()));
            }
        }
        return colors;
    }

    private Resources resources() {
        return context.getResources();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
