/*
 * Creates top-level tab fragments from an integer type, and builds a quote page's secondary menu
 * from an IniFile. buildMenu picks an INI section from the page type and the hq login and
 * permission flags on the QlMobileApp instance. It reads visibility flags from that section's
 * showview list, then reads num entries c1 to cN, each holding a name and a sub-page type
 * separated by commas. Each kept entry's name, and the fragment that createSubFragment makes for
 * it, are added to the returned MenuConfig at the same position.
 */
package com.obnonia.wealth.common.util;

import android.support.v4.app.Fragment;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.haishun.BoCaiHomeFragment;
import com.obnonia.wealth.haishun.BoCaiMineFragment;
import com.obnonia.wealth.haishun.BoCaiPlayFragment;
import com.obnonia.wealth.haishun.HaishunInvestFragment;
import com.obnonia.wealth.haishun.HaishunLiveFragment;
import com.obnonia.wealth.haishun.HaishunMineFragment;
import com.obnonia.wealth.hq.bean.MenuConfig;
import com.obnonia.wealth.hq.fragment.BuySellQueueFragment;
import com.obnonia.wealth.hq.fragment.HKBrokerInfoFragment;
import com.obnonia.wealth.hq.fragment.HKFragment;
import com.obnonia.wealth.hq.fragment.HSFragment;
import com.obnonia.wealth.hq.fragment.HqFragment;
import com.obnonia.wealth.hq.fragment.Index2Fragment;
import com.obnonia.wealth.hq.fragment.IndexFragment;
import com.obnonia.wealth.hq.fragment.MoneyFragment;
import com.obnonia.wealth.hq.fragment.OtherFragment;
import com.obnonia.wealth.hq.fragment.PlateZDFragment;
import com.obnonia.wealth.hq.fragment.RankFragment;
import com.obnonia.wealth.hq.fragment.SelfCodeMainFragment;
import com.obnonia.wealth.hq.fragment.StockDishFragment;
import com.obnonia.wealth.hq.fragment.USFragment;
import com.obnonia.wealth.hq.fragment.WebviewFragment;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.main.HomeFragment;
import com.obnonia.wealth.main.InfoWebviewFragment;
import com.obnonia.wealth.main.MineFragment;
import com.obnonia.wealth.main.SettingFragment;
import com.obnonia.wealth.trade.common.fragment.TradeSwitchFragment;
import com.obnonia.wealth.tradenew.login.TradeOutFragment;

public class FragmentFactory {
    /**
     * Types 2, 19 and 22 all give HqFragment, and 15, 20 and 24 all give InfoWebviewFragment.
     * Type 13 gives the stock, margin and option trade tab; unlisted values such as 3 fall through
     * to the blank Fragment below.
     */
    public static Fragment createFragment(int type) {
        switch (type) {
            case 0:
                return HomeFragment.newInstance();
            case 1:
                return new SelfCodeMainFragment();
            case 2:
            case 19:
            case 22:
                return new HqFragment();
            case 4:
                return new MineFragment();
            case 5:
                return new TradeOutFragment();
            case 6:
                return new RankFragment();
            case 7:
                return new IndexFragment();
            case 8:
                return new OtherFragment();
            case 9:
                return new HSFragment();
            case 10:
                return new HKFragment();
            case 11:
                return new USFragment();
            case 12:
                return new Index2Fragment();
            case 13:
                return new TradeSwitchFragment();
            case 14:
                return new SettingFragment();
            case 15:
            case 20:
            case 24:
                return new InfoWebviewFragment();
            case 16:
                return new HaishunLiveFragment();
            case 17:
                return new HaishunInvestFragment();
            case 18:
                return new HaishunMineFragment();
            case 21:
                return new BoCaiHomeFragment();
            case 23:
                return new BoCaiPlayFragment();
            case 25:
                return new BoCaiMineFragment();
        }
        return new Fragment();
    }

