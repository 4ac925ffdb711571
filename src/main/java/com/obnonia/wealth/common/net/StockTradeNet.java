/*
 * Turns trade requests into wire messages and hands them to a StockNet connection. Every public
 * method has the same two steps. First a RequestBuilder factory fills a FieldTable or
 * PackageAssembler from the caller's beans. Then, if the connection is non-null, the result is
 * sent under a fixed pair of numeric ids. sendExtra and sendExtraWithRate are the exceptions and
 * read the pair from the request. The class keeps no state; the only shared inputs are the
 * StockNet and the TradeQueryData bean most methods take.
 */
package com.obnonia.wealth.common.net;

import android.util.SparseArray;

import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;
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
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractPage;
import com.obnonia.wealth.trade.stocktrade.common.model.DetailSubmitInfo;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceOrder;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBonusItem;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

import java.util.List;

/**
 * Holds only static senders and a tag constant, so no instance or setup order is needed beyond
 * owning a StockNet; FieldTable requests go out through send or sendOneWayRequest, and
 * PackageAssembler requests through sendPacket, always with first id 146.
 */
public class StockTradeNet {
    private static final String TAG = "j";

    /**
     * Unlike the other senders this takes no TradeQueryData; the packet comes from loginParams,
     * then i is added under key 54 and str under key 55 before the packet goes out as 146/1.
     */
    public static void sendLogin(StockNet stockNet, LoginParams loginParams, String str, int i) {
        PackageAssembler packet = RequestBuilder.buildLogin(loginParams);
        packet.putInt(54, i);
        packet.putString(55, str);
        // Every sender here tolerates a null connection the same way: the request is still built,
        // and the method returns without sending or reporting anything, so callers cannot tell a
        // skipped send from a sent one.
        if (stockNet != null) {
            stockNet.sendPacket(146, 1, packet);
        }
    }

    /**
     * Unlike the fixed-id senders, the main and child ids come from the request's own funcMainId
     * and funcChildId, so one method serves whatever function the caller names.
     */
    public static void sendExtra(StockNet stockNet, TradeQueryRequest tradeQueryRequest) {
        FieldTable table = RequestBuilder.buildExtra(tradeQueryRequest);
        if (stockNet != null) {
            // The two id fields are read only when stockNet is non-null; buildExtra has already
            // consumed the request by this point.
            stockNet.send(tradeQueryRequest.funcMainId, tradeQueryRequest.funcChildId, table);
        }
    }

    /**
     * Same routing as sendExtra; only the builder differs, so the two put different tables under
     * whatever id pair the request carries.
     */
    public static void sendExtraWithRate(StockNet stockNet, TradeQueryRequest tradeQueryRequest) {
        FieldTable table = RequestBuilder.buildExtraWithRate(tradeQueryRequest);
        if (stockNet != null) {
            stockNet.send(tradeQueryRequest.funcMainId, tradeQueryRequest.funcChildId, table);
        }
    }

    /**
     * This and the four order senders that follow share main id 8 and the same two inputs,
     * differing only in builder and child id: query 0, status 1, detail 3, amount 5, modify 6.
     */
    public static void sendOrderQuery(StockNet stockNet, TradeQueryData tradeQueryData, TransferRequest transferRequest) {
        FieldTable table = RequestBuilder.buildOrderQuery(tradeQueryData, transferRequest);
        if (stockNet != null) {
            stockNet.send(8, 0, table);
        }
    }

    /**
     * Child id 5 under main id 8, with buildOrderAmount filling the table.
     */
    public static void sendOrderAmount(StockNet stockNet, TradeQueryData tradeQueryData, TransferRequest transferRequest) {
        FieldTable table = RequestBuilder.buildOrderAmount(tradeQueryData, transferRequest);
        if (stockNet != null) {
            stockNet.send(8, 5, table);
        }
    }

    public static void sendOrderDetail(StockNet stockNet, TradeQueryData tradeQueryData, TransferRequest transferRequest) {
        FieldTable table = RequestBuilder.buildOrderDetail(tradeQueryData, transferRequest);
        if (stockNet != null) {
            stockNet.send(8, 3, table);
        }
    }

