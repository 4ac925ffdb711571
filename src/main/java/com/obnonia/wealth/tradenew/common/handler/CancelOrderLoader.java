/*
 * Loads the day's order list for a cancel screen and submits orders, reporting both through a
 * SelectableListCallback. requestTodayProtocol reads the list protocol ids from the config and
 * sends the query. submitOrder records which order ids it used before sending. dispatchEvent
 * matches event 8 replies against those stored ids, so a reply is recognised only after the
 * matching request method has run; until then the ids are 0. A list reply is rebuilt into one
 * ColumnTable per record using the config's column layout, while an order reply only clears the
 * selection.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.content.Context;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.dict.DictServiceProvider;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.helper.EntrustUtils;
import com.obnonia.wealth.tradenew.common.helper.PriceFormatter;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.listener.SelectableListCallback;

import java.util.ArrayList;
import java.util.List;

public class CancelOrderLoader extends BaseEventSubscriber {

    private static final String TAG = "v";
    private QlMobileApp app = QlMobileApp.getInstance();
    private SelectableListCallback view;
    private Context context;

    private TableProtocolConfigBean config;
    private List<ColumnTable> items;

    private int todayMainType;
    private int todayChildType;
    private int orderMainType;
    private int orderSubType;

    public CancelOrderLoader(Context context, SelectableListCallback view, TableProtocolConfigBean config) {
        this.context = context;
        this.view = view;
        this.config = config;
    }

    public void requestTodayProtocol() {
        todayMainType = config.getBase_config().getToday_protocol_id().getMaintype();
        todayChildType = config.getBase_config().getToday_protocol_id().getChildtype();
        TradeRequests.sendListQuery(app.mTradeNewNet, app.newsAccountInfo, todayMainType, todayChildType);
    }

    /**
     * A modify request on 0x23/0x12 is chosen only when qsdm is 106 and the order's modifyFlag is
     * nonzero. Every other case sends a new order on 0x23/0x01. The ids are stored before sending
     * so that dispatchEvent can match the reply.
     */
    public void submitOrder(TradeOrder order) {
        if (app.qsdm == 106 && order.modifyFlag != 0) {
            orderMainType = 0x23;
            orderSubType = 0x12;
            TradeRequests.sendOrderModify(app.mTradeNewNet, app.newsAccountInfo, order);
        } else {
            orderMainType = 0x23;
            orderSubType = 0x01;
            TradeRequests.sendOrderNew(app.mTradeNewNet, app.newsAccountInfo, order);
        }
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 &&
                ((msgMainID == todayMainType && msgChiID == todayChildType)
                        || (msgMainID == orderMainType && msgChiID == orderSubType))) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgMainID + "_" + msgChiID + "]");
            switch (result){
                case 100:
                    if (data instanceof FieldTable) {
                        FieldTable ft = (FieldTable) data;
                        if (msgMainID == todayMainType && msgChiID == todayChildType) {
                            // A fresh list for each reply means the callback receives only this
                            // reply's records, never records accumulated from earlier loads.
                            items = new ArrayList<>();
                            parseItems(ft);
                            view.onRecordsSelected(items);
                        } else if (msgMainID == orderMainType && msgChiID == orderSubType) {
                            view.onSelectionCleared();
                        }
                    }
                    break;
                // Failures split by request: a failed list load reaches onError, while a failed
                // order reaches onWarning. In both cases data is cast to String.
                case 102:
                    String msg = (String) data;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：" + "msg：" + msg);
                    if (msgMainID == todayMainType && msgChiID == todayChildType) {
                        view.onError(msg);
                    } else if (msgMainID == orderMainType && msgChiID == orderSubType) {
                        view.onWarning(msg);
                    }
                    break;
            }
        }
    }

    /**
     * For each record, builds one Row per configured column, and each Row holds the field number
     * and formatted text of every show-row entry. It then copies every field of the record into
     * the table by id, so values that appear in no row are kept as well.
     */
    private void parseItems(FieldTable ft) {
        int count = ft.getRecordCount();
        for (int i = 0; i < count; i++) {
            ft.seekRecord(i);
            ColumnTable columnTable = new ColumnTable(config, context);

            for (int j = 0; j < config.getColumn_config().size(); j++) {
                ColumnTable.Row row = new ColumnTable.Row();
                TableProtocolConfigBean.ColumnConfigEntity columnConfigEntity = config.getColumn_config().get(j);
                for (int k = 0; k < columnConfigEntity.getShowrows().size(); k++) {
                    String temp;
                    int fileNo = columnConfigEntity.getShowrows().get(k).getFile_no();
                    // Computed field numbers are formatted from the whole record by EntrustUtils,
                    // and field number -1 yields an empty cell. Any other number is read straight
                    // from the record.
                    if (EntrustUtils.isComputedField(fileNo)) {
                        temp = EntrustUtils.formatFieldByCode(fileNo, ft);
                    } else {
                        if (fileNo == 185){
                            temp = ft.getFieldString(fileNo);
                        } else {
                            if(fileNo == -1){
                                temp = "";
                            }else {
                                temp = ft.getFieldString(fileNo);
                            }
                        }
                    }

                    // An empty field 184 is filled by a stock-name lookup keyed on field 183. This
                    // happens before formatting, so the looked-up text is what gets formatted.
                    if(fileNo == 184 && temp.equals("")){
                        temp = DictServiceProvider.getDictService().lookupStockName(3, ft.getFieldString(183), -1);
                    }

                    row.codes.add(fileNo);
                    row.texts.add(PriceFormatter.formatByField(temp, fileNo));
                }
                row.title = columnConfigEntity.getAlign();
                columnTable.addRow(row);
            }

            for (int j = 0; j < ft.getFieldCount(); j++) {
                int field = ft.getFieldId(j);
                columnTable.putValue(field, field == -1 ? "" : ft.getFieldString(field));
            }
            items.add(columnTable);
        }
    }

}
