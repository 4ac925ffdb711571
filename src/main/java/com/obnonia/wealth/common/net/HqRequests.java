/*
 * Sends fixed-type requests through a PacketClient. Each public method builds a PackageAssembler
 * from the DeviceInfo with one HqRequestBuilder method. It then passes the assembler to
 * sendRequest with main type 150 and its own child type: 2, 4, 11, 20 or 21. sendRequest sets
 * those types on the client, writes the body after a 16-byte header area, packs the header in
 * front and sends the buffer.
 */
package com.obnonia.wealth.common.net;

import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketClient;
import com.obnonia.net.PacketCodec;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.DeviceInfo;
import com.obnonia.wealth.hq.helper.HqRequestBuilder;

public class HqRequests {  
    public static final String TAG = "r";
  
    public static void sendQueryTwo(PacketClient client, DeviceInfo di) {
        PackageAssembler assembler = HqRequestBuilder.buildBaseRequest(di);
        sendRequest(client, assembler, 150, 2);
    }

    public static void sendQueryFour(PacketClient client, DeviceInfo di) {
        PackageAssembler assembler = HqRequestBuilder.buildStockRequest(di);
        sendRequest(client, assembler, 150, 4);
    }

    public static void sendQueryWithArg(PacketClient client, DeviceInfo di, String arg) {
        PackageAssembler assembler = HqRequestBuilder.buildRegIdRequest(di, arg);
        sendRequest(client, assembler, 150, 11);
    }

    public static void sendQueryTwenty(PacketClient client, DeviceInfo di) {
        PackageAssembler assembler = HqRequestBuilder.buildTokenRequest(di);
        sendRequest(client, assembler, 150, 20);
    }

    public static void sendQueryTwentyOne(PacketClient client, DeviceInfo di) {
        PackageAssembler assembler = HqRequestBuilder.buildSettingRequest(di);
        sendRequest(client, assembler, 150, 21);
    }

    /**
     * The request is logged before the null check, so a call with a null client still logs but
     * sends nothing.
     */
    private static void sendRequest(PacketClient client, PackageAssembler assembler, int mainType,
                                    int childType) {
        DebugLog.logInfoWithTag(TAG, "开始请求--->[" + mainType + "," + childType + "]");
        if (null == client) {
            return;
        }
        // A fixed 1024-byte buffer leaves at most 1008 bytes for the body after the header area.
        byte[] sendBuffer = new byte[1024];
        client.setMainType(mainType);
        client.setChildType(childType);
        // the first 16 bytes are reserved for the packet header
        int length = assembler.exportTo(0, 1, sendBuffer, 16,
                sendBuffer.length - 16);
        // The header is packed only for a non-negative body length. The value packHeader returns
        // replaces length and is the byte count passed to sendData.
        if (length >= 0) {
            length = PacketCodec.packHeader(mainType, childType, 0, 0, 0, sendBuffer, 0,
                    length + 16, 1);
        }
        client.sendData(sendBuffer, 0, length);
    } 
 
}
