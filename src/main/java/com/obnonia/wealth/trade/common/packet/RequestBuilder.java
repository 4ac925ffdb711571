/*
 * Turns trading-screen model objects into outgoing request bodies, each a map from a numeric field
 * id to a value. PackageAssembler is used for the login, login-status, payment and parameter
 * packets, and FieldTable for the business queries and orders. Every method is static, creates a
 * fresh object and changes no shared state; only the application singleton's qsdm value, read in a
 * few builders, switches which fields are written. Most FieldTable builders open with the account
 * in field 148, then either clientKey in field 2 or branch code in field 29 (some later ones add
 * clientKey as well), and then append request-specific fields, several only when the source value
 * is non-empty. The same id carries different data from one builder to another, and several method
 * names are overloaded on TransferRequest versus TradeOrder or StockInfo, so check ids against the
 * exact overload before changing them.
 */
package com.obnonia.wealth.trade.common.packet;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obnonia.net.ByteUtil;
import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.bean.TransferRequest;
import com.obnonia.wealth.trade.common.bean.ValueItem;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.trade.optiontrade.model.BankAccountInfo;
import com.obnonia.wealth.trade.optiontrade.model.ContractSetting;
import com.obnonia.wealth.trade.optiontrade.model.MaxAmountQuery;
import com.obnonia.wealth.trade.optiontrade.model.OptionExtra;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.model.OptionViewState;
import com.obnonia.wealth.trade.optiontrade.model.TradePosition;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.ConfirmInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractPage;
import com.obnonia.wealth.trade.stocktrade.common.model.DetailSubmitInfo;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceOrder;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBonusItem;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;
import com.obnonia.wealth.tradenew.common.bean.AuthInfo;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;

import java.util.List;

/**
 * <p>交易请求包构建工具</p>
 */
public class RequestBuilder {

    /**
     * Log tag passed to both DebugLog calls in buildLogin.
     */
    private static final String TAG = "";
    /**
     * Application singleton captured once when the class loads; buildQueryWithFlag reads qsdm
     * through this field, while buildPaymentQuery and buildPledgeAuthQuery call getInstance again
     * at call time.
     */
    private static QlMobileApp app = QlMobileApp.getInstance();

    /**
     * 登录
     *
     * @param info 登录信息
     */
    public static PackageAssembler buildLogin(LoginParams info) {
        // Two log lines come first, debug-level for phone and version and error-level for
        // debugInfo; neither writes to the packet.
        DebugLog.logDebugWithTag(TAG, "phone:" + info.phone + "version:" + info.version);
        PackageAssembler pkg = new PackageAssembler();
        DebugLog.logErrorWithTag(TAG, "" + info.debugInfo);
        // Branch code, account and password go under keys 20, 24 and 7, client type under 22, and
        // key 41 always gets the integer 2.
        pkg.putString(20, info.branchCode);
        pkg.putString(24, info.account);
        pkg.putString(7, info.password);
        pkg.putString(22, info.clientType);
        pkg.putInt(41, 2);
        pkg.putString(33, info.phone);
        combineCodes(1, 1);
        // Key 45 gets ByteUtil's encoding of a zero-length array from offset 0, the same value
        // buildLoginStatus writes under 45.
        pkg.putString(45, ByteUtil.encodeBytes(new byte[]{}, 0));
        pkg.putString(46, info.version);
        // Key 47 joins the device model and OS release with a colon, so a model "X1" on release
        // "13" is sent as "X1:13".
        pkg.putString(47, Build.MODEL + ":" + Build.VERSION.RELEASE);
        pkg.putString(2, info.sessionId);
        // The three optional extras go through TextUtils.isEmpty, which treats null and "" alike,
        // so keys 43, 44 and 48 always get a string and never null.
        pkg.putString(43, TextUtils.isEmpty(info.extra1) ? "" : info.extra1);
        pkg.putString(44, TextUtils.isEmpty(info.extra2) ? "" : info.extra2);
        pkg.putString(48, TextUtils.isEmpty(info.extra3) ? "" : info.extra3);
        // The flag is written as given, with no empty check, unlike the extras above.
        pkg.putString(49, info.flag);
        return pkg;
    }

