/*
 * Runs a framed request/response exchange over one TCP socket channel. Subclasses send through the
 * request methods, which write a payload after a 16-byte header slot, encrypt it with the session
 * key (main type 0x90 with sub type 20 or 21 goes as a plain frame), build the frame and queue it
 * in the socket thread's send buffer. ConnectThread starts a fresh SocketThread, then has
 * SocketConnector reach one of the configured hosts. The SocketThread loop flushes queued bytes,
 * reads, and calls parsePacket frame by frame; parsePacket checks, decrypts and expands each frame
 * and hands it to the subclass. Timers raise heartbeat, keep-alive and request-timeout callbacks,
 * and disconnect cancels them and closes the socket.
 */
package com.obnonia.wealth.common.net;

import com.obnonia.net.ConnectResult;
import com.obnonia.net.CryptoCodec;
import com.obnonia.net.FieldTable;
import com.obnonia.net.LzwCodec;
import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketCodec;
import com.obnonia.net.PacketHeader;
import com.obnonia.net.SocketConnector;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply the callbacks below; receive-side callbacks run on the socket thread, connect
 * callbacks on the connect thread, and timer callbacks on each Timer's own thread.
 */
public abstract class NetClient {
    private static final String logTag = "k";
    /**
     * Cleared when a request that expects a reply is sent; set again on any parse error or when a
     * reply with the awaited child type arrives. The request-timeout task stays silent while it is
     * true.
     */
    private boolean requestFinished = false;
    /**
     * Sub type of the last request sent; parsePacket compares each reply's child type with it to
     * decide whether the pending request is finished.
     */
    private int requestSubType = 0;
    /**
     * Zero means no session yet: the first decoded frame supplies it, later frames must match it,
     * and closeSocket resets it to zero. It is also written into every outgoing frame header.
     */
    public int sessionId;
    /**
     * Value written into outgoing frame headers next to the session id; the two-way send methods
     * set it to the request's sub type, one-way system messages use 999, and closeSocket resets it
     * to 0.
     */
    public int subType;
    /**
     * Maps each sub type to the header value sent with it, recorded only for frames that go
     * through the encrypted path.
     */
    public Map<Integer, Integer> subTypeSequence;
    /**
     * 17-byte key passed to CryptoCodec for every encrypt and for every decrypt except the 0x90 /
     * 20-21 replies, which use CryptoCodec.DEFAULT_KEY.
     */
    protected byte[] sessionKey;
    public String serverAddress;
    /**
     * What onPacket receives: error text when the frame's error flag is set, an empty string after
     * a successful decode, or the PackageAssembler or FieldTable that a handler finished building.
     */
    protected Object response;
    /**
     * Holds a multi-package reply between frames; it is handed over as the response and dropped
     * once the last package arrives.
     */
    protected PackageAssembler packetAssembler;
    /**
     * 100 after a successful decode, 102 when the frame carried an error flag.
     */
    private int statusCode;
    private int mainType;
    private int childType;
    private boolean reconnecting = false;
    private boolean shouldRetry = false;
    /**
     * Cleared by the receive loop before each parsePacket call; onPacket fires only if the error
     * path or a subclass handler sets it during that call.
     */
    protected boolean packetComplete;
    public SocketThread socketThread;
    private ConnectThread connectThread;
    private Timer heartbeatTimer;
    private Timer keepAliveTimer;
    private Timer idleTimer;
    private Timer requestTimeoutTimer;
    /**
     * LZW expander for frames whose zip flag is 1.
     */
    private LzwCodec expander;
    private boolean pendingReset = false;
    public int pendingCount;
    protected ByteArrayOutputStream outputBuffer;
    /**
     * Direct buffer shared by the socket loop's write and read steps and cleared by closeSocket;
     * each read fetches at most its 80100-byte capacity.
     */
    private ByteBuffer directBuffer;
    /**
     * Scratch list used while setAddresses reorders hosts; both arrays cap the list at 10 entries.
     */
    private String[] tempHosts;
    private int tempHostCount;
    private String[] hosts;
    private int hostCount;
    /**
     * FieldTable that handleMdbfStream fills across several frames until its record count reaches
     * the expected total.
     */
    protected FieldTable jsonPacketBuilder;
    protected QlMobileApp app;