    /**
     * Child 1 of main id 8; reuses the same TradeQueryData and TransferRequest pair as the other
     * order senders.
     */
    public static void sendOrderStatus(StockNet stockNet, TradeQueryData tradeQueryData, TransferRequest transferRequest) {
        FieldTable table = RequestBuilder.buildOrderStatus(tradeQueryData, transferRequest);
        if (stockNet != null) {
            stockNet.send(8, 1, table);
        }
    }

    public static void sendOrderModify(StockNet stockNet, TradeQueryData tradeQueryData, TransferRequest transferRequest) {
        FieldTable table = RequestBuilder.buildOrderModify(tradeQueryData, transferRequest);
        if (stockNet != null) {
            stockNet.send(8, 6, table);
        }
    }

    /**
     * Needs only the session bean and goes out as 1/48; main id 1 is also used by logout, auth,
     * contract, account info and credit requests further down.
     */
    public static void sendHeartbeat(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildHeartbeat(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(1, 48, table);
        }
    }

    /**
     * Only builds and sends 1/66; nothing in this method clears TradeQueryData or touches the
     * connection afterwards.
     */
    public static void sendLogout(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildLogout(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(1, 66, table);
        }
    }

    /**
     * Uses 5/0; the other senders taking this StockInfo type spread over main ids 3, 6 and 9, so
     * builder and id pair have to be changed together.
     */
    public static void sendStockOrder(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockOrder(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(5, 0, table);
        }
    }

    /**
     * The stockInfo feeds buildStockQuery and the result is sent as 3/24.
     */
    public static void sendStockQuery(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockQuery(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(3, 24, table);
        }
    }

    /**
     * sendStockOrderExt, sendStockPrice and sendStockCancel all send 3/0, so from this class's
     * side the table content is the only thing that separates them.
     */
    public static void sendStockOrderExt(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockOrderExt(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(3, 0, table);
        }
    }

    /**
     * The int is handed only to buildStockPrice and never changes the 3/0 id pair.
     */
    public static void sendStockPrice(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo, int i) {
        FieldTable table = RequestBuilder.buildStockPrice(tradeQueryData, stockInfo, i);
        if (stockNet != null) {
            stockNet.send(3, 0, table);
        }
    }

    /**
     * Shares 3/0 with the two senders above, differing only in the table buildStockCancel
     * produces.
     */
    public static void sendStockCancel(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockCancel(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(3, 0, table);
        }
    }

    public static void sendAccount(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildAccount(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(5, 1, table);
        }
    }

    /**
     * Shares 5/1 with sendAccount but goes through sendOneWayRequest with its flag true. The two
     * requests therefore differ in both table content and send path.
     */
    public static void sendQueryStock(StockNet stockNet, TradeQueryData tradeQueryData, String str) {
        // The string goes only to buildQueryStock and has no effect on the 5/1 routing.
        FieldTable table = RequestBuilder.buildQueryStock(tradeQueryData, str);
        if (stockNet != null) {
            stockNet.sendOneWayRequest(5, 1, table, true);
        }
    }

    public static void sendBankList(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildBankList(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(5, 2, table);
        }
    }

    /**
     * buildStockList output is sent under three id pairs in this class: 3/1 here, 19/1 in
     * sendListAlt and 96/13 in sendPagedList. Both lists go straight to the builder, which alone
     * consumes them.
     */
    public static void sendList(StockNet stockNet, TradeQueryData tradeQueryData, List<StockEntry> list, List<Integer> list2) {
        FieldTable table = RequestBuilder.buildStockList(tradeQueryData, list, list2);
        if (stockNet != null) {
            stockNet.send(3, 1, table);
        }
    }

    /**
     * Identical table to sendList; only the main id changes to 19, the same main id used by the
     * fund order, detail, redeem, bonus and transfer requests.
     */
    public static void sendListAlt(StockNet stockNet, TradeQueryData tradeQueryData, List<StockEntry> list, List<Integer> list2) {
        FieldTable table = RequestBuilder.buildStockList(tradeQueryData, list, list2);
        if (stockNet != null) {
            stockNet.send(19, 1, table);
        }
    }

