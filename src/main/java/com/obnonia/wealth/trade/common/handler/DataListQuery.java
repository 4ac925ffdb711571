/*
 * Fetches trade record lists over one of three trading channels and turns the matching replies
 * into rows of display cells for a TradeViewCallback. loadConfig must run first, because the
 * loaded configuration supplies the function ids sent with each request, the reply types accepted
 * in dispatchEvent and the fields read from each record. queryRecords and refresh fill the
 * callback's TradeQueryRequest and pick the channel by queryType. queryType is kept so that
 * fillRow can apply the same choice when the reply is parsed. Success replies pass through
 * loadData to onQuoteList, and error text goes to onOrderError.
 */
package com.obnonia.wealth.trade.common.handler;

import android.graphics.Color;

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
 * 交易数据列表  列表数据 Handler
 */
public class DataListQuery extends BaseEventSubscriber {
    private static final String logTag = "p";
    private TradeViewCallback listener;
    private QueryResult config;
    /**
     * Holds the rows of the last success reply, one inner list per record. It is cleared and
     * rebuilt on each success reply, and the same list object is handed to onQuoteList every time.
     */
    private List<List<StockEntry>> dataRows;
    private QlMobileApp app;
    /**
     * Stays 0 when the one-argument constructor is used, so the 104 colour branch in loadData and
     * the 217 branch in fillRow then never apply.
     */
    private int bizType;
    /**
     * Written by queryRecords or refresh and read by fillRow when a reply is parsed. While it is
     * still null, fillRow takes its non-margin branch.
     */
    private String queryType;

    public DataListQuery(TradeViewCallback listener) {
        dataRows = new ArrayList<>();
        this.listener = listener;
        app = QlMobileApp.getInstance();
    }

    public DataListQuery(TradeViewCallback listener, int type) {
        dataRows = new ArrayList<>();
        this.listener = listener;
        app = QlMobileApp.getInstance();
        this.bizType = type;
    }

    @Override
    public void dispatchEvent(int event, int msgID, int mainType, int childType, Object msg) {
        // Accepts events 2, 6 and 5, and only replies whose main and child types equal the loaded
        // config's type and index, so each instance reacts only to its own function. config must
        // be set by loadConfig before any event arrives, or reading config.type throws
        // NullPointerException.
        if ((event == 2
                || event == 6
                || event == 5) && mainType == config.type && childType == config.index) {
            DebugLog.logInfoWithTag(logTag, "mainType:" + mainType + "childType:" + childType);
            // Fires for every matching event before the message id is checked, so it also runs for
            // ids other than 100 and 102.
            listener.onStockTradeExpired();
            switch (msgID) {
                case 100:
                    if (msg instanceof FieldTable) {
                        FieldTable table = (FieldTable) msg;
                        loadData(table);
                    }
                    break;
                case 102:
                    // For id 102 the message object is taken as the error text.
                    String errorMsg = (String) msg;
                    //空记录及证券代码为空的提示不作为错误显示
                    if (!errorMsg.contains("空记录") &&
                            !(errorMsg.toString().equals("-410612002证券代码不能为空"))){
                        listener.onOrderError(errorMsg);
                    }
                    break;
            }
        }
    }

    /**
     * 获取指定功能ID的配置信息
     */
    public void loadConfig(int funcId) {
        // The key is "fun_" followed by the id, so loadConfig(12) looks up "fun_12", exactly as
        // loadConfig("fun_12") does.
        config = app.configManager.getQueryConfig("fun_" + funcId);
        // The loaded configuration is also handed to the callback through onAccountSummary.
        listener.onAccountSummary(config);
    }

    /**
     * 获取指定key的配置信息
     */
    public void loadConfig(String key) {
        config = app.configManager.getQueryConfig(key);
        listener.onAccountSummary(config);
    }

    public void queryRecords(String startDate, String endDate, String queryType) {
        this.queryType = queryType;
        int betweenDays = com.obnonia.wealth.common.util.DateUtils.daysBetween(endDate, startDate);
        //查询区间超过60天时提示
        if (60 < betweenDays) {
            // With a result of 60 the request is still sent. With 61 only this message is
            // reported, and neither onStockTradeReady nor any request follows.
            listener.onOrderError("查询间隔不能超过60天");
            return;
        }
        listener.onStockTradeReady();
        TradeQueryRequest param = listener.getTradeParam();
        param.funcMainId = config.type;
        param.funcChildId = config.index;
        // A funcType already set by the callback is kept; only a value of 0 is replaced by
        // config.count.
        if (param.funcType == 0) {
            param.funcType = config.count;
        }
        param.startDate = startDate;
        param.endDate = endDate;
        param.extras = config.extras;

        // Only "trade_query_rzrq" and "trade_query_option" pick the margin and option accounts.
        // Any other queryType, including null, uses the stock account. Each branch copies the
        // number and password of the account it sends on.
        if ("trade_query_rzrq".equals(queryType)) {
            param.account = app.rzrqAccountInfo.info.account;
            param.password = app.rzrqAccountInfo.info.password;

            MarginRequests.sendRecordUpdate(app.mTradeRzrqNet, param);
        } else if ("trade_query_option".equals(queryType)) {
            param.account = app.optionAccountInfo.info.account;
            param.password = app.optionAccountInfo.info.password;

            OptionRequests.sendRecordCancelPacket(app.mTradeOptionNet, param);
        } else {
            param.account = app.stockAccountInfo.info.account;
            param.password = app.stockAccountInfo.info.password;

            StockTradeNet.sendExtraWithRate(app.mTradeStockNet, param);
        }
    }

