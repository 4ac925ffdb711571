/*
 * Runs one trade connection on top of NetClient. Once connected, it sends a 146/0 handshake, then
 * decodes incoming packets by type. The login reply goes into app.rzrqAccountInfo and config file
 * parts are saved as trade_server.ini; stream packets and other replies go to inherited handlers.
 * onPacket posts data events on the EventBus. Connection events become EventMessage posts with
 * group 3, and the heartbeat sends a request only while app.isTradeRzrqLogin is set.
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

public class MarginNet extends NetClient {
    private static final String TAG = "n";

    public MarginNet(QlMobileApp app) {
        super(app);
    }

    @Override
    protected void onDecodedPacket(PacketHeader info, byte[] data, int len) {
        // flags == 1 marks the stream path: only the listed main types are passed on, and among
        // them serial 999 is dropped.
        if (info.flags == 1) {
            if (info.mainType == 1 || info.mainType == 3
                    || info.mainType == 5 || info.mainType == 6 || info.mainType == 7
                    || info.mainType == 8) {
                if (info.serial != 999) {
                    handleMdbfStream(data, len, info);
                }
            }
        } else {
            // Main type 146 holds the handshake and replies: child 0 is the random key, 1 the
            // login reply, 17 a config file part, and any other child a generic reply. Every
            // branch sets packetComplete, while main type 0 clears it.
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
        // The first argument, 6 here, differs in each of the shown clients (2, 5, 7 and 8
        // elsewhere), so subscribers can tell the sources apart.
        EventBus.getDefault().post(new MessageEvent(6, event, mainType, childType, data));

    }


    @Override
    public void onHeartbeat() {

        // The request goes through the app-held client and account info, and only while the login
        // flag is set.
        if (app.isTradeRzrqLogin) {
            MarginRequests.sendCancelByCode(app.mTradeRzrqNet, app.rzrqAccountInfo, "trade_query_rzrq");
        }
    }

    @Override
    public void onConnectFailed() {
        DebugLog.logErrorWithTag(TAG, "205");
        EventBus.getDefault().post(new EventMessage(3, 206));
    }

    @Override
    protected void onSessionExpired() {

    }

    @Override
    public void onKeepAlive() {
        DebugLog.logErrorWithTag(TAG, "202");

        EventBus.getDefault().post(new EventMessage(3, 202));
    }

    @Override
    protected void onMessage(Object msg) {
        DebugLog.logErrorWithTag(TAG, "107");

        EventBus.getDefault().post(new EventMessage(3, 108));
    }


    @Override
    protected void onConnected() {
        // Goes through the instance stored on app, which starts the 146/0 handshake with a fixed
        // version string in the user name field.
        app.mTradeRzrqNet.connectMarginTrade("20090514.01");
    }


    @Override
    protected void onDisconnect(boolean reset) {
        // A disconnect, reset or not, is reported exactly like a failed connect.
        onConnectFailed();
    }

    @Override
    protected int sendRequest(int mainType, int childType, PackageAssembler request) {
        return super.sendRequest(mainType, childType, request);
    }


    @Override
    protected int sendRequestData(int mainType, int childType, FieldTable data) {
        return super.sendRequestData(mainType, childType, data);
    }


    /**
     * Builds the first handshake request: 1024 random bytes plus a trailing zero go into field 21,
     * and the given string goes into field 20. sessionKey is loaded from the first 16 bytes of
     * CryptoCodec.keyTable before the send and passed to encrypt with the same random bytes only
     * afterwards. Byte 16 is re-zeroed after each step, so sessionKey needs at least 17 bytes.
     * Returns 0 whatever sendRequest returns.
     */
    public int connectMarginTrade(String userName) {
        DebugLog.logInfoWithTag(TAG, "开始期权交易连接[146,0]");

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
     * Reads field 21 of the 146/0 reply as a string and runs its bytes through encrypt with
     * sessionKey, keeping byte 16 at zero; the length passed is the string's char count.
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
     * The first parse returns the offset where the account block ends; the account part feeds
     * loadAccount, and a second assembler parses from that offset up to len for loadExtra.
     * Example: len 300 with the block ending at 120 gives a 180-byte second parse from offset 120.
     */
    private void handleLoginReply(byte[] data, int len) {
        DebugLog.logInfoWithTag("登录应答", "action");
        PackageAssembler rep = new PackageAssembler();
        int offset = rep.parse(data, 0, len);

        rep.parse(data, 0, len);
        rep.complete();

        app.rzrqAccountInfo.loadAccount(rep);

        // the rest of the reply after the account block
        PackageAssembler res = new PackageAssembler();
        res.parse(data, offset, len - offset);


        app.rzrqAccountInfo.loadExtra(res);
        DebugLog.logInfoWithTag(TAG, app.rzrqAccountInfo.shareholderAccounts.size() + "");

    }


    /**
     * Rebuilds a config file sent in packageNum parts. With several parts, part 0 starts a fresh
     * buffer, and each part is appended only if a buffer exists; the last part (packageIndex + 1
     * == packageNum) saves it. Example: packageNum 3 appends parts 0, 1 and 2 and saves at part 2.
     * packageNum 1 saves data directly with no buffer, and packageNum 0 never saves.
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