    /**
     * Fund list goes to 5/47, apart from main ids 19 and 21 used by the other fund senders.
     */
    public static void sendFundList(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildFundList(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(5, 47, table);
        }
    }

    public static void sendSettle(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildSettle(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(5, 31, table);
        }
    }

    /**
     * The string is consumed only by buildTransfer; the request is sent as 19/4.
     */
    public static void sendTransfer(StockNet stockNet, TradeQueryData tradeQueryData, String str) {
        FieldTable table = RequestBuilder.buildTransfer(tradeQueryData, str);
        if (stockNet != null) {
            stockNet.send(19, 4, table);
        }
    }

    /**
     * Fund order, detail and redeem each take a FundBean and differ in builder and child id under
     * main id 19: 0, 3 and 2 respectively.
     */
    public static void sendFundOrder(StockNet stockNet, TradeQueryData tradeQueryData, FundBean fundBean) {
        FieldTable table = RequestBuilder.buildFundOrder(tradeQueryData, fundBean);
        if (stockNet != null) {
            stockNet.send(19, 0, table);
        }
    }

    /**
     * Cancel is keyed by a string rather than a FundBean and uses main id 21, shared with the
     * history and account senders below.
     */
    public static void sendFundCancel(StockNet stockNet, TradeQueryData tradeQueryData, String str) {
        FieldTable table = RequestBuilder.buildFundCancel(tradeQueryData, str);
        if (stockNet != null) {
            stockNet.send(21, 1, table);
        }
    }

    public static void sendFundDetail(StockNet stockNet, TradeQueryData tradeQueryData, FundBean fundBean) {
        FieldTable table = RequestBuilder.buildFundDetail(tradeQueryData, fundBean);
        if (stockNet != null) {
            stockNet.send(19, 3, table);
        }
    }

    public static void sendFundRedeem(StockNet stockNet, TradeQueryData tradeQueryData, FundBean fundBean) {
        FieldTable table = RequestBuilder.buildFundRedeem(tradeQueryData, fundBean);
        if (stockNet != null) {
            stockNet.send(19, 2, table);
        }
    }

    /**
     * History and account (next) need only the session bean and use children 33 and 32 of main id
     * 21.
     */
    public static void sendFundHistory(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildFundHistory(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(21, 33, table);
        }
    }

    public static void sendFundAccount(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildFundAccount(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(21, 32, table);
        }
    }

    /**
     * Takes a FundBonusItem in place of a FundBean; sent as 19/7.
     */
    public static void sendFundBonus(StockNet stockNet, TradeQueryData tradeQueryData, FundBonusItem fundBonusItem) {
        FieldTable table = RequestBuilder.buildFundBonus(tradeQueryData, fundBonusItem);
        if (stockNet != null) {
            stockNet.send(19, 7, table);
        }
    }

    /**
     * The ValueItem goes only to buildAuth; the id pair 1/16 is fixed.
     */
    public static void sendAuth(StockNet stockNet, TradeQueryData tradeQueryData, ValueItem valueItem) {
        FieldTable table = RequestBuilder.buildAuth(tradeQueryData, valueItem);
        if (stockNet != null) {
            stockNet.send(1, 16, table);
        }
    }

    /**
     * sendContract and sendContractQuery both send 1/36, so the table from buildContract or
     * buildContractQuery is their only difference; changing one pair splits two requests that now
     * route together.
     */
    public static void sendContract(StockNet stockNet, TradeQueryData tradeQueryData, ContractInfo contractInfo) {
        FieldTable table = RequestBuilder.buildContract(tradeQueryData, contractInfo);
        if (stockNet != null) {
            stockNet.send(1, 36, table);
        }
    }

    public static void sendContractQuery(StockNet stockNet, TradeQueryData tradeQueryData, ContractInfo contractInfo) {
        FieldTable table = RequestBuilder.buildContractQuery(tradeQueryData, contractInfo);
        if (stockNet != null) {
            stockNet.send(1, 36, table);
        }
    }

