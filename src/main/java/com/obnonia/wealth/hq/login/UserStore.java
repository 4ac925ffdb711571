/*
 * Persists the current account and a history list of account names with no duplicates. saveUser
 * writes the current credentials into UserPrefs, where LoginManager reads them back when it
 * reconnects. The history is a string list under "userlist" in app.spUtils, and each add or remove
 * reads the whole list and writes it back whole.
 */
package com.obnonia.wealth.hq.login;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ClientInfo;

import java.util.List;

public class UserStore {
    
    private static final String TAG = "f";

    public static void saveUser(ClientInfo userInfo) {
        // A null argument becomes an empty ClientInfo, so both keys are still overwritten, with
        // its default fields.
        if (userInfo == null)
            userInfo = new ClientInfo();
        UserPrefs.getInstance().putValue("username", userInfo.channel);
        UserPrefs.getInstance().putValue("userpwd", userInfo.appKey);
    }
    
    public static void addUserToHistory(ClientInfo userInfo) {
        QlMobileApp app = QlMobileApp.getInstance();
        DebugLog.logInfoWithTag(TAG, "login user:" + userInfo.channel);
        List<String> userList = app.spUtils.getStringList("userlist");
        for (String u : userList) {
            DebugLog.logInfoWithTag(TAG, "history user:" + u);
            // A name already in the list returns early, so nothing is added and nothing is written
            // back.
            if (TextUtils.equals(u, userInfo.channel))
                return;
        }
        userList.add(userInfo.channel);
        // Only names containing QQ, WX or WB also get their appKey stored under the name itself as
        // the key.
        if (userInfo.channel.contains("QQ") 
                || userInfo.channel.contains("WX")
                || userInfo.channel.contains("WB")) {
            UserPrefs.getInstance().putValue(userInfo.channel, userInfo.appKey);
        }
        DebugLog.logInfoWithTag(TAG, "user list:" + userList.size());
        app.spUtils.putStringList(userList, "userlist");
    }
    
    public static void removeUserFromHistory(int index) {
        QlMobileApp app = QlMobileApp.getInstance();
        List<String> userList = app.spUtils.getStringList("userlist");
        // Removes by position, so index must lie inside the stored list; otherwise List.remove
        // throws IndexOutOfBoundsException and nothing is saved.
        userList.remove(index);
        DebugLog.logInfoWithTag(TAG, "del user list:" + userList.size());
        app.spUtils.putStringList(userList, "userlist");
    }
    
}
