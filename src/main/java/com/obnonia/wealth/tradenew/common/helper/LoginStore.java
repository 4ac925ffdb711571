/*
 * Records trade logins in two places: a JSON list of OrderInfo persisted under
 * "logined_account_info" through app.spUtils, and the in-memory app.loginedInfos list of ItemInfo.
 * Both keep the most recent login first and drop an earlier entry for the same account number and
 * user mode. saveLoginAccount writes the persisted list and then calls saveLoginedInfo.
 * updateLoginedInfo later patches the front in-memory entry, and deleteAccount edits only the
 * persisted list.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.bean.ItemInfo;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoginStore {

    public static void saveLoginAccount(
            QlMobileApp app,
            String qsTradeFile,
            String tradeUnit,
            String accountNo,
            String exchangeId,
            String combineId,
            int userMode) {

        Gson gson = new Gson();
        app.qsTradeFile = qsTradeFile;
        app.isNewTradeLogin = true;

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.id = tradeUnit;
        orderInfo.name = accountNo;
        orderInfo.subname = exchangeId;
        orderInfo.unit = qsTradeFile;
        orderInfo.remark = combineId;
        orderInfo.sortOrder = userMode;

        Type orderType = new TypeToken<List<OrderInfo>>() {}.getType();
        String storedAccounts = app.spUtils.getString("logined_account_info");
        List<OrderInfo> accounts = null;

        try {
            accounts = gson.fromJson(storedAccounts, orderType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // A missing or unparsable stored value starts a fresh list instead of failing the save.
        if (accounts == null) {
            accounts = new ArrayList<>();
        }

        // Matches are removed from a copy while the original is iterated, because removing from
        // the list being iterated would throw ConcurrentModificationException. Entries match on
        // both account number and user mode, so the same number under another mode is kept.
        List<OrderInfo> accountsCopy = new ArrayList<>(accounts);
        for (OrderInfo account : accounts) {
            if (account.name.equals(orderInfo.name) && account.sortOrder == orderInfo.sortOrder) {
                accountsCopy.remove(account);
            }
        }

        accounts.clear();
        accounts.addAll(accountsCopy);
        // Inserting at index 0 keeps the list ordered newest first.
        accounts.add(0, orderInfo);

        app.spUtils.putString("logined_account_info", gson.toJson(accounts));

        saveLoginedInfo(app, accountNo, userMode);
    }

    /**
     * Takes holder accounts and password from newsAccountInfo and market accounts from
     * rzrqAccountInfo as they stand at call time, so those must be loaded first.
     */
    public static void saveLoginedInfo(QlMobileApp app, String accountNo, int userMode) {
        ItemInfo loginedInfo = new ItemInfo();
        loginedInfo.title = accountNo;
        loginedInfo.level = userMode;
        loginedInfo.value = app.newsAccountInfo.info.holderAccounts;
        loginedInfo.text = app.rzrqAccountInfo.info.marketAccounts;
        loginedInfo.password = app.newsAccountInfo.info.password;

        int existIndex = -1;
        for (int i = 0; i < app.loginedInfos.size(); i++) {
            ItemInfo item = app.loginedInfos.get(i);
            if (item.title.equals(loginedInfo.title) && item.level == loginedInfo.level) {
                existIndex = i;
                break;
            }
        }

        if (existIndex >= 0 && existIndex < app.loginedInfos.size()) {
            app.loginedInfos.remove(existIndex);
        }

        app.loginedInfos.add(0, loginedInfo);
    }

    public static void updateLoginedInfo(QlMobileApp app, int index) {
        // Requires a non-empty loginedInfos, since get(0) throws otherwise. Index 1 refreshes the
        // fields taken from newsAccountInfo, index 2 the one from rzrqAccountInfo, and any other
        // index changes nothing.
        ItemInfo info = app.loginedInfos.get(0);
        if (index == 1) {
            info.value = app.newsAccountInfo.info.holderAccounts;
            info.password = app.newsAccountInfo.info.password;
        } else if (index == 2) {
            info.text = app.rzrqAccountInfo.info.marketAccounts;
        }
    }

    /** Removes every saved login of this account number from the stored list. */
    public static void deleteAccount(QlMobileApp app, String accountNo) {
        Gson gson = new Gson();
        List<OrderInfo> accounts = null;
        try {
            accounts = gson.fromJson(app.spUtils.getString("logined_account_info"), new TypeToken<List<OrderInfo>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // With nothing parsable stored, the stored value is left unchanged.
        if (accounts == null) {
            return;
        }
        List<OrderInfo> kept = new ArrayList<>();
        // TextUtils.equals compares entries with a null name without throwing; app.loginedInfos is
        // not touched here.
        for (OrderInfo account : accounts) {
            if (!TextUtils.equals(account.name, accountNo)) {
                kept.add(account);
            }
        }
        app.spUtils.putString("logined_account_info", gson.toJson(kept));
    }
}
