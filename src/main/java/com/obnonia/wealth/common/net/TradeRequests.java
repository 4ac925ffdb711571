/*
 * Builds stock-trading request payloads through RequestBuilder and sends them over a NewTradeNet
 * client. The requests cover login, account and position queries, orders with their modification,
 * cancellation and fees, IPO and bond subscription, pledge queries and record paging. Most methods
 * first call isSessionValid, which requires a non-null client and a connected
 * TradeReconnectManager. The login, login-status, account, payment and several pledge calls skip
 * that check and send whenever a client exists. Payloads go out as PackageAssembler packets via
 * sendRequest under main id 146, as FieldTable bodies via sendRequestData with fixed or
 * caller-given ids, or through the one-way and id-tagged sends.
 */
package com.obnonia.wealth.common.net;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.bean.ValueItem;
import com.obnonia.wealth.trade.common.packet.RequestBuilder;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.tradenew.common.bean.AuthInfo;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;
import com.obnonia.wealth.tradenew.login.TradeReconnectManager;

/**
 * 交易网络请求
 */
public class TradeRequests {
    /**
     * Cached once at class initialisation and used only for its context in sendLogin; the broker
     * check there calls QlMobileApp.getInstance() again instead of using this field.
     */
    private static QlMobileApp app = QlMobileApp.getInstance();

    /**
     * 登录
     *
     * @param netClient 网络请求
     * @param param     登录传递的参数
     */
    public static void sendLogin(NewTradeNet netClient, LoginParams param, int exchId) {
        // The fields below are written onto buildLogin's result; account is trimmed so it must be
        // non-null, while the password goes in exactly as given with surrounding spaces kept.
        PackageAssembler paTrade = RequestBuilder.buildLogin(param);
        paTrade.putString(16, param.account.trim()); //客户账号
        paTrade.putString(3, param.password); //客户交易密码
        // Field 87 is "1" only when qsdm equals 108 and "0" for every other value; sendLoginStatus
        // always writes "0".
        if (QlMobileApp.getInstance().qsdm == 108) {
            paTrade.putString(87, "1");
        } else {
            paTrade.putString(87, "0");
        }
        // exchId is written as an int under tag 62 without any range check.
        paTrade.putInt(62, exchId);
        //获取保存的证书信息
        String certificateNumber = PrefsHelper
                .getInstance(app.getContext())
                .getString(param.brokerCode.toLowerCase());
        // The preference key is brokerCode lowercased, so brokerCode must be non-null; tag 60 is
        // added only when a non-empty certificate is stored, so a null or empty value leaves the
        // tag out.
        if (!TextUtils.isEmpty(certificateNumber)) {
            paTrade.putString(60, certificateNumber);
        }
        // Everything above runs even with a null client, so a null account or broker code throws
        // before this check is reached. There is no session check, so login is sent while
        // disconnected.
        if (netClient != null) {
            netClient.sendRequest(146, 1, paTrade);
        }
    }

    /**
     * 发送登录状态检查请求
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录数据
     */
    public static void sendLoginStatus(NewTradeNet netClient, LoginParams loginInfo) {
        // Unguarded like sendLogin, so it is sent even while TradeReconnectManager reports
        // disconnected; it goes on 146/170 with tag 87 always set to "0".
        PackageAssembler paTrade = RequestBuilder.buildLoginStatus(loginInfo);
        paTrade.putString(87, "0");
        if (netClient != null) {
            netClient.sendRequest(146, 170, paTrade);
        }
    }

    /**
     * 账户信息查询
     *
     * @param loginInfo 查询数据
     */
    public static void sendAccountQuery(NewTradeNet netClient, TradeQueryData loginInfo) {
        // No session check; the account query goes out as a FieldTable on 1/19 whenever a client
        // exists.
        FieldTable ft = RequestBuilder.buildAccountQuery(loginInfo);
        if (netClient != null) {
            netClient.sendRequestData(1, 19, ft);
        }
    }

    /**
     * 账户支付查询
     *
     * @param loginInfo 登录数据
     */
    public static void sendPaymentQuery(NewTradeNet netClient, TradeQueryData loginInfo, ValueItem stockInfo) {
        // Uses the PackageAssembler path on 146/30 rather than a FieldTable, and like the calls
        // above it does not check the session.
        PackageAssembler pa = RequestBuilder.buildPaymentQuery(loginInfo, stockInfo);
        if (netClient != null) {
            netClient.sendRequest(146, 30, pa);
        }
    }