    public NetClient(QlMobileApp appInstance) {
        app = appInstance;
        subTypeSequence = new HashMap();
        sessionKey = new byte[17];
        expander = new LzwCodec();
        // Same size as SocketThread's send buffer, so a full send queue fits into one put.
        directBuffer = ByteBuffer.allocateDirect(80100);
        tempHosts = new String[10];
        tempHostCount = 0;
        hosts = new String[10];
        hostCount = 0;
    }

    // Numeric hosts are placed before host names
    public void setAddresses(String[] list, int sizeTemp) {
        tempHostCount = 0;
        int j;
        String tempHostName;
        for (j = 0; j < sizeTemp; j++) {
            tempHostName = list[j];
            if (tempHostName == null || tempHostName.length() < 1) continue;
            char head = tempHostName.charAt(0);
            if (head >= '0' && head <= '9' && tempHostCount < tempHosts.length) {
                tempHosts[tempHostCount] = tempHostName;
                tempHostCount++;
            }
        }
        for (j = 0; j < sizeTemp; j++) {
            tempHostName = list[j];
            if (tempHostName == null || tempHostName.length() < 1) continue;
            char first = tempHostName.charAt(0);
            if ((first < '0' || first > '9') && tempHostCount < tempHosts.length) {
                tempHosts[tempHostCount] = tempHostName;
                tempHostCount++;
            }
        }

        // Only the first hostCount entries are read later, so slots left over from an earlier,
        // longer list are ignored.
        for (int i = 0; i < tempHostCount; i++) {
            hosts[i] = tempHosts[i];
        }
        hostCount = tempHostCount;
    }

    /**
     * Returns at once; the outcome arrives later as onConnected or onConnectFailed on the new
     * thread.
     */
    public void connect() {
        connectThread = new ConnectThread();
        connectThread.start();
    }

