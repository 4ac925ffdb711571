/*
 * Builds option-trading and bank-transfer request payloads through RequestBuilder and hands them
 * to an OptionNet client. Every method builds its payload first and sends it only if the client is
 * non-null, so a null client makes the call a silent no-op after the builder has already run.
 * Login and string requests go out as PackageAssembler packets through sendRequest under main id
 * 146. The rest go out as FieldTable bodies through sendRequestData with a main and child id. No
 * state is kept between calls, so the methods can be called in any order.
 */
package com.obnonia.wealth.common.net;

import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.bean.ValueItem;
import com.obnonia.wealth.trade.common.packet.RequestBuilder;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.trade.optiontrade.model.BankAccountInfo;
import com.obnonia.wealth.trade.optiontrade.model.ContractSetting;
import com.obnonia.wealth.trade.optiontrade.model.MaxAmountQuery;
import com.obnonia.wealth.trade.optiontrade.model.OptionExtra;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.model.OptionViewState;
import com.obnonia.wealth.trade.optiontrade.model.TradePosition;

/**
 * Holds only static methods and no fields; each method has the same build-then-null-check shape
 * and returns nothing, so callers learn nothing from a skipped send.
 */
public class OptionRequests {

    /**
     * Sends buildLogin's result unchanged on 146/1; TradeRequests.sendLogin adds account,
     * password, broker flag, exchange and certificate fields before its send, and this method adds
     * none.
     */
    public static void sendLoginPacket(OptionNet netClient, LoginParams param) {
        PackageAssembler pa = RequestBuilder.buildLogin(param);
        if (netClient != null) {
            netClient.sendRequest(146, 1, pa);
        }
    }

    //查询记录
    public static void sendRecordPacket(OptionNet netClient,
                                        TradeQueryRequest param) {
        // The builder runs even when netClient is null, but param's routing ids are read only
        // after the check, so a null client never touches them.
        FieldTable ft = RequestBuilder.buildExtra(param);
        if (netClient != null) {
            // Routing ids come from param, as in TradeRequests.sendRecordRequest; the payload is the
            // stock-style one (field 2 password), as in StockTradeNet.sendExtra.
            netClient.sendRequestData(param.funcMainId, param.funcChildId, ft);
        }
    }

    //取消查询
    public static void sendRecordCancelPacket(OptionNet netClient,
                                              TradeQueryRequest param) {
        // Cancel uses buildExtraWithRate instead of buildExtra but the same caller-supplied ids,
        // so the cancel goes to whichever function the request object names.
        FieldTable ft = RequestBuilder.buildExtraWithRate(param);
        if (netClient != null) {
            netClient.sendRequestData(param.funcMainId, param.funcChildId, ft);
        }
    }

    //查询预计最大可买量
    public static void sendMaxAmountPacket(OptionNet netClient,
                                           MaxAmountQuery param) {
        // Fixed ids 16/2; the option calls below all use main id 16 and differ in child id: 2, 8,
        // 1, 3, 3, 20, 4, 5 and 6 in file order.
        FieldTable ft = RequestBuilder.buildMaxAmountRequest(param);
        if (netClient != null) {
            netClient.sendRequestData(16, 2, ft);
        }
    }

    //期权持仓查询
    public static void sendOptionPositionPacket(OptionNet netClient,
                                                TradePosition param) {
        FieldTable ft = RequestBuilder.buildOptionPositionQuery(param);
        if (netClient != null) {
            netClient.sendRequestData(16, 8, ft);
        }
    }

    //提交订单
    public static void sendOptionOrderPacket(OptionNet netClient,
                                             OptionOrder param) {
        FieldTable ft = RequestBuilder.buildOptionOrderStatus(param);
        if (netClient != null) {
            netClient.sendRequestData(16, 1, ft);
        }
    }

    //取消订单
    public static void sendOptionOrderCancelPacket(OptionNet netClient,
                                                   OptionOrder param) {
        // Sent on 16/3, the same ids as sendOptionOrderStatusPacket below; only the builder
        // differs between the two, so the payload alone separates them.
        FieldTable ft = RequestBuilder.buildOptionOrder(param);
        if (netClient != null) {
            netClient.sendRequestData(16, 3, ft);
        }
    }

