/*
 * Runs the connection whose login reply fills app.stockAccountInfo, on top of NetClient. Once
 * connected, it sends the 146/0 handshake with its own version string, then decodes packets by
 * type and saves config file parts as trade_server.ini. Data results are posted on the EventBus
 * with tag 2, and connection events become EventMessage posts with group 1. While
 * app.isTradeStockLogin is set, each heartbeat calls StockTradeNet.sendQueryStock.
 */
package com.obnonia.wealth.common.net;

import com.obnonia.net.CryptoCodec;
import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketHeader;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.util.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;

public class StockNet extends NetClient {
    private static final String TAG = "o";

    public StockNet(QlMobileApp app) {
        super(app);
    }

    @Override
    protected void onDecodedPacket(PacketHeader info, byte[] data, int len) {
        if (info.flags == 1) {
            // All listed cases fall through to one body; any other main type on the stream path is
            // ignored, and serial 999 is still dropped.
            switch (info.mainType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 19:
                case 20:
                case 21:
                case 96:
                    if (info.serial != 999) {
                        handleMdbfStream(data, len, info);
                    }
            }
        } else {
            // Children 0, 1 and 17 run the key, login and config handlers, and any other child is
            // a generic reply. Every branch sets packetComplete, and main type 0 clears it.
            if (info.mainType == 146) {
                if (info.childType == 0) {
                    handleRandKey(data, len);
                    packetComplete = true;
                } else if (info.childType == 1) {
                    handleLoginReply(data, len);
                    packetComplete = true;
                } else if (info.childType == 17) {
                    handleConfigPackage(data, len, info);
                    packetComplete = true;
                } else {
                    handleMdbfPacket(data, len, info);
                    packetComplete = true;
                }
            } else if (info.mainType == 0) {
                packetComplete = false;
            }
        }

    }

    @Override
    public void onPacket(int event, int mainType, int childType, Object data) {
        EventBus.getDefault().post(new MessageEvent(2, event, mainType, childType, data));

    }

    @Override
    public void onHeartbeat() {

        // The request is sent only while the login flag is set, using the app-held client and
        // account info.
        if (app.isTradeStockLogin) {
            StockTradeNet.sendQueryStock(app.mTradeStockNet, app.stockAccountInfo, "trade_query_stock");
        }
    }

    @Override
    public void onConnectFailed() {
        DebugLog.logErrorWithTag(TAG, "股票连接断开");
        EventBus.getDefault().post(new EventMessage(1, 205));
    }

    @Override
    protected void onSessionExpired() {

    }


    @Override
    public void onKeepAlive() {
        DebugLog.logErrorWithTag(TAG, "股票交易锁定");

        EventBus.getDefault().post(new EventMessage(1, 202));
    }

    @Override
    protected void onMessage(Object msg) {
        DebugLog.logErrorWithTag(TAG, "股票连接超时");
        EventBus.getDefault().post(new EventMessage(1, 107));
    }


    @Override
    protected void onConnected() {
        // This client passes 20091010 where the other trade clients pass 20090514.01.
        app.mTradeStockNet.connectStockTrade("20091010");
    }


    @Override
    protected void onDisconnect(boolean reset) {
        // A disconnect is reported the same way as a failed connect.
        onConnectFailed();
    }

    /**
     * An extra entry point straight to NetClient's sendRequest; send below does the same for
     * sendRequestData.
     */
    protected int sendPacket(int mainType, int childType, PackageAssembler request) {
        return super.sendRequest(mainType, childType, request);
    }


    protected int send(int mainType, int childType, FieldTable data) {
        return super.sendRequestData(mainType, childType, data);
    }


    /**
     * Builds the 146/0 request with 1024 random bytes plus a trailing zero in field 21 and the
     * given string in field 20. sessionKey is loaded from the first 16 bytes of keyTable before
     * the send and passed to encrypt with the same bytes only after it. Byte 16 stays zero, so
     * sessionKey needs at least 17 bytes. Always returns 0.
     */
    public int connectStockTrade(String userName) {
        DebugLog.logInfoWithTag(TAG, "开始股票交易连接[146,0]");

        byte[] key = new byte[1025];
        CryptoCodec.fillRandom(key, 1024);
        key[1024] = 0;

        PackageAssembler req = new PackageAssembler();
        req.putString(20, userName);
        req.setField(21, key);

        System.arraycopy(CryptoCodec.keyTable, 0, sessionKey, 0, 16);
        sessionKey[16] = 0;
        sendRequest(146, 0, req);
        CryptoCodec.encrypt(key, 1024, sessionKey, 16);
        sessionKey[16] = 0;

        return 0;
    }

    /**
     * Runs field 21 of the key reply through encrypt with sessionKey, using the string's char
     * count as the length.
     */
    private void handleRandKey(byte[] data, int len) {
        PackageAssembler rep = new PackageAssembler();
        rep.parse(data, 0, len);
        rep.complete();

        String randstr = rep.getString(21);

        CryptoCodec.encrypt(randstr.getBytes(), randstr.length(), sessionKey, 16);
        sessionKey[16] = 0;
    }

    /**
     * The first parse returns where the account block ends, and loadAccount reads that block; the
     * rest is parsed from that offset for loadExtra. Example: len 200 with the block ending at 80
     * gives a 120-byte second parse.
     */
    private void handleLoginReply(byte[] data, int len) {
        DebugLog.logInfoWithTag("登录应答", "action");
        PackageAssembler rep = new PackageAssembler();
        int offset = rep.parse(data, 0, len);

        rep.parse(data, 0, len);
        rep.complete();

        app.stockAccountInfo.loadAccount(rep);

        // the rest of the reply after the account block
        PackageAssembler res = new PackageAssembler();
        res.parse(data, offset, len - offset);


        app.stockAccountInfo.loadExtra(res);
    }


    /**
     * Reassembles config parts. Part 0 of a multi-part file starts a new buffer, later parts
     * append if a buffer exists, and the part where packageIndex + 1 == packageNum saves it.
     * Example: packageNum 2 saves after part 1; packageNum 1 saves data directly.
     */
    private void handleConfigPackage(byte[] data, int len, PacketHeader head) {
        DebugLog.logInfoWithTag(TAG, "//获取交易配置信息文件:head.PackageNum==" + head.packageNum + "head.PackageNo==" + head.packageIndex);
        if (head.packageNum > 1) {
            if (head.packageIndex == 0) {
                outputBuffer = new ByteArrayOutputStream();
            }

            if (outputBuffer != null) {
                outputBuffer.write(data, 0, len);
            }
        }

        if (head.packageIndex + 1 == head.packageNum) {
            if (head.packageNum == 1) {
                app.mSavaFileUtils.saveFile("trade_server.ini", data);
            } else {
                if (outputBuffer != null) {
                    app.mSavaFileUtils.saveFile("trade_server.ini", outputBuffer.toByteArray());
                }
            }
        }
    }


}