    /**
     * Paged query table built only from the request: account and password, page number and
     * function type as decimal strings, then any caller-supplied extras.
     */
    public static FieldTable buildExtra(TradeQueryRequest request) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, request.account);
        table.addFieldString(2, request.password);
        table.addFieldString(1829, String.valueOf(request.pageNo));
        table.addFieldString(1830, String.valueOf(request.funcType));
        // A null or empty extras array adds nothing, so the table keeps just the four base fields.
        if (null != request.extras && request.extras.size() > 0) {
            for (int i = 0; i < request.extras.size(); i++) {
                // SparseArray keeps its keys sorted, so keyAt walks them in ascending order and
                // extra fields are appended in ascending id order, after the base fields.
                int key = request.extras.keyAt(i);
                String value = request.extras.get(key);
                table.addFieldString(key, value);
            }
        }
        return table;
    }

    /**
     * Same as buildExtra except that the request's start and end dates go into 229 and 230,
     * between the password and the page number.
     */
    public static FieldTable buildExtraWithRate(TradeQueryRequest request) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, request.account);
        table.addFieldString(2, request.password);
        table.addFieldString(229, request.startDate);
        table.addFieldString(230, request.endDate);
        table.addFieldString(1829, String.valueOf(request.pageNo));
        table.addFieldString(1830, String.valueOf(request.funcType));
        if (null != request.extras && request.extras.size() > 0) {
            for (int i = 0; i < request.extras.size(); i++) {
                int key = request.extras.keyAt(i);
                String value = request.extras.get(key);
                table.addFieldString(key, value);
            }
        }
        return table;
    }

    /**
     * Session pair from data.info plus the transfer amount in 936; no other field of the
     * TransferRequest is read.
     */
    public static FieldTable buildOrderAmount(TradeQueryData data, TransferRequest request) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(936, request.amount);
        return table;
    }

    /**
     * Overload taking a TransferRequest; buildOrderQuery(TradeQueryData, StockInfo) further down
     * is a separate method picked by the second argument's static type. Only the transfer type is
     * added, in 200.
     */
    public static FieldTable buildOrderQuery(TradeQueryData data, TransferRequest request) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(200, request.transferType);
        return table;
    }

    /**
     * Transfer detail: bank number (31), bank password (383), fund password (385), transfer type
     * (200) and currency (384) after the session pair. The TradeOrder overload of this name builds
     * an order table instead.
     */
    public static FieldTable buildOrderDetail(TradeQueryData data, TransferRequest request) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(31, request.bankNo);
        table.addFieldString(383, request.bankPwd);
        table.addFieldString(385, request.fundPwd);
        table.addFieldString(200, request.transferType);
        table.addFieldString(384, request.currency);
        return table;
    }

    /**
     * Unlike its siblings, field 148 comes from request.accountKey rather than data.info.account,
     * while clientKey still comes from data. The password fields keep the 383/385 split of
     * buildOrderDetail, with the amount, bank code and transfer mode added.
     */
    public static FieldTable buildOrderStatus(TradeQueryData data, TransferRequest request) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, request.accountKey);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(383, request.bankPassword);
        table.addFieldString(31, request.bankNo);
        table.addFieldString(385, request.password);
        table.addFieldString(200, request.transferType);
        table.addFieldString(936, request.amount);
        table.addFieldString(391, request.bankCode);
        table.addFieldString(387, request.transferMode);
        table.addFieldString(384, request.currency);
        return table;
    }

    /**
     * Field 148 takes request.outAccount, and inAccount goes into 201 as the note below says, so
     * both accounts of the move travel in one table together with amount, flags and bank code.
     */
    public static FieldTable buildOrderModify(TradeQueryData data, TransferRequest request) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, request.outAccount);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(493, request.shareType);
        table.addFieldString(496, request.tradeFlag);
        table.addFieldString(31, request.bankNo);
        table.addFieldString(385, request.password);
        table.addFieldString(936, request.amount);
        // our choice: 201 (the fund-account field of the 8/0 list) carries the receiving account
        table.addFieldString(201, request.inAccount);
        table.addFieldString(200, request.transferFlag);
        table.addFieldString(393, request.bankFlag);
        table.addFieldString(391, request.bankCode);
        return table;
    }

    /**
     * Only the session pair: account in 148 and clientKey in 2. buildBankList, buildHeartbeat,
     * buildMinimal, buildSettle, buildSimpleAccount, buildCreditQuery, buildCreditSimple,
     * buildLogout, buildFundList, buildFundAccount and buildFundHistory return the same two
     * fields, so the table alone cannot tell these requests apart.
     */
    public static FieldTable buildAccount(TradeQueryData data) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    /**
     * Same two fields as buildAccount.
     */
    public static FieldTable buildBankList(TradeQueryData data) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    /**
     * Full order description: code, price, price type, business type, order type and quantity,
     * with the numeric members turned into decimal strings.
     */
    public static FieldTable buildStockCancel(TradeQueryData data, StockInfo stockInfo) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(185, stockInfo.price);
        table.addFieldString(190, stockInfo.priceType);
        table.addFieldString(219, stockInfo.businessType);
        table.addFieldString(299, String.valueOf(stockInfo.orderType));
        table.addFieldString(22, String.valueOf(stockInfo.quantity));
        // The remark field 358 is left out entirely when the remark is null or empty, rather than
        // sent empty.
        if (!TextUtils.isEmpty(stockInfo.remark)) {
            table.addFieldString(358, stockInfo.remark);
        }
        return table;
    }

    /**
     * Like buildStockCancel but with no price, order type or remark; quantity, code, price type
     * and business type follow the session pair.
     */
    public static FieldTable buildStockOrder(TradeQueryData data, StockInfo stockInfo) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(22, String.valueOf(stockInfo.quantity));
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(190, stockInfo.priceType);
        table.addFieldString(219, stockInfo.businessType);
        return table;
    }

    /**
     * Same two fields as buildAccount.
     */
    public static FieldTable buildHeartbeat(TradeQueryData data) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    /**
     * TextUtils.equals is null-safe, so a null type just takes the else path. Only
     * "trade_query_stock" and "trade_query_rzrq" add field 1100, with an empty value; any other
     * type leaves the session pair alone.
     */
    public static FieldTable buildConditionRequest(TradeQueryData data, String type) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        if (TextUtils.equals(type, "trade_query_stock") || TextUtils.equals(type, "trade_query_rzrq")) {
            table.addFieldString(1100, "");
        }
        return table;
    }

    /**
     * Sends stockInfo.amount in 22 where buildStockCancel sends quantity, and adds market (360)
     * and the stock account (184); remark 358 is again optional.
     */
    public static FieldTable buildStockOrderExt(TradeQueryData data, StockInfo stockInfo) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(185, stockInfo.price);
        table.addFieldString(190, stockInfo.priceType);
        table.addFieldString(219, stockInfo.businessType);
        table.addFieldString(299, String.valueOf(stockInfo.orderType));
        table.addFieldString(22, String.valueOf(stockInfo.amount));
        table.addFieldString(360, String.valueOf(stockInfo.market));
        table.addFieldString(184, stockInfo.account);
        if (!TextUtils.isEmpty(stockInfo.remark)) {
            table.addFieldString(358, stockInfo.remark);
        }
        return table;
    }

    /**
     * Same field set as buildStockOrderExt without the remark, and with quantity instead of amount
     * in 22.
     */
    public static FieldTable buildStockWithFlag(TradeQueryData data, StockInfo stockInfo) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(184, stockInfo.account);
        table.addFieldString(190, stockInfo.priceType);
        table.addFieldString(22, String.valueOf(stockInfo.quantity));
        table.addFieldString(185, stockInfo.price);
        table.addFieldString(360, String.valueOf(stockInfo.market));
        table.addFieldString(219, stockInfo.businessType);
        table.addFieldString(299, String.valueOf(stockInfo.orderType));
        return table;
    }

    /**
     * Price 185 and order type 299 are fixed strings here and do not come from stockInfo; the
     * batch number goes into 200.
     */
    public static FieldTable buildStockPrice(TradeQueryData data, StockInfo stockInfo, int m_eDllStatus) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(22, String.valueOf(stockInfo.quantity));
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(184, stockInfo.account);
        table.addFieldString(200, stockInfo.batchNo);
        table.addFieldString(219, stockInfo.businessType);
        table.addFieldString(360, String.valueOf(stockInfo.market));
        table.addFieldString(190, stockInfo.priceType);
        table.addFieldString(185, "1.00");
        table.addFieldString(299, "2");
        return table;
    }

    /**
     * Same two fields as buildAccount.
     */
    public static FieldTable buildMinimal(TradeQueryData data) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    /**
     * Pairs the i-th id in mIndexList with the name of the i-th entry, so entryList needs at least
     * as many items as mIndexList or get(i) throws IndexOutOfBoundsException. For example, ids
     * [183, 22] with entries named "600000" and "100" add 183="600000" and 22="100".
     */
    public static FieldTable buildListWithCode(TradeQueryData data, List<StockEntry> entryList, List<Integer> mIndexList) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        for (int i = 0; i < mIndexList.size(); i++) {
            table.addFieldString(mIndexList.get(i), entryList.get(i).name);
        }
        return table;
    }

    /**
     * Copies a caller-built SparseArray after the session pair, taken from data.info rather than
     * from the array, skipping the two excluded keys below.
     */
    public static FieldTable buildSparse(TradeQueryData data, SparseArray<String> fields) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        if (fields != null && fields.size() > 0) {
            // The size is read once; the loop neither adds to nor removes from the array.
            int size = fields.size();
            for (int i = 0; i < size; i++) {
                int key = fields.keyAt(i);
                // 2047 和 65534 不随请求发送
                if (key != 2047 && key != 65534) {
                    table.addFieldString(key, fields.get(key));
                }
            }
        }
        return table;
    }

    /**
     * Same two fields as buildAccount.
     */
    public static FieldTable buildSettle(TradeQueryData data) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    /**
     * Writes only the session pair.
     */
    public static FieldTable trade_Stock_STOCK1020(TradeQueryData data, StockInfo info) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    /**
     * accountType is turned into a decimal string for 22, and the meeting id goes into 1162.
     */
    public static FieldTable buildMarginOrder(TradeQueryData tradeQueryData, MarginOrderInfo marginOrderInfo) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, tradeQueryData.info.account);
        table.addFieldString(2, tradeQueryData.info.clientKey);
        table.addFieldString(183, marginOrderInfo.stockCode);
        table.addFieldString(22, String.valueOf(marginOrderInfo.accountType));
        table.addFieldString(1162, marginOrderInfo.meetingId);
        return table;
    }

    /**
     * 多条记录请求；首行先定义字段
     */
    public static FieldTable buildMarginOrders(TradeQueryData tradeQueryData, List<MarginOrderInfo> marginOrderInfos) {
        FieldTable table = new FieldTable();
        // One record per kept item. For projectIds "1", "1.00", "1.01" only the first and third
        // produce records, and an empty or fully skipped list returns a table with no records and
        // no fields. projectId must be non-null because contains is called on it.
        for (int i = 0; i < marginOrderInfos.size(); i++) {
            // ".00" rows stand for a whole group and are not sent, so they get no record
            if (marginOrderInfos.get(i).projectId.contains(".00")) {
                continue;
            }
            // The record is appended before any field exists, and the column layout is declared
            // only while getFieldCount() is zero, which is on the first kept item, so every later
            // record reuses those ten columns.
            table.appendRecord();
            if (table.getFieldCount() == 0) {
                // addField declares each column with type byte 0 and width 32; setFieldBytes below
                // then fills the current record.
                table.addField(148, (byte) 0, 32);
                table.addField(2, (byte) 0, 32);
                table.addField(183, (byte) 0, 32);
                table.addField(22, (byte) 0, 32);
                table.addField(1162, (byte) 0, 32);
                table.addField(1161, (byte) 0, 32);
                table.addField(360, (byte) 0, 32);
                table.addField(1159, (byte) 0, 32);
                table.addField(1185, (byte) 0, 32);
                table.addField(190, (byte) 0, 32);
            }
            // Each record carries the account and clientKey next to the item's own values.
            table.setFieldBytes(148, tradeQueryData.info.account);
            table.setFieldBytes(2, tradeQueryData.info.clientKey);
            table.setFieldBytes(183, marginOrderInfos.get(i).stockCode);
            // accountType fills both column 22 and column 360.
            table.setFieldBytes(22, String.valueOf(marginOrderInfos.get(i).accountType));
            table.setFieldBytes(1162, marginOrderInfos.get(i).meetingId);
            table.setFieldBytes(1161, marginOrderInfos.get(i).orderNo);
            table.setFieldBytes(360, String.valueOf(marginOrderInfos.get(i).accountType));
            table.setFieldBytes(1159, marginOrderInfos.get(i).projectId);
            table.setFieldBytes(1185, marginOrderInfos.get(i).voteResult);
            table.setFieldBytes(190, marginOrderInfos.get(i).accountId);
        }
        return table;
    }

    /**
     * Same two fields as buildAccount.
     */
    public static FieldTable buildSimpleAccount(TradeQueryData data) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    /**
     * The apply flag goes into 614 as given.
     */
    public static FieldTable buildDelivery(TradeQueryData data, String applyFlag) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(614, applyFlag);
        return table;
    }

    /**
     * The fund code goes into 406, the field buildFundOrder and buildFundDetail also use for
     * fundBean.code.
     */
    public static FieldTable buildTransfer(TradeQueryData data, String fundCode) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(406, fundCode);
        return table;
    }

    /**
     * Fund order: code, name, amount as a decimal string, market, buy/sell flag, business type,
     * fund mode and order type.
     */
    public static FieldTable buildFundOrder(TradeQueryData data, FundBean fundBean) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(406, fundBean.code);
        table.addFieldString(407, fundBean.name);
        table.addFieldString(22, String.valueOf(fundBean.amount));
        table.addFieldString(360, fundBean.market);
        table.addFieldString(219, fundBean.bsFlag);
        table.addFieldString(208, fundBean.bizType);
        table.addFieldString(433, fundBean.fundMode);
        table.addFieldString(405, fundBean.orderType);
        // remark (411) and extraInfo (404) are each added only when non-empty.
        if (!TextUtils.isEmpty(fundBean.remark)) {
            table.addFieldString(411, fundBean.remark);
        }
        if (!TextUtils.isEmpty(fundBean.extraInfo)) {
            table.addFieldString(404, fundBean.extraInfo);
        }
        return table;
    }

    /**
     * The business serial goes into 411, the same field buildFundOrder uses for its remark.
     */
    public static FieldTable buildFundCancel(TradeQueryData data, String businessSerial) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(411, businessSerial);
        return table;
    }

    /**
     * Uses targetCode (412) and sends amount in 423, not 22 as buildFundOrder does; business type,
     * fund mode and order type stay on 208, 433 and 405.
     */
    public static FieldTable buildFundDetail(TradeQueryData data, FundBean fundBean) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(406, fundBean.code);
        table.addFieldString(412, fundBean.targetCode);
        table.addFieldString(423, fundBean.amount);
        table.addFieldString(208, fundBean.bizType);
        table.addFieldString(433, fundBean.fundMode);
        table.addFieldString(405, fundBean.orderType);
        return table;
    }

    /**
     * bonusMode is written into 405, the field the other fund builders use for orderType, and
     * remark goes into 411 unconditionally.
     */
    public static FieldTable buildFundRedeem(TradeQueryData data, FundBean fundBean) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(406, fundBean.code);
        table.addFieldString(411, fundBean.remark);
        table.addFieldString(208, fundBean.bizType);
        table.addFieldString(405, fundBean.bonusMode);
        return table;
    }

    /**
     * Same two fields as buildAccount.
     */
    public static FieldTable buildCreditQuery(TradeQueryData data) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    /**
     * Same two fields as buildAccount.
     */
    public static FieldTable buildCreditSimple(TradeQueryData data) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    /**
     * Bonus table: fundName goes into 208, which other fund builders fill with bizType, followed
     * by the bonus fields, four rates, remark and three ext values. Field 151 is added with an
     * empty value.
     */
    public static FieldTable buildFundBonus(TradeQueryData data, FundBonusItem fundBonusItem) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(208, fundBonusItem.fundName);
        table.addFieldString(157, fundBonusItem.bonusType);
        table.addFieldString(405, fundBonusItem.orderType);
        table.addFieldString(150, fundBonusItem.bonusCode);
        table.addFieldString(158, fundBonusItem.bonusPrice);
        table.addFieldString(161, fundBonusItem.bonusQty);
        table.addFieldString(163, fundBonusItem.bonusAmount);
        table.addFieldString(152, fundBonusItem.bonusDate);
        table.addFieldString(153, fundBonusItem.rateA);
        table.addFieldString(154, fundBonusItem.rateB);
        table.addFieldString(155, fundBonusItem.rateC);
        table.addFieldString(156, fundBonusItem.rateD);
        table.addFieldString(411, fundBonusItem.remark);
        table.addFieldString(647, fundBonusItem.ext1);
        table.addFieldString(648, fundBonusItem.ext2);
        table.addFieldString(649, fundBonusItem.ext3);
        table.addFieldString(151, "");
        return table;
    }

    /**
     * Which values go where depends on certNo. With no certificate number, accountId goes into
     * 1290 and accountNo into 553; with one, certNo goes into 682 and accountId into 553. So 553
     * holds accountNo in one case and accountId in the other.
     */
    public static FieldTable buildAccountInfoQuery(TradeQueryData data, AccountInfo info) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        if (TextUtils.isEmpty(info.certNo)) {
            table.addFieldString(1290, info.accountId);
            table.addFieldString(553, info.accountNo);
        } else {
            table.addFieldString(682, info.certNo);
            table.addFieldString(553, info.accountId);
        }
        return table;
    }

    /**
     * certNo (689) and accountNo (553) are each optional; with both empty only the session pair is
     * sent.
     */
    public static FieldTable buildAccountInfo(TradeQueryData data, AccountInfo info) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        if (!TextUtils.isEmpty(info.certNo)) {
            table.addFieldString(689, info.certNo);
        }
        if (!TextUtils.isEmpty(info.accountNo)) {
            table.addFieldString(553, info.accountNo);
        }
        return table;
    }

    /**
     * Unlike buildAccountInfo, certNo is always written to 689, even when empty; only accountNo is
     * conditional.
     */
    public static FieldTable patform_Trade_record_QUALIFIED1106(TradeQueryData data, AccountInfo info) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(689, info.certNo);
        if (!TextUtils.isEmpty(info.accountNo)) {
            table.addFieldString(553, info.accountNo);
        }
        return table;
    }

    /**
     * Certificate type goes into 690 and 691 is fixed at "0". The branch mirrors
     * buildAccountInfoQuery, but with a certificate only accountId is sent, in 553, and the
     * certificate number itself is not written. 552 gets a fixed value.
     */
    public static FieldTable patform_Trade_record_QUALIFIED1111(TradeQueryData data, AccountInfo info) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(690, info.certType);
        table.addFieldString(691, "0");
        if (TextUtils.isEmpty(info.certNo)) {
            table.addFieldString(553, info.accountNo);
            table.addFieldString(1290, info.accountId);
        } else {
            table.addFieldString(553, info.accountId);
        }
        table.addFieldString(552, "27702");
        return table;
    }

    /**
     * Certificate type and expiry go into 563 and 565, then name, account number and certificate
     * number into 555, 553 and 566.
     */
    public static FieldTable patform_Trade_record_QUALIFIED1102(TradeQueryData data, AccountInfo info, int request) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        if (request == 505) {
            table.addFieldString(563, info.certType);
            table.addFieldString(565, info.expireDate);
        } else {
            table.addFieldString(563, info.certType);
            table.addFieldString(565, info.expireDate);
        }
        table.addFieldString(555, info.name);
        table.addFieldString(553, info.accountNo);
        table.addFieldString(566, info.certNo);
        table.addFieldString(552, info.bizCode);
        table.addFieldString(552, "27702");
        return table;
    }

    /**
     * Session pair plus a fixed "52" in 219.
     */
    public static FieldTable buildPing(TradeQueryData data) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(219, "52");
        return table;
    }

    /**
     * Share code in 515, with 200 fixed at "1" and 513 and 514 fixed at "0".
     */
    public static FieldTable buildQueryStock(TradeQueryData data, String shareCode) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(200, "1");
        table.addFieldString(515, shareCode);
        table.addFieldString(513, "0");
        table.addFieldString(514, "0");
        return table;
    }

    /**
     * Holder account goes into 190, priority into 22, and market into 516 rather than the 360 used
     * by most stock builders.
     */
    public static FieldTable buildStockMargin(TradeQueryData data, StockInfo stockInfo) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(190, stockInfo.holderAccount);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(22, stockInfo.priority);
        table.addFieldString(516, String.valueOf(stockInfo.market));
        return table;
    }

    /**
     * Market goes into 510 and the entrust type into 501. When ext1 is non-empty, six more fields
     * are added: ext1 and ext2, the account again in 520, and fixed values in 174, 519 and 1175.
     * ext2 is written then even if it is empty.
     */
    public static FieldTable buildStockTradeRequest(TradeQueryData data, StockInfo stockInfo, String entrustType) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(190, stockInfo.priceType);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(22, stockInfo.amount);
        table.addFieldString(510, String.valueOf(stockInfo.market));
        table.addFieldString(501, entrustType);
        if (!TextUtils.isEmpty(stockInfo.ext1)) {
            table.addFieldString(1176, stockInfo.ext1);
            table.addFieldString(521, stockInfo.ext2);
            table.addFieldString(520, data.info.account);
            table.addFieldString(174, "52");
            table.addFieldString(519, "52");
            table.addFieldString(1175, "0");
        }
        return table;
    }

    /**
     * @param setting 账户设置
     */
    public static FieldTable buildContractSettingQuery(ContractSetting setting) {
        // The session pair comes from the setting itself (fundAccount and tradePassword), not from
        // a TradeQueryData; the int members go in through addFieldInt, the rest as strings.
        FieldTable table = new FieldTable();
        table.addFieldString(148, setting.fundAccount);
        table.addFieldString(2, setting.tradePassword);
        table.addFieldString(190, setting.shareholderAccount);
        table.addFieldString(736, setting.contractCode);
        table.addFieldInt(22, setting.market);
        table.addFieldInt(219, setting.clearingType);
        table.addFieldString(1750, setting.extraInfo);
        table.addFieldInt(1751, setting.controlSwitch);
        table.addFieldString(1704, setting.note);
        table.addFieldString(185, setting.contractType);
        table.addFieldInt(299, setting.securityType);
        table.addFieldInt(358, setting.settingWay);
        return table;
    }

    /**
     * @param position 持仓查询请求
     * @return 构建持仓查询请求
     */
    public static FieldTable buildOptionPositionQuery(TradePosition position) {
        // Position query keyed on the contract code (736), with market and flag as ints in 22 and
        // 434.
        FieldTable table = new FieldTable();
        table.addFieldString(148, position.fundAccount);
        table.addFieldString(2, position.tradePassword);
        table.addFieldString(736, position.contractCode);
        table.addFieldInt(22, position.market);
        table.addFieldInt(434, position.flag);
        return table;
    }

    /**
     * @param order 下单参数
     * @return 构建基础的下单请求
     */
    public static FieldTable buildOptionOrderStatus(OptionOrder order) {
        // Carries no field 2, unlike buildOptionOrder: only fund account, contract code, market
        // and contract name are sent.
        FieldTable table = new FieldTable();
        table.addFieldString(148, order.fundAccount);
        table.addFieldString(736, order.contractCode);
        table.addFieldInt(22, order.market);
        table.addFieldString(183, order.contractName);
        return table;
    }

    /**
     * 获取期权下单请求包
     *
     * @param order 期权委托请求参数
     */
    public static FieldTable buildOptionOrder(OptionOrder order) {
        // Field 22 holds the market as an int here, while the stock builders put a quantity there,
        // so an id only has meaning for the builder it appears in. Entrust quantity goes into 360
        // and price type into 358 as ints.
        FieldTable table = new FieldTable();
        table.addFieldString(148, order.fundAccount);
        table.addFieldString(2, order.tradePassword);
        table.addFieldString(190, order.shareholderAccount);
        table.addFieldString(736, order.contractCode);
        table.addFieldInt(22, order.market);
        table.addFieldString(183, order.contractName);
        table.addFieldInt(219, order.buySellType);
        table.addFieldInt(1750, order.openCloseFlag);
        table.addFieldInt(1751, order.orderFlag);
        table.addFieldString(185, order.entrustPrice);
        table.addFieldInt(360, order.entrustQuantity);
        table.addFieldInt(358, order.priceType);
        return table;
    }

    public static FieldTable buildExtraOrder(OptionExtra info) {
        // contractCode goes into 190 and accountNo into 183, and flag and kind are written as
        // ints.
        FieldTable table = new FieldTable();
        table.addFieldString(148, info.fundAccount);
        table.addFieldString(2, info.tradePassword);
        table.addFieldString(190, info.contractCode);
        table.addFieldInt(22, info.flag);
        table.addFieldString(183, info.accountNo);
        table.addFieldInt(219, info.kind);
        return table;
    }

    public static FieldTable buildExtraOrderCancel(OptionExtra info) {
        // buildExtraOrder's six fields plus remark in 360.
        FieldTable table = new FieldTable();
        table.addFieldString(148, info.fundAccount);
        table.addFieldString(2, info.tradePassword);
        table.addFieldString(190, info.contractCode);
        table.addFieldInt(22, info.flag);
        table.addFieldString(183, info.accountNo);
        table.addFieldInt(219, info.kind);
        table.addFieldString(360, info.remark);
        return table;
    }

    /**
     * @param order 下单参数
     * @return 与 {@link RequestBuilder#buildOptionOrder(OptionOrder)} 相比带 note 字段
     */
    public static FieldTable buildOptionOrderCancel(OptionOrder order) {
        // Compared with buildOptionOrder, the contract name, open/close flag, order flag and price
        // type are dropped, and the note goes into 1704.
        FieldTable table = new FieldTable();
        table.addFieldString(148, order.fundAccount);
        table.addFieldString(2, order.tradePassword);
        table.addFieldString(190, order.shareholderAccount);
        table.addFieldString(736, order.contractCode);
        table.addFieldInt(22, order.market);
        table.addFieldInt(219, order.buySellType);
        table.addFieldString(1704, order.note);
        table.addFieldString(185, order.entrustPrice);
        table.addFieldInt(360, order.entrustQuantity);
        return table;
    }

    public static FieldTable buildOrderHistoryQuery(OptionViewState info) {
        // Every member is sent as a string except quantity, which goes into 1802 as an int.
        FieldTable table = new FieldTable();
        table.addFieldString(148, info.fundAccount);
        table.addFieldString(2, info.tradePassword);
        table.addFieldString(190, info.tag);
        table.addFieldString(736, info.contractCode);
        table.addFieldString(183, info.contractName);
        table.addFieldString(22, info.marketCode);
        table.addFieldString(1796, info.direction);
        table.addFieldString(1798, info.securityName);
        table.addFieldString(1799, info.status);
        table.addFieldString(193, info.exchangeCode);
        table.addFieldString(1704, info.remark);
        table.addFieldInt(1802, info.quantity);
        return table;
    }

    public static FieldTable buildMaxAmountRequest(MaxAmountQuery query) {
        // The same values as the matching option-order fields, in a different order: 190 comes
        // before 2, and there is no quantity.
        FieldTable table = new FieldTable();
        table.addFieldString(148, query.fundAccount);
        table.addFieldString(190, query.shareholderAccount);
        table.addFieldString(2, query.tradePassword);
        table.addFieldInt(22, query.market);
        table.addFieldString(736, query.contractCode);
        table.addFieldString(185, query.entrustPrice);
        table.addFieldInt(219, query.buySellType);
        table.addFieldInt(1750, query.openCloseFlag);
        return table;
    }

    public static FieldTable buildBankAccountRequest(BankAccountInfo account) {
        // The branch goes into field 2, where most builders put clientKey. Bank password, fund
        // password, currency and transfer password fill 31, 383, 384 and 385, and transferType is
        // an int in 200.
        FieldTable table = new FieldTable();
        table.addFieldString(148, account.account);
        table.addFieldString(2, account.branch);
        table.addFieldString(31, account.bankPwd);
        table.addFieldString(383, account.fundPwd);
        table.addFieldString(384, account.currency);
        table.addFieldString(385, account.transferPwd);
        table.addFieldInt(200, account.transferType);
        return table;
    }

    public static FieldTable buildBankAccountCancelRequest(BankAccountInfo account) {
        // Same layout as buildBankAccountRequest but reads bankPassword and password, sends
        // direction as the int in 200, and adds amount, bank code and transfer mode (an int in
        // 387).
        FieldTable table = new FieldTable();
        table.addFieldString(148, account.account);
        table.addFieldString(2, account.branch);
        table.addFieldString(31, account.bankPassword);
        table.addFieldString(383, account.password);
        table.addFieldString(384, account.currency);
        table.addFieldString(385, account.transferPwd);
        table.addFieldInt(200, account.direction);
        table.addFieldString(936, account.amount);
        table.addFieldString(391, account.bankCode);
        table.addFieldInt(387, account.transferMode);
        return table;
    }

    public static FieldTable buildBankAccountStatusRequest(BankAccountInfo account) {
        // Account and branch only.
        FieldTable table = new FieldTable();
        table.addFieldString(148, account.account);
        table.addFieldString(2, account.branch);
        return table;
    }

    public static FieldTable buildStockRiskRequest(TradeQueryData data, StockInfo info) {
        // Contract number, debt date and priority go into 699, 901 and 700.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(699, info.contractNo);
        table.addFieldString(901, info.debtDate);
        table.addFieldString(700, info.priority);
        return table;
    }

    public static FieldTable buildCreditDetailRequest(TradeQueryData data, MarginOrderInfo marginOrderInfo) {
        // Every member is a string or turned into one; quantity and market pass through
        // String.valueOf.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(190, marginOrderInfo.shareholderAccount);
        table.addFieldString(22, String.valueOf(marginOrderInfo.quantity));
        table.addFieldString(183, marginOrderInfo.stockCode);
        table.addFieldString(184, marginOrderInfo.stockName);
        table.addFieldString(185, marginOrderInfo.voteMotion);
        table.addFieldString(1698, marginOrderInfo.planCode);
        table.addFieldString(360, String.valueOf(marginOrderInfo.market));
        table.addFieldString(1099, marginOrderInfo.meetingCode);
        table.addFieldString(351, marginOrderInfo.opinionCode);
        table.addFieldString(352, marginOrderInfo.relationCode);
        table.addFieldString(1161, marginOrderInfo.orderFlag);
        table.addFieldString(1426, marginOrderInfo.planType);
        return table;
    }

    public static FieldTable buildLogout(TradeQueryData data) {
        // Same two fields as buildAccount.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    public static FieldTable buildAuth(TradeQueryData data, ValueItem item) {
        // The item's code, name and text go into 90, 91 and 94.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(90, item.code);
        table.addFieldString(91, item.name);
        table.addFieldString(94, item.text);
        return table;
    }

    /**
     * 字段 150、161、257、152、176 按另一种方式写入
     */
    public static FieldTable buildQueryList(TradeQueryData data, List<PriceInfo> list) {
        // Each PriceInfo hint is parsed as a decimal field id and its content is written under it.
        // A hint of "183" with content "600000" adds 183="600000". A null hint throws
        // NullPointerException and a non-numeric one NumberFormatException.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).hint.equals(String.valueOf(150)) && !list.get(i).hint.equals(String.valueOf(161))
                    && !list.get(i).hint.equals(String.valueOf(257)) && !list.get(i).hint.equals(String.valueOf(152))
                    && !list.get(i).hint.equals(String.valueOf(176))) {
                table.addFieldString(Integer.parseInt(list.get(i).hint), list.get(i).content);
            } else {
                table.addFieldString(Integer.parseInt(list.get(i).hint), list.get(i).content);
            }
        }
        return table;
    }

    public static FieldTable buildGgtOrder(TradeQueryData data, GgtOrder order) {
        // Entrust type goes into 190, and effectType (574) and ggtNo (575) are always written.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(190, order.entrustType);
        table.addFieldString(183, order.code);
        table.addFieldString(184, order.account);
        table.addFieldString(22, order.amount);
        table.addFieldString(219, order.businessType);
        table.addFieldString(574, order.effectType);
        table.addFieldString(575, order.ggtNo);
        // extCode1 and extCode2 are added only when effectType is null or empty; otherwise 761 and
        // 762 are left out.
        if (TextUtils.isEmpty(order.effectType)) {
            table.addFieldString(761, order.extCode1);
            table.addFieldString(762, order.extCode2);
        }
        // Price and market come last, after the optional codes.
        table.addFieldString(185, order.price);
        table.addFieldString(360, String.valueOf(order.market));
        return table;
    }

    public static FieldTable buildStockQuery(TradeQueryData data, StockInfo stockInfo) {
        // Code, quantity and entrust type, the same field set as buildStockHolding.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(22, String.valueOf(stockInfo.quantity));
        table.addFieldString(219, stockInfo.entrustType);
        return table;
    }

    public static FieldTable buildStockHolding(TradeQueryData data, StockInfo stockInfo) {
        // Same three fields as buildStockQuery.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(22, String.valueOf(stockInfo.quantity));
        table.addFieldString(219, stockInfo.entrustType);
        return table;
    }

    public static FieldTable buildNews(TradeQueryData data, String id) {
        // The id goes into 1177.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(1177, id);
        return table;
    }

    public static FieldTable buildStockNull(TradeQueryData data, StockInfo stockInfo) {
        // Code and quantity, with 219 and 142 both fixed at "1".
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(22, String.valueOf(stockInfo.quantity));
        table.addFieldString(219, "1");
        table.addFieldString(142, "1");
        return table;
    }

    public static FieldTable buildStringSimple(TradeQueryData data, String operationKey) {
        // The operation key goes into 183 and 22 is fixed at "0".
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, operationKey);
        table.addFieldString(22, "0");
        return table;
    }

    public static FieldTable buildStockInfoDetail(TradeQueryData data, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo info) {
        // Takes the stocktrade.common.model StockInfo, written out in full because the imported
        // StockInfo is the trade.common.bean class; contract number, product code and amount go
        // into 1177, 1203 and 535.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(1177, info.contractNo);
        table.addFieldString(1203, info.productCode);
        table.addFieldString(535, info.amount);
        return table;
    }

    public static FieldTable buildFundList(TradeQueryData data) {
        // Same two fields as buildAccount.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    public static FieldTable buildRiskCheck(TradeQueryData data) {
        // Session pair with 890 fixed at "1", as in buildNameQuery and buildContractQuery.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(890, "1");
        return table;
    }

    public static FieldTable buildStockSettle(TradeQueryData data, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo info) {
        // The order type goes into 1205.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(1205, info.orderType);
        return table;
    }

    public static FieldTable buildStockDelivery(TradeQueryData data, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo info) {
        // Required business type, contract number, code, price and market come first.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(219, info.businessType);
        table.addFieldString(1177, info.contractNo);
        table.addFieldString(1203, info.code);
        table.addFieldString(185, info.price);
        table.addFieldString(360, String.valueOf(info.market));
        // remark (1211), rate (155) and term (1204) are each independent and added only when
        // non-empty.
        if (!TextUtils.isEmpty(info.remark)) {
            table.addFieldString(1211, info.remark);
        }
        if (!TextUtils.isEmpty(info.rate)) {
            table.addFieldString(155, info.rate);
        }
        if (!TextUtils.isEmpty(info.term)) {
            table.addFieldString(1204, info.term);
        }
        return table;
    }

    public static FieldTable buildNameQuery(TradeQueryData data, String contractNo) {
        // Field 890 is always "1"; 1177 is added only when contractNo is non-empty.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(890, "1");
        if (!TextUtils.isEmpty(contractNo)) {
            table.addFieldString(1177, contractNo);
        }
        return table;
    }

    public static FieldTable buildTyped(TradeQueryData data, String productCode, int request) {
        // Only request 521 adds the product code in 1203; any other request value returns the
        // session pair.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        if (request == 521) {
            table.addFieldString(1203, productCode);
        }
        return table;
    }

    public static FieldTable buildStockNote(TradeQueryData data, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo info) {
        // The code goes into 1177, the field other builders here fill with contractNo.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(1177, info.code);
        table.addFieldString(1203, info.productCode);
        table.addFieldString(404, info.bonusType);
        return table;
    }

    public static FieldTable buildStockInfo(TradeQueryData data, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo info) {
        // Fixed values are sent in 436 ("0") and 239 ("32") next to exchange, query type, buy/sell
        // flag and amount.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(1177, info.code);
        table.addFieldString(1203, info.productCode);
        table.addFieldString(360, info.exchange);
        table.addFieldString(513, info.queryType);
        table.addFieldString(219, info.bsFlag);
        table.addFieldString(436, "0");
        table.addFieldString(535, info.amount);
        table.addFieldString(239, "32");
        return table;
    }

    public static FieldTable buildStockInfoCheck(TradeQueryData data, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo info) {
        // Field 702 is always added empty, and confirmInfo goes into 404 only when set.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(1177, info.contractNo);
        table.addFieldString(1203, info.productCode);
        table.addFieldString(360, info.market);
        table.addFieldString(219, info.businessType);
        table.addFieldString(702, "");
        table.addFieldString(535, info.quantity);
        if (!TextUtils.isEmpty(info.confirmInfo)) {
            table.addFieldString(404, info.confirmInfo);
        }
        return table;
    }

    public static FieldTable buildStockAmount(TradeQueryData data, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo info) {
        // Serial number goes into 950 and amount into 185.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(1177, info.code);
        table.addFieldString(1203, info.productCode);
        table.addFieldString(950, info.serialNo);
        table.addFieldString(185, info.amount);
        return table;
    }

    public static FieldTable buildFinanceDetail(TradeQueryData data, FinanceOrder order) {
        // Product code and order number go into 406 and 699.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(406, order.productCode);
        table.addFieldString(699, order.orderNo);
        return table;
    }

    public static FieldTable buildFinanceOrder(TradeQueryData data, FinanceOrder order) {
        // buildFinanceDetail's fields plus the account number in 553.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(406, order.productCode);
        table.addFieldString(699, order.orderNo);
        table.addFieldString(553, order.accountNo);
        return table;
    }

    public static FieldTable buildPriceLimitRequest(TradeQueryData data, StockInfo stockInfo) {
        // Sends amount in 22 together with price type, business type, code, market and stock
        // account.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(22, stockInfo.amount);
        table.addFieldString(190, stockInfo.priceType);
        table.addFieldString(219, stockInfo.businessType);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(360, String.valueOf(stockInfo.market));
        table.addFieldString(184, stockInfo.account);
        return table;
    }

    public static FieldTable buildDetailSubmit(TradeQueryData data, DetailSubmitInfo info) {
        // The protocol code is always sent; market 0 means no field 22 (market 3 becomes "3"), and
        // operation is added only when non-empty.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(553, String.valueOf(info.protocolCode));
        if (info.market != 0) {
            table.addFieldString(22, String.valueOf(info.market));
        }
        if (!TextUtils.isEmpty(info.operation)) {
            table.addFieldString(190, String.valueOf(info.operation));
        }
        return table;
    }

    public static FieldTable confirmSubmit(TradeQueryData data, ConfirmInfo info) {
        // Account number, name, product code, price type and quantity, plus the two extras in 98
        // and 101.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(553, info.accountNo);
        table.addFieldString(555, info.name);
        table.addFieldString(713, info.productCode);
        table.addFieldString(190, info.priceType);
        table.addFieldString(22, String.valueOf(info.quantity));
        table.addFieldString(98, info.extra1);
        table.addFieldString(101, info.extra2);
        return table;
    }

    public static FieldTable buildStockSimple(TradeQueryData data, StockInfo stockInfo) {
        // extraNo goes into 1173 and extraSeq into 194.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(190, stockInfo.priceType);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(1173, stockInfo.extraNo);
        table.addFieldString(194, stockInfo.extraSeq);
        table.addFieldString(22, String.valueOf(stockInfo.quantity));
        return table;
    }

    public static FieldTable buildGgtQuery(TradeQueryData data, GgtOrder order) {
        // Vote-style fields 1146 to 1149 and the flag 722 follow the order fields, and 138 is
        // fixed at "461".
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(22, order.amount);
        table.addFieldString(183, order.code);
        table.addFieldString(184, order.account);
        table.addFieldString(219, order.businessType);
        table.addFieldString(190, order.orderType);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(1149, order.behaviorCode);
        table.addFieldString(1147, order.declareTypeCode);
        table.addFieldString(722, order.flag);
        table.addFieldString(1146, order.declareAmount);
        table.addFieldString(1148, order.operateTypeCode);
        table.addFieldString(138, "461");
        return table;
    }

    public static FieldTable buildGgtCancel(TradeQueryData data, GgtOrder order) {
        // Advice, ISIN and notice codes go into 1150, 137 and 1151, and the agree, oppose and
        // abstain amounts into 1152 to 1154.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(22, order.amount);
        table.addFieldString(183, order.code);
        table.addFieldString(184, order.account);
        table.addFieldString(219, order.businessType);
        table.addFieldString(190, order.orderType);
        table.addFieldString(1150, order.adviceCode);
        table.addFieldString(137, order.isinCode);
        table.addFieldString(1151, order.noticeCode);
        table.addFieldString(1152, order.agreeAmount);
        table.addFieldString(1153, order.opposeAmount);
        table.addFieldString(1154, order.abstainAmount);
        table.addFieldString(722, order.flag);
        table.addFieldString(138, "461");
        table.addFieldString(138, "460");
        return table;
    }

    // Risk questionnaire (1/34, 1/36, 1/37, 1/40): the ContractInfo fields the questionnaire
    // presenters fill in: title = paper type, code = account code, url = paper kind,
    // version = the answers ("question:option[,option...];" per group), remark = business code,
    // footer and sign = submit flags.
    private static FieldTable contractTable(TradeQueryData data, ContractInfo info) {
        // Title, code and url are the only fields all five contract builders share, and addIfSet
        // leaves out any that are empty.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        addIfSet(table, 556, info.title);
        addIfSet(table, 183, info.code);
        addIfSet(table, 557, info.url);
        return table;
    }

    /**
     * A null or empty value leaves the field out entirely instead of sending it empty.
     */
    private static void addIfSet(FieldTable table, int id, String value) {
        if (!TextUtils.isEmpty(value)) {
            table.addFieldString(id, value);
        }
    }

    /** 1/36 question groups of a paper. */
    public static FieldTable buildContract(TradeQueryData data, ContractInfo info) {
        // Same table as buildContractCheck.
        return contractTable(data, info);
    }

    /** 1/36 the questions of a paper kind. */
    public static FieldTable buildContractQuery(TradeQueryData data, ContractInfo info) {
        // Field 890 ("1") is appended after the optional shared fields.
        FieldTable table = contractTable(data, info);
        table.addFieldString(890, "1");
        return table;
    }

    /** 1/37 the detail of the chosen groups. */
    public static FieldTable buildContractCheck(TradeQueryData data, ContractInfo info) {
        // Same table as buildContract.
        return contractTable(data, info);
    }

    /** 1/40 submits the chosen options. */
    public static FieldTable buildContractModify(TradeQueryData data, ContractInfo info) {
        // The answers string goes into 558 only when it is non-empty.
        FieldTable table = contractTable(data, info);
        addIfSet(table, 558, info.version);
        return table;
    }

    /** 1/34 submits a whole paper; type is the page id (505, 507, ...). */
    public static FieldTable buildContractWithCode(TradeQueryData data, ContractInfo info, int type) {
        // The page id is always written to 562 as a decimal string, for example 505 becomes "505";
        // the four fields before it are optional.
        FieldTable table = contractTable(data, info);
        addIfSet(table, 558, info.version);
        addIfSet(table, 552, info.remark);
        addIfSet(table, 560, info.footer);
        addIfSet(table, 561, info.sign);
        table.addFieldString(562, String.valueOf(type));
        return table;
    }

    public static FieldTable buildContractPage(TradeQueryData data, ContractPage page) {
        // The page type is always sent in 1290 and content is optional in 229. The status in 220
        // is added only together with a non-empty sign in 190.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(1290, String.valueOf(page.type));
        if (!TextUtils.isEmpty(page.content)) {
            table.addFieldString(229, page.content);
        }
        if (!TextUtils.isEmpty(page.sign)) {
            table.addFieldString(190, page.sign);
            table.addFieldString(220, String.valueOf(page.status));
        }
        return table;
    }

    public static FieldTable contractPageQueryAll(TradeQueryData data, ContractPage page) {
        // Writes only the session pair.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    public static FieldTable buildStockExtra(TradeQueryData data, StockInfo info) {
        // A full order with bizType in 574 and the numeric members turned into decimal strings.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, info.code);
        table.addFieldString(185, info.price);
        table.addFieldString(190, info.priceType);
        table.addFieldString(219, info.businessType);
        table.addFieldString(299, String.valueOf(info.orderType));
        table.addFieldString(22, String.valueOf(info.quantity));
        table.addFieldString(574, info.bizType);
        table.addFieldString(360, String.valueOf(info.market));
        return table;
    }

    public static FieldTable buildStockLimitQuery(TradeQueryData data, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo info) {
        // Query flag goes into 890, and the date range into 767 and 925 rather than the 229/230
        // used by buildExtraWithRate.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(890, info.queryFlag);
        table.addFieldString(767, info.beginDate);
        table.addFieldString(925, info.endDate);
        return table;
    }

    public static FieldTable buildStockLimit(TradeQueryData data, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo info) {
        // Business code goes into 219, exchange into 216 and amount into 185, all written
        // unconditionally.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(1177, info.code);
        table.addFieldString(1203, info.productCode);
        table.addFieldString(702, info.remark);
        table.addFieldString(219, info.businessCode);
        table.addFieldString(216, info.exchange);
        table.addFieldString(185, info.amount);
        return table;
    }

    public static FieldTable buildPledgeWithType(TradeQueryData data, PledgeOrder pledgeOrder, int request) {
        // Common order fields first; the request value then selects extra fields. 501 adds pledge
        // number, extra1 and market; 502 adds protocol number, extra1 and market; 503 adds either
        // extra6 and extra4 or the protocol number. Any other value adds none, and the last four
        // fields are always appended.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(190, pledgeOrder.priceType);
        table.addFieldString(22, String.valueOf(pledgeOrder.quantity));
        table.addFieldString(183, pledgeOrder.stockCode);
        table.addFieldString(184, pledgeOrder.shareholderCode);
        if (request == 501) {
            table.addFieldString(417, pledgeOrder.pledgeNo);
            table.addFieldString(1184, pledgeOrder.extra1);
            table.addFieldString(360, pledgeOrder.market);
        } else if (request == 502) {
            table.addFieldString(1183, pledgeOrder.protocolNo);
            table.addFieldString(1184, pledgeOrder.extra1);
            table.addFieldString(360, pledgeOrder.market);
        } else if (request == 503) {
            // For 503 a non-empty extra6 sends 1195=extra6 and puts extra4 into 1183; otherwise
            // 1183 takes protocolNo.
            if (!TextUtils.isEmpty(pledgeOrder.extra6)) {
                table.addFieldString(1195, pledgeOrder.extra6);
                table.addFieldString(1183, pledgeOrder.extra4);
            } else {
                table.addFieldString(1183, pledgeOrder.protocolNo);
            }
        }
        table.addFieldString(728, pledgeOrder.extra2);
        table.addFieldString(402, pledgeOrder.tradeCode);
        table.addFieldString(1177, pledgeOrder.fundCode);
        table.addFieldString(239, pledgeOrder.bizFlag);
        return table;
    }

    public static PackageAssembler buildStringParams(String service) {
        // The service string goes under key 20, the key buildLogin uses for the branch code.
        PackageAssembler pkg = new PackageAssembler();
        pkg.putString(20, service);
        return pkg;
    }

    public static FieldTable buildStockSubmitSimple(TradeQueryData data, StockInfo info) {
        // Base submit layout: order fields, market, stock account and ext3 in 1140.
        // buildStockSubmit, buildStockSubmitExt and buildStockSubmitWithCode start with the same
        // ten fields.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, info.code);
        table.addFieldString(185, info.price);
        table.addFieldString(190, info.priceType);
        table.addFieldString(219, info.businessType);
        table.addFieldString(22, String.valueOf(info.quantity));
        table.addFieldString(360, String.valueOf(info.market));
        table.addFieldString(184, info.account);
        table.addFieldString(1140, info.ext3);
        return table;
    }

    public static FieldTable buildStockSubmit(TradeQueryData data, StockInfo info) {
        // Base layout plus ext6 (142), extra1 (699), ext4 (296) and ext5 (1125).
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, info.code);
        table.addFieldString(185, info.price);
        table.addFieldString(190, info.priceType);
        table.addFieldString(219, info.businessType);
        table.addFieldString(22, String.valueOf(info.quantity));
        table.addFieldString(360, String.valueOf(info.market));
        table.addFieldString(184, info.account);
        table.addFieldString(1140, info.ext3);
        table.addFieldString(142, info.ext6);
        table.addFieldString(699, info.extra1);
        table.addFieldString(296, info.ext4);
        table.addFieldString(1125, info.ext5);
        return table;
    }

    public static FieldTable buildStockSubmitExt(TradeQueryData data, StockInfo info) {
        // Same as buildStockSubmit without ext5 in 1125.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, info.code);
        table.addFieldString(185, info.price);
        table.addFieldString(190, info.priceType);
        table.addFieldString(219, info.businessType);
        table.addFieldString(22, String.valueOf(info.quantity));
        table.addFieldString(360, String.valueOf(info.market));
        table.addFieldString(184, info.account);
        table.addFieldString(1140, info.ext3);
        table.addFieldString(142, info.ext6);
        table.addFieldString(699, info.extra1);
        table.addFieldString(296, info.ext4);
        return table;
    }

    public static FieldTable buildStockSubmitWithCode(TradeQueryData data, StockInfo info) {
        // Base layout plus ext7 in 435.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, info.code);
        table.addFieldString(185, info.price);
        table.addFieldString(190, info.priceType);
        table.addFieldString(219, info.businessType);
        table.addFieldString(22, String.valueOf(info.quantity));
        table.addFieldString(360, String.valueOf(info.market));
        table.addFieldString(184, info.account);
        table.addFieldString(1140, info.ext3);
        table.addFieldString(435, info.ext7);
        return table;
    }

    public static FieldTable buildStockList(TradeQueryData data, List<StockEntry> entryList, List<Integer> mIndexList) {
        // Same pairing as buildListWithCode: the i-th id takes the i-th entry name, and entryList
        // must be at least as long as mIndexList.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        for (int i = 0; i < mIndexList.size(); i++) {
            table.addFieldString(mIndexList.get(i), entryList.get(i).name);
        }
        return table;
    }

    public static FieldTable buildAccountList(TradeQueryData data, List<StockEntry> entryList, List<Integer> mIndexList) {
        // entryList needs at least five items because of get(4) and two; the index loop then needs
        // as many entries as ids. Fields 22, 574 and 241 are fixed, and 427 and 1832 are added
        // empty.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(22, "13");
        // An entry-4 name exactly equal to "" selects "1" for 219; any other name selects "2", and
        // a null name throws NullPointerException.
        if (entryList.get(4).name.equals("")) {
            table.addFieldString(219, "1");
        } else {
            table.addFieldString(219, "2");
        }
        table.addFieldString(574, "0");
        table.addFieldString(241, "12");
        table.addFieldString(427, "");
        table.addFieldString(1832, "");
        String strFLAG = entryList.get(1).name;
        // Entry 1's name must have at least three colon-separated parts, which are joined without
        // the colons: "09:30:15" becomes "093015". Fewer parts throw
        // ArrayIndexOutOfBoundsException, and parts after the third are dropped.
        String[] strArr = strFLAG.split(":");
        table.addFieldString(238, strArr[0] + strArr[1] + strArr[2]);
        // The indexed fields are added after the fixed ones, so an id that repeats one of them is
        // written a second time.
        for (int i = 0; i < mIndexList.size(); i++) {
            table.addFieldString(mIndexList.get(i), entryList.get(i).name);
        }
        return table;
    }

    public static FieldTable buildStockBasic(TradeQueryData data, StockInfo info) {
        // Business type and code go into 219 and 183 with 22 fixed at "0"; 256 and 504 are added
        // empty.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(22, "0");
        table.addFieldString(219, info.businessType);
        table.addFieldString(183, info.code);
        table.addFieldString(256, "");
        table.addFieldString(504, "");
        return table;
    }

    public static FieldTable buildFundAccount(TradeQueryData data) {
        // Same two fields as buildAccount.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    public static FieldTable buildPledgeOrder(TradeQueryData data, PledgeOrder pledgeOrder) {
        // extra3 (402) and stockCode (183) are each added only when non-empty.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        if (!TextUtils.isEmpty(pledgeOrder.extra3)) {
            table.addFieldString(402, pledgeOrder.extra3);
        }
        if (!TextUtils.isEmpty(pledgeOrder.stockCode)) {
            table.addFieldString(183, pledgeOrder.stockCode);
        }
        return table;
    }

    public static FieldTable buildPledgeQuery(TradeQueryData data, PledgeOrder pledgeOrder) {
        // Contract number goes into 1183 and extra7 into 1186.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(1183, pledgeOrder.contractNo);
        table.addFieldString(1186, pledgeOrder.extra7);
        return table;
    }

    public static FieldTable buildStringRequest(TradeQueryData data, String serialNo) {
        // The serial number goes into 183, with 22 fixed at "0" and 208 added empty.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(148, "");
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, serialNo);
        table.addFieldString(22, "0");
        table.addFieldString(208, "");
        return table;
    }

    public static FieldTable buildCodeQuery(TradeQueryData data, String paramKey) {
        // The parameter key goes into 183.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, paramKey);
        return table;
    }

    public static FieldTable buildFundHistory(TradeQueryData data) {
        // Same two fields as buildAccount.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2, data.info.clientKey);
        return table;
    }

    public static PackageAssembler buildParams(TradeQueryData data, String account, String code) {
        // Keys 20, 24 and 7 carry fixed ints (1, 0, 0), account and code go under 22 and 2, and
        // key 54 carries "5". buildParamsAltRequest writes the identical packet.
        PackageAssembler pkg = new PackageAssembler();
        pkg.putInt(20, 1);
        pkg.putInt(24, 0);
        pkg.putInt(7, 0);
        pkg.putString(22, account);
        pkg.putString(2, code);
        pkg.putString(54, String.valueOf(5));
        return pkg;
    }

    public static PackageAssembler buildParamsAltRequest(TradeQueryData data, String account, String code) {
        // Identical packet to buildParams.
        PackageAssembler pkg = new PackageAssembler();
        pkg.putInt(20, 1);
        pkg.putInt(24, 0);
        pkg.putInt(7, 0);
        pkg.putString(22, account);
        pkg.putString(2, code);
        pkg.putString(54, String.valueOf(5));
        return pkg;
    }

    public static PackageAssembler buildParams4(TradeQueryData data, String account, String code, String firstValue, String secondValue) {
        // buildParams without key 54, with the two caller values under 60 and 61;
        // buildParams4AltRequest writes the same.
        PackageAssembler pkg = new PackageAssembler();
        pkg.putInt(20, 1);
        pkg.putInt(24, 0);
        pkg.putInt(7, 0);
        pkg.putString(22, account);
        pkg.putString(2, code);
        pkg.putString(60, firstValue);
        pkg.putString(61, secondValue);
        return pkg;
    }

    public static PackageAssembler buildParams4AltRequest(TradeQueryData data, String account, String code, String firstValue, String secondValue) {
        // Identical packet to buildParams4.
        PackageAssembler pkg = new PackageAssembler();
        pkg.putInt(20, 1);
        pkg.putInt(24, 0);
        pkg.putInt(7, 0);
        pkg.putString(22, account);
        pkg.putString(2, code);
        pkg.putString(60, firstValue);
        pkg.putString(61, secondValue);
        return pkg;
    }

    /**
     * @param info 登录信息
     */
    public static PackageAssembler buildLoginStatus(LoginParams info) {
        // Shares keys 20, 43 to 46 and 48 with buildLogin, but moves clientType to 84 (buildLogin
        // uses 22), adds the device id under 16, and sends no account or password.
        PackageAssembler pkg = new PackageAssembler();
        pkg.putString(84, info.clientType);
        pkg.putString(16, info.deviceId);
        pkg.putString(20, info.branchCode);
        // The optional extras are normalized to "" exactly as in buildLogin.
        pkg.putString(43, TextUtils.isEmpty(info.extra1) ? "" : info.extra1);
        pkg.putString(44, TextUtils.isEmpty(info.extra2) ? "" : info.extra2);
        pkg.putString(45, ByteUtil.encodeBytes(new byte[]{}, 0));
        pkg.putString(46, info.version);
        pkg.putString(48, TextUtils.isEmpty(info.extra3) ? "" : info.extra3);
        return pkg;
    }

    public static PackageAssembler buildPaymentQuery(TradeQueryData data, ValueItem item) {
        // item.text must be non-null because equals is called on it; a text other than "0" or "1"
        // returns an empty assembler.
        PackageAssembler pkg = new PackageAssembler();
        // Text "0" with qsdm 101 puts code and name under 22 and 23, the branch code under both 20
        // and 21, and 2 into 24.
        if (item.text.equals("0") && QlMobileApp.getInstance().qsdm == 101) {
            pkg.putString(22, item.code);
            pkg.putString(23, item.name);
            pkg.putString(20, data.info.branchCode);
            pkg.putString(21, data.info.branchCode);
            pkg.putString(1, data.info.account);
            pkg.putInt(24, 2);
            pkg.putString(25, item.text);
        } else if (item.text.equals("0")) {
            pkg.putString(22, item.code);
            pkg.putString(23, item.name);
            pkg.putString(1, data.info.account);
            pkg.putInt(24, 1);
            pkg.putString(25, item.text);
        } else if (item.text.equals("1")) {
            pkg.putString(20, item.code);
            pkg.putString(21, item.name);
            pkg.putString(1, data.info.account);
            pkg.putInt(24, 1);
            pkg.putString(25, item.text);
        }
        return pkg;
    }

    public static FieldTable buildOrderByCode(TradeQueryData data, String stockCode, int quantity) {
        // The branch code goes into 29 in place of clientKey, and quantity is written as an int.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(183, stockCode);
        table.addFieldInt(22, quantity);
        return table;
    }

    public static FieldTable buildMultiFieldRequest(TradeQueryData data, String firstValue, String secondValue, String thirdValue) {
        // The three caller values go into 2002, 2003 and 2004 as given.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2002, firstValue);
        table.addFieldString(2003, secondValue);
        table.addFieldString(2004, thirdValue);
        return table;
    }

    public static FieldTable buildPositionQuery(TradeQueryData data, int type) {
        // The type is written as an int into 200.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldInt(200, type);
        return table;
    }

    public static FieldTable buildMaxAmountQuery(TradeQueryData data) {
        // Field 22 is the fixed int 9.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldInt(22, 9);
        return table;
    }

    public static FieldTable buildMarginMaxAmountQuery(TradeQueryData tradeQueryData) {
        // Account and branch code only.
        FieldTable table = new FieldTable();
        table.addFieldString(148, tradeQueryData.info.account);
        table.addFieldString(29, tradeQueryData.info.branchCode);
        return table;
    }

    public static FieldTable buildRiskSurvey(TradeQueryData tradeQueryData) {
        // Account and branch code only.
        FieldTable table = new FieldTable();
        table.addFieldString(148, tradeQueryData.info.account);
        table.addFieldString(29, tradeQueryData.info.branchCode);
        return table;
    }

    public static FieldTable buildT0AmountQuery(TradeQueryData tradeQueryData) {
        // Account and branch code only.
        FieldTable table = new FieldTable();
        table.addFieldString(148, tradeQueryData.info.account);
        table.addFieldString(29, tradeQueryData.info.branchCode);
        return table;
    }

    public static FieldTable buildListQuery(TradeQueryData data) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        // Both dates are computed on every call, so the range is never cached: the start from
        // DateUtils.getFutureDate(0, -1, 0), the end from DateUtils.getCurrentDate(), sent in 229
        // and 230.
        String startDate = DateUtils.getFutureDate(0, -1, 0);
        String endDate = DateUtils.getCurrentDate();
        table.addFieldString(229, startDate);
        table.addFieldString(230, endDate);
        return table;
    }

    public static FieldTable buildQueryByCode(TradeQueryData data, String stockCode) {
        // The stock code goes into 183; buildQueryByDate and buildQueryByName write the same three
        // fields.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(183, stockCode);
        return table;
    }

    public static FieldTable buildTradableAmountQuery(TradeQueryData tradeQueryData) {
        // Account and branch code only.
        FieldTable table = new FieldTable();
        table.addFieldString(148, tradeQueryData.info.account);
        table.addFieldString(29, tradeQueryData.info.branchCode);
        return table;
    }

    public static FieldTable buildIpoSubscribe(TradeQueryData data, IPOOrder order) {
        // IPO subscription: amount goes into 642, market type into 360 as a decimal string, total
        // money into 417 and finance percent into 570.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(183, order.stockCode);
        table.addFieldString(642, order.amount);
        table.addFieldString(193, order.column193);
        table.addFieldString(638, order.column638);
        table.addFieldString(360, String.valueOf(order.marketType));
        table.addFieldString(417, order.totalMoney);
        table.addFieldString(569, order.column569);
        table.addFieldString(570, order.financePercent);
        return table;
    }

    public static FieldTable buildQueryByDate(TradeQueryData data, String stockCode) {
        // Same fields as buildQueryByCode.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(183, stockCode);
        return table;
    }

    public static FieldTable buildQueryByName(TradeQueryData data, String stockCode) {
        // Same fields as buildQueryByCode.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(183, stockCode);
        return table;
    }

    public static FieldTable buildOrderNew(TradeQueryData data, TradeOrder order) {
        // Branch code and clientKey both follow the account. quoteType is written twice, into 193
        // and 574, bsFlag goes in as an int, and the order number goes into 212.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(193, order.quoteType);
        table.addFieldString(183, order.code);
        table.addFieldInt(219, order.bsFlag);
        table.addFieldString(574, order.quoteType);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldString(22, order.amount);
        table.addFieldString(212, order.orderNo);
        return table;
    }

    public static FieldTable buildBondSubscribeQuery(TradeQueryData data, TradeOrder order) {
        // No amount; direction goes into 1796 as an int.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(193, order.quoteType);
        table.addFieldString(183, order.code);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldString(574, order.quoteType);
        table.addFieldInt(1796, order.direction);
        return table;
    }

    public static FieldTable buildOrderQuery(TradeQueryData data, StockInfo stockInfo) {
        // The StockInfo overload: bizType goes into 574, batch number into 200, ext8 into 350, and
        // quantity last into 22.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(219, stockInfo.businessType);
        table.addFieldString(183, stockInfo.code);
        table.addFieldString(574, stockInfo.bizType);
        table.addFieldString(185, stockInfo.price);
        table.addFieldString(200, stockInfo.batchNo);
        table.addFieldString(350, stockInfo.ext8);
        table.addFieldString(22, stockInfo.quantity);
        return table;
    }

    public static FieldTable buildOrderCancel(TradeQueryData data, TradeOrder order) {
        // marketValue goes into 200 and the order number into 212.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldInt(219, order.bsFlag);
        table.addFieldString(183, order.code);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldString(22, order.amount);
        table.addFieldString(574, order.quoteType);
        table.addFieldString(200, order.marketValue);
        table.addFieldString(212, order.orderNo);
        return table;
    }

    public static FieldTable buildIpoResultSubmit(TradeQueryData data, TradeOrder order) {
        // Direction goes into 1796 as an int and extra into 2070.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldInt(219, order.bsFlag);
        table.addFieldString(183, order.code);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldString(22, order.amount);
        table.addFieldString(574, order.quoteType);
        table.addFieldInt(1796, order.direction);
        table.addFieldString(2070, order.extra);
        return table;
    }

    public static FieldTable buildOrderModify(TradeQueryData data, TradeOrder order) {
        // Amount comes first, and quoteType appears only in 193.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(22, order.amount);
        table.addFieldString(193, order.quoteType);
        table.addFieldString(183, order.code);
        table.addFieldInt(219, order.bsFlag);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldString(212, order.orderNo);
        return table;
    }

    public static FieldTable buildCloseAccountDetailQuery(TradeQueryData data, TradeOrder order) {
        // Same as buildIpoResultSubmit without the 574 quote type and the 2070 extra.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(193, order.quoteType);
        table.addFieldString(183, order.code);
        table.addFieldInt(219, order.bsFlag);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldString(22, order.amount);
        table.addFieldInt(1796, order.direction);
        return table;
    }

    public static FieldTable buildOrderWithCount(TradeQueryData data, TradeOrder order, int type) {
        // The type is written to 722 and selects the extra fields. Type 1 adds quoteType in 193
        // and the order number in 212, type 2 adds marketValue in 200 and the order number, and
        // type 0 adds only 193. Any other type adds nothing beyond the common fields.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(22, order.amount);
        table.addFieldInt(219, order.bsFlag);
        table.addFieldString(183, order.code);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldInt(722, type);
        table.addFieldString(574, order.quoteType);
        if (type == 1) {
            table.addFieldString(193, order.quoteType);
            table.addFieldString(212, order.orderNo);
        } else if (type == 2) {
            table.addFieldString(200, order.marketValue);
            table.addFieldString(212, order.orderNo);
        } else if (type == 0) {
            table.addFieldString(193, order.quoteType);
        }
        return table;
    }

    public static FieldTable buildIpoCancel(TradeQueryData data, IPOOrder order) {
        // financePercent is written to both 570 and 461.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, order.stockCode);
        table.addFieldString(642, order.amount);
        table.addFieldString(569, order.column569);
        table.addFieldString(570, order.financePercent);
        table.addFieldString(461, order.financePercent);
        table.addFieldString(360, String.valueOf(order.marketType));
        table.addFieldString(417, order.totalMoney);
        table.addFieldString(638, order.column638);
        return table;
    }

    public static FieldTable buildIpoQuery(TradeQueryData data, IPOOrder order) {
        // Same values as buildIpoSubscribe with clientKey added, and 570 and 569 in reversed
        // order.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, order.stockCode);
        table.addFieldString(642, order.amount);
        table.addFieldString(193, order.column193);
        table.addFieldString(638, order.column638);
        table.addFieldString(360, String.valueOf(order.marketType));
        table.addFieldString(417, order.totalMoney);
        table.addFieldString(570, order.financePercent);
        table.addFieldString(569, order.column569);
        return table;
    }

    public static FieldTable buildOrderDetail(TradeQueryData data, TradeOrder order) {
        // The TradeOrder overload: order fields only, with no quote type or order number.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldInt(219, order.bsFlag);
        table.addFieldString(183, order.code);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldString(22, order.amount);
        return table;
    }

    public static FieldTable buildOrderStatus(TradeQueryData data, TradeOrder order) {
        // The code is sent in both 183 and 299, and moneyType goes into 200.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldInt(219, order.bsFlag);
        table.addFieldString(183, order.code);
        table.addFieldString(22, order.amount);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldString(299, order.code);
        table.addFieldString(200, order.moneyType);
        table.addFieldString(212, order.orderNo);
        return table;
    }

    public static FieldTable buildOrderFee(TradeQueryData data, TradeOrder order) {
        // marketValue goes into 200 next to the quote type in 574.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldInt(219, order.bsFlag);
        table.addFieldString(183, order.code);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldString(22, order.amount);
        table.addFieldString(574, order.quoteType);
        table.addFieldString(200, order.marketValue);
        return table;
    }

    public static FieldTable buildPledgeAmountQuery(TradeQueryData tradeQueryData) {
        // Account and branch code only.
        FieldTable table = new FieldTable();
        table.addFieldString(148, tradeQueryData.info.account);
        table.addFieldString(29, tradeQueryData.info.branchCode);
        return table;
    }

    public static FieldTable buildQueryWithFlag(TradeQueryData tradeQueryData, int accountType, String accountValue, boolean isSub) {
        FieldTable table = new FieldTable();
        table.addFieldString(148, tradeQueryData.info.account);
        table.addFieldString(29, tradeQueryData.info.branchCode);
        // Only when isSub is true does accountType choose a field: 1 adds an empty 1982 and the
        // value in 1967, 3 adds an empty 1982 and the value in 1983. Any other type adds nothing.
        if (isSub) {
            if (accountType == 1) {
                table.addFieldString(1982, "");
                table.addFieldString(1967, accountValue);
            } else if (accountType == 3) {
                table.addFieldString(1982, "");
                table.addFieldString(1983, accountValue);
            }
        }
        // Field 2058 is added only when the cached qsdm is 103.
        if (app.qsdm == 103) {
            table.addFieldString(2058, accountType == 3 ? "" : "");
        }
        return table;
    }

    public static FieldTable buildPledgeAuthQuery(TradeQueryData tradeQueryData, AuthInfo authInfo, boolean isSub, boolean isSafeMode, String betaAccount) {
        FieldTable table = new FieldTable();
        // In safe mode betaAccount replaces the logged-in account in 148.
        if (isSafeMode) {
            table.addFieldString(148, betaAccount);
        } else {
            table.addFieldString(148, tradeQueryData.info.account);
        }
        table.addFieldString(29, tradeQueryData.info.branchCode);
        // With qsdm 108 only the session id is sent, in 2020; every other qsdm takes the longer
        // path below.
        if (108 == QlMobileApp.getInstance().qsdm) {
            table.addFieldString(2020, authInfo.sessionId);
        } else {
            table.addFieldString(1964, authInfo.sessionId);
            table.addFieldString(1966, authInfo.clientIp);
            // For a sub request only the verify type is added, as an int in 1959; otherwise the
            // contact type and verify code are sent.
            if (isSub) {
                table.addFieldInt(1959, authInfo.verifyType);
            } else {
                table.addFieldString(1982, authInfo.contactType);
                table.addFieldString(1968, authInfo.verifyCode);
                // Contact type "S" sends the contact in 1967 and "E" sends it in 1983, the same
                // pair buildQueryWithFlag uses; any other type sends no contact.
                if ("S".equals(authInfo.contactType)) {
                    table.addFieldString(1967, authInfo.contact);
                } else if ("E".equals(authInfo.contactType)) {
                    table.addFieldString(1983, authInfo.contact);
                }
            }
        }
        return table;
    }

    public static FieldTable buildPledgeListQuery(TradeQueryData tradeQueryData) {
        // Account and branch code only.
        FieldTable table = new FieldTable();
        table.addFieldString(148, tradeQueryData.info.account);
        table.addFieldString(29, tradeQueryData.info.branchCode);
        return table;
    }

    public static FieldTable buildPledgeRecordQuery(TradeQueryData data, TradeOrder order) {
        // Ends with the current date in 237, computed on each call.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(29, data.info.branchCode);
        table.addFieldString(2, data.info.clientKey);
        table.addFieldString(183, order.code);
        table.addFieldString(22, order.amount);
        table.addFieldInt(219, order.bsFlag);
        table.addFieldString(360, String.valueOf(order.market));
        table.addFieldString(185, order.price);
        table.addFieldString(574, order.quoteType);
        table.addFieldString(200, order.marketValue);
        table.addFieldString(237, DateUtils.getCurrentDate());
        return table;
    }

    public static FieldTable buildRecordQuery(TradeQueryRequest request) {
        // request.password goes into 29, the field most builders here use for the branch code.
        FieldTable table = new FieldTable();
        table.addFieldString(148, request.account);
        table.addFieldString(29, request.password);
        return table;
    }

    public static FieldTable buildRecordCancel(TradeQueryRequest request) {
        // buildRecordQuery's two fields plus the start and end dates in 229 and 230.
        FieldTable table = new FieldTable();
        table.addFieldString(148, request.account);
        table.addFieldString(29, request.password);
        table.addFieldString(229, request.startDate);
        table.addFieldString(230, request.endDate);
        return table;
    }

    public static FieldTable buildAccountQuery(TradeQueryData data) {
        // The user token goes into 2016, with no clientKey or branch code.
        FieldTable table = new FieldTable();
        table.addFieldString(148, data.info.account);
        table.addFieldString(2016, data.info.userToken);
        return table;
    }

    /**
     * 高 16 位与低 16 位组合
     *
     * @param nProtocolVers
     * @param nAlgorithmVers
     */
    public static int combineCodes(int nProtocolVers, int nAlgorithmVers) {
        // The first argument moves into the high 16 bits and the second is OR'd into the low bits,
        // so (1, 1) gives 65536 | 1 = 65537. The low value is not masked: only 0 to 65535 keeps
        // the halves apart, and -1 as the second argument returns -1. A first argument above 32767
        // reaches the sign bit.
        return (nProtocolVers << 16) | (nAlgorithmVers);
    }
}
