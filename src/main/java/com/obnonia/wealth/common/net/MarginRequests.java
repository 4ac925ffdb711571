/*
 * Turns margin-trading calls into outgoing requests on a MarginNet. Each static method asks
 * RequestBuilder for a body built from the caller's data, sometimes adds extra fields, and hands
 * it to the net object with a fixed pair of function ids. Most bodies are FieldTables sent through
 * sendRequestData. Four methods build a PackageAssembler and use sendRequest with main id 146, and
 * one uses sendOneWayRequest. Every method builds the body before it checks the net for null, so a
 * null net skips only the send.
 */
package com.obnonia.wealth.common.net;

import android.util.SparseArray;

import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.bean.TransferRequest;
import com.obnonia.wealth.trade.common.bean.ValueItem;
import com.obnonia.wealth.trade.common.packet.RequestBuilder;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;

import java.util.List;

/**
 * Holds only static methods and no fields. The first argument is the transport and may be null;
 * then nothing is sent, but the body builder still runs, so a failure inside RequestBuilder still
 * shows up without a connection.
 */
public class MarginRequests {

    /**
     * Extends the body from buildLogin with the account number as int field 54 and tradeKey as
     * string field 55. It then sends it as a PackageAssembler on route (146, 1) rather than as a
     * FieldTable.
     */
    public static void sendLoginAuth(MarginNet marginNet, LoginParams loginParams, String tradeKey, int accountNum) {
        PackageAssembler assembler = RequestBuilder.buildLogin(loginParams);
        assembler.putInt(54, accountNum);
        assembler.putString(55, tradeKey);
        if (marginNet != null) {
            marginNet.sendRequest(146, 1, assembler);
        }
    }

    /**
     * Unlike the other senders, the route is not fixed here but read from the request's funcMainId
     * and funcChildId, so one method serves any query the caller describes. Those fields are read
     * only when the net is non-null.
     */
    public static void sendRecordQuery(MarginNet marginNet, TradeQueryRequest request) {
        FieldTable fieldTable = RequestBuilder.buildExtra(request);
        if (marginNet != null) {
            marginNet.sendRequestData(request.funcMainId, request.funcChildId, fieldTable);
        }
    }

    public static void sendRecordUpdate(MarginNet aNetFacade, TradeQueryRequest request) {
        FieldTable fieldTable = RequestBuilder.buildExtraWithRate(request);
        if (aNetFacade != null) {
            // This uses the same id routing as sendRecordQuery. The body comes from
            // buildExtraWithRate instead of buildExtra.
            aNetFacade.sendRequestData(request.funcMainId, request.funcChildId, fieldTable);
        }
    }

