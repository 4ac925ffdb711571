/*
 * Decides whether quick ordering is shown for a security by checking its sub-type against
 * comma-separated lists in the quote INI file, one list per market group. Market types 1 and 2
 * share one list, 3 and 16 each have their own, and every other market type is disabled.
 */
package com.obnonia.wealth.hq.helper;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.IniFile;

public class QuickOrderPermission {

    /**
     * Reassigned from the app singleton on every call; it carries nothing between calls.
     */
    private static QlMobileApp app;

    public static boolean isQuickOrderEnabled(int marketType, int subType) {
        app = QlMobileApp.getInstance();
        IniFile iniFile = app.getHqIniFile();
        boolean isEnabled = false;
        switch (marketType) {
            case 1: //沪A
            case 2: //深A
                // Entries are matched as exact decimal strings with no trimming: a list of "1,3"
                // enables sub-type 3, while "1, 3" would not, because the entry is " 3". An empty
                // value disables the whole group.
                String canTrade = iniFile.getValue("isShowQuickOrderHS", "isHSLightningTrade", "");
                if (!"".equals(canTrade)) {
                    String[] str = canTrade.split(",");
                    for (String aStr : str) {
                        if (String.valueOf(subType).equals(aStr)) {
                            isEnabled = true;
                            break;
                        }
                    }
                }
                break;
            case 3: //港股
                canTrade = iniFile.getValue("isShowQuickOrderHK", "isHKLightningTrade", "");
                if (!"".equals(canTrade)) {
                    String[] str = canTrade.split(",");
                    for (String aStr : str) {
                        if (String.valueOf(subType).equals(aStr)) {
                            isEnabled = true;
                            break;
                        }
                    }
                }
                break;
            case 16: //美股
                canTrade = iniFile.getValue("isShowQuickOrderUS", "isUSLightningTrade", "");
                if (!"".equals(canTrade)) {
                    String[] str = canTrade.split(",");
                    for (String aStr : str) {
                        if (String.valueOf(subType).equals(aStr)) {
                            isEnabled = true;
                            break;
                        }
                    }
                }
                break;
        }
        return isEnabled;
    }

}