    /**
     * Contract check and modify follow the same shape with child ids 37 and 40 under main id 1.
     */
    public static void sendContractCheck(StockNet stockNet, TradeQueryData tradeQueryData, ContractInfo contractInfo) {
        FieldTable table = RequestBuilder.buildContractCheck(tradeQueryData, contractInfo);
        if (stockNet != null) {
            stockNet.send(1, 37, table);
        }
    }

    public static void sendContractModify(StockNet stockNet, TradeQueryData tradeQueryData, ContractInfo contractInfo) {
        FieldTable table = RequestBuilder.buildContractModify(tradeQueryData, contractInfo);
        if (stockNet != null) {
            stockNet.send(1, 40, table);
        }
    }

    /**
     * The int is consumed by buildContractWithCode; the id pair stays 1/34 whatever its value.
     */
    public static void sendContractWithCode(StockNet stockNet, TradeQueryData tradeQueryData, ContractInfo contractInfo, int i) {
        FieldTable table = RequestBuilder.buildContractWithCode(tradeQueryData, contractInfo, i);
        if (stockNet != null) {
            stockNet.send(1, 34, table);
        }
    }

    /**
     * Takes a ContractPage rather than ContractInfo and sends 1/67.
     */
    public static void sendContractPage(StockNet stockNet, TradeQueryData tradeQueryData, ContractPage contractPage) {
        FieldTable table = RequestBuilder.buildContractPage(tradeQueryData, contractPage);
        if (stockNet != null) {
            stockNet.send(1, 67, table);
        }
    }

    /**
     * The DetailSubmitInfo goes to buildDetailSubmit and out as 1/53.
     */
    public static void sendDetailSubmit(StockNet stockNet, TradeQueryData tradeQueryData, DetailSubmitInfo detailSubmitInfo) {
        FieldTable table = RequestBuilder.buildDetailSubmit(tradeQueryData, detailSubmitInfo);
        if (stockNet != null) {
            stockNet.send(1, 53, table);
        }
    }

    /**
     * Same StockInfo input as the order senders above, with its own builder and the pair 3/91.
     */
    public static void sendStockMargin(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockMargin(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(3, 91, table);
        }
    }

    /**
     * sendGgtQuery and sendGgtCancel share main id 9 with children 16 and 17; sendGgtOrder,
     * further down, sends 9/0 from the same GgtOrder type.
     */
    public static void sendGgtQuery(StockNet stockNet, TradeQueryData tradeQueryData, GgtOrder ggtOrder) {
        FieldTable table = RequestBuilder.buildGgtQuery(tradeQueryData, ggtOrder);
        if (stockNet != null) {
            stockNet.send(9, 16, table);
        }
    }

    public static void sendGgtCancel(StockNet stockNet, TradeQueryData tradeQueryData, GgtOrder ggtOrder) {
        FieldTable table = RequestBuilder.buildGgtCancel(tradeQueryData, ggtOrder);
        if (stockNet != null) {
            stockNet.send(9, 17, table);
        }
    }

    /**
     * sendAccountInfo and sendAccountInfoQuery take the same AccountInfo but go to different
     * children of main id 1, 41 and 35.
     */
    public static void sendAccountInfo(StockNet stockNet, TradeQueryData tradeQueryData, AccountInfo accountInfo) {
        FieldTable table = RequestBuilder.buildAccountInfo(tradeQueryData, accountInfo);
        if (stockNet != null) {
            stockNet.send(1, 41, table);
        }
    }

    public static void sendAccountInfoQuery(StockNet stockNet, TradeQueryData tradeQueryData, AccountInfo accountInfo) {
        FieldTable table = RequestBuilder.buildAccountInfoQuery(tradeQueryData, accountInfo);
        if (stockNet != null) {
            stockNet.send(1, 35, table);
        }
    }

    /**
     * Uses main id 9, child 5, unlike the 3/x StockInfo senders around it.
     */
    public static void sendStockExtra(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockExtra(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(9, 5, table);
        }
    }