    public static void sendOrderSnapshot(MarginNet aNetFacade, TradeQueryData queryData) {
        FieldTable request = RequestBuilder.buildBankList(queryData);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(5, 2, request);
        }
    }

    /**
     * This and sendOrderCancel take the same inputs but use different builders, buildStockOrder
     * and buildStockOrderExt, and different main ids, 5 and 3.
     */
    public static void sendOrderStatus(MarginNet marginNet, TradeQueryData queryData, StockInfo stockInfo) {
        FieldTable request = RequestBuilder.buildStockOrder(queryData, stockInfo);
        if (marginNet != null) {
            marginNet.sendRequestData(5, 0, request);
        }
    }

    public static void sendOrderCancel(MarginNet marginNet, TradeQueryData queryData, StockInfo stockInfo) {
        FieldTable request = RequestBuilder.buildStockOrderExt(queryData, stockInfo);
        if (marginNet != null) {
            marginNet.sendRequestData(3, 0, request);
        }
    }

    /**
     * orderList and stockChosen go together into buildStockList, and the whole batch goes out as
     * one request on (3, 1), beside the single-order (3, 0) route of sendOrderCancel.
     */
    public static void sendBatchOrderCancel(MarginNet marginNet, TradeQueryData queryData, List<StockEntry> orderList, List<Integer> stockChosen) {
        FieldTable request = RequestBuilder.buildStockList(queryData, orderList, stockChosen);
        if (marginNet != null) {
            marginNet.sendRequestData(3, 1, request);
        }
    }

    /**
     * buildAccount also feeds sendCancelAll, so the same body shape goes out on (7, 4) here and on
     * (5, 1) there; a change to buildAccount affects both.
     */
    public static void sendPositionQuery(MarginNet aNetFacade, TradeQueryData queryData) {
        FieldTable request = RequestBuilder.buildAccount(queryData);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(7, 4, request);
        }
    }

    /**
     * This method and sendStockQueryByName share main id 7 with sub ids 19 and 20. This one passes
     * a raw string, while the other passes a StockInfo to buildPriceLimitRequest.
     */
    public static void sendStockQueryByCode(MarginNet aNetFacade, TradeQueryData queryData, String queryString) {
        FieldTable request = RequestBuilder.buildQueryStock(queryData, queryString);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(7, 19, request);
        }
    }

    public static void sendStockQueryByName(MarginNet aNetFacade, TradeQueryData queryData, StockInfo stockInfo) {
        FieldTable request = RequestBuilder.buildPriceLimitRequest(queryData, stockInfo);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(7, 20, request);
        }
    }

    public static void sendFundFlowQuery(MarginNet aNetFacade, TradeQueryData queryData, StockInfo stockInfo) {
        FieldTable request = RequestBuilder.buildStockRiskRequest(queryData, stockInfo);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(7, 51, request);
        }
    }

    /**
     * After buildSparse fills the body from dataSelected, three fields are added: 1687 gets the
     * stock code, 1846 the name, and 1466 the value dataSelected holds under key 1467, which
     * SparseArray.get returns as null if that key is absent. stockInfo and dataSelected must be
     * non-null, since both are dereferenced before the net check.
     */
    public static void sendMultiFieldQuery(MarginNet aNetFacade, TradeQueryData queryData, SparseArray<String> dataSelected, StockInfo stockInfo) {
        FieldTable request = RequestBuilder.buildSparse(queryData, dataSelected);
        request.addFieldString(1687, stockInfo.code);
        request.addFieldString(1846, stockInfo.name);
        request.addFieldString(1466, dataSelected.get(1467));
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(7, 56, request);
        }
        // logs every field value of the request
        int fieldCount = request.getFieldCount();
        // The loop walks fields by position but reads each value by its id. If index 0 holds id
        // 1687, getFieldString(1687) returns the stock code added above. The loop runs even when
        // the net is null and nothing was sent.
        for (int index = 0; index < fieldCount; index++) {
            int tag = request.getFieldId(index);
            String value = request.getFieldString(tag);
            DebugLog.logInfo("我是" + value);
        }
    }

    /**
     * The body comes from a MarginOrderInfo rather than a StockInfo; this is the only method in
     * the class that takes that type.
     */
    public static void sendCreditQuery(MarginNet aNetFacade, TradeQueryData queryData, MarginOrderInfo marginOrderInfo) {
        FieldTable request = RequestBuilder.buildCreditDetailRequest(queryData, marginOrderInfo);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(7, 40, request);
        }
    }

    /**
     * extraData is passed unchanged to buildStockTradeRequest along with the stock, and the result
     * goes out on (7, 21).
     */
    public static void sendEntrustQuery(MarginNet aNetFacade, TradeQueryData queryData, StockInfo stockInfo, String extraData) {
        FieldTable request = RequestBuilder.buildStockTradeRequest(queryData, stockInfo, extraData);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(7, 21, request);
        }
    }

    /**
     * Shares route (5, 1) with sendCancelByCode. This one sends a plain account body through
     * sendRequestData, while sendCancelByCode uses the one-way path.
     */
    public static void sendCancelAll(MarginNet aNetFacade, TradeQueryData queryData) {
        FieldTable request = RequestBuilder.buildAccount(queryData);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(5, 1, request);
        }
    }

    /**
     * The only sender that uses sendOneWayRequest, with true as its last argument. The body comes
     * from buildConditionRequest with codeParam.
     */
    public static void sendCancelByCode(MarginNet aNetFacade, TradeQueryData queryData, String codeParam) {
        FieldTable request = RequestBuilder.buildConditionRequest(queryData, codeParam);
        if (aNetFacade != null) {
            aNetFacade.sendOneWayRequest(5, 1, request, true);
        }
    }

    /**
     * Main id 1 groups sub ids 16, 32, 33, 48 and 66 in this class. This method sends the
     * buildCreditSimple body on (1, 32).
     */
    public static void sendAssetQuery(MarginNet marginNet, TradeQueryData queryData) {
        FieldTable request = RequestBuilder.buildCreditSimple(queryData);
        if (marginNet != null) {
            marginNet.sendRequestData(1, 32, request);
        }
    }

    public static void sendHoldingQuery(MarginNet marginNet, TradeQueryData queryData, ValueItem valueItem) {
        FieldTable request = RequestBuilder.buildAuth(queryData, valueItem);
        if (marginNet != null) {
            marginNet.sendRequestData(1, 16, request);
        }
    }

    /**
     * The PriceInfo list named actionType goes whole into buildQueryList, and an empty list is
     * handed on as it is.
     */
    public static void sendTransferList(MarginNet marginNet, TradeQueryData queryData, List<PriceInfo> actionType) {
        FieldTable request = RequestBuilder.buildQueryList(queryData, actionType);
        if (marginNet != null) {
            marginNet.sendRequestData(1, 33, request);
        }
    }

    /**
     * Sends only the initKey string, with no TradeQueryData, on (146, 253) through the
     * PackageAssembler path.
     */
    public static void sendSessionKey(MarginNet marginNet, String initKey) {
        PackageAssembler packageAssembler = RequestBuilder.buildStringParams(initKey);
        if (marginNet != null) {
            marginNet.sendRequest(146, 253, packageAssembler);
        }
    }

    /**
     * The five TransferRequest senders all use main id 8, with sub ids 0, 3, 1, 5 and 6. Each
     * picks its own RequestBuilder method, so a builder and its sub id must be changed together.
     */
    public static void sendMarginOrder(MarginNet marginNet, TradeQueryData queryData, TransferRequest transferRequest) {
        FieldTable request = RequestBuilder.buildOrderQuery(queryData, transferRequest);
        if (marginNet != null) {
            marginNet.sendRequestData(8, 0, request);
        }
    }

    public static void sendMarginRepay(MarginNet marginNet, TradeQueryData queryData, TransferRequest transferRequest) {
        FieldTable request = RequestBuilder.buildOrderDetail(queryData, transferRequest);
        if (marginNet != null) {
            marginNet.sendRequestData(8, 3, request);
        }
    }

    public static void sendMarginBorrow(MarginNet marginNet, TradeQueryData queryData, TransferRequest transferRequest) {
        FieldTable request = RequestBuilder.buildOrderStatus(queryData, transferRequest);
        if (marginNet != null) {
            marginNet.sendRequestData(8, 1, request);
        }
    }

    public static void sendMarginQuery(MarginNet marginNet, TradeQueryData queryData, TransferRequest transferRequest) {
        FieldTable request = RequestBuilder.buildOrderAmount(queryData, transferRequest);
        if (marginNet != null) {
            marginNet.sendRequestData(8, 5, request);
        }
    }

    public static void sendMarginTransfer(MarginNet marginNet, TradeQueryData queryData, TransferRequest transferRequest) {
        FieldTable request = RequestBuilder.buildOrderModify(queryData, transferRequest);
        if (marginNet != null) {
            marginNet.sendRequestData(8, 6, request);
        }
    }

    /**
     * Builds from queryData alone with buildFundList and sends on (5, 47). The next method uses
     * (5, 31) with buildSettle.
     */
    public static void sendOrderRevoke(MarginNet marginNet, TradeQueryData queryData) {
        FieldTable request = RequestBuilder.buildFundList(queryData);
        if (marginNet != null) {
            marginNet.sendRequestData(5, 47, request);
        }
    }

    public static void sendOrderDetailQuery(MarginNet marginNet, TradeQueryData queryData) {
        FieldTable request = RequestBuilder.buildSettle(queryData);
        if (marginNet != null) {
            marginNet.sendRequestData(5, 31, request);
        }
    }

    public static void sendOrderModify(MarginNet aNetFacade, TradeQueryData queryData, StockInfo stockInfo) {
        FieldTable request = RequestBuilder.buildStockCancel(queryData, stockInfo);
        if (aNetFacade != null) {
            // This is the same (3, 0) route as sendOrderCancel, with a body from
            // buildStockCancel.
            aNetFacade.sendRequestData(3, 0, request);
        }
    }

    /**
     * Sends the buildStockMargin body on (3, 91), the third sub id under main id 3 in this class
     * besides 0 and 1.
     */
    public static void sendOrderBatchQuery(MarginNet aNetFacade, TradeQueryData queryData, StockInfo stockInfo) {
        FieldTable request = RequestBuilder.buildStockMargin(queryData, stockInfo);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(3, 91, request);
        }
    }

    /**
     * Main id 6 appears only here; the query string goes into buildCodeQuery.
     */
    public static void sendQuoteRequest(MarginNet aNetFacade, TradeQueryData queryData, String queryString) {
        FieldTable request = RequestBuilder.buildCodeQuery(queryData, queryString);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(6, 0, request);
        }
    }

    /**
     * Sends the buildHeartbeat body on (1, 48) with sendRequestData, like the other main-id-1
     * queries.
     */
    public static void sendAccountInfoQuery(MarginNet aNetFacade, TradeQueryData queryData) {
        FieldTable request = RequestBuilder.buildHeartbeat(queryData);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(1, 48, request);
        }
    }

    /**
     * Sends the buildLogout body on (1, 66) with sendRequestData; the route, not the builder name,
     * tells this query apart from the others.
     */
    public static void sendShareholderQuery(MarginNet aNetFacade, TradeQueryData queryData) {
        FieldTable request = RequestBuilder.buildLogout(queryData);
        if (aNetFacade != null) {
            aNetFacade.sendRequestData(1, 66, request);
        }
    }

    /**
     * Both bank methods use the PackageAssembler path under main id 146, with sub ids 207 and 205.
     * Here the account and bank name go into buildParamsAltRequest.
     */
    public static void sendBankTransferRequest(MarginNet marginNet, TradeQueryData tradeQueryData, String fundAccount, String bankName) {
        PackageAssembler assembler = RequestBuilder.buildParamsAltRequest(tradeQueryData, fundAccount, bankName);
        if (marginNet != null) {
            marginNet.sendRequest(146, 207, assembler);
        }
    }

    /**
     * The fund and bank passwords are passed as given to buildParams4AltRequest and are not logged
     * in this method.
     */
    public static void sendBankBindRequest(MarginNet marginNet, TradeQueryData tradeQueryData, String fundAccount, String bankType, String fundPassword, String bankPassword) {
        PackageAssembler assembler = RequestBuilder.buildParams4AltRequest(tradeQueryData, fundAccount, bankType, fundPassword, bankPassword);
        if (marginNet != null) {
            marginNet.sendRequest(146, 205, assembler);
        }
    }
}
