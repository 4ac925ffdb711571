/*
 * Gives login fragments a shared account-type list with the currently selected entry, and a helper
 * that shows a short Toast for a given context.
 */
package com.obnonia.wealth.trade.login;

import android.content.Context;
import android.widget.Toast;

import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.trade.common.bean.ItemSummary;

import java.util.List;

public abstract class LoginBaseFragment extends BaseFragment {
    protected List<ItemSummary> accountTypes; // 账户列表
    protected ItemSummary selectedAccountType;//当前账户信息
    /**
     * 简单提示
     */
    protected void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
