/*
 * Defines what the login presenter needs from its screen: lists of titles and saved accounts,
 * loading and message display, a login-done signal, the login params and a Context.
 */
package com.obnonia.wealth.trade.login;

import android.content.Context;

import com.obnonia.wealth.trade.common.bean.ItemSummary;
import com.obnonia.wealth.trade.common.bean.QueryCategory;

import java.util.List;

public interface AccountSelectView {
    void showItems(List<ItemSummary> titles);

    void showAccounts(List<QueryCategory> accounts);

    void onLoginDone();

    LoginParams getLoginParams();

    void showCachedAccount(String account, int market);

    void showLoading();

    void hideLoading();

    Context getContext();

    void showMessage(String msg);
}
