/*
 * Runs a trade connection on top of NetClient. After connecting it sends the 146/0 handshake, then
 * sends decoded packets to handlers for the random key, login reply, config file parts and
 * sub-account list, and posts results on the EventBus with tag 8. Two flags steer the link:
 * hasConnected silences the failure event after a session-expired notice, and loginHandled, set on
 * every disconnect, makes each send method return -1 and stops the heartbeat request. On
 * disconnect it either reports failure when no account is known or asks TradeReconnectManager to
 * reconnect.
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
import com.obnonia.wealth.tradenew.common.bean.GroupAccount;
import com.obnonia.wealth.tradenew.login.TradeReconnectManager;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NewTradeNet extends NetClient {
    private static final String TAG = "l";

    public NewTradeNet(QlMobileApp app) {
        super(app);
    }

    /**
     * Set by onSessionExpired; once true, onConnectFailed no longer posts its event. This class
     * never clears it.
     */
    private boolean hasConnected;
    /**
     * Set by onDisconnect and never cleared in this class; while true, all three send methods
     * refuse with -1 and onHeartbeat sends nothing.
     */
    private boolean loginHandled;

    @Override
    protected void onDecodedPacket(PacketHeader info, byte[] data, int len) {
        // Stream packets of the listed main types go to handleMdbfStream unless serial is 999.
        // 0x25/0x03 is 37/3, and for that pair the header tag is kept in pendingCount for
        // onPacket.
        if (info.flags == 1) {
            if (info.mainType == 1
                    || info.mainType == 3
                    || info.mainType == 33
                    || info.mainType == 35
                    || info.mainType == 41
                    || info.mainType == 5
                    || info.mainType == 6
                    || info.mainType == 37
                    || info.mainType == 38
                    ) {
                if (info.serial != 999) {
                    handleMdbfStream(data, len, info);

                    if (info.mainType == 0x25 && info.childType == 0x03) {
                        pendingCount = info.tag;
                    }
                }

            }
        } else {
            // The same 146 dispatch as the other trade clients, plus child 170 for the sub-account
            // list; main type 0 clears packetComplete.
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
                } else if (info.childType == 170) {
                    handleSubAccounts(data, len);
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
    protected void onPacket(int event, int mainType, int childType, Object data) {
        // Only 37/3 events carry pendingCount, the tag saved from the most recent 37/3 stream
        // header.
        if (mainType == 37 && childType == 3) {
            EventBus.getDefault().post(new MessageEvent(8, event, mainType, childType, data, pendingCount));

        } else {
            EventBus.getDefault().post(new MessageEvent(8, event, mainType, childType, data));
        }
    }

    @Override
    protected void onConnectFailed() {

        DebugLog.logErrorWithTag(TAG, "207");
        // Posts only before any session-expired notice and while the app is not logging out.
        if (!hasConnected && !app.logout) {
            EventBus.getDefault().post(new EventMessage(4, 207));
        }
    }

    @Override
    protected void onSessionExpired() {
        DebugLog.logErrorWithTag(TAG, "210");

        // Marks the session so that a later onConnectFailed stays quiet.
        hasConnected = true;
        EventBus.getDefault().post(new EventMessage(4, 210));
    }

    @Override
    protected void onKeepAlive() {
        DebugLog.logErrorWithTag(TAG, "208");
        EventBus.getDefault().post(new EventMessage(4, 208));
    }

    @Override
    protected void onMessage(Object msg) {
        DebugLog.logErrorWithTag(TAG, "209");
        EventBus.getDefault().post(new EventMessage(4, 209));
    }


    @Override
    protected void onConnected() {
        app.mTradeNewNet.connectNewTrade("20090514.01");
    }

    @Override
    public void onHeartbeat() {
        // The empty request goes out only when logged in, qsdm is 10024 and no disconnect has set
        // loginHandled.
        if (app.isNewTradeLogin) {
            if (app.qsdm == 10024) {
                if (!loginHandled) {
                    TradeRequests.sendEmptyRequest(app.mTradeNewNet);
                }
            }
        }
    }


    @Override
    protected void onDisconnect(boolean reset) {

        /**
         *
         * 在收到登录应答之前断开或异常不重连
         */
        loginHandled = true;
        // With no account number yet, the link is closed and the same 207 event as a failed
        // connect is posted. With an account, only a non-reset disconnect triggers a reconnect.
        if (android.text.TextUtils.isEmpty(app.newsAccountInfo.info.account)) {
            disconnect();
            EventBus.getDefault().post(new EventMessage(4, 207));
        } else {

            if (!reset) {
                TradeReconnectManager.getInstance().notifyReconnect();
            }
        }
    }


    @Override
    protected int sendRequest(int mainType, int childType, PackageAssembler request) {
        // After any disconnect, each send is refused with -1 before it reaches NetClient.
        if (loginHandled) {
            return -1;
        }

        return super.sendRequest(mainType, childType, request);
    }


    @Override
    protected int sendRequestData(int mainType, int childType, FieldTable data) {
        if (loginHandled) {
            return -1;
        }

        return super.sendRequestData(mainType, childType, data);
    }

    @Override
    protected int sendRequestWithId(int mainType, int childType, FieldTable data, int sessionId) {

        if (loginHandled) {
            return -1;
        }

        return super.sendRequestWithId(mainType, childType, data, sessionId);
    }


    /**
     * Same handshake as the other clients: a random 1024-byte key in field 21 and the account
     * string in field 20. sessionKey is loaded from keyTable before the send and passed to encrypt
     * only after it, with byte 16 re-zeroed each time. Once loginHandled is set, the sendRequest
     * here returns -1, yet this method still returns 0.
     */
    public int connectNewTrade(String account) {
        DebugLog.logInfoWithTag(TAG, "开始新版委托交易连接[146,0]");

        byte[] key = new byte[1025];
        CryptoCodec.fillRandom(key, 1024);
        key[1024] = 0;

        PackageAssembler req = new PackageAssembler();
        req.putString(20, account);
        req.setField(21, key);

        System.arraycopy(CryptoCodec.keyTable, 0, sessionKey, 0, 16);
        sessionKey[16] = 0;
        sendRequest(146, 0, req);
        CryptoCodec.encrypt(key, 1024, sessionKey, 16);
        sessionKey[16] = 0;

        return 0;
    }

    /**
     * Runs field 21 of the key reply through encrypt with sessionKey and restores the zero at byte
     * 16.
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
     * Unlike the other clients, the parsed reply is kept in response rather than loaded into an
     * account object.
     */
    private void handleLoginReply(byte[] data, int len) {
        DebugLog.logInfoWithTag("登录应答", "action");
        PackageAssembler rep = new PackageAssembler();
        rep.parse(data, 0, len);

        rep.parse(data, 0, len);
        rep.complete();
        response = rep;
    }


    /**
     * Same part reassembly as the other clients, but the file name includes app.qsdm and a single
     * part is trimmed to len with Arrays.copyOf before saving. Example: qsdm 7 writes
     * trade_server7.json.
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
                app.mSavaFileUtils.saveFileData("trade_server" + app.qsdm + ".json", java.util.Arrays.copyOf(data, len));
            } else {
                if (outputBuffer != null) {
                    app.mSavaFileUtils.saveFileData("trade_server" + app.qsdm + ".json", outputBuffer.toByteArray());
                }
            }
        }
    }

    /**
     * Each row i of the reply becomes one GroupAccount labelled with i + 1 after a fixed prefix,
     * and only row 0 gets isFirst. Fields 83, 22, 23 and 80 to 86 except 84 fill the account.
     * Example: 3 rows give labels ending 1, 2 and 3, with isFirst only on the first.
     */
    private void handleSubAccounts(byte[] data, int len) {
        PackageAssembler res = new PackageAssembler();
        res.parse(data, 0, len);

        if (res != null) {
            int count = res.getCount();
            List<GroupAccount> accountList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                GroupAccount account = new GroupAccount();
                // moveTo selects the row that the getters below read from.
                res.moveTo(i);

                account.label = "子账号" + (i + 1);

                if (i == 0) {
                    account.isFirst = true;
                }
                account.market = res.getString(83);
                account.accountNo = res.getString(22);
                account.accountName = res.getString(23);
                account.extra1 = res.getString(80);
                account.extra2 = res.getInt(81);
                account.extra3 = res.getString(82);
                account.extra4 = res.getString(85);
                account.extra5 = res.getInt(86);
                accountList.add(account);

            }
            // The new list replaces app.mGroupAccounts outright, so a count of 0 leaves an empty
            // list and earlier entries are not merged.
            app.mGroupAccounts = accountList;
        }
    }


}
