/*
 * Static helpers that build a request body, then send it through sendRequest. sendRequest stamps
 * the main and child type on the client and writes the body after 16 reserved bytes in a 1024-byte
 * buffer. It then packs the header in front and sends. Type pairs used: (144,1) realtime, (144,2)
 * detail, (144,7) quote login, (144,5) cert login and (145,6) lookup by code. Each int-returning
 * method always returns 0, whatever happens to the send. With no client, a -101 MessageEvent is
 * posted instead of sending.
 */
package com.obnonia.wealth.common.net;

import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketClient;
import com.obnonia.net.PacketCodec;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ClientConfig;
import com.obnonia.wealth.hq.bean.ClientMeta;
import com.obnonia.wealth.hq.bean.QueryRequest;
import com.obnonia.wealth.hq.helper.RequestParamBuilder;
import com.obnonia.wealth.common.net.PacketEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述:业务请求打包发送
 */
public class RequestSender {
    private static final String TAG = "c";
    //发送实时行情请求数据
    public static int requestRealtime(PacketClient netClass, ClientMeta params) {
        // requestRealtime and requestDetail build the same parameters and differ only in child
        // type, 1 versus 2.
        PackageAssembler assembler = RequestParamBuilder.buildPhoneRegisterParams(params);
        sendRequest(netClass, assembler, 144, 1);
        return 0;
    }
    //发送行情明细请求
    public static int requestDetail(PacketClient netClass, ClientMeta params) {
        PackageAssembler assembler = RequestParamBuilder.buildPhoneRegisterParams(params);
        sendRequest(netClass, assembler, 144, 2);
        return 0;
    }
    //发送行情服务器登录请求包
    public static int requestHqLogin(PacketClient netClass, ClientConfig config) {
        PackageAssembler assembler = RequestParamBuilder.buildHqLoginParams(config);
        sendRequest(netClass, assembler, 144, 7);
        return 0;
    }
    //发送认证服务器登录请求包
    public static int requestCertLogin(PacketClient netClass, QueryRequest config) {
        PackageAssembler assembler = RequestParamBuilder.buildCertParams(config);
        sendRequest(netClass, assembler, 144, 5);
        return 0;
    }

    //打包并发送请求
    private static void sendRequest(PacketClient netClass, PackageAssembler assembler, int mainType, int childType) {

        DebugLog.logInfoWithTag(TAG, "开始请求--->[" + mainType + "," + childType + "]");
        // With no client nothing is sent. Listeners get a -101 event instead, with requestType 1
        // only for the quote-server login (144,7) and 0 otherwise.
        if (netClass == null) {
            int requestType = 0;
            if (mainType == 144 && childType == 7)

                requestType = 1;
            EventBus.getDefault().post(new MessageEvent(requestType, -101, mainType, childType, ""));
        } else {
            // A PacketClient such as NetEventHandler compares these against onError's arguments to
            // decide whether to report a failure.
            netClass.setMainType(mainType);
            netClass.setChildType(childType);

            DebugLog.logInfoWithTag(TAG, "开始请求--->netClass != null--->[" + mainType + "," + childType + "]");

            // A fresh buffer is made on each call, so the body can use at most 1024 - 16 = 1008
            // bytes.
            final byte[] TEMPBUFFER = new byte[1024];
            //前16字节留给包头
            int pkgLen = assembler.exportTo(0, 1, TEMPBUFFER, 16, TEMPBUFFER.length - 16);
            // The header is packed only when export gives a non-negative length. Its length field
            // covers header plus body: for example, a 40-byte body gives 56.
            if (pkgLen >= 0) {
                pkgLen = PacketCodec.packHeader(mainType, childType, 0, 0, 0, TEMPBUFFER, 0, 16 + pkgLen, 1);
            }
            // pkgLen is packHeader's result here, or the negative value from exportTo when export
            // failed.
            netClass.sendData(TEMPBUFFER, 0, pkgLen);
        }
    }

    //根据code码请求股票数据
    public static void requestByCode(PacketClient cacheNet, String s) {

        // Main type 145 is outside the 0x90 type that NetEventHandler.onData passes to
        // assemblePackage.
        PackageAssembler assembler = PacketEncoder.newStringRequest(s);
        RequestSender.sendRequest(cacheNet, assembler, 145, 6);
    }
}
