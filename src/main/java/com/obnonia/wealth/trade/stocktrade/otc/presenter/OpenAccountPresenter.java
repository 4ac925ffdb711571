/*
 * Decides what to show when the user asks to open an account with an issuing organization chosen
 * by position. It first checks that the chosen organization has a code and has no entry in
 * openedAccounts. It then either asks the user to take a risk assessment or lists the contract
 * pages configured for that organization. Results reach the view as a message, a confirm prompt or
 * a list dialog, and nothing is sent to the network.
 */
package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractPage;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcOpenAccountCallback;

import java.util.ArrayList;
import java.util.List;

public class OpenAccountPresenter {
    private final static String TAG = "a";
    private QlMobileApp app;
    private OtcOpenAccountCallback view;

    public OpenAccountPresenter(OtcOpenAccountCallback openAccountView) {
        view = openAccountView;
        app = QlMobileApp.getInstance();
    }

    public void confirmOpenAccount(StockInfo info, AccountInfo accountInfo, int position) {
        // The size check bounds position from above: with three organizations, position 2 passes
        // and position 3 is ignored. When this guard fails, including when info or accountInfo is
        // null, the method returns without telling the view.
        if (info != null && info.organizations.size() >= position + 1 && accountInfo != null) {
            String codeCompose = info.organizations.get(position).orgCode;
            if (TextUtils.isEmpty(codeCompose)) {
                view.showMessage("发行机构不正确");
                return;
            } else {
                // Compares the chosen code with the orgCode of every opened account. Any match
                // stops the flow, so an organization can hold only one account.
                for (StockInfo.OpenedAccount item : info.openedAccounts) {
                    if (!TextUtils.isEmpty(codeCompose) && TextUtils.equals(item.orgCode, codeCompose)) {
                        view.showMessage("该机构您已经开户，不允许再开户");
                        return;
                    }
                }

                // 未做过风险测评时先提示测评，否则列出需阅读的协议
                if (TextUtils.isEmpty(accountInfo.riskLevel) || TextUtils.equals(accountInfo.riskLevel, "0")) {
                    // An empty risk level and the value "0" are both treated as not yet assessed.
                    view.showConfirm("您未进行过风险测评，请到风险测评菜单进行测评。是否立即进行风险测评？");
                } else {
                    // Pages are looked up by the organization's contractKey in the app config. A
                    // null or empty result means no dialog is shown at all.
                    List<ContractPage> contractPages = app.configManager.getContractPages(info.organizations.get(position).contractKey);
                    if (contractPages != null && contractPages.size() != 0) {
                        List<String> role = new ArrayList<>();
                        role.add("尊敬的客户：");
                        role.add("");
                        role.add("\t请您在正式开户前，按照系统给定的先后顺序和提示仔细阅读如下条目对应的内容，全部同意接受后方可提交开户请求：");
                        // Pages are numbered from 1 in list order, each line starting with a tab.
                        // For example, two pages give lines starting "1、" and "2、", each followed
                        // by its title.
                        for (int i = 0, size = contractPages.size(); i < size; i++) {
                            role.add("\t" + (i + 1) + "、" + contractPages.get(i).title);
                        }
                        role.add("");
                        role.add("请您确认是否继续操作");
                        view.showListDialog("OTC开户", role);
                    }
                }
            }
        }
    }
}