    /**
     * 根据配置文件构造二级菜单
     * 
     * @param menuIni
     * @param pageType
     * @return
     */
    public static MenuConfig buildMenu(IniFile menuIni, int pageType) {

        QlMobileApp inst = QlMobileApp.getInstance();
        // Login state is read once, so the section choice and the sub-page filtering below use the
        // same value.
        boolean loginFlag = inst.isHqUserLogin;
        MenuConfig menuConfig = new MenuConfig();
        // A null ini returns a new MenuConfig with nothing added, so callers never receive null.
        if (menuIni == null)
            return menuConfig;

        String pageName;

        // 根据标签（pageType）读取不同的section
        if (pageType == 2) {
            pageName = "板块指数二级菜单";

        } else if (pageType == 8) {
            pageName = "美股二级菜单";

        } else if (pageType == 0 || pageType == 7) {
            pageName = "沪深港其他指数二级菜单";

        } else if (pageType == 9) {
            pageName = "新三板非指数二级菜单";

        } else if (pageType == 6) {
            pageName = "股指期货二级菜单";

        } else if (pageType == 10) {
            pageName ="期权二级菜单";

        } else if (pageType == 1) {
            pageName = "沪深港主要指数二级菜单";
        } else if (pageType == 5) {

            // For page type 5 the Hong Kong permission is checked only when logged in, because &&
            // short-circuits.
            if (loginFlag && PermissionUtils.hasHkPermission()) {
                pageName = "香港非指数二级菜单_login_perm";
            } else if (loginFlag) {
                pageName = "香港非指数二级菜单_login";
            } else {
                pageName = "香港非指数二级菜单_unlogin";
            }

        } else {
            // Page types not matched above, such as 3, 4 or 11, land here: logged in with the
            // queue permission flag gives the _login_lv2 section, logged in without it gives
            // _login, and anyone else gets _unlogin.
            if (loginFlag && inst.isHasQueuePerm) {
                pageName = "沪深非指数二级菜单_login_lv2";
            } else if (loginFlag) {
                pageName = "沪深非指数二级菜单_login";
            } else {
                pageName = "沪深非指数二级菜单_unlogin";
            }

        }

        DebugLog.logInfoWithTag("MyPlugin", "读取配置--->" + pageName);

        String strShowview = menuIni.getValue(pageName, "showview", "");

        // showview is a comma-separated list read by position, and a flag is on only when its
        // field is exactly 1; for example "1,0,1" turns on showFiveDetail and showUsDetail but
        // leaves showTenDetail off.
        menuConfig.showFiveDetail = StringUtil.getIntField(strShowview, 1, ',') == 1;
        menuConfig.showTenDetail = StringUtil.getIntField(strShowview, 2, ',') == 1;
        menuConfig.showUsDetail = StringUtil.getIntField(strShowview, 3, ',') == 1;
        menuConfig.showFourth = StringUtil.getIntField(strShowview, 4, ',') == 1;
        menuConfig.showFifth = StringUtil.getIntField(strShowview, 5, ',') == 1;
        menuConfig.showSixth = StringUtil.getIntField(strShowview, 6, ',') == 1;
        menuConfig.showSeventh = StringUtil.getIntField(strShowview, 7, ',') == 1;
        menuConfig.showEighth = StringUtil.getIntField(strShowview, 8, ',') == 1;
        menuConfig.showNinth = StringUtil.getIntField(strShowview, 9, ',') == 1;

        // A missing num gives 0 and an empty menu, while a non-numeric num makes getInt throw
        // NumberFormatException.
        int num = menuIni.getInt(pageName, "num", 0);

        for (int i = 0; i < num; i++) {
            // Keys are 1-based, so loop index 0 reads c1.
            String tmpMenu = menuIni.getValue(pageName, "c" + (i+1), "");

            String item = StringUtil.getField(tmpMenu, 1, ',');

            int subPageType = StringUtil.getIntField(tmpMenu, 2, ',');

            //"7"买卖盘排队
            //"8"经纪席位
            //未登录时过滤掉这两块内容
            if (subPageType == 8 && !loginFlag || subPageType == 7 && !loginFlag) {
                // Sub-pages 7 and 8 are dropped when logged out; skipping before any add keeps
                // nameList and fragments the same length, so each name stays paired with its
                // fragment.
                continue;
            }
            menuConfig.nameList.add(item);
            // names is rebuilt from nameList after every add, so it ends up holding all kept
            // names; when nothing is kept it is not assigned here.
            menuConfig.names = menuConfig.nameList.toArray(new String[menuConfig.nameList.size()]);
            // pageType is passed along because the sub-pages for types 2 and 6 are built with it.
            menuConfig.fragments.add(createSubFragment(subPageType, pageType));
        }

        return menuConfig;
    }

    /**
     * Sub-page types 1, 3, 4 and 5 give a WebviewFragment built with that same number, 9 and 10
     * give PlateZDFragment with false and true, and any other value gives a blank Fragment.
     */
    private static Fragment createSubFragment(int subType, int pageType) {
        switch (subType) {
            case 1:
                return WebviewFragment.newInstance(1);
            case 2:
                return MoneyFragment.newInstance(pageType);
            case 3:
                return WebviewFragment.newInstance(3);
            case 4:
                return WebviewFragment.newInstance(4);
            case 5:
                return WebviewFragment.newInstance(5);
            case 6:
                return StockDishFragment.newInstance(pageType);
            case 7:
                return new BuySellQueueFragment();
            case 8:
                return new HKBrokerInfoFragment();
            case 9:
                return PlateZDFragment.newInstance(false);
            case 10:
                return PlateZDFragment.newInstance(true);
        }
        return new Fragment();
    }
}
