/*
 * Loads trade record tables whose layout comes from two TableProtocolConfigBean objects.
 * requestToday and requestHistory send queries with the main config's protocol ids. dispatchEvent
 * matches each reply's maintype and childflg against the main today, main history and second-table
 * today ids. FieldTable replies become ColumnTable rows for the main config or TradeListBargItem
 * second lines for the second config, and error replies pass their text to onError. Both main
 * branches fill the same rows list.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.content.Context;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.dict.DictServiceProvider;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.helper.EntrustUtils;
import com.obnonia.wealth.tradenew.common.helper.PriceFormatter;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TradeHqMarketConfigBean;
import com.obnonia.wealth.tradenew.common.listener.TradeListCallback;
import com.obnonia.wealth.tradenew.widget.TradeListNewItemSecondLineView;

import java.util.ArrayList;

public class TableProtocolLoader extends BaseEventSubscriber {

    private static final String TAG = "a";

    private Context context;
    private QlMobileApp app = QlMobileApp.getInstance();
    private TradeListCallback callback;
    /**
     * Reused across replies: it is cleared and refilled each time, and the same instance goes to
     * the callback. A caller that keeps it sees its contents replaced by the next today or history
     * reply.
     */
    private ArrayList<ColumnTable> rows;
    /**
     * Follows the same reuse rule as rows, for second-table replies.
     */
    private ArrayList<TradeListNewItemSecondLineView.TradeListBargItem> secondLines;
    /**
     * Main layout: protocol ids in base_config and per-column field lists in column_config. It
     * must be non-null before events arrive, since the branch tests read it.
     */
    private TableProtocolConfigBean tableConfig;
    /**
     * Only its today protocol id and the first showrow of each column are used; it is read only
     * when an event matches neither main protocol.
     */
    private TableProtocolConfigBean secondTableConfig;

    public TableProtocolLoader(Context context, TradeListCallback callback, TableProtocolConfigBean tableConfig,
                               TableProtocolConfigBean secondTableConfig) {
        this.context = context;
        this.callback = callback;
        this.tableConfig = tableConfig;
        this.secondTableConfig = secondTableConfig;
    }

    @Override
    public void dispatchEvent(int sysMsgId, int msgId, int maintype, int childflg, Object objInfo) {
        // Branches are tested in order, so when two configured id pairs are equal only the first
        // matching branch runs. For example, a history id equal to the today id would send history
        // replies to onRecordsLoaded.
        if (sysMsgId == 8 &&
                maintype == tableConfig.getBase_config().getToday_protocol_id().getMaintype() &&
                childflg == tableConfig.getBase_config().getToday_protocol_id().getChildtype()) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->" + "type:" + sysMsgId + "--->[" + msgId + "," + childflg + "]");
            switch (msgId) {
                case 100 : {
                    if (objInfo instanceof FieldTable) {
                        if (rows == null) {
                            rows = new ArrayList<>();
                        } else {
                            rows.clear();
                        }
                        parseRows((FieldTable) objInfo);
                        callback.onRecordsLoaded(rows);
                    }
                    break;
                }
                // Message 102 carries the error text as a String; other message ids in a matching
                // branch are ignored.
                case 102 : {
                    String msg = (String) objInfo;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    callback.onError(msg);
                    break;
                }
            }
        } else if (sysMsgId == 8 &&
                maintype == tableConfig.getBase_config().getHistory_protocol_id().getMaintype() &&
                childflg == tableConfig.getBase_config().getHistory_protocol_id().getChildtype()) {
            // History replies reuse the same parsing but report through onRecordsUpdated instead
            // of onRecordsLoaded.
            DebugLog.logInfoWithTag(TAG, "onEvent--->" + "type:" + sysMsgId + "--->[" + msgId + "," + childflg + "]");
            switch (msgId) {
                case 100 : {
                    if (objInfo instanceof FieldTable) {
                        if (rows == null) {
                            rows = new ArrayList<>();
                        } else {
                            rows.clear();
                        }
                        parseRows((FieldTable) objInfo);
                        callback.onRecordsUpdated(rows);
                    }
                    break;
                }
                case 102 : {
                    String msg = (String) objInfo;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    callback.onError(msg);
                    break;
                }
            }
        } else if (sysMsgId == 8 &&
                maintype == secondTableConfig.getBase_config().getToday_protocol_id().getMaintype() &&
                childflg == secondTableConfig.getBase_config().getToday_protocol_id().getChildtype()) {
            // This is the only branch that fills secondLines.
            DebugLog.logInfoWithTag(TAG, "onEvent--->" + "type:" + sysMsgId + "--->[" + msgId + "," + childflg + "]");
            switch (msgId) {
                case 100 : {
                    if (objInfo instanceof FieldTable) {
                        if (secondLines == null) {
                            secondLines = new ArrayList<>();
                        } else {
                            secondLines.clear();
                        }
                        parseSecondLines((FieldTable) objInfo);
                        callback.onSecondLinesLoaded(secondLines);
                    }
                    break;
                }
                case 102 : {
                    String msg = (String) objInfo;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    callback.onError(msg);
                    break;
                }
            }
        }
    }

    /**
     * Each record becomes one ColumnTable. Every field of the record is first stored raw in its
     * value map by field id. Then one Row is built per column_config entry, with one text per
     * showrow, and tables failing isValidRow are dropped. Results are appended to rows, so
     * dispatchEvent creates or clears the list first.
     */
    private void parseRows(FieldTable table) {
        int recordCount = table.getRecordCount();
        for (int i = 0; i < recordCount; i++) {
            table.seekRecord(i);
            ColumnTable ct = new ColumnTable(tableConfig, context);
            for (int j = 0; j < table.getFieldCount(); j++) {
                int fieldId = table.getFieldId(j);
                // The raw map is what isValidRow and the 184 lookup below consult, so it must be
                // filled before the rows are built.
                ct.putValue(fieldId, table.getFieldString(fieldId));
            }
            for (int j = 0; j < tableConfig.getColumn_config().size(); j++) {
                ColumnTable.Row row = new ColumnTable.Row();
                TableProtocolConfigBean.ColumnConfigEntity columnConfigEntity = tableConfig.getColumn_config().get(j);
                for (int k = 0; k < columnConfigEntity.getShowrows().size(); k++) {
                    int fileNo = columnConfigEntity.getShowrows().get(k).getFile_no();
                    String text;
                    // Text source by field number: computed fields are formatted by EntrustUtils
                    // from the whole record, -1 gives an empty placeholder cell, and any other
                    // number is read straight from the record.
                    if (EntrustUtils.isComputedField(fileNo)) {
                        text = EntrustUtils.formatFieldByCode(fileNo, table);
                    } else if (fileNo == -1) {
                        text = "";
                    } else {
                        text = table.getFieldString(fileNo);
                    }
                    // 184 为空时按 183 的值从行情字典中查询
                    if (fileNo == 184 && text.equals("")) {
                        // Field 22 must hold an integer here, or parseInt throws; it selects the
                        // market config whose hq mid is used for the name lookup.
                        int type = Integer.parseInt(ct.getValues().get(22));
                        TradeHqMarketConfigBean bean = TradeMarketUtils.findTradeHqMarket(context, type);
                        text = DictServiceProvider.getDictService().lookupStockName(bean.getHq_mid(), table.getFieldString(183),
                                -1);
                    }
                    // codes and texts grow together, so index k in both refers to the same
                    // showrow; texts pass through PriceFormatter by field number.
                    row.codes.add(fileNo);
                    row.texts.add(PriceFormatter.formatByField(text, fileNo));
                }
                row.title = columnConfigEntity.getAlign();
                ct.addRow(row);
            }
            // Validity is checked on the complete ColumnTable, after all its rows are built.
            if (isValidRow(ct)) {
                rows.add(ct);
            }
        }
    }

    // 1541 或 1542 字段存在但为空时，该行不显示
    private boolean isValidRow(ColumnTable ct) {
        // For example, a record with 1541 set to "" is rejected, one without any 1541 field passes
        // this test, and 1542 is checked the same way.
        if (ct.getValues().containsKey(1541)) {
            if (ct.getValues().get(1541).isEmpty()) {
                return false;
            }
        }
        if (ct.getValues().containsKey(1542)) {
            if (ct.getValues().get(1542).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the first showrow field of every column_config entry but passes only the first four
     * cells to TradeListBargItem, so at least four columns are required or cells.get throws. Like
     * parseRows, it appends and relies on dispatchEvent to prepare secondLines.
     */
    private void parseSecondLines(FieldTable table) {
        int i;
        int recordCount = table.getRecordCount();
        for (i = 0; i < recordCount; i++) {
            table.seekRecord(i);
            ArrayList<String> cells = new ArrayList<>();
            for (int j = 0; j < secondTableConfig.getColumn_config().size(); j++) {
                cells.add(table.getFieldString(
                        secondTableConfig.getColumn_config().get(j).getShowrows().get(0).getFile_no()));
            }
            TradeListNewItemSecondLineView.TradeListBargItem tItem =
                    new TradeListNewItemSecondLineView.TradeListBargItem(cells.get(0), cells.get(1), cells.get(2), cells.get(3));
            // code comes from the record field numbered by the main config's mainlink_no, not from
            // secondTableConfig.
            tItem.code = table.getFieldString(tableConfig.getBase_config().getMainlink_no());
            secondLines.add(tItem);
        }
    }

    /**
     * 请求当日记录
     */
    public void requestToday() {
        // Sends no dates, only the today protocol ids with account and branch; replies matching
        // those ids reach onRecordsLoaded.
        TradeQueryRequest r = new TradeQueryRequest();
        r.funcMainId = tableConfig.getBase_config().getToday_protocol_id().getMaintype();
        r.funcChildId = tableConfig.getBase_config().getToday_protocol_id().getChildtype();
        r.account = app.newsAccountInfo.info.account;
        r.password = app.newsAccountInfo.info.branchCode; // field 29 (the branch), as every 148/29 query sends it
        TradeRequests.sendRecordRequest(app.mTradeNewNet, r);
    }

    /**
     * 请求历史记录
     */
    public void requestHistory(String sdate, String edate) {
        // Adds the caller's start and end dates to the history protocol ids; replies matching
        // those ids reach onRecordsUpdated.
        TradeQueryRequest r = new TradeQueryRequest();
        r.funcMainId = tableConfig.getBase_config().getHistory_protocol_id().getMaintype();
        r.funcChildId = tableConfig.getBase_config().getHistory_protocol_id().getChildtype();
        r.startDate = sdate;
        r.endDate = edate;
        r.account = app.newsAccountInfo.info.account;
        r.password = app.newsAccountInfo.info.branchCode; // field 29 (the branch), as every 148/29 query sends it
        TradeRequests.sendRecordCancel(app.mTradeNewNet, r);
    }
}
