/*
 * Handles callbacks from the packet client. Data packets whose main type is 0x90 go to
 * assemblePackage. Send errors for the request type the client currently holds, and every packet
 * notification, are logged and posted on the default EventBus as a MessageEvent, so screens learn
 * of them without holding this client.
 */
package com.obnonia.wealth.common.net;

import com.obnonia.net.PacketHeader;
import com.obnonia.net.PacketClient;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.util.DebugLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述:数据结果回调
 */
public class NetEventHandler extends PacketClient {
    private static final String TAG = "b";

    /**
     * 业务数据返回
     *
     * @param packetHeader
     * @param packetContent
     * @param length
     */
    @Override
    public void onData(PacketHeader packetHeader, byte[] packetContent, int length) {
        // 0x90 is 144, the main type RequestSender uses for quote and login requests. Packets of
        // any other main type, such as 145, get no further handling here.
        if (packetHeader.mainType == 0x90) {
            assemblePackage(packetContent, length, packetHeader);
        }
    }

    /**
     * 数据发送失败回调
     *
     * @param msgId
     * @param mainType
     * @param childType
     * @param message
     */
    @Override
    public void onError(int msgId, int mainType, int childType, String message) {
        // RequestSender sets the client's main and child type before each send. Only failures of
        // that same pair are reported, and others are silently ignored.
        if (mainType == this.mainType && childType == this.childType) {
            DebugLog.logInfoWithTag(TAG, "send handleError--->[" + mainType + "," + childType + "]--->msgId:" + msgId + "errMsg:" + message);
            EventBus.getDefault().post(new MessageEvent(0, msgId, mainType, childType, message));
        }
    }

    /**
     * 更新通知
     *
     * @param msgId
     * @param mainType
     * @param childType
     */
    @Override
    public void onPacket(int msgId, int mainType, int childType) {
        DebugLog.logInfoWithTag(TAG, "notifyUpdate--->[" + mainType + "," + childType + "]--->msgId:" + msgId);
        EventBus.getDefault().post(new MessageEvent(0, msgId, mainType, childType, message));
    }
}
