/*
 * Decides whether a tip should show by comparing a version string with the one stored in
 * preferences under the tip's key, and saveTip stores a version under a key for later checks. Tip
 * texts come from the num and c1 to cN entries of the Tip section in the hq INI file, each a
 * comma-separated key and value. getTip maps its key through TipTextProvider and returns the value
 * of the matching entry.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 友好提示缓存的管理
 */
public class TipManager {

    /**
     * A tip shows when key is non-empty and either nothing is stored or version sorts after the
     * stored one. Dot-separated parts are compared numerically, so "1.10" sorts after "1.9".
     */
    public static boolean shouldShowTip(Context ctx, String key, String version) {

        if (TextUtils.isEmpty(key)) {
            return false;
        }
        
        boolean result = false;
        String sp = PrefsHelper.getInstance(ctx).getString(key, "");
        if (TextUtils.isEmpty(sp)) {
            //没有提示过就弹窗
            result = true;
        } else if (compareVersion(version, sp) > 0) {
            //版本比本地的新也弹窗
            result = true;
        }
        
        return result;
    }

    /**
     * Missing parts count as "0", so "1.2" equals "1.2.0"; parts that are not numbers fall back to
     * string order, so in "1.a" against "1.b" the second parts compare as 'a' and 'b'.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x.trim()), Long.parseLong(y.trim()));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static void saveTip(Context ctx, String key, String version) {

        PrefsHelper.getInstance(ctx).putString(key, version);
    }

    private static List<NameValuePair> loadTips() {

        List<NameValuePair> result = new ArrayList<>();

        IniFile config = QlMobileApp.getInstance().getHqIniFile();
        int num = config.getInt("Tip", "num", 0);

        // Empty entries are skipped, so the list can be shorter than num.
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                int j = i + 1;
                String tmp = config.getValue("Tip", "c" + j, "");
                if (!TextUtils.isEmpty(tmp)) {
                    NameValuePair pair = new NameValuePair();
                    pair.key = StringUtil.getField(tmp, 1, ',');
                    pair.value = StringUtil.getField(tmp, 2, ',');
                    result.add(pair);
                }
            }
        }

        return result;
    }

    public static String getTip(String key) {

        String result = "";
        List<NameValuePair> tips = loadTips();
        // The tips are collected from the INI again on each call, and every one is scanned without
        // stopping, so with duplicate keys the last match's value is returned.
        for (NameValuePair tip : tips) {

            if (TextUtils.equals(tip.key, TipTextProvider.getTipText(key))) {
                result = tip.value;
            }
        }
        return result;
    }
}
