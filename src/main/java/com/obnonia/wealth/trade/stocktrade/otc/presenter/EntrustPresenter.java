/*
 * Validates an OTC order taken from the view and, if it passes, builds the lines of a confirmation
 * dialog. Checks run in a fixed order: product code, price, quantity, then fields that depend on
 * the business type. The first failure shows one message and stops, so the user sees one problem
 * at a time. The business type given to the constructor decides both which extra fields are
 * required and which lines the dialog shows. Nothing is sent to the network here.
 */
package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcOrderDataCallback;

import java.util.ArrayList;
import java.util.List;

public class EntrustPresenter {
    private final static String TAG = "b";
    private QlMobileApp app;
    private OtcOrderDataCallback view;
    /**
     * Business type code, fixed for the life of the presenter. It selects the required fields and
     * the dialog lines.
     */
    private int type;

    public EntrustPresenter(OtcOrderDataCallback callback, int subType) {
        view = callback;
        app = QlMobileApp.getInstance();
        type = subType;
    }

    public void validateAndConfirm() {
        // A null order ends the method without showing any message.
        StockInfo info = view.getOrderData();
        if (info == null) {
            return;
        }

        if (TextUtils.isEmpty(info.productCode)) {
            // 产品代码不能为空
            view.showMessage("请选择产品代码！");
            return;
        }
        if (TextUtils.isEmpty(info.price)) {
            // 委托价格不能为空
            view.showMessage("请输入委托价格！");
            return;
        } else {
            try {
                // Parsing as a double accepts any numeric text. For example, "0.00" parses to 0
                // and is rejected as zero, while "abc" throws and is reported as an invalid price.
                if (Double.parseDouble(info.price) == 0) {
                    // 委托价格不能为零
                    view.showMessage("委托价格为零！");
                    return;
                }
            } catch (NumberFormatException e) {
                // 委托价格不正确
                view.showMessage("委托价格不正确！");
                return;
            }
        }
        if (TextUtils.isEmpty(info.quantity)) {
            // 委托数量不能为空
            view.showMessage("请输入委托数量！");
            return;
        } else {
            try {
                // Quantity follows the same rule as price: "0" is rejected as zero, and
                // non-numeric text is reported as invalid.
                if (Double.parseDouble(info.quantity) == 0) {
                    // 委托数量为零
                    view.showMessage("委托数量为零！");
                    return;
                }
            } catch (NumberFormatException e) {
                view.showMessage("委托数量不正确！");
                return;
            }
        }

        // Types 508 and 509 also require a contact name and phone, and 512 and 513 require the
        // agreement number. All other types need only the common fields.
        if (type == 509 || type == 508) {
            if (TextUtils.isEmpty(info.contactName)) {
                // 请输入您的联系人姓名
                view.showMessage("请输入联系人姓名！");
                return;
            }
            if (TextUtils.isEmpty(info.contactPhone)) {
                // 请输入您的联系人电话
                view.showMessage("请输入联系人电话！");
                return;
            }
        }
        if (type == 512 || type == 513) {
            if (TextUtils.isEmpty(info.agreementNo)) {
                // 请输入双方约定号
                view.showMessage("请输入双方约定号！");
                return;
            }
        }

        String title = MarketCodes.getBusinessName(type);
        // Every dialog starts with the account, product code and product name. The account comes
        // from the app-wide account info, not from the order.
        List<String> lines = new ArrayList<>();
        // 资金账号
        lines.add("资金账号：" + app.stockAccountInfo.info.account);
        // 产品代码
        lines.add("产品代码：" + info.productCode);
        // 产品名称
        lines.add("产品名称：" + info.productName);

        // 买入类业务
        if (type == 508 || type == 512 || type == 510 || type == 514) {
            // 买入价格
            lines.add("买入价格：" + info.price);
            // 买入数量
            lines.add("买入数量：" + info.quantity);
            // Within the buy group, only 508 adds the contact lines and only 512 adds the
            // agreement number. These are the same types that had to supply those fields in the
            // checks above.
            if (type == 508) {
                // 联系人姓名
                lines.add("联系人姓名：" + info.contactName);
                // 联系人电话
                lines.add("联系人电话：" + info.contactPhone);
            }
            if (type == 512) {
                // 双方约定号
                lines.add("双方约定号：" + info.agreementNo);
            }
        // 卖出类业务
        } else if (type == 509 || type == 513 || type == 511 || type == 515) {
            // 卖出价格
            lines.add("卖出价格：" + info.price);
            // 卖出数量
            lines.add("卖出数量：" + info.quantity);
            // On the sell side, 509 and 513 mirror 508 and 512, while 511 and 515 show only price
            // and quantity.
            if (type == 509) {
                // 联系人姓名
                lines.add("联系人姓名：" + info.contactName);
                // 联系人电话
                lines.add("联系人电话：" + info.contactPhone);
            }
            if (type == 513) {
                // 双方约定号
                lines.add("双方约定号：" + info.agreementNo);
            }
        }
        // A type in neither group still gets a dialog, with just the common lines and the closing
        // question and no price or quantity. The blank line separates the details from that
        // question.
        lines.add("");
        lines.add("确认委托吗？");
        view.showListDialog(title, lines);
    }
}