    /**
     * Four submit variants follow, all sending 3/32 and differing only in their builder; changing
     * the pair on one separates it from the other three.
     */
    public static void sendStockSubmit(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockSubmit(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(3, 32, table);
        }
    }

    public static void sendStockSubmitExt(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockSubmitExt(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(3, 32, table);
        }
    }

    public static void sendStockSubmitSimple(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockSubmitSimple(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(3, 32, table);
        }
    }

    public static void sendStockSubmitWithCode(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockSubmitWithCode(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(3, 32, table);
        }
    }

    /**
     * Same list inputs as sendList, but built by buildListWithCode and sent as 3/33.
     */
    public static void sendListWithCode(StockNet stockNet, TradeQueryData tradeQueryData, List<StockEntry> list, List<Integer> list2) {
        FieldTable table = RequestBuilder.buildListWithCode(tradeQueryData, list, list2);
        if (stockNet != null) {
            stockNet.send(3, 33, table);
        }
    }

    /**
     * The fully qualified model StockInfo is needed because the simple name StockInfo refers to
     * the imported trade.common.bean class; every sender taking this model type uses main id 96.
     */
    public static void sendStockLimitQuery(StockNet stockNet, TradeQueryData tradeQueryData, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo tradeStockItem) {
        FieldTable table = RequestBuilder.buildStockLimitQuery(tradeQueryData, tradeStockItem);
        if (stockNet != null) {
            stockNet.send(96, 33, table);
        }
    }

    /**
     * Model StockInfo again, built by buildStockDelivery and sent as 96/14.
     */
    public static void sendStockDelivery(StockNet stockNet, TradeQueryData tradeQueryData, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo tradeStockItem) {
        FieldTable table = RequestBuilder.buildStockDelivery(tradeQueryData, tradeStockItem);
        if (stockNet != null) {
            stockNet.send(96, 14, table);
        }
    }

    /**
     * List inputs match sendList, but the table comes from buildAccountList and goes to 9/1.
     */
    public static void sendAccountList(StockNet stockNet, TradeQueryData tradeQueryData, List<StockEntry> list, List<Integer> list2) {
        FieldTable table = RequestBuilder.buildAccountList(tradeQueryData, list, list2);
        if (stockNet != null) {
            stockNet.send(9, 1, table);
        }
    }

    /**
     * The int is not passed to buildStockNull; it only selects a value for key 142 after the table
     * is built.
     */
    public static void sendStockNull(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo, int i) {
        FieldTable table = RequestBuilder.buildStockNull(tradeQueryData, stockInfo);
        // field 142 is only set for the known type codes
        if (i == 157 || i == 200) {
            table.setFieldBytes(142, "1");
        } else if (i == 158 || i == 300) {
            table.setFieldBytes(142, "2");
        }
        // The key 142 edit happens before the null check, so it is made even when nothing is sent;
        // the request goes out as 6/18.
        if (stockNet != null) {
            stockNet.send(6, 18, table);
        }
    }

    /**
     * buildSimpleAccount also feeds sendGgtPositions (9/7) and sendPledgeContracts (5/149), so a
     * change to that builder alters all three requests.
     */
    public static void sendSimpleAccount(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildSimpleAccount(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(5, 144, table);
        }
    }

    /**
     * Reuses the simple account table; only the id pair differs from sendSimpleAccount.
     */
    public static void sendGgtPositions(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildSimpleAccount(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(9, 7, table);
        }
    }

    public static void sendPledgeContracts(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildSimpleAccount(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(5, 149, table);
        }
    }

    /**
     * sendPledgeOrder and sendPledgeQuery send the same PledgeOrder to children 145 and 146 of
     * main id 5.
     */
    public static void sendPledgeOrder(StockNet stockNet, TradeQueryData tradeQueryData, PledgeOrder pledgeOrder) {
        FieldTable table = RequestBuilder.buildPledgeOrder(tradeQueryData, pledgeOrder);
        if (stockNet != null) {
            stockNet.send(5, 145, table);
        }
    }

