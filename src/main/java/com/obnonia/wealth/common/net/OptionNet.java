/*
 * Runs the connection whose login reply fills app.optionAccountInfo, on top of NetClient. After
 * connecting it sends the 146/0 handshake and decodes incoming packets by type. Unlike the other
 * trade clients, it reports connection events as MessageEvent posts with tag 5, the same tag
 * onPacket uses. Its heartbeat and session-expired hooks are empty, and it has no config-file
 * handler.
 */
package com.obnonia.wealth.common.net;

import com.obnonia.net.CryptoCodec;
import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketHeader;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.util.DebugLog;

import org.greenrobot.eventbus.EventBus;

public class OptionNet extends NetClient {
    private static final String TAG = "m";

    public OptionNet(QlMobileApp app) {
        super(app);
    }

    @Override
    protected void onDecodedPacket(PacketHeader info, byte[] data, int len) {
        // Stream types 1, 8 and 16 go to handleMdbfStream; there is no serial 999 filter here.
        if (info.flags == 1) {
            if (info.mainType == 1
                    || info.mainType == 8
                    || info.mainType == 16) {
                handleMdbfStream(data, len, info);
            }
        } else {
            // Child 17 is ignored outright, and generic replies are handled without setting
            // packetComplete.
            if (info.mainType == 146) {
                if (info.childType == 0) {
                    handleRandKey(data, len);
                    packetComplete = true;
                } else if (info.childType == 1) {
                    handleLoginReply(data, len);
                    packetComplete = true;
                } else if (info.childType != 17) {
                    handleMdbfPacket(data, len, info);
                }
            } else if (info.mainType == 0) {
                packetComplete = false;
            }
        }

    }

    @Override
    public void onPacket(int event, int mainType, int childType, Object data) {
        EventBus.getDefault().post(new MessageEvent(5, event, mainType, childType, data));
    }


    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onConnectFailed() {

        // Failure is posted as event 205 with empty data, under the same tag as data packets.
        EventBus.getDefault().post(new MessageEvent(5, 205, 0, 0, ""));
    }

    @Override
    protected void onSessionExpired() {

    }

    @Override
    public void onKeepAlive() {
        EventBus.getDefault().post(new MessageEvent(5, 202, 0, 0, ""));
    }

    @Override
    protected void onMessage(Object msg) {

        // The incoming msg is forwarded as the event data.
        EventBus.getDefault().post(new MessageEvent(5, 107, 0, 0, msg));
    }


    @Override
    protected void onConnected() {
        app.mTradeOptionNet.connectOptionTrade("20090514.01");
    }


    @Override
    protected void onDisconnect(boolean reset) {
        // A disconnect reuses the failure post.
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
     * Builds the 146/0 request with a random 1024-byte key in field 21 and the given string in
     * field 20. sessionKey is loaded from keyTable for the send and passed to encrypt with the key
     * afterwards, with byte 16 re-zeroed each time. Always returns 0.
     */
    public int connectOptionTrade(String userName) {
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
     * Runs field 21 of the key reply through encrypt with sessionKey.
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
     * The first parse's return value marks where the account block ends; the bytes after it are
     * parsed separately and passed to loadExtra.
     */
    private void handleLoginReply(byte[] data, int len) {
        DebugLog.logInfoWithTag("登录应答", "action");
        PackageAssembler rep = new PackageAssembler();
        int offset = rep.parse(data, 0, len);

        rep.parse(data, 0, len);
        rep.complete();

        app.optionAccountInfo.loadAccount(rep);

        // the rest of the reply after the account block
        PackageAssembler res = new PackageAssembler();
        res.parse(data, offset, len - offset);


        app.optionAccountInfo.loadExtra(res);

    }


}
