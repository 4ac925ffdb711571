/*
 * Listens on a PacketClient link, passes only main type 150 packets to assemblePackage, and posts
 * completed messages and matching errors on the EventBus with tag 7. onPacket sends the inherited
 * message field as the event data.
 */
package com.obnonia.wealth.common.net;

import com.obnonia.net.PacketClient;
import com.obnonia.net.PacketHeader;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.util.DebugLog;

import org.greenrobot.eventbus.EventBus;

public class ServerMessageNet extends PacketClient {
    private static final String TAG = "q";


    @Override
    public void onData(PacketHeader info, byte[] data, int len) {
        if (info.mainType == 150) {
            assemblePackage(data, len, info);
        }

    }

    @Override
    public void onPacket(int event, int mainType, int childType) {
        EventBus.getDefault().post(new MessageEvent(7, event, mainType, childType, message));
    }

    @Override
    public void onError(int errorNo, int mainType, int childType, String errorMsg) {
        // Errors are posted only when their type pair equals the mainType and childType fields
        // held by this client; all others are ignored.
        if (mainType == this.mainType && childType == this.childType)
        {
            DebugLog.logErrorWithTag(TAG, "send handleError--->[" + mainType + "," + childType + "]--->msgId:" + errorNo + "errMsg:" + errorMsg);

            EventBus.getDefault().post(new MessageEvent(7, errorNo, mainType, childType, errorMsg));
        }
    }

}