    public static void sendPledgeQuery(StockNet stockNet, TradeQueryData tradeQueryData, PledgeOrder pledgeOrder) {
        FieldTable table = RequestBuilder.buildPledgeQuery(tradeQueryData, pledgeOrder);
        if (stockNet != null) {
            stockNet.send(5, 146, table);
        }
    }

    /**
     * The int goes only to buildPledgeWithType; unlike the two pledge senders above, this one uses
     * main id 3.
     */
    public static void sendPledgeWithType(StockNet stockNet, TradeQueryData tradeQueryData, PledgeOrder pledgeOrder, int i) {
        FieldTable table = RequestBuilder.buildPledgeWithType(tradeQueryData, pledgeOrder, i);
        if (stockNet != null) {
            stockNet.send(3, 92, table);
        }
    }

    /**
     * Shares 6/1 with sendStockWithFlag further down, which builds from a StockInfo instead of a
     * string.
     */
    public static void sendStringSimple(StockNet stockNet, TradeQueryData tradeQueryData, String str) {
        FieldTable table = RequestBuilder.buildStringSimple(tradeQueryData, str);
        if (stockNet != null) {
            stockNet.send(6, 1, table);
        }
    }

    /**
     * Needs only the session bean; sent as 5/46.
     */
    public static void sendMinimal(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildMinimal(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(5, 46, table);
        }
    }

    /**
     * buildParams returns a PackageAssembler, so this goes through sendPacket like sendLogin, with
     * child 207.
     */
    public static void sendParams(StockNet stockNet, TradeQueryData tradeQueryData, String str, String str2) {
        PackageAssembler packet = RequestBuilder.buildParams(tradeQueryData, str, str2);
        if (stockNet != null) {
            stockNet.sendPacket(146, 207, packet);
        }
    }

    /**
     * The four strings are passed in order to buildParams4; the packet goes to 146/205.
     */
    public static void sendParams4(StockNet stockNet, TradeQueryData tradeQueryData, String str, String str2, String str3, String str4) {
        PackageAssembler packet = RequestBuilder.buildParams4(tradeQueryData, str, str2, str3, str4);
        if (stockNet != null) {
            stockNet.sendPacket(146, 205, packet);
        }
    }

    /**
     * A single MarginOrderInfo is sent as 5/132, while the list form below goes to 3/89.
     */
    public static void sendMarginOrder(StockNet stockNet, TradeQueryData tradeQueryData, MarginOrderInfo marginOrderInfo) {
        FieldTable table = RequestBuilder.buildMarginOrder(tradeQueryData, marginOrderInfo);
        if (stockNet != null) {
            stockNet.send(5, 132, table);
        }
    }

    /**
     * The whole list goes to buildMarginOrders; how an empty or null list is handled is up to that
     * builder.
     */
    public static void sendMarginOrders(StockNet stockNet, TradeQueryData tradeQueryData, List<MarginOrderInfo> list) {
        FieldTable table = RequestBuilder.buildMarginOrders(tradeQueryData, list);
        if (stockNet != null) {
            stockNet.send(3, 89, table);
        }
    }

    /**
     * The PriceInfo list is consumed by buildQueryList; sent as 1/33.
     */
    public static void sendQueryList(StockNet stockNet, TradeQueryData tradeQueryData, List<PriceInfo> list) {
        FieldTable table = RequestBuilder.buildQueryList(tradeQueryData, list);
        if (stockNet != null) {
            stockNet.send(1, 33, table);
        }
    }

    /**
     * sendCreditQuery, sendDelivery and sendCreditSimple all use main id 1, with children 61, 60
     * and 32.
     */
    public static void sendCreditQuery(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildCreditQuery(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(1, 61, table);
        }
    }

    public static void sendDelivery(StockNet stockNet, TradeQueryData tradeQueryData, String str) {
        FieldTable table = RequestBuilder.buildDelivery(tradeQueryData, str);
        if (stockNet != null) {
            stockNet.send(1, 60, table);
        }
    }

