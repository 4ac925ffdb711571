/*
 * Supplies an OrderSelectionView for locking or unlocking orders with display strings and actions.
 * The constructor reads the is_confirm_tip preference once. showOperationDialog summarises the
 * view's selected order, then either asks the view for a confirmation dialog or, with confirmation
 * off, has the view remove the order at once. showOrders preselects an item only for the first
 * non-empty list.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.optiontrade.model.OptionDeliveryItem;
import com.obnonia.wealth.trade.optiontrade.view.OrderSelectionView;

import java.util.ArrayList;
import java.util.List;

public class OptionLockHandler {

    private String tag = OptionLockHandler.class.getSimpleName();

    /**
     * Stays true until showOrders sees a non-empty list; later lists replace the orders without
     * adding one.
     */
    private boolean firstPending = true;
    private OrderSelectionView listener;
    private QlMobileApp app;
    private boolean confirmTip;

    public OptionLockHandler(OrderSelectionView listener) {
        this.listener = listener;
        app = QlMobileApp.getInstance();
        confirmTip = app.spUtils.getBoolean("is_confirm_tip", true);
    }

    /**
     * Entry 0 gets a slash and entry 1 completes that name. pos never returns to 0, so each later
     * entry becomes a name of its own: names A, B, C give A/B and C, and a single entry gives an
     * empty list.
     */
    public List<String> buildAccountNames(QueryResult result) {
        List<String> names = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (StockEntry entry : result.items) {
            if (pos == 0) {
                sb.append(entry.name);
                sb.append("/");
            } else {
                sb.append(entry.name);
                names.add(sb.toString());
                sb.delete(0, sb.length());
            }
            pos++;
        }
        return names;
    }

    /**
     * 说明：展示选择订单数据
     */
    public void showOrders(List<OptionDeliveryItem> list) {
        int pos = 0;
        for (OptionDeliveryItem item : list) {
            if (pos == 0 && firstPending) {
                listener.addOrder(item);
                firstPending = false;
            }
            pos++;
        }
        listener.setOrders(list);
    }

    /**
     * 显示确认对话框，未开启确认提示时直接提交
     */
    public void showOperationDialog() {
        OptionDeliveryItem item = listener.getSelectedOrder();
        List<String> list = new ArrayList<>();
        Bundle bundle = new Bundle();
        String title = "";
        String type = "";
        // isLockMode() returning true means lock, and false means unlock.
        if (listener.isLockMode()) {
            title = "锁定";
            type = "操作类别:锁定";
        } else {
            title = "解锁";
            type = "操作类别:解锁";
        }
        bundle.putString("order_name", title);
        list.add("资金账号：" + app.optionAccountInfo.info.account);
        // Falls back to the account's shareholder account for the item's market when the item has
        // none.
        list.add("股东账号：" + (TextUtils.isEmpty(item.stockholderAccount)
                ? app.optionAccountInfo.getShareholderAccount(item.market) : item.stockholderAccount));
        list.add("证券代码：" + item.code + " (" + item.name + ")");
        list.add(type);
        list.add("委托数量：" + item.quantity);
        // The cast holds because list was created as an ArrayList above.
        bundle.putStringArrayList("order_content", (ArrayList<String>) list);
        // confirmTip was read in the constructor, so a preference change after construction has no
        // effect here.
        if (confirmTip) {
            listener.showConfirmDialog(bundle);
        } else {
            listener.removeOrder(item);
        }
    }
}