    //取回订单
    public static void sendOptionOrderStatusPacket(OptionNet netClient,
                                                   OptionOrder param) {
        FieldTable ft = RequestBuilder.buildOptionOrderCancel(param);
        if (netClient != null) {
            netClient.sendRequestData(16, 3, ft);
        }
    }

    //查询期权合约设置
    public static void sendContractSettingPacket(OptionNet netClient,
                                                 ContractSetting setting) {
        // Takes a ContractSetting model rather than a request bean; its ids are fixed at 16/20.
        FieldTable ft = RequestBuilder.buildContractSettingQuery(setting);
        if (netClient != null) {
            netClient.sendRequestData(16, 20, ft);
        }
    }

    //查历史委托/成交订单
    public static void sendOrderHistoryPacket(OptionNet netClient,
                                              OptionViewState viewState) {
        FieldTable ft = RequestBuilder.buildOrderHistoryQuery(viewState);
        if (netClient != null) {
            netClient.sendRequestData(16, 4, ft);
        }
    }

    //扩展委托提交订单
    public static void sendExtraOrderPacket(OptionNet netClient,
                                            OptionExtra param) {
        // Extended orders use child 5 to submit and child 6 to cancel, each with its own builder
        // over the same OptionExtra type.
        FieldTable ft = RequestBuilder.buildExtraOrder(param);
        if (netClient != null) {
            netClient.sendRequestData(16, 5, ft);
        }
    }

    //扩展委托取消订单
    public static void sendExtraOrderCancelPacket(OptionNet netClient,
                                                  OptionExtra param) {
        FieldTable ft = RequestBuilder.buildExtraOrderCancel(param);
        if (netClient != null) {
            netClient.sendRequestData(16, 6, ft);
        }
    }

    //银证转帐设置
    public static void sendBankTransferPacket(OptionNet netClient,
                                              BankAccountInfo accountInfo) {
        // Bank-transfer calls switch to main id 8: child 3 here, 1 for the cancel and 4 for the
        // config request, all built from a BankAccountInfo.
        FieldTable ft = RequestBuilder.buildBankAccountRequest(accountInfo);
        if (netClient != null) {
            netClient.sendRequestData(8, 3, ft);
        }
    }

    //银证转帐取消设置
    public static void sendBankTransferCancelPacket(OptionNet netClient,
                                                    BankAccountInfo accountInfo) {
        FieldTable ft = RequestBuilder.buildBankAccountCancelRequest(accountInfo);
        if (netClient != null) {
            netClient.sendRequestData(8, 1, ft);
        }
    }

    //银证转帐配置
    public static void sendBankTransferStatusPacket(OptionNet netClient,
                                                    BankAccountInfo accountInfo) {
        FieldTable ft = RequestBuilder.buildBankAccountStatusRequest(accountInfo);
        if (netClient != null) {
            netClient.sendRequestData(8, 4, ft);
        }
    }


    //参数正文 资金查询
    public static void sendPaymentPacket(OptionNet netClient,
                                         TradeQueryData loginInfo,
                                         ValueItem stockInfo) {
        // buildAuth combines the login data and the stock item into one FieldTable sent on 1/16;
        // TradeRequests.sendPaymentQuery instead uses buildPaymentQuery over sendRequest(146, 30).
        FieldTable ft = RequestBuilder.buildAuth(loginInfo, stockInfo);
        if (netClient != null) {
            netClient.sendRequestData(1, 16, ft);
        }
    }

    //字符串请求包
    public static void sendStringPacket(OptionNet netClient,
                                        String request) {
        // The raw request string goes to buildStringParams and is sent as a PackageAssembler on
        // 146/253, the same main id as the login packet.
        PackageAssembler pa = RequestBuilder.buildStringParams(request);
        if (netClient != null) {
            netClient.sendRequest(146, 253, pa);
        }
    }
}