    /**
     * 按股票代码查询可买卖数量
     *
     * @param netClient    网络请求客户端
     * @param loginInfo    登录信息
     * @param stockCode    股票代码
     * @param functionType 查询类型
     */
    public static void sendOrderByCode(NewTradeNet netClient, TradeQueryData loginInfo,
                                       String stockCode, int functionType) {
        // A failed session check returns quietly: nothing is built or sent and the caller gets no
        // error.
        if (!isSessionValid(netClient)) {
            return;
        }
        // stockCode and functionType shape only the payload; the routing ids stay fixed at 6/0
        // whatever the function type.
        FieldTable ft = RequestBuilder.buildOrderByCode(loginInfo, stockCode, functionType);
        if (netClient != null) {
            netClient.sendRequestData(6, 0, ft);
        }
    }


    /**
     * @param netClient     网络请求客户端
     * @param loginInfo     登录信息
     * @param ap_Type       请求类型
     * @param orderType     交易类型
     * @param listCount     列表数量
     */
    public static void sendPositionQuery(NewTradeNet netClient,
                                         TradeQueryData loginInfo,
                                         int ap_Type,
                                         int orderType,
                                         int listCount) {
        // ap_Type and orderType are used directly as main and child ids, so the caller picks the
        // destination; listCount is read only by the builder.
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildPositionQuery(loginInfo, listCount);
        if (netClient != null) {
            netClient.sendRequestData(ap_Type, orderType, ft);
        }
    }