    public static void sendCreditSimple(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildCreditSimple(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(1, 32, table);
        }
    }

    /**
     * 9/0 places the order that sendGgtQuery and sendGgtCancel address with 9/16 and 9/17.
     */
    public static void sendGgtOrder(StockNet stockNet, TradeQueryData tradeQueryData, GgtOrder ggtOrder) {
        FieldTable table = RequestBuilder.buildGgtOrder(tradeQueryData, ggtOrder);
        if (stockNet != null) {
            stockNet.send(9, 0, table);
        }
    }

    /**
     * sendStockBasic and sendStockSimple use the trade.common.bean StockInfo with children 20 and
     * 21 of main id 9.
     */
    public static void sendStockBasic(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockBasic(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(9, 20, table);
        }
    }

    public static void sendStockSimple(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockSimple(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(9, 21, table);
        }
    }

    /**
     * Takes only a string yet goes to main id 96, alongside the model StockInfo senders.
     */
    public static void sendNews(StockNet stockNet, TradeQueryData tradeQueryData, String str) {
        FieldTable table = RequestBuilder.buildNews(tradeQueryData, str);
        if (stockNet != null) {
            stockNet.send(96, 47, table);
        }
    }

    /**
     * This and the model StockInfo senders through sendStockAmount use main id 96 with children 1,
     * 0, 7, 3, 4 and 5, each pairing its own builder with its own child.
     */
    public static void sendStockInfo(StockNet stockNet, TradeQueryData tradeQueryData, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo tradeStockItem) {
        FieldTable table = RequestBuilder.buildStockInfo(tradeQueryData, tradeStockItem);
        if (stockNet != null) {
            stockNet.send(96, 1, table);
        }
    }

    /**
     * sendPing and sendRiskCheck need only the session bean and send 96/43 and 96/51.
     */
    public static void sendPing(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildPing(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(96, 43, table);
        }
    }

    public static void sendRiskCheck(StockNet stockNet, TradeQueryData tradeQueryData) {
        FieldTable table = RequestBuilder.buildRiskCheck(tradeQueryData);
        if (stockNet != null) {
            stockNet.send(96, 51, table);
        }
    }

    public static void sendStockInfoDetail(StockNet stockNet, TradeQueryData tradeQueryData, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo tradeStockItem) {
        FieldTable table = RequestBuilder.buildStockInfoDetail(tradeQueryData, tradeStockItem);
        if (stockNet != null) {
            stockNet.send(96, 0, table);
        }
    }

    public static void sendStockInfoCheck(StockNet stockNet, TradeQueryData tradeQueryData, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo tradeStockItem) {
        FieldTable table = RequestBuilder.buildStockInfoCheck(tradeQueryData, tradeStockItem);
        if (stockNet != null) {
            stockNet.send(96, 7, table);
        }
    }

    /**
     * sendNameQuery and sendTyped both send 96/39; sendTyped adds an int only buildTyped sees, so
     * the two differ only in table content.
     */
    public static void sendNameQuery(StockNet stockNet, TradeQueryData tradeQueryData, String str) {
        FieldTable table = RequestBuilder.buildNameQuery(tradeQueryData, str);
        if (stockNet != null) {
            stockNet.send(96, 39, table);
        }
    }

    public static void sendTyped(StockNet stockNet, TradeQueryData tradeQueryData, String str, int i) {
        FieldTable table = RequestBuilder.buildTyped(tradeQueryData, str, i);
        if (stockNet != null) {
            stockNet.send(96, 39, table);
        }
    }

    public static void sendStockNote(StockNet stockNet, TradeQueryData tradeQueryData, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo tradeStockItem) {
        FieldTable table = RequestBuilder.buildStockNote(tradeQueryData, tradeStockItem);
        if (stockNet != null) {
            stockNet.send(96, 3, table);
        }
    }

    public static void sendStockLimit(StockNet stockNet, TradeQueryData tradeQueryData, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo tradeStockItem) {
        FieldTable table = RequestBuilder.buildStockLimit(tradeQueryData, tradeStockItem);
        if (stockNet != null) {
            stockNet.send(96, 4, table);
        }
    }

