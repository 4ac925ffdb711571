/*
 * Decides which password prompts the view shows for a bank operation on the selected account.
 * showPrompt picks a bank flag and an account flag from the selected BankAccountInfo, and
 * buildPrompts turns each flag into at most one prompt. The number and text of those prompts
 * decide whether the view gets an error, a toast or a bank/futures prompt pair.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.optiontrade.model.BankAccountInfo;
import com.obnonia.wealth.trade.optiontrade.view.TradeResultView;

import java.util.ArrayList;
import java.util.List;

public class BankAccountHandler {
    private String tag = BankAccountHandler.class.getSimpleName();
    private QlMobileApp app;
    private TradeResultView view;

    public BankAccountHandler(TradeResultView view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    /**
     * The parameter hides the tag field. Values 0, 1 and 2 select the in, out and query flag
     * pairs, and any other value keeps both flags at 0, which yields no prompts.
     */
    public void showPrompt(int tag) {
        BankAccountInfo result = view.getSelectedBank();
        if (view.getSelectedBank() == null) {
            view.showToast("没有银行账号!");
            return;
        }
        int yhbz = 0;
        int qsbz = 0;
        String bankPrompt = "";
        String futuresPrompt = "";
        switch (tag) {
            case 0:
                yhbz = result.inBankFlag;
                qsbz = result.inAccountFlag;
                break;
            case 1:
                yhbz = result.outBankFlag;
                qsbz = result.outAccountFlag;
                break;
            case 2:
                yhbz = result.queryBankFlag;
                qsbz = result.queryAccountFlag;
                break;

            default:
                break;
        }
        List<String> list = buildPrompts(yhbz, qsbz);
        // An empty list means neither flag was 1 or 2 and they were not both 3.
        if (list.size() < 1) {
            view.showTradeError(tag, "", "");
        } else {
            if (list.size() == 1) {
                if (list.get(0).contains("银行")) {
                    bankPrompt = list.get(0);
                } else if (list.get(0).contains("不能查询")) {
                    view.showToast("不支持查询!");
                    return;
                } else {
                    futuresPrompt = list.get(0);
                }
            } else if (list.size() == 2) {
                bankPrompt = list.get(0);
                futuresPrompt = list.get(1);
            }
            view.showTradeResult(tag, bankPrompt, futuresPrompt);
        }

    }

    /**
     * 根据银行标志和账号标志生成密码提示
     */
    private List<String> buildPrompts(int yhbz, int qsbz) {
        List<String> list = new ArrayList<>();
        switch (yhbz) {
            case 1:
                list.add("请输入银行查询密码");
                break;
            case 2:
                list.add("请输入银行资金密码");
                break;

            default:
                break;
        }

        switch (qsbz) {
            case 1:
                list.add("请输入资金密码");
                break;
            case 2:
                list.add("请输入交易密码");
                break;

            default:
                break;
        }

        // Flags of 3 match neither switch, so when both are 3 this marker is the only entry and
        // showPrompt turns it into the unsupported-query toast.
        if (yhbz == 3 && qsbz == 3) {
            list.add("不能查询");
        }
        DebugLog.logDebug("yhbz==" + yhbz + "qsbz==" + qsbz);
        return list;
    }
}