    /**
     * 查询延伸列表
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param ap_Type   请求类型
     * @param orderType 交易类型
     */
    public static void sendListQuery(NewTradeNet netClient,
                                     TradeQueryData loginInfo,
                                     int ap_Type,
                                     int orderType) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Same caller-chosen routing as sendPositionQuery; only the builder differs, and it takes
        // no extra arguments beyond the login data.
        FieldTable ft = RequestBuilder.buildListQuery(loginInfo);
        if (netClient != null) {
            netClient.sendRequestData(ap_Type, orderType, ft);
        }
    }

    /**
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param ap_Type   请求类型
     * @param orderType 交易类型
     */
    public static void sendTradableAmountQuery(NewTradeNet netClient,
                                               TradeQueryData loginInfo,
                                               int ap_Type,
                                               int orderType) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Tradable-amount, max-amount, margin max-amount and T+0 queries all follow this pattern
        // and differ only in which builder they call.
        FieldTable ft = RequestBuilder.buildTradableAmountQuery(loginInfo);
        if (netClient != null) {
            netClient.sendRequestData(ap_Type, orderType, ft);
        }
    }

    /**
     * 查询最大买卖数量
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param ap_Type   请求类型
     * @param orderType 交易类型
     */
    public static void sendMaxAmountQuery(NewTradeNet netClient,
                                          TradeQueryData loginInfo,
                                          int ap_Type,
                                          int orderType) {
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildMaxAmountQuery(loginInfo);
        if (netClient != null) {
            netClient.sendRequestData(ap_Type, orderType, ft);
        }
    }

    /**
     * 查询最大买卖数量(融资)
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param ap_Type   请求类型
     * @param orderType 交易类型
     */
    public static void sendMarginMaxAmountQuery(NewTradeNet netClient,
                                                TradeQueryData loginInfo,
                                                int ap_Type,
                                                int orderType) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // The margin variant is routed exactly like sendMaxAmountQuery; only
        // buildMarginMaxAmountQuery sets it apart, so the ids alone cannot tell the two apart.
        FieldTable ft = RequestBuilder.buildMarginMaxAmountQuery(loginInfo);
        if (netClient != null) {
            netClient.sendRequestData(ap_Type, orderType, ft);
        }
    }

    /**
     * 根据已有订阅将股票代码映射为股票名称
     *
     * @param netClient  网络请求客户端
     * @param loginInfo  登录信息
     * @param ap_Type    请求类型
     * @param orderType  交易类型
     * @param stockNames String
     */
    public static void sendQueryByName(NewTradeNet netClient,
                                       TradeQueryData loginInfo,
                                       int ap_Type,
                                       int orderType,
                                       String stockNames) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // stockNames is handed to the builder as one string; any splitting of several names
        // happens there, not here.
        FieldTable ft = RequestBuilder.buildQueryByName(loginInfo, stockNames);
        if (netClient != null) {
            netClient.sendRequestData(ap_Type, orderType, ft);
        }
    }

    /**
     * 查询T+0可买卖数量
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param ap_Type   请求类型
     * @param orderType 交易类型
     */
    public static void sendT0AmountQuery(NewTradeNet netClient,
                                         TradeQueryData loginInfo,
                                         int ap_Type,
                                         int orderType) {
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildT0AmountQuery(loginInfo);
        if (netClient != null) {
            netClient.sendRequestData(ap_Type, orderType, ft);
        }
    }

    /**
     * This five-argument overload routes by caller ids and builds with buildIpoQuery; the
     * three-argument sendIpoOrder below builds with buildIpoSubscribe on fixed 35/3, and Java
     * picks between them by argument list.
     */
    public static void sendIpoOrder(NewTradeNet netClient,
                                    TradeQueryData loginInfo,
                                    int ap_Type,
                                    int orderType,
                                    IPOOrder entity) {
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildIpoQuery(loginInfo, entity);
        if (netClient != null) {
            netClient.sendRequestData(ap_Type, orderType, ft);
        }
    }

    public static void sendQueryByCode(NewTradeNet netClient,
                                       TradeQueryData loginInfo,
                                       String stockList) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Code and date lookups share main id 37, with child 40 for the code query and 48 for the
        // date query; stockList goes to each builder unchanged.
        FieldTable ft = RequestBuilder.buildQueryByCode(loginInfo, stockList);
        if (netClient != null) {
            netClient.sendRequestData(37, 40, ft);
        }
    }

    public static void sendQueryByDate(NewTradeNet netClient,
                                       TradeQueryData loginInfo,
                                       String stockList) {
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildQueryByDate(loginInfo, stockList);
        if (netClient != null) {
            netClient.sendRequestData(37, 48, ft);
        }
    }

    /**
     * 风险等级问卷提交
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param ap_Type   请求类型
     * @param orderType 交易类型
     */
    public static void sendRiskSurvey(NewTradeNet netClient,
                                      TradeQueryData loginInfo,
                                      int ap_Type,
                                      int orderType) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // The survey payload comes only from loginInfo; no answers are passed as separate
        // arguments, and routing is caller-chosen.
        FieldTable ft = RequestBuilder.buildRiskSurvey(loginInfo);
        if (netClient != null) {
            netClient.sendRequestData(ap_Type, orderType, ft);
        }
    }

    /**
     * 普通下单
     *
     * @param loginInfo 登录信息
     * @param order     订单对象信息
     */
    public static void sendOrderNew(NewTradeNet netClient,
                                    TradeQueryData loginInfo,
                                    TradeOrder order) {
        // Order calls use main id 35 with child ids 1 here, then 18 modify, 4 query, 0 cancel, 2
        // status, 19 detail, 9 with count, 3 IPO subscribe, 5 IPO cancel, 7 fee, 26 IPO result and
        // 17 bond subscribe.
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildOrderNew(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(35, 1, ft);
        }
    }

    /**
     * 修改委托
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param order     订单对象信息
     */
    public static void sendOrderModify(NewTradeNet netClient,
                                       TradeQueryData loginInfo,
                                       TradeOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildOrderModify(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(35, 18, ft);
        }
    }

    /**
     * 下单查询
     *
     * @param stockInfo 股票信息
     */
    public static void sendOrderQuery(NewTradeNet netClient,
                                       TradeQueryData loginInfo,
                                       StockInfo stockInfo) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Unlike the other 35-family calls it takes a StockInfo rather than a TradeOrder, and
        // sends on 35/4.
        FieldTable ft = RequestBuilder.buildOrderQuery(loginInfo, stockInfo);
        if (netClient != null) {
            netClient.sendRequestData(35, 4, ft);
        }
    }

    /**
     * 取消委托单
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param order     订单对象信息
     */
    public static void sendOrderCancel(NewTradeNet netClient,
                                       TradeQueryData loginInfo,
                                       TradeOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Cancel goes on child 0 while status uses 2 and detail 19, all three built from the same
        // TradeOrder type with different builders.
        FieldTable ft = RequestBuilder.buildOrderCancel(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(35, 0, ft);
        }
    }

    /**
     * 取回委托信息和状态
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param order     订单对象信息
     */
    public static void sendOrderStatus(NewTradeNet netClient,
                                       TradeQueryData loginInfo,
                                       TradeOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildOrderStatus(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(35, 2, ft);
        }
    }

    /**
     * 取回委托的详细成交信息
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param order     订单对象信息
     */
    public static void sendOrderDetail(NewTradeNet netClient,
                                       TradeQueryData loginInfo,
                                       TradeOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildOrderDetail(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(35, 19, ft);
        }
    }

    /**
     * 普通下单
     *
     * @param netClient     网络请求
     * @param loginInfo     登录数据
     * @param order         订单
     * @param orderCertical 是否需要验证证书
     */
    public static void sendOrderWithCount(NewTradeNet netClient,
                                          TradeQueryData loginInfo,
                                          TradeOrder order,
                                          int orderCertical) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // orderCertical is consumed only by buildOrderWithCount; it does not change the 35/9
        // routing.
        FieldTable ft = RequestBuilder.buildOrderWithCount(loginInfo, order, orderCertical);
        if (netClient != null) {
            netClient.sendRequestData(35, 9, ft);
        }
    }

    /**
     * 新股申购
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param order     订单对象信息
     */
    public static void sendIpoOrder(NewTradeNet netClient,
                                    TradeQueryData loginInfo,
                                    IPOOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // The three-argument overload: fixed ids 35/3 with buildIpoSubscribe, while the cancel
        // counterpart below uses 35/5.
        FieldTable ft = RequestBuilder.buildIpoSubscribe(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(35, 3, ft);
        }
    }

    /**
     * 撤销新股申购
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param order     订单对象信息
     */
    public static void sendIpoCancel(NewTradeNet netClient,
                                     TradeQueryData loginInfo,
                                     IPOOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildIpoCancel(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(35, 5, ft);
        }
    }

    /**
     * 下单查询费用
     *
     * @param netClient 网络请求客户端
     * @param loginInfo 登录信息
     * @param order     订单对象信息
     */
    public static void sendOrderFee(NewTradeNet netClient,
                                    TradeQueryData loginInfo,
                                    TradeOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // The fee query is guarded like an order and sent on 35/7.
        FieldTable ft = RequestBuilder.buildOrderFee(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(35, 7, ft);
        }
    }

    //股票质押查询历史负债记录
    public static void sendPledgeDebtQuery(NewTradeNet netClient,
                                           TradeQueryData loginInfo,
                                           TradeOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Pledge debt and pledge info queries build the same payload with buildPledgeRecordQuery
        // and differ only in routing, 41/0 here and 3/0 below.
        FieldTable ft = RequestBuilder.buildPledgeRecordQuery(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(41, 0, ft);
        }
    }

    //质押信息查询申报
    public static void sendPledgeInfoQuery(NewTradeNet netClient,
                                           TradeQueryData loginInfo,
                                           TradeOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        FieldTable ft = RequestBuilder.buildPledgeRecordQuery(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(3, 0, ft);
        }
    }

    //新股认购成功提交
    public static void sendIpoResultSubmit(NewTradeNet netClient,
                                           TradeQueryData loginInfo,
                                           TradeOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Takes a TradeOrder rather than an IPOOrder, even though it sits in the IPO flow; sent on
        // 35/26.
        FieldTable ft = RequestBuilder.buildIpoResultSubmit(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(35, 26, ft);
        }
    }

    //单只债券债券申购查询
    public static void sendBondSubscribeQuery(NewTradeNet netClient,
                                              TradeQueryData loginInfo,
                                              TradeOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Bond subscription queries share main id 35 with orders and use child 17.
        FieldTable ft = RequestBuilder.buildBondSubscribeQuery(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(35, 17, ft);
        }
    }

    //质押可转数量查询
    public static void sendPledgeAmountQuery(NewTradeNet netClient,
                                             TradeQueryData loginInfo) {
        // From here through sendPledgeBuybackQuery the pledge calls skip isSessionValid and send
        // whenever netClient is non-null, even if TradeReconnectManager reports disconnected.
        FieldTable ft = RequestBuilder.buildPledgeAmountQuery(loginInfo);
        if (netClient != null) {
            netClient.sendRequestData(41, 16, ft);
        }
    }

    //质押历史查询
    public static void sendQueryWithFlag(NewTradeNet netClient,
                                         TradeQueryData loginInfo,
                                         int queryFlag,
                                         String startDate,
                                         boolean type) {
        // queryFlag, startDate and type are forwarded only to buildQueryWithFlag; routing stays
        // fixed at 41/17 whatever the flag.
        FieldTable ft = RequestBuilder.buildQueryWithFlag(loginInfo, queryFlag, startDate, type);
        if (netClient != null) {
            netClient.sendRequestData(41, 17, ft);
        }
    }

    //质押历史查询
    public static void sendPledgeAuthQuery(NewTradeNet netClient,
                                           TradeQueryData loginInfo,
                                           AuthInfo authInfo,
                                           boolean isBackLog,
                                           boolean isPushDown,
                                           String matchKey) {
        // isBackLog, isPushDown and matchKey are forwarded unchanged to the builder alongside
        // authInfo; sent on 41/18.
        FieldTable ft = RequestBuilder.buildPledgeAuthQuery(loginInfo, authInfo, isBackLog, isPushDown, matchKey);
        if (netClient != null) {
            netClient.sendRequestData(41, 18, ft);
        }
    }

    //质押入库查询
    public static void sendPledgeInQuery(NewTradeNet netClient,
                                         TradeQueryData loginInfo) {
        // Inbound and buyback list queries build the same payload with buildPledgeListQuery and
        // differ only in child id, 19 here versus 20 below.
        FieldTable ft = RequestBuilder.buildPledgeListQuery(loginInfo);
        if (netClient != null) {
            netClient.sendRequestData(41, 19, ft);
        }
    }

    //质押购回查询
    public static void sendPledgeBuybackQuery(NewTradeNet netClient,
                                              TradeQueryData loginInfo) {
        FieldTable ft = RequestBuilder.buildPledgeListQuery(loginInfo);
        if (netClient != null) {
            netClient.sendRequestData(41, 20, ft);
        }
    }

    //销户明细查询
    public static void sendCloseAccountDetailQuery(NewTradeNet netClient,
                                                   TradeQueryData loginInfo,
                                                   TradeOrder order) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Guarded again, unlike the pledge calls just above; sent on 38/2.
        FieldTable ft = RequestBuilder.buildCloseAccountDetailQuery(loginInfo, order);
        if (netClient != null) {
            netClient.sendRequestData(38, 2, ft);
        }
    }

    //查询记录
    public static void sendRecordRequest(NewTradeNet netClient,
                                         TradeQueryRequest param) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Routing comes from param.funcMainId and funcChildId; OptionRequests.sendRecordPacket
        // follows the same pattern but builds with buildExtra.
        FieldTable ft = RequestBuilder.buildRecordQuery(param);
        if (netClient != null) {
            netClient.sendRequestData(param.funcMainId, param.funcChildId, ft);
        }
    }

    //取消查询
    public static void sendRecordCancel(NewTradeNet netClient,
                                        TradeQueryRequest param) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // Cancel reuses the ids held in param, so the same request object that started a query
        // routes its cancel; only the builder differs.
        FieldTable ft = RequestBuilder.buildRecordCancel(param);
        if (netClient != null) {
            netClient.sendRequestData(param.funcMainId, param.funcChildId, ft);
        }
    }

    //发送空包
    public static void sendEmptyRequest(NewTradeNet netClient) {
        // Even this empty packet is held back when the session check fails.
        if (!isSessionValid(netClient)) {
            return;
        }
        // A new, empty FieldTable is sent on 0/1 through sendOneWayRequest, with the boolean flag
        // passed as true.
        FieldTable ft = new FieldTable();
        if (netClient != null) {
            netClient.sendOneWayRequest(0, 1, ft, true);
        }
    }

    /**
     * 发送仅包含字段的请求，同时指定回包ID
     */
    public static void sendMultiFieldRequest(NewTradeNet netClient,
                                             TradeQueryData loginInfo,
                                             int funcMainId,
                                             int funcChildId,
                                             String sObjectFrom,
                                             String sObejctTo,
                                             String field,
                                             int requestID) {
        if (!isSessionValid(netClient)) {
            return;
        }
        // The two object strings and the field name go to the builder; requestID is passed
        // unchanged to sendRequestWithId, the only send here that supplies its own id, while
        // funcMainId and funcChildId set the route.
        FieldTable ft = RequestBuilder.buildMultiFieldRequest(loginInfo, sObjectFrom, sObejctTo, field);
        if (netClient != null) {
            netClient.sendRequestWithId(funcMainId, funcChildId, ft, requestID);
        }
    }

    /**
     * Takes the NetClient supertype, which every NewTradeNet argument satisfies; returns false for
     * a null client or when TradeReconnectManager reports not connected, and true otherwise. The
     * flag is read at each call, so a send right after reconnecting passes only once the manager
     * reports connected.
     */
    private static boolean isSessionValid(NetClient netClient) {
        if (netClient == null || !TradeReconnectManager.getInstance().isConnected()) {
            return false;
        }
        return true;
    }
}
