/*
 * Builds a base64-encoded "u=...&p=..." credential string, writes a given set of cookies into the
 * WebView cookie store, and picks the "User" entry out of a cookie header so that part of its
 * decoded value can be stored. parseCookieHeader hands the matching value to saveLoginInfo.
 * saveLoginInfo decodes it with base64Decode, splits it on '=' and writes the third piece and a
 * login flag to the app singleton. The class keeps no state of its own; all state lives in the app
 * singleton and the platform cookie manager.
 */
package com.obnonia.wealth.haishun.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obnonia.wealth.app.QlMobileApp;

import java.io.UnsupportedEncodingException;

public class HaiShunLoginHelper {

    public static String encodeCredentials(String password, String user) {
        String credential;
        // The user part comes first: user "a" and password "b" give "u=a&p=b" before encoding,
        // with both values inserted as given and not URL-escaped.
        credential = String.format("u=%s", user);
        credential += String.format("&p=%s", password);
        return base64Encode(credential);
    }

    public static String base64Encode(String data) {
        String resultData = "";
        if (data != null) {
            try {
                // UTF-8 is used for the input bytes and for reading the base64 output. NO_WRAP
                // keeps the result on one line with no trailing newline. If encoding fails, the
                // empty string is returned.
                byte[] dataBytes = data.getBytes("utf-8");
                resultData = new String(Base64.encode(dataBytes,
                        Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return resultData;
    }


    public static String base64Decode(String data) {
        String resultData = "";
        if (!TextUtils.isEmpty(data)) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    // The bytes of data and of the decoded result use the platform default
                    // charset. Any decode error leaves the empty string, which saveLoginInfo
                    // treats as nothing to save.
                    resultData = new String(Base64.decode(data.getBytes(), Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultData;
    }

    /**
     * The arrays are read pairwise by index: oldKeys[i] is passed as the cookie URL and newKeys[i]
     * as the cookie string.
     */
    public static void syncCookies(Context context, String[] oldKeys, String[] newKeys) {
        CookieSyncManager.createInstance(context);

        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // Existing session and persistent cookies are removed before the new pairs are written.
        manager.removeSessionCookie();
        manager.removeAllCookie();

        for (int i = 0; i < oldKeys.length; i++) {
            manager.setCookie(oldKeys[i], newKeys[i]);
        }
        // createInstance at the top must have run before getInstance is called here.
        CookieSyncManager.getInstance().sync();
    }


    public static void parseCookieHeader(String cookies) {
        // Entries are split on ';', and each entry is split at its first '='. The key is trimmed
        // but the value is not, so "Foo=1; User=abc" gives key "User" and value "abc".
        String[] cookieStr = cookies.split(";");
        if (cookieStr == null || cookieStr.length <= 0) {
            return;
        }

        for (String param : cookieStr) {
            int index = param.indexOf("=");
            String key = param.substring(0, index).trim();
            String value = param.substring(index + 1, param.length());
            if (TextUtils.equals(key, "User")) {
                // Only the first "User" entry is used; the loop ends after handing it on.
                saveLoginInfo(value);
                return;
            }
        }
    }

    private static void saveLoginInfo(String value) {
        String userInfo = base64Decode(value);
        if (TextUtils.isEmpty(userInfo)) {
            return;
        }
        // the third '='-separated part of the decoded value is stored as login info
        String[] usreInfoArr = userInfo.split("=");
        // A decoded value of "a=b=c" stores "c". With fewer than three parts nothing is stored.
        if (usreInfoArr.length < 3) {
            return;
        }

        QlMobileApp.getInstance().spUtils.putString("HaiShunLoginInfo", usreInfoArr[2]);
        // The flag is set only when the info was stored; every early return above leaves it
        // unchanged.
        QlMobileApp.getInstance().isNewTradeLogin = true;
    }
}