    /**
     * Works like queryRecords without the 60-day check and without dates. It sends through
     * sendRecordQuery, sendRecordPacket or sendExtra instead of the senders used by queryRecords.
     */
    public void refresh(String queryType) {
        this.queryType = queryType;
        listener.onStockTradeReady();
        TradeQueryRequest param = listener.getTradeParam();
        param.funcMainId = config.type;
        param.funcChildId = config.index;
        param.extras = config.extras;
        if (param.funcType == 0) {
            param.funcType = config.count;
        }

        if ("trade_query_rzrq".equals(queryType)) {
            param.account = app.rzrqAccountInfo.info.account;
            param.password = app.rzrqAccountInfo.info.password;

            MarginRequests.sendRecordQuery(app.mTradeRzrqNet, param);
        } else if ("trade_query_option".equals(queryType)) {
            param.account = app.optionAccountInfo.info.account;
            param.password = app.optionAccountInfo.info.password;

            OptionRequests.sendRecordPacket(app.mTradeOptionNet, param);
        } else {
            param.account = app.stockAccountInfo.info.account;
            param.password = app.stockAccountInfo.info.password;

            StockTradeNet.sendExtra(app.mTradeStockNet, param);
        }
    }

    /**
     * 处理列表数据
     */
    private void loadData(FieldTable mMdbfnew) {
        // The raw table is also stored on the app object, so the last list reply stays reachable
        // from there.
        app.mMdbfnew = mMdbfnew;
        dataRows.clear();
        int totalCount = mMdbfnew.getRecordCount();

        for (int row = 0; row < totalCount; row++) {
            // seekRecord selects the current record, and the getFieldString calls that follow read
            // from that row.
            mMdbfnew.seekRecord(row);
            ArrayList<StockEntry> rowData = new ArrayList<StockEntry>();
            // Makes one cell per configured field id, in config.ids order, with the cell text
            // taken from that field.
            for (int col = 0; col < config.ids.size(); col++) {
                StockEntry field = new StockEntry();
                field.name = mMdbfnew.getFieldString(config.ids.get(col));

                //按字段198的正负设置文字颜色
                if (bizType == 104) {
                    String cashBonus = mMdbfnew.getFieldString(198);
                    if (cashBonus != null) {
                        if (Double.parseDouble(cashBonus) < 0) {
                            field.quantity = Color.GREEN;
                        } else {
                            field.quantity = Color.RED;
                        }
                    }
                }
                rowData.add(field);
            }
            // fillRow may append more cells. For example, with 4 ids in config.ids and config type
            // 5 index 34 outside margin queries, a row ends with 5 cells, the last one from field
            // 184.
            fillRow(rowData, mMdbfnew);
            dataRows.add(rowData);
        }
        DebugLog.logInfoWithTag(logTag, "loadListData:" + dataRows.size());
        // onQuoteList receives the handler's own list, which the next success reply clears and
        // refills.
        this.listener.onQuoteList(dataRows);
    }

    /**
     * Outside margin queries at most one cell is added. In margin queries, config type 5 index 16
     * adds field 22, and with bizType 217 a second cell from field 1698 follows, because that
     * else-if is tied only to the index 1 test.
     */
    private void fillRow(ArrayList<StockEntry> dataRow, FieldTable mMdbfnew) {
        StockEntry data = new StockEntry();
        if ("trade_query_rzrq".equals(queryType)) {
            if (config.type == 5 && config.index == 16) {
                data.name = mMdbfnew.getFieldString(22);
                dataRow.add(data);
            }
            if (config.type == 5 && config.index == 1) {
                data.name = mMdbfnew.getFieldString(22);
                dataRow.add(data);
            } else if (bizType == 217) {
                // A fresh entry is needed because data may already be in the row from the index 16
                // block. Reusing it would put the same object in the row twice and overwrite its
                // name.
                data = new StockEntry();
                data.name = mMdbfnew.getFieldString(1698);
                dataRow.add(data);
            }
        } else {
            if (config.type == 5 && config.index == 1) {
                data.name = mMdbfnew.getFieldString(22);
                dataRow.add(data);
            } else if (config.type == 5 && config.index == 34) {
                data.name = mMdbfnew.getFieldString(184);
                dataRow.add(data);
            }else if (config.type == 5 && config.index == 104) {
                data.name = mMdbfnew.getFieldString(190);
                dataRow.add(data);
            } else if (config.type==5&&config.index==131){
                data.name = mMdbfnew.getFieldString(22);
                dataRow.add(data);
            }
        }
    }
}
