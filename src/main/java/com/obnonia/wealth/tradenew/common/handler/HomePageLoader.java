/*
 * Queries per-currency account balances and hands an ordered list of AccountItem to an
 * HqListCallback. requestAccountInfo stores the ids it sends with, and dispatchEvent accepts only
 * event 8 replies with those ids, so it must run first. parseItems turns each record into an
 * AccountItem and drops records whose field 921 is not 0. It then orders the rest: by the
 * configured money-type order for markets that TradeDisplayUtils marks special, otherwise with
 * money type "4" moved to the front. Both lists are rebuilt on every successful reply.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.HomePageConfigBean;
import com.obnonia.wealth.tradenew.common.listener.HqListCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HomePageLoader extends BaseEventSubscriber {

    private static final String TAG = "t";
    private QlMobileApp app = QlMobileApp.getInstance();
    private HqListCallback view;
    private HomePageConfigBean config;

    private List<AccountItem> rawItems;
    private List<AccountItem> sortedItems;
    private int mainType;
    private int subType;

    public HomePageLoader(HqListCallback view, HomePageConfigBean config) {
        this.view = view;
        this.config = config;
    }

    public void requestAccountInfo(int mainType, int subType) {
        this.mainType = mainType;
        this.subType = subType;
        TradeRequests.sendPositionQuery(app.mTradeNewNet, app.newsAccountInfo, mainType, subType, 0);
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 && msgMainID == mainType && msgChiID == subType) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");
            switch (result){
                case 100:
                    if (data instanceof FieldTable) {
                        parseItems((FieldTable) data);
                        view.onHqListLoaded(sortedItems);
                    }
                    break;
                case 102:
                    String msg = (String) data;
                    view.onFailure(msg);
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：" + "msg：" + msg);
                    break;
            }
        }
    }

    private void parseItems(FieldTable table) {
        sortedItems = new ArrayList<>();
        rawItems = new ArrayList<>();
        int totalCount = table.getRecordCount();
        for (int i = 0; i < totalCount; i++) {
            table.seekRecord(i);
            AccountItem item = new AccountItem();
            item.moneyType = table.getFieldString(200);
            // The floating profit comes from field 2010 when qsdm is 106, 108 or 109 and from
            // field 1129 for any other value. An empty result becomes "0".
            if (app.qsdm == 106 || app.qsdm == 109 || app.qsdm == 108) {
                item.floatingProfit = table.getFieldString(2010);
            } else {
                item.floatingProfit = table.getFieldString(1129);
            }
            if (item.floatingProfit.equals("")) {
                item.floatingProfit = "0";
            }
            item.positionDirection = table.getFieldString(678);
            item.exchangeRate = table.getFieldString(1130);
            item.lastPrice = table.getFieldString(201);
            item.availableBalance = table.getFieldString(210);
            if (TextUtils.isEmpty(item.availableBalance)){
                item.availableBalance = "0";
            }
            item.drawableBalance = table.getFieldString(212);
            item.depositBalance = table.getFieldString(216);

            // deduction is filled only when qsdm is 109; otherwise it keeps AccountItem's
            // default.
            if (app.qsdm == 109) {
                item.deduction = table.getFieldString(2066);
                if (TextUtils.isEmpty(item.deduction)){
                    item.deduction = "0";
                }
            }

            // Without a config no columns are added and totalProfit and convertedAsset are never set.
            if(config != null) {
                // Each configured column copies one field of the record. Field 1931 also sets
                // totalProfit, and fields 633 or 1933 set convertedAsset; an empty value becomes
                // "0" there, while the column itself keeps the raw text. If several such columns
                // match, the last one in config order wins.
                for (HomePageConfigBean.MoneytypedataBean.ColumnsBean configBean : config.getMoneytypedata().getColumns()) {
                    AccountItem.MoneyTypeColumn columnBean = new AccountItem.MoneyTypeColumn();
                    // A money type that is not a decimal integer makes Integer.parseInt throw
                    // here, which ends parsing of the whole reply.
                    columnBean.moneyType = Integer.parseInt(item.moneyType);
                    columnBean.name = configBean.getName();
                    columnBean.fieldNo = configBean.getFild_no();
                    columnBean.value = table.getFieldString(configBean.getFild_no());
                    if (columnBean.fieldNo == 1931) {
                        item.totalProfit = columnBean.value;
                        if (TextUtils.isEmpty(item.totalProfit)){
                            item.totalProfit = "0";
                        }
                    } else if (columnBean.fieldNo == 633 || columnBean.fieldNo == 1933) {
                        item.convertedAsset = columnBean.value;
                        if (TextUtils.isEmpty(item.convertedAsset)){
                            item.convertedAsset = "0";
                        }
                    }
                    item.columns.add(columnBean);
                }
            }

            // Only records whose field 921 reads as 0 are kept. The item is built either way and
            // is discarded otherwise.
            int canDeal = table.getFieldInt(921);
            if (canDeal == 0) {
                rawItems.add(item);
            }
        }

        if (TradeDisplayUtils.isSpecialMarket(app.qsdm)) {
            // The TreeMap sorts by position in TradeDisplayUtils.maxMoneytypeBeans. For example,
            // with configured money types 2 then 1, items of type "1", "2" and "3" get keys 2, 1
            // and -1. Iteration then gives "2" and "1", and the -1 entry is skipped. Two items of
            // the same type share a key, so the later one replaces the earlier.
            Map<Integer, AccountItem> sortMap = new TreeMap<>();
            for (AccountItem item : rawItems) {
                sortMap.put(getMoneyTypeOrder(item), item);
            }
            for (Map.Entry<Integer, AccountItem> entry : sortMap.entrySet()) {
                if (entry.getKey() != -1) {
                    sortedItems.add(entry.getValue());
                }
            }
        } else {
            // Except when qsdm is 108, only the first item with money type "4" is moved ahead of
            // the others. The break right after remove stops the loop before it reads the shifted
            // indices. For example, "1","4","2" becomes "4","1","2".
            if(app.qsdm != 108) {
                for (int i = 0; i < rawItems.size(); i++) {
                    AccountItem item = rawItems.get(i);
                    if (TextUtils.equals(item.moneyType, "4")) {
                        sortedItems.add(item);
                        rawItems.remove(i);
                        break;
                    }
                }
            }
            sortedItems.addAll(rawItems);
        }
    }

    // 1-based position of the item's money type in the configured order, or -1 if absent
    private int getMoneyTypeOrder(AccountItem item) {
        for (int j = 0; j < TradeDisplayUtils.maxMoneytypeBeans.size(); j++) {
            // The money type is compared as text against the configured integer turned into a
            // string, so the text must match exactly; "04" does not match 4.
            if (item.moneyType.equals("" + TradeDisplayUtils.maxMoneytypeBeans.get(j).getMoneytype())) {
                return j + 1;
            }
        }
        return -1;
    }

}