    /**
     * Does not call onDisconnect; callers that need it call it themselves. Clearing connectThread
     * only drops the reference and does not stop a connect attempt already running.
     */
    public synchronized void disconnect() {
        DebugLog.logInfoWithTag(logTag, "closeConnect!");
        if (connectThread != null) connectThread = null;
        if (socketThread != null) {
            socketThread.closeSocket();
            socketThread = null;

        }
        if (heartbeatTimer != null) {
            // A cancelled Timer cannot take new tasks, so each start method creates a new Timer
            // rather than reusing this one.
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
        }
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer.purge();
        }
        if (requestTimeoutTimer != null) {
            requestTimeoutTimer.cancel();
            requestTimeoutTimer.purge();
        }
        if (idleTimer != null)
            idleTimer.cancel();
    }

    /**
     * True only when a socket thread exists and it holds a connected channel; a thread still
     * waiting for ConnectThread to hand it a channel counts as not connected.
     */
    public boolean isConnected() {
        return (socketThread != null) && socketThread.isSocketOpen();
    }

    /**
     * Called by the receive loop after a frame for which packetComplete was set, with the status,
     * types and response that parsePacket or a handler stored.
     */
    protected abstract void onPacket(int statusCode, int mainType, int subType, Object responses);

    /**
     * Gets the decrypted and expanded payload of a successful frame in a fresh buffer, with size
     * as its valid length; an implementation must set packetComplete and response (for example
     * through handleMdbfPacket or handleMdbfStream) for onPacket to follow.
     */
    protected abstract void onDecodedPacket(PacketHeader head, byte[] data, int size);

    protected abstract void onMessage(Object msg);

    /**
     * isReadError is true only when socket.read throws; write failures, end of stream, overflow
     * and parse errors pass false.
     */
    protected abstract void onDisconnect(boolean isReadError);

    protected abstract void onConnectFailed();

    /**
     * Raised from parsePacket when an error-flagged frame's text is exactly "001".
     */
    protected abstract void onSessionExpired();

    protected abstract void onKeepAlive();

    protected abstract void onConnected();

    /**
     * Runs on the heartbeat Timer's thread once requests have stopped for the scheduled delay.
     */
    public abstract void onHeartbeat();

    /**
     * Decodes the frame at the start of buf. Returns the number of bytes it consumed (16-byte
     * header plus packageSize), 0 when more data is needed or parsing should pause, or a negative
     * code on error; the receive loop shifts consumed bytes out and closes the connection on a
     * negative result.
     */
    protected int parsePacket(byte[] buf, int size) {
        // Fewer than 16 bytes cannot hold a header, so 0 makes the loop wait for more data.
        if (size < 16) {
            requestFinished = true;
            DebugLog.logErrorWithTag("trade", "size < MC_FrameHead_LEN");
            return 0;
        }
        PacketHeader head = new PacketHeader();
        int ret = PacketCodec.checkHeader(buf, size, head);
        DebugLog.logInfoWithTag(logTag, "PackageNum:" + (int) head.packageNum + "  PackageNo:" + (int) head.packageIndex);
        // A negative result from checkHeader is returned as is; the loop treats 0 as waiting for
        // the rest of the frame.
        if (ret < 0) {
            DebugLog.logErrorWithTag("trade", "CheckData Error!!! ret = " + ret);
            requestFinished = true;
            return ret;
        } else if (ret == 0) {
            requestFinished = true;
            return ret;
        } else {
            DebugLog.logInfoWithTag(logTag,
                    "head.MainType:" + (int) head.mainType + ";"
                            + "head.ChildType:" + (int) head.childType + ";"
                            + "head.Unused=" + (int) head.flags + ";"
                            + "head.PageID=" + (int) head.tag);
            // Frames with tag 1 are skipped whole without decoding or any callback. Example:
            // packageSize 40 returns 56, and packetComplete stays false so onPacket is not called.
            if (head.tag == 1) {
                packetComplete = false;
                return head.packageSize + 16;
            }
            // The first accepted frame fixes the session; any later frame with another session id
            // fails with -10 and so closes the connection.
            if (sessionId == 0) {
                sessionId = head.sessionId;
            } else if (sessionId != head.sessionId) {
                DebugLog.logErrorWithTag("trade", "SessionID Error!!!");
                requestFinished = true;
                return -10;
            }
            if ((head.packageNum > 1) && (head.packageIndex > 0)) {
                DebugLog.logInfoWithTag(logTag, "Multi-Package!");
            }
            int packageSize = head.packageSize;
            int len = packageSize;
            int crypted = head.cryptFlag;
            // Decrypts the payload in place after the header, and len becomes the decrypted
            // length. The default key matches the 0x90 / 20-21 exchange, whose requests are sent
            // as plain frames before a session key is in use.
            if (crypted == 1) {
                byte[] sessionK = null;
                if (head.mainType == 0x90
                        && (head.childType == 20 || head.childType == 21))
                    sessionK = CryptoCodec.DEFAULT_KEY;
                else
                    sessionK = sessionKey;

                len = CryptoCodec.decrypt(buf,
                        16,
                        len,
                        buf,
                        16,
                        len, sessionK);
                if (len < 0) {
                    DebugLog.logErrorWithTag("trade", "Decrypt Error! " + len);
                    requestFinished = true;
                    return len;
                }
            } else if (crypted != 0) {
                DebugLog.logErrorWithTag("trade", "head.crypt not support...");
                requestFinished = true;
                return -11;
            }
            // A fresh 80100-byte buffer per frame, so the payload handed to onDecodedPacket is not
            // overwritten by later frames.
            byte[] expandBuf = new byte[80100];
            if (head.zipFlag == 1) {
                // The compressed bytes are copied out with 100 spare bytes; decompression reads
                // packageSize bytes and may write up to 80000, and a result of 0 or less fails
                // with -12.
                byte[] tmpBuf = new byte[packageSize + 100];
                System.arraycopy(buf, 16, tmpBuf, 0, packageSize);
                len = expander.decompress(tmpBuf,
                        packageSize,
                        expandBuf, 80000);
                if (len <= 0) {
                    DebugLog.logErrorWithTag("trade", "ExpandBuf Error!!!");
                    requestFinished = true;
                    return -12;
                }
            } else if (head.zipFlag != 0) {
                DebugLog.logErrorWithTag("trade", "head.zip not support...");
                requestFinished = true;
                return -13;
            } else {
                // Uncompressed payloads are copied as packageSize bytes, while len stays the
                // decrypted length (or packageSize when not encrypted).
                System.arraycopy(buf, 16, expandBuf, 0, packageSize);
            }
            DebugLog.logDebugWithTag(logTag, "MainType: " + (int) head.mainType + " ChildType: " + (int) head.childType
                    + "  ErrorFlag:" + (int) head.errorFlag + "" + "  ErrorCode" + head.errorCode);
            // Error frames carry text, not data. They mark the request finished, set status 102
            // and packetComplete so onPacket gets the text. One fixed text returns -1, which makes
            // the loop close the connection. "001" triggers onSessionExpired and returns 0, so the
            // loop stops parsing and leaves the bytes in the buffer. Any other text consumes the
            // frame normally.
            if (head.errorFlag == 1) {
                DebugLog.logErrorWithTag(logTag, "head.ErrorFlag == 1 -- M: " + (int) head.mainType + " C: " + (int) head.childType);
                requestFinished = true;
                statusCode = 102;
                String resp = StringUtil.bytesToString(expandBuf, 0, len);
                response = resp;
                childType = head.childType;
                mainType = head.mainType;
                DebugLog.logErrorWithTag(logTag, "错误信息：" + resp);
                packetComplete = true;
                if (resp.equals("发送数据失败")) {
                    return -1;
                } else if (resp.equals("001")) {
                    onSessionExpired();
                    return 0;
                }
                return packageSize + 16;
            }
            // The response is reset so a stale value cannot reach onPacket. Only a reply whose
            // child type matches the pending request finishes it, so unrelated frames leave the
            // timeout running.
            response = "";
            statusCode = 100;
            childType = head.childType;
            mainType = head.mainType;
            if (childType == requestSubType) {
                requestFinished = true;
            }
            // Runs synchronously on the socket thread before the consumed length goes back to the
            // receive loop.
            onDecodedPacket(head, expandBuf, len);
            return packageSize + 16;
        }
    }

    /**
     * Joins a reply split into packageNum frames: index 0 loads, middle indices append, and the
     * last index publishes the assembler as the response. Example with packageNum 3: 0 loads, 1
     * and 2 append, then the response is set after 2. It does not set packetComplete; on an
     * exception the error is logged and the partial assembler is kept.
     */
    protected void handleMdbfPacket(byte[] buf, int size, PacketHeader head) {
        try {
            if (packetAssembler == null)
                packetAssembler = new PackageAssembler();
            if (head.packageNum > 1) {
                if (head.packageIndex == 0) {
                    packetAssembler.load(buf, 0, size);
                } else {
                    packetAssembler.append(buf, 0, size);
                }
                if (head.packageIndex == (head.packageNum - 1)) {
                    response = packetAssembler;
                    packetAssembler = null;
                }
            } else {
                packetAssembler.load(buf, 0, size);
                response = packetAssembler;
                packetAssembler = null;
            }
        } catch (Exception e) {
            DebugLog.logErrorWithTag(logTag, "reponse_MDBF--->" + e.toString());
        }
    }

    /**
     * The first frame creates and loads the table and later frames merge into it. Once
     * getRecordCount equals getOriginalType, the table becomes the response, packetComplete is set
     * and the builder is released for the next reply.
     */
    protected void handleMdbfStream(byte[] buf, int size, PacketHeader head) {
        try {
            if (jsonPacketBuilder == null) {
                jsonPacketBuilder = new FieldTable();
                jsonPacketBuilder.load(buf, 0, size);
            } else {
                jsonPacketBuilder.loadAndMerge(buf, 0, size);
            }
            int originalSize = jsonPacketBuilder.getOriginalType();
            if (jsonPacketBuilder.getRecordCount() == originalSize) {
                packetComplete = true;
                response = jsonPacketBuilder;
                jsonPacketBuilder = null;
            }
        } catch (Exception e) {
            DebugLog.logErrorWithTag(logTag, "reponse_MDBF--->" + e.toString());
        }
    }

    /**
     * Only queues bytes; the socket loop writes them later. Returns the new queued length, -1 when
     * the send buffer lacks room, or 0 when there is no socket thread.
     */
    public int sendData(byte[] buf, int offset, int length) {
        if (socketThread != null) {
            return socketThread.addSendData(buf, offset, length);
        }
        return 0;
    }


    /**
     * One thread per connection: it polls its channel, writes anything queued, reads what arrived
     * and parses whole frames, until running is cleared or an I/O or parse error ends it.
     */
    public class SocketThread extends Thread {
        private SocketChannel socket;
        private boolean running = true;
        /**
         * Queue of framed bytes waiting to be written; sized to match directBuffer.
         */
        private byte[] sendBuffer = new byte[80100];
        private int sendLength = 0;
        /**
         * Keeps partial frames between reads; if a read would overflow it, the connection is
         * closed.
         */
        private byte[] receiveBuffer = new byte[160200];
        private int receiveLength = 0;
        private long lastSendTime = System.currentTimeMillis();
        private long lastReceiveTime = System.currentTimeMillis();
        private long timeoutStart = -1;
        private SocketChannel[] socketPool = new SocketChannel[10];

        public SocketThread() {

        }

        public synchronized boolean isSocketOpen() {
            return ((socket != null) && socket.isConnected());
        }

        /**
         * Clears the outer session id, sub type and server address so the next connection starts a
         * new session. Clearing running makes the loop exit on its next check, and a second call
         * only repeats the field resets.
         */
        public synchronized void closeSocket() {
            DebugLog.logInfoWithTag(logTag, "NetSendThread--->closeNetThread");
            running = false;
            sessionId = 0;
            subType = 0;
            serverAddress = "";
            if (socket != null) {
                lastSendTime = System.currentTimeMillis();
                lastReceiveTime = System.currentTimeMillis();
                timeoutStart = -1;
                running = false;
                sendLength = 0;
                receiveLength = 0;
                ((Buffer) directBuffer).clear();
                try {
                    socket.close();
                } catch (IOException e) {
                    DebugLog.logError(e.toString());
                }
                socket = null;
            }
        }

        public void clearSendBuffer() {
            sendLength = 0;
        }

        /**
         * All-or-nothing: a chunk that does not fit in the free space is refused with -1 and
         * nothing is queued.
         */
        public int addSendData(byte[] buf, int offset, int length) {
            synchronized (this) {
                if (sendLength + length > sendBuffer.length) {
                    DebugLog.logErrorWithTag("trade", "addSendData->buffer is not enough!");
                    return -1;
                }
                System.arraycopy(buf, offset, sendBuffer, sendLength, length);
                sendLength += length;
                return sendLength;
            }
        }


        @Override
        public void run() {
            // Each pass writes first, then reads, then sleeps 50 ms if neither step moved data.
            while (running) {
                boolean idle = true;
                if (socket != null) {
                    if (sendLength > 0) {
                        idle = false;
                        int sent;
                        // sent is a snapshot, so bytes added by addSendData after this point are
                        // kept for the next pass instead of being dropped.
                        synchronized (this) {
                            sent = sendLength;
                            ((Buffer) directBuffer).clear();
                            directBuffer.put(sendBuffer,0,sent);
                            ((Buffer) directBuffer).flip();
                        }
                        synchronized (this) {
                            try {
                                socket.write(directBuffer);
                            } catch (Exception e) {
                                DebugLog.logError(e.toString());
                                DebugLog.logErrorWithTag(logTag, "send data IOException...");
                                closeSocket();
                                onDisconnect(false);
                                return;
                            }
                            // Moves bytes queued during the write to the front. Example: 100 bytes
                            // sent while sendLength grew to 130 leaves 30 bytes at offset 0.
                            int remainSend = sendLength - sent;
                            if (remainSend > 0)
                                System.arraycopy(sendBuffer, sent, sendBuffer, 0, remainSend);
                            sendLength = remainSend > 0 ? remainSend : 0;
                        }
                    }
                    try {
                        int readsize = -1;
                        synchronized (this) {
                            ((Buffer) directBuffer).clear();
                            try {
                                readsize = socket.read(directBuffer);
                            } catch (Exception e) {
                                DebugLog.logError(e.toString());
                                // Read exceptions are the only path that reports isReadError as
                                // true.
                                onDisconnect(true);
                                closeSocket();
                                return;
                            }
                            ((Buffer) directBuffer).flip();
                        }
                        // A negative count means the peer closed the stream.
                        if (readsize < 0) {
                            DebugLog.logErrorWithTag(logTag, "readsize:" + readsize);
                            closeSocket();
                            onDisconnect(false);
                            return;
                        }
                        if (readsize > 0) {
                            idle = false;
                            timeoutStart = -1;
                            // Data that would overflow the 160200-byte receive buffer ends the
                            // connection instead of being cut.
                            if (receiveLength + readsize > receiveBuffer.length) {
                                closeSocket();
                                onDisconnect(false);
                                return;
                            } else {
                                directBuffer.get(receiveBuffer, receiveLength, readsize);
                                receiveLength += readsize;
                                boolean bRet = true;
                                // Parses frames from the front one at a time. Example: 100
                                // buffered bytes with a 60-byte first frame leave 40 bytes shifted
                                // to offset 0; if those are incomplete, parsePacket returns 0 and
                                // they wait for the next read.
                                do {
                                    if (!running) {
                                        bRet = false;
                                        break;
                                    }
                                    // Cleared before each parse so onPacket fires only for a frame
                                    // marked complete during this call.
                                    packetComplete = false;
                                    int len = parsePacket(receiveBuffer, receiveLength);
                                    // bRet is still true here, so a parse error closes the
                                    // connection below.
                                    if (len < 0) {
                                        DebugLog.logErrorWithTag(logTag, "解析数据错误");
                                        break;
                                    } else if (len > 0) {
                                        // 数据解析完成
                                        if (packetComplete) {
                                            onPacket(statusCode, mainType, childType, response);
                                        }
                                        int remain = receiveLength - len;
                                        if (remain <= 0) {
                                            receiveLength = 0;
                                            bRet = false;
                                            break;
                                        }
                                        System.arraycopy(receiveBuffer, len, receiveBuffer, 0, remain);
                                        receiveLength = remain;
                                    } else {
                                        // incomplete packet, wait for more data
                                        bRet = false;
                                        break;
                                    }
                                } while (true);
                                // bRet stays true only after a negative parse result; the other
                                // exits clear it.
                                if (bRet) {
                                    DebugLog.logErrorWithTag(logTag, "网络连接断开");
                                    closeSocket();
                                    onDisconnect(false);
                                    return;
                                }
                            }
                        }

                    } catch (Exception e) {
                        DebugLog.logError(e.toString());
                        DebugLog.logErrorWithTag(logTag, "recieve: " + e.getMessage());
                        closeSocket();
                        onDisconnect(false);
                    }
                }
                // Avoids a busy spin while nothing is sent or received.
                if (idle) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }

            }
        }
    }

    /**
     * One connection attempt per connect() call, run off the caller's thread.
     */
    private class ConnectThread extends Thread {
        public ConnectThread() {
        }

        @Override
        public void run() {
            // With no live socket thread a new one is started. Otherwise the current thread is
            // closed and stopped and a new one is started, so isConnected() is false below.
            if ((socketThread == null) || (!socketThread.running)) {
                socketThread = new SocketThread();
                socketThread.running = true;
                socketThread.start();
            } else {
                socketThread.closeSocket();
                socketThread.running = false;
                socketThread.clearSendBuffer();
                socketThread = new SocketThread();
                socketThread.running = true;
                socketThread.start();
            }
            // SocketConnector gets the ordered host list and a 20000 ms limit; on failure the
            // client disconnects fully before reporting onConnectFailed.
            if (!isConnected()) {
                SocketConnector sc = new SocketConnector();
                sc.setHosts(hosts, hostCount);
                ConnectResult ret = new ConnectResult();
                boolean b = sc.connect(ret, 20000);
                // Only the connector is closed; the connected channel is kept in ret.
                sc.close();
                if ((!b) || (ret.channel == null)) {
                    DebugLog.logErrorWithTag(logTag, "Connect Failed!");
                    serverAddress = "";
                    disconnect();
                    onConnectFailed();
                    return;
                } else {
                    synchronized (this) {
                        // The socket thread is already running, so it picks up this channel on its
                        // next pass because it checks socket on each iteration.
                        serverAddress = hosts[ret.hostIndex];
                        socketThread.socket = ret.channel;
                    }
                }
            } else {
                DebugLog.logInfoWithTag(logTag, "run--->IsConnected() = " + isConnected());
            }
            DebugLog.logInfoWithTag(logTag, "初始SocketChannel成功");
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                DebugLog.logError(e.toString());
            }
            // Reported on the connect thread once the channel has been handed to the socket
            // thread.
            onConnected();

        }
    }

    /**
     * First fires after 30 s, then every 60 s. Each two-way request restarts it, so onHeartbeat
     * only comes after 30 s without such a request.
     */
    private synchronized void startHeartbeat() {
        try {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer.purge();
            }
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onHeartbeat();
                }
            }, 30000, 60000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires after 10800000 ms, three hours, and then every three hours; the request methods
     * restart it, so it only fires after that long without qualifying requests. Always returns 0.
     */
    public int startKeepAlive() {
        try {
            if (keepAliveTimer != null) {
                keepAliveTimer.cancel();
                keepAliveTimer.purge();
            }
            keepAliveTimer = new Timer();
            keepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onKeepAlive();
                }

            }, 10800000L, 10800000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fires every 30 s after a request until requestFinished is set. Example: a reply arriving
     * after 45 s leaves one timeout message sent at 30 s.
     */
    private synchronized int startRequestTimeout() {
        try {
            if (requestTimeoutTimer != null) {
                requestTimeoutTimer.cancel();
                requestTimeoutTimer.purge();
                requestTimeoutTimer = null;
            }
            requestTimeoutTimer = new Timer();
            requestTimeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (requestFinished)
                        return;
                    DebugLog.logErrorWithTag(logTag, "请求超时");
                    final String message = new String("请求超时！");
                    onMessage(message);
                }
            }, 30000L, 30000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Exports one record into offset 16 and builds the header over the first 16 bytes, giving a
     * len + 16 byte frame. Payloads are limited to 20464 bytes. Sub types 0 and 1 do not restart
     * keep-alive.
     */
    protected int sendRequest(int mainType, int subType, PackageAssembler request) {
        if ((socketThread != null)
                && socketThread.isSocketOpen()) {
            if (subType != 0 && subType != 1)
                startKeepAlive();
            startHeartbeat();
            requestSubType = subType;
            requestFinished = false;
            startRequestTimeout();
            byte[] sendBuffer = new byte[20480];
            int len = request.exportTo(0, 1, sendBuffer,
                    16,
                    sendBuffer.length - 16);
            this.subType = subType;
            // The 0x90 / 20-21 exchange is framed without encryption, because its replies are
            // decrypted with the default key rather than sessionKey.
            if (mainType == 0x90 && (subType == 20 || subType == 21)) {
                DebugLog.logDebugWithTag(logTag, "maintype==144 && (subtype==20 || subtype==21)");
                // The frame is built only when export succeeded.
                if (len >= 0)
                    len = PacketCodec.buildPlainFrame(mainType, subType,
                            0, sessionId, this.subType,
                            sendBuffer,
                            0,
                            len + 16, 1);
            } else {
                if (len >= 0) {
                    // 加密数据
                    len = CryptoCodec.encrypt(sendBuffer,
                            16,
                            len,
                            sendBuffer,
                            16,
                            (long) (sendBuffer.length - 16),
                            sessionKey);
                }
                // Records the header value used for this sub type before the frame is built.
                subTypeSequence.put(subType, this.subType);
                len = PacketCodec.buildFrame(mainType, subType, 0,
                        sessionId, this.subType,
                        sendBuffer, 0,
                        len + 16, 1);
            }
            return sendData(sendBuffer, 0, len);
        } else {
            DebugLog.logInfoWithTag(logTag, "连接断开");
            disconnect();
            onDisconnect(false);
        }
        return -1;
    }

    /**
     * Same flow as sendRequest, but exports every record of a FieldTable, frames it with
     * buildTableFrame and does not restart keep-alive.
     */
    protected int sendRequestData(int mainType, int subType, FieldTable request) {
        DebugLog.logInfoWithTag(logTag, "maintype:" + mainType + "subtype:" + subType);
        if ((socketThread != null)
                && socketThread.isSocketOpen()) {

            startHeartbeat();
            requestSubType = subType;
            requestFinished = false;
            startRequestTimeout();
            byte[] sendBuffer = new byte[20480];
            int len = request.exportTo(0, request.getRecordCount(),
                    sendBuffer,
                    16,
                    sendBuffer.length - 16);

            this.subType = subType;
            if (mainType == 0x90 && (subType == 20 || subType == 21)) {
                DebugLog.logDebugWithTag(logTag, "maintype==144 && (subtype==20 || subtype==21)");
                if (len >= 0)
                    len = PacketCodec.buildPlainFrame(mainType, subType,
                            0, sessionId, this.subType,
                            sendBuffer,
                            0,
                            len + 16, 1);
            } else {
                if (len >= 0) {
                    len = CryptoCodec.encrypt(sendBuffer, 16,
                            len,
                            sendBuffer,
                            16,
                            (long) (sendBuffer.length - 16),
                            sessionKey);
                }
                subTypeSequence.put(subType, this.subType);
                len = PacketCodec.buildTableFrame(mainType, subType,
                        0, sessionId, this.subType,
                        sendBuffer,
                        0,
                        len + 16, 1);
            }
            return sendData(sendBuffer, 0, len);
        } else {
            DebugLog.logInfoWithTag(logTag, "连接断开");
            disconnect();
            onDisconnect(false);
        }
        return -1;
    }

    /**
     * Same as sendRequestData, except reqId goes into the frame header where the other send
     * methods pass 0.
     */
    protected int sendRequestWithId(int mainType, int subType, FieldTable request, int reqId) {
        DebugLog.logInfoWithTag(logTag, "maintype:" + mainType + "subtype:" + subType);
        if ((socketThread != null)
                && socketThread.isSocketOpen()) {
            startHeartbeat();
            requestSubType = subType;
            requestFinished = false;
            startRequestTimeout();
            byte[] sendBuffer = new byte[20480];
            int len = request.exportTo(0, request.getRecordCount(),
                    sendBuffer,
                    16,
                    sendBuffer.length - 16);

            this.subType = subType;
            if (mainType == 0x90 && (subType == 20 || subType == 21)) {
                DebugLog.logDebugWithTag(logTag, "maintype==144 && (subtype==20 || subtype==21)");
                if (len >= 0)
                    len = PacketCodec.buildPlainFrame(mainType, subType,
                            reqId, sessionId, this.subType,
                            sendBuffer,
                            0,
                            len + 16, 1);
            } else {
                if (len >= 0) {
                    len = CryptoCodec.encrypt(sendBuffer, 16,
                            len,
                            sendBuffer,
                            16,
                            (long) (sendBuffer.length - 16),
                            sessionKey);
                }
                subTypeSequence.put(subType, this.subType);
                len = PacketCodec.buildTableFrame(mainType, subType,
                        reqId, sessionId, this.subType,
                        sendBuffer,
                        0,
                        len + 16, 1);
            }
            return sendData(sendBuffer, 0, len);
        } else {
            DebugLog.logInfoWithTag(logTag, "连接断开");
            disconnect();
            onDisconnect(false);
        }
        return -1;
    }

    /**
     * Sends without awaiting a reply: requestFinished is set at once, so no request timeout or
     * heartbeat restart happens. Sub types 5 and 1 do not restart keep-alive.
     */
    protected int sendOneWayRequest(int mainType, int subType, FieldTable request, boolean isSysMessage) {
        DebugLog.logInfoWithTag(logTag, "maintype:" + mainType + "subtype:" + subType);
        if ((socketThread != null)
                && socketThread.isSocketOpen()) {
            if (subType != 5 && subType != 1)
                startKeepAlive();
            requestSubType = subType;
            requestFinished = true;
            byte[] sendBuffer = new byte[20480];
            int len = request.exportTo(0, request.getRecordCount(),
                    sendBuffer,
                    16,
                    sendBuffer.length - 16);

            // System messages carry 999 in the header; otherwise this.subType keeps whatever the
            // previous request set.
            if (isSysMessage)
                this.subType = 999;

            if (mainType == 0x90 && (subType == 20 || subType == 21)) {
                DebugLog.logDebugWithTag(logTag, "maintype==144 && (subtype==20 || subtype==21)");
                if (len >= 0)
                    len = PacketCodec.buildPlainFrame(mainType, subType,
                            0, sessionId, this.subType,
                            sendBuffer,
                            0,
                            len + 16, 1);
            } else {
                if (len >= 0) {
                    len = CryptoCodec.encrypt(sendBuffer, 16,
                            len,
                            sendBuffer,
                            16,
                            (long) (sendBuffer.length - 16),
                            sessionKey);
                }
                subTypeSequence.put(subType, this.subType);
                len = PacketCodec.buildTableFrame(mainType, subType,
                        0, sessionId, this.subType,
                        sendBuffer,
                        0,
                        len + 16, 1);
            }
            return sendData(sendBuffer, 0, len);
        } else {
            DebugLog.logInfoWithTag(logTag, "连接断开");
            disconnect();
            onDisconnect(false);

        }
        return -1;
    }
}
