package com.obnonia.wealth.main;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Where a "mine" menu entry (mine.cfg: label,page) leads: the screen that opens it, its icon, and
 * whether it is a web page that needs the user to log in again.
 */
public class PageRouter {

    public static Class<?> getActivityClass(String page) {
        if ("mine".equals(page)) {
            return QLMineActivity.class;
        }
        return QLMainStationActivity.class;
    }

    public static boolean requiresLogin(String page) {
        return "orderCenter".equals(page);
    }

    public static int getIconRes(String page, boolean dark) {
        if ("changePwd".equals(page)) {
            return dark ? R.mipmap.mine_pwd_black : R.mipmap.mine_pwd_white;
        } else if ("orderCenter".equals(page)) {
            return dark ? R.mipmap.mine_order_center_black : R.mipmap.mine_order_center_white;
        }
        return dark ? R.mipmap.mine_setting_black : R.mipmap.mine_setting_white;
    }
}