    public static void sendStockAmount(StockNet stockNet, TradeQueryData tradeQueryData, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo tradeStockItem) {
        FieldTable table = RequestBuilder.buildStockAmount(tradeQueryData, tradeStockItem);
        if (stockNet != null) {
            stockNet.send(96, 5, table);
        }
    }

    /**
     * Same table as sendList and sendListAlt, sent as 96/13.
     */
    public static void sendPagedList(StockNet stockNet, TradeQueryData tradeQueryData, List<StockEntry> list, List<Integer> list2) {
        FieldTable table = RequestBuilder.buildStockList(tradeQueryData, list, list2);
        if (stockNet != null) {
            stockNet.send(96, 13, table);
        }
    }

    /**
     * The SparseArray of int-keyed strings goes straight to buildSparse; the result is sent as
     * 3/53.
     */
    public static void sendSparse(StockNet stockNet, TradeQueryData tradeQueryData, SparseArray<String> sparseArray) {
        FieldTable table = RequestBuilder.buildSparse(tradeQueryData, sparseArray);
        if (stockNet != null) {
            stockNet.send(3, 53, table);
        }
    }

    /**
     * Model StockInfo built by buildStockSettle and sent as 96/9.
     */
    public static void sendStockSettle(StockNet stockNet, TradeQueryData tradeQueryData, com.obnonia.wealth.trade.stocktrade.common.model.StockInfo tradeStockItem) {
        FieldTable table = RequestBuilder.buildStockSettle(tradeQueryData, tradeStockItem);
        if (stockNet != null) {
            stockNet.send(96, 9, table);
        }
    }

    /**
     * Finance order and detail share a FinanceOrder input and main id 20, with children 33 and 37.
     */
    public static void sendFinanceOrder(StockNet stockNet, TradeQueryData tradeQueryData, FinanceOrder financeOrder) {
        FieldTable table = RequestBuilder.buildFinanceOrder(tradeQueryData, financeOrder);
        if (stockNet != null) {
            stockNet.send(20, 33, table);
        }
    }

    public static void sendFinanceDetail(StockNet stockNet, TradeQueryData tradeQueryData, FinanceOrder financeOrder) {
        FieldTable table = RequestBuilder.buildFinanceDetail(tradeQueryData, financeOrder);
        if (stockNet != null) {
            stockNet.send(20, 37, table);
        }
    }

    /**
     * sendCodeQuery and sendStringRequest each pass one string to their builder and use main id 6
     * with children 0 and 16.
     */
    public static void sendCodeQuery(StockNet stockNet, TradeQueryData tradeQueryData, String str) {
        FieldTable table = RequestBuilder.buildCodeQuery(tradeQueryData, str);
        if (stockNet != null) {
            stockNet.send(6, 0, table);
        }
    }

    public static void sendStringRequest(StockNet stockNet, TradeQueryData tradeQueryData, String str) {
        FieldTable table = RequestBuilder.buildStringRequest(tradeQueryData, str);
        if (stockNet != null) {
            stockNet.send(6, 16, table);
        }
    }

    /**
     * Same 6/1 pair as sendStringSimple, built from a StockInfo instead of a string.
     */
    public static void sendStockWithFlag(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockWithFlag(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(6, 1, table);
        }
    }

    /**
     * StockInfo built by buildStockHolding and sent as 3/20.
     */
    public static void sendStockHolding(StockNet stockNet, TradeQueryData tradeQueryData, StockInfo stockInfo) {
        FieldTable table = RequestBuilder.buildStockHolding(tradeQueryData, stockInfo);
        if (stockNet != null) {
            stockNet.send(3, 20, table);
        }
    }

    /**
     * Needs no session bean; the packet comes from the string alone and goes to 146/253.
     */
    public static void sendStringParams(StockNet stockNet, String str) {
        PackageAssembler packet = RequestBuilder.buildStringParams(str);
        if (stockNet != null) {
            stockNet.sendPacket(146, 253, packet);
        }
    }
}
