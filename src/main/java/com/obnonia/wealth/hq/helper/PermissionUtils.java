/*
 * Answers market-access questions from a comma-separated permission string held by the app
 * singleton and, for some checks, sends the user to a login or product page. The has*Permission
 * methods split that string, trim each entry and look for fixed codes. The check* and redirect*
 * methods combine those answers with the saved username, the login flag and INI settings that can
 * skip the check. Navigation happens as a side effect inside these methods, so callers use the
 * return value only to decide whether to go on.
 */
package com.obnonia.wealth.hq.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.util.NavigationUtils;

public class PermissionUtils {
    /**
     * Returns 0 when no username is stored, 1 after opening the US product page because the
     * permission is missing, and 2 when access is granted; only result 1 navigates.
     */
    public static int checkUsAccess(Context context) {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getValue("username"))) {
            return 0;
        }
        if (!hasUsPermission()) {
            String url = "#/product/us";
            NavigationUtils.openUrlWithTitle(context, null, url, true);
            return 1;
        }
        return 2;
    }


    /**
     * Same 0/1/2 contract as checkUsAccess, but a missing permission opens the Hong Kong stock
     * page.
     */
    public static int checkHkAccess(Context context) {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getValue("username", ""))) {
            return 0;
        }
        if (!hasHkPermission()) {
            NavigationUtils.openHkStockPage(context);
            return 1;
        }
        return 2;
    }

    //是否有美股权限
    public static boolean hasUsPermission() {
        // Entries are trimmed before comparison, so "12, 49" grants access; an empty or null list
        // means no access.
        boolean hasUsPermission = false;
        QlMobileApp app = QlMobileApp.getInstance();
        if (TextUtils.isEmpty(app.permissionsListStr)) {
            return false;
        }
        String permissionsSplit[] = app.permissionsListStr.split(",");
        for (String permission : permissionsSplit) {
            if (TextUtils.equals(permission.trim(), "49")) {
                hasUsPermission = true;
                break;
            }
        }
        return hasUsPermission;
    }

    /**
     * A stored isEnterUSPage of 1 turns the check off. Returns true only when it navigated away:
     * to the US page for a logged-in user, to login otherwise.
     */
    public static boolean redirectIfNotUs(Context context) {
        if (QlMobileApp.getInstance().getMIniFile().getInt("hqussetting", "isEnterUSPage", 0) == 1) {
            return false;
        }
        if (!hasUsPermission()) {
            boolean isLogin = QlMobileApp.getInstance().isHqUserLogin;
            if (isLogin) {
                NavigationUtils.openUsStockPage(context);
            } else {
                NavigationUtils.openHqLogin(context);
            }
            return true;
        }
        return false;
    }


    public static boolean hasHkPermission() {
        boolean hasHkPermission = false;
        QlMobileApp app = QlMobileApp.getInstance();
        if (TextUtils.isEmpty(app.permissionsListStr)) {
            return false;
        }
        String permissionsSplit[] = app.permissionsListStr.split(",");
        for (String permission : permissionsSplit) {
            // Either of two codes, "32" or "79", grants this permission.
            if (TextUtils.equals(permission.trim(), "32") || TextUtils.equals(permission.trim(), "79")) {
                hasHkPermission = true;
                break;
            }
        }
        return hasHkPermission;
    }


    public static boolean hasFuturesPermission() {
        boolean hasFuturesPermission = false;
        QlMobileApp app = QlMobileApp.getInstance();
        if (TextUtils.isEmpty(app.permissionsListStr)) {
            return false;
        }
        String permissionsSplit[] = app.permissionsListStr.split(",");
        for (String permission : permissionsSplit) {
            if (TextUtils.equals(permission.trim(), "31")) {
                hasFuturesPermission = true;
                break;
            }
        }
        return hasFuturesPermission;
    }


    /**
     * Returns true in only one case: no INI bypass, neither the Hong Kong nor the futures code
     * present, and not logged in, and then it opens the login page. A logged-in user without
     * permission is let through with false.
     */
    public static boolean redirectIfNotHk(Context context) {
        if (QlMobileApp.getInstance().getMIniFile().getInt("hqhksetting", "isEnterHKPage", 0) == 1) {
            return false;
        }
        if (hasHkPermission()) {
            return false;
        }
        if (hasFuturesPermission()) {
            return false;
        }
        boolean isLogin = QlMobileApp.getInstance().isHqUserLogin;
        if (isLogin) {
            return false;
        }
        //无权限 但是未登录 跳转登录界面
        NavigationUtils.openHqLogin(context);
        return true;
    }

    /**
     * Unlike redirectIfNotHk, futures access does not count here, and a logged-in user without
     * permission is sent to the Hong Kong page; the result is true whenever it navigated.
     */
    public static boolean redirectHkPage(Context context) {
        if (QlMobileApp.getInstance().getMIniFile().getInt("hqhksetting", "isEnterHKPage", 0) == 1) {
            return false;
        }
        if (hasHkPermission()) {
            return false;
        }
        boolean isLogin = QlMobileApp.getInstance().isHqUserLogin;
        if (isLogin) {
            NavigationUtils.openHkStockPage(context);
        } else {
            NavigationUtils.openHqLogin(context);
        }
        return true;
    }

    /**
     * Takes the list as a parameter instead of reading the app singleton. Market types 1 and 2
     * both need entry "30", and any other market type returns false; for example (2, "5, 30") is
     * true and (3, "30") is false.
     */
    public static boolean hasTradePermission(int marketType, String permissionList) {
        if (TextUtils.isEmpty(permissionList)) {
            return false;
        }
        String[] permissions = permissionList.split(",");
        for (String permission : permissions) {
            if (marketType == 1
                    && TextUtils.equals(permission.trim(), "30")) {
                return true;
            }
            if ((marketType == 2
                    && TextUtils.equals(permission.trim(), "30"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * False for an empty list or for one holding an entry "0" after trimming, so "12,0" is
     * rejected; any other non-empty list is allowed.
     */
    public static boolean isPermissionListAllowed(String permissionList) {
        boolean hasPermissionList = !TextUtils.isEmpty(permissionList);
        if (!hasPermissionList) {
            return false;
        }
        String[] permissionsList = permissionList.split(",");
        for (String permission : permissionsList) {
            if (TextUtils.equals(permission.trim(), "0")) {
                hasPermissionList = false;
                break;
            }
        }
        return hasPermissionList;
    }

    /**
     * Checks a fixed set of market type and category pairs: (2, 19) and (16, 104) are supported,
     * (1, 4) and (3, 2) are not, and any market type outside 1, 2, 3 and 16 is false.
     */
    public static boolean isSupportedMarketType(int marketType, int marketCategory) {
        return (marketType == 1 && (marketCategory == 2 || marketCategory == 3)) ||
                (marketType == 2 && (marketCategory == 2 || marketCategory == 3 || marketCategory == 4 || marketCategory == 8 || marketCategory == 9 || marketCategory == 19)) ||
                (marketType == 3 && (marketCategory == 10 || marketCategory == 11)) ||
                (marketType == 16 && (marketCategory == 103 || marketCategory == 104 || marketCategory == 105));
    }
}
