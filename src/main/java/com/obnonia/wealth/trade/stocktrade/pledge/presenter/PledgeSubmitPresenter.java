/*
 * Checks the pledge order shown in a PledgeAddView and, if it passes, asks the view to show a
 * confirmation dialog. It sends nothing and does not subscribe to events. The mode given at
 * construction decides which fields are required and which business name titles the dialog.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeAddView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

import java.util.ArrayList;
import java.util.List;

public class PledgeSubmitPresenter {

    private static final String TAG = PledgeSubmitPresenter.class.getSimpleName();

    private PledgeAddView view;

    private QlMobileApp app;
    private int mode;


    public PledgeSubmitPresenter(PledgeAddView view,int mode) {
        this.view = view;
        app = QlMobileApp.getInstance();
        this.mode=mode;
    }

    /**
     * 验证用户输入信息-->显示确认提示框
     */
    public void validateAndConfirm() {
        // A null order from the view ends the method without any message.
        PledgeOrder pledgeOrder = view.getPledgeInfo();
        if (pledgeOrder == null) {
            return;
        }
        // Mode 501 requires code, amount and quantity, 502 requires code and quantity, and 503
        // requires only code. Any other mode skips validation. The first empty field shows its
        // prompt and stops, so for mode 502 with a code but an empty quantity, only the quantity
        // prompt appears and amount is never checked.
        if(mode==501){
            if (TextUtils.isEmpty(pledgeOrder.stockCode)) {
                view.showValidationMessage("请输入证券代码！");
                return;
            }
            if (TextUtils.isEmpty(pledgeOrder.amount)) {
                view.showValidationMessage("请输入初始交易金额！");
                return;
            }
            if (TextUtils.isEmpty(pledgeOrder.quantity)) {
                view.showValidationMessage("请输入质押数量！");
                return;
            }
        }else if(mode==502){
            if (TextUtils.isEmpty(pledgeOrder.stockCode)) {
                view.showValidationMessage("请输入证券代码！");
                return;
            }
            if (TextUtils.isEmpty(pledgeOrder.quantity)) {
                view.showValidationMessage("请输入质押数量！");
                return;
            }
        }else if(mode==503){
            if (TextUtils.isEmpty(pledgeOrder.stockCode)) {
                view.showValidationMessage("请输入证券代码！");
                return;
            }
        }


        // The title comes from the mode. The message lines are fund account, holder account, code
        // with name, a blank spacer and the confirm question.
        String title = MarketCodes.getBusinessName(mode);
        List<String> message = new ArrayList<>();
        message.add("资金账号：" + app.stockAccountInfo.info.account);
        message.add("股东账号：" + pledgeOrder.holderAccount);
        // Java string concatenation renders a null name or code as the text null inside the line.
        message.add("证券代码：" + pledgeOrder.stockCode + "(" + pledgeOrder.stockName + ")");
        message.add("");
        message.add("确认委托吗？");
        view.showConfirmDialog(title, message);
    }


}
