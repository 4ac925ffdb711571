/*
 * Runs a configurable trade query for the stock, margin or option account and turns the reply into
 * rows of display cells for a TradeViewCallback. The calls must come in order. loadFunctionConfig
 * loads the QueryResult config for a function id and shows its summary. queryAccountInfo fills a
 * TradeQueryRequest from the view and that config, then sends it. dispatchEvent matches replies
 * against the config's type and index. Each record becomes one row, holding one cell per
 * configured field id plus any extra cells addExtraItems adds for certain type and index pairs.
 */
package com.obnonia.wealth.trade.common.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 交易查询的处理类
 */

public class TradeQueryHandler extends BaseEventSubscriber {

    private static final String TAG = "b";
    private TradeViewCallback view;
    private QlMobileApp app;
    /**
     * Set by loadFunctionConfig and read without a null check by queryAccountInfo, dispatchEvent
     * and the row builders.
     */
    private QueryResult funcConfig;
    private int funcId;
    /**
     * Remembered from the last queryAccountInfo call; addExtraItems reads it to choose which extra
     * cells to add.
     */
    private String queryType;
    /**
     * Reused for every reply and passed to the view as the same instance, so a new reply clears
     * the list the view already holds.
     */
    private List<List<StockEntry>> rows = new ArrayList<>();

    public TradeQueryHandler(TradeViewCallback view) {
        this.view = view;
        this.app = QlMobileApp.getInstance();
    }

    @Override
    public void dispatchEvent(int type, int result, int mainId, int childId, Object data) {
        // Besides checking types 2, 5 and 6, replies are filtered by the loaded config's type and
        // index rather than by fixed ids. funcConfig must be loaded first or that read throws.
        if (type != 2 && type != 6 && type != 5)
            return;
        //筛选各自板块的交易查询功能
        if (mainId != funcConfig.type || childId != funcConfig.index) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "mainType:" + mainId + "childType:" + childId);
        // Called for every matching reply, success or error, before the result is inspected. It is
        // the counterpart of the onStockTradeReady call made when the query is sent.
        view.onStockTradeExpired();
        switch (result) {
            case 100:
                if (data instanceof FieldTable) {
                    FieldTable fieldTable = (FieldTable) data;
                    loadListData(fieldTable);
                }
                break;
            case 102:
                // An error text containing the empty-record marker, or exactly equal to the
                // code-is-empty message, is dropped silently. Any other text reaches onOrderError,
                // and a null payload would throw at contains.
                String msg = (String) data;
                if (!msg.contains("空记录")) {
                    if (TextUtils.equals(msg, "-410612002证券代码不能为空")) {
                        break;
                    }
                    view.onOrderError(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取交易功能的配置:功能号头寸展示各项
     */
    public void loadFunctionConfig(int funcId) {
        this.funcId = funcId;
        // The config key is "fun_" plus the id, so 217 gives "fun_217".
        String functionKey = "fun_" + funcId;
        funcConfig = app.configManager.getQueryConfig(functionKey);
        view.onAccountSummary(funcConfig);
    }


    public void queryAccountInfo(String queryType) {
        this.queryType = queryType;
        view.onStockTradeReady();
        TradeQueryRequest request = view.getTradeParam();
        request.funcMainId = funcConfig.type;
        request.funcChildId = funcConfig.index;
        request.extras = funcConfig.extras;
        // Every query starts from page 0.
        request.pageNo = 0;
        // A funcType of 0 left by the view falls back to the config's count.
        if (request.funcType == 0) {
            request.funcType = funcConfig.count;
        }
        if ("trade_query_rzrq".equals(queryType)) {
            request.account = app.rzrqAccountInfo.info.account;
            request.password = app.rzrqAccountInfo.info.password;
            MarginRequests.sendRecordQuery(app.mTradeRzrqNet, request);
        } else if ("trade_query_option".equals(queryType)) {
            request.account = app.optionAccountInfo.info.account;
            request.password = app.optionAccountInfo.info.password;
            OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);
        } else {
            // Any queryType other than the margin and option strings, including null, lands here
            // with the stock account and connection.
            request.account = app.stockAccountInfo.info.account;
            request.password = app.stockAccountInfo.info.password;
            StockTradeNet.sendExtra(app.mTradeStockNet, request);
        }
    }

    /**
     * 将交易请求解析后的数据封装成指定格式
     */
    private void loadListData(FieldTable fieldTable) {
        // The raw table is also stored on the app singleton, where other code can read the last
        // reply.
        app.mMdbfnew = fieldTable;
        rows.clear();
        int count = fieldTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            fieldTable.seekRecord(i);
            ArrayList<StockEntry> row = new ArrayList<>();
            // With ids {22, 24, 190} on a stock query whose config is type 5, index 34, each row
            // gets three cells from those fields and a fourth from field 184. Zero records give an
            // empty rows list, which is still sent to the view.
            for (int j = 0; j < funcConfig.ids.size(); j++) {
                StockEntry stockEntry = new StockEntry();
                stockEntry.name = fieldTable.getFieldString(funcConfig.ids.get(j));
                row.add(stockEntry);
            }
            addExtraItems(row, fieldTable);
            rows.add(row);
        }
        DebugLog.logInfoWithTag(TAG, "loadListData:" + rows.size());
        view.onQuoteList(rows);
    }

    /**
     * 交易查询各项按照配置的id解析展示的不完整情况进行额外处理
     */
    private void addExtraItems(ArrayList<StockEntry> row, FieldTable fieldTable) {
        StockEntry stockEntry = new StockEntry();
        // Margin queries add field 22 for type 5 index 16 or index 1, or field 1698 when funcId is
        // 217. Other queries add field 22, 184, 190 or 22 for type 5 indexes 1, 34, 104 or 131. A
        // configuration matching none of these gets no extra cell.
        if ("trade_query_rzrq".equals(queryType)) {
            if (funcConfig.type == 5 && funcConfig.index == 16) {
                stockEntry.name = fieldTable.getFieldString(22);
                row.add(stockEntry);
            }
            if (funcConfig.type == 5 && funcConfig.index == 1) {
                stockEntry.name = fieldTable.getFieldString(22);
                row.add(stockEntry);
            } else if (funcId == 217) {
                stockEntry.name = fieldTable.getFieldString(1698);
                row.add(stockEntry);
            }
        } else {
            if (funcConfig.type == 5 && funcConfig.index == 1) {
                stockEntry.name = fieldTable.getFieldString(22);
                row.add(stockEntry);
            } else if (funcConfig.type == 5 && funcConfig.index == 34) {
                stockEntry.name = fieldTable.getFieldString(184);
                row.add(stockEntry);
            } else if (funcConfig.type == 5 && funcConfig.index == 104) {
                stockEntry.name = fieldTable.getFieldString(190);
                row.add(stockEntry);
            } else if (funcConfig.type == 5 && funcConfig.index == 131) {
                stockEntry.name = fieldTable.getFieldString(22);
                row.add(stockEntry);
            }
        }

    }
}
