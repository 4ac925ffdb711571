/*
 * Runs a framed request/response client over a SocketChannel. sendData queues bytes and starts a
 * SendThread, which connects on demand to one of the addresses from setAddresses, writes the
 * queue, reads replies and splits them into packets through decodePacket. Each packet's 16-byte
 * header is checked and its body is decrypted and decompressed as its flags say, then passed to
 * onData; when a message is marked ready, onPacket follows. The thread also sends heartbeats,
 * enforces reply and session timeouts, and reports how it ended through onError.
 */
package com.obnonia.net;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Android Socket 通信协议客户端
 */
@SuppressWarnings("unused")
public abstract class PacketClient {

    public boolean enabled = true; // 为false时不发送心跳包
    public String currentHost; // 当前接入的地址
    public int errorType;  // 出错类型
    private final static String TAG="e";

    public abstract void onPacket(int code, int mainType, int childType);

    public abstract void onError(int code, int mainType, int childType,
            String errMsg);

    public abstract void onData(PacketHeader head, byte[] data, int size);

    protected String[] hosts;
    protected int hostCount = 0;
    protected SendThread sendThread;
    /**
     * Zero means there is no session yet: decodePacket adopts the first header's session id,
     * rejects later packets with another id, and close resets it to zero.
     */
    public int sessionId;
    public int lastStatus;
    public int recvState;
    protected int mainType;
    protected int childType;
    // Types of the packet last decoded, which onPacket announces: mainType and childType also take
    // each request's types as it is sent, on the sender's thread, while a reply is being decoded.
    private int packetMainType, packetChildType;
    /**
     * Code passed to onPacket and onError. decodePacket sets 101 for protocol 2 and 100 otherwise,
     * while connection, decode and timeout failures set -101.
     */
    private int errCode = -101;
    protected Object message;
    /**
     * run clears this before each decode and assemblePackage sets it; onPacket fires only if it is
     * true after a decode.
     */
    protected boolean messageReady;
    protected PackageAssembler assembler;
    public int[] params = new int[10];

    /**
     * Copies the first count entries into a new array, so hosts must hold at least count elements
     * or the loop throws.
     */
    public void setAddresses(String[] hosts, int count) {
        hostCount = count;
        this.hosts = new String[hostCount];
        for (int i = 0; i < hostCount; i++) {
            this.hosts[i] = hosts[i];
        }
    }

    /**
     * Returns 0 when more bytes are needed, or a negative code for a bad packet, which makes run
     * close the connection. Otherwise it returns the bytes consumed, header plus body: a 200-byte
     * body yields 216.
     */
    protected int decodePacket(byte[] recvBuf, int recvLen) {
        if (recvLen < 16) {
            logError("size < MC_FrameHead_LEN!");
            return 0;
        }
        PacketHeader head = new PacketHeader();
        int ret = PacketCodec.checkHeader(recvBuf, recvLen, head);
        // The types are recorded before the header result is checked, so even a rejected or
        // incomplete packet updates them.
        mainType = head.mainType;
        childType = head.childType;
        packetMainType = head.mainType;
        packetChildType = head.childType;
        if (ret <= 0) {
            if (ret < 0) {
                logError("CheckData Error!!! " + ret);
            }
            return ret;
        }
        if (sessionId == 0) {
            sessionId = head.sessionId;
        } else if (sessionId != head.sessionId) {
            logError("SessionID Error!!! ----" + sessionId + " ===== " + head.sessionId);
            return -10;
        }
        int packageSize = head.packageSize;
        // A body longer than the bytes after the header is rejected here with -10; it is not
        // waited for.
        if (packageSize < 0 || packageSize > recvLen - 16) {
            logError("PackageSize Error!!! " + packageSize);
            return -10;
        }
        logDebug("MainType: " + (int)(head.mainType) + " ChildType: " + (int)(head.childType) + "  ErrorFlag:"
				+ (int) (head.errorFlag) + "  ErrorCode" + head.errorCode);
        // A header flagged as an error ends decoding with -14, which run treats like any other
        // decode failure and closes the connection.
        if (head.errorFlag == 1) {
            return  -14;
        }

        // Decryption writes back over the same bytes. Its result, not packageSize, becomes the
        // output length when the body is not compressed.
        if (head.cryptFlag == 1) {
            ret = CryptoCodec.decrypt(recvBuf,
                    16, packageSize, recvBuf,
                    16, packageSize,
                    CryptoCodec.key);
            if (ret < 0) {
                logError("Decrypt Error!!! " + ret);
                return ret;
            }
        } else if (head.cryptFlag != 0) {
            logError("head.crypt not support...");
            return -11;
        } else {
            ret = packageSize;
        }
        byte[] outBuf = new byte[9100];
        int outLen;
        if (head.zipFlag == 1) {
            byte buf[] = new byte[packageSize + 100];
            System.arraycopy(recvBuf, 16, buf, 0, packageSize);
            // A compressed body is copied to a scratch array 100 bytes longer than the body, and
            // the expanded size is capped at 9000 bytes; a result of 0 or less is an error.
            outLen = unzipper.decompress(buf, packageSize, outBuf, 9000);
            if (outLen <= 0) {
                logError("ExpandBuf Error!!!");
                return -12;
            }
        } else if (head.zipFlag == 0) {
            if (packageSize > outBuf.length) {
                logError("PackageSize Error!!! " + packageSize);
                return -12;
            }
            outLen = ret;
            System.arraycopy(recvBuf, 16, outBuf, 0, packageSize);
        } else {
            logError("head.zip not support...");
            return -13;
        }
        if (head.protocol == 2) {
            errCode = 101;
        } else {
            errCode = 100;
        }
        // onData runs on the sender thread before the next packet in the buffer is decoded.
        onData(head, outBuf, outLen);
        return packageSize + 16;
    }

    /**
     * Rebuilds a message split over several packets. Index 0 starts a fresh load and later indexes
     * append. The last index (packageNum - 1) publishes the assembler as message, sets
     * messageReady and drops it, so the next message starts new. A single-packet body is published
     * at once. Exceptions are only logged, and messageReady stays unchanged.
     */
    protected void assemblePackage(byte[] body, int bodyLen, PacketHeader head) {
        try {
            if (assembler == null) {
                assembler = new PackageAssembler();
            }
            logError("PackageNum--->" + head.packageNum + "PackageSize--->" + head.packageSize);
            if (head.packageNum > 1) {
                if (head.packageIndex == 0) {
                    assembler.load(body, 0, bodyLen);
                } else {
                    assembler.append(body, 0, bodyLen);
                }
                if (head.packageIndex == head.packageNum - 1) {
                    this.message = assembler;
                    messageReady = true;
                    assembler = null;
                }
            } else {
                assembler.load(body, 0, bodyLen);
                this.message = assembler;
                messageReady = true;
                assembler = null;
            }
        } catch (Exception e) {
            logError("reponse_MDBF--->"+e.toString());
        }
    }

    /**
     * 解析压缩数据类
     */
    protected LzwCodec unzipper = new LzwCodec();
    /**
     * 子线程 (用于网络的发送、接收、超时检查)
     */
    public class SendThread extends Thread {
        public boolean running = true;
        /**
         * Outgoing queue of up to 9100 bytes. enqueue fills it and run drains it from the front as
         * writes succeed; it is guarded by this thread object's lock.
         */
        private byte[] sendBuf = new byte[9100];
        private int sendLen = 0;
        /**
         * Holds received bytes until decodePacket consumes whole packets. More than 18100 pending
         * bytes ends the connection.
         */
        private byte[] recvBuf = new byte[18100];
        private int recvLen = 0;
        private ByteBuffer directBuf = ByteBuffer
                .allocateDirect(9100);
        public SocketChannel channel;
        /**
         * Updated by every enqueue and every send attempt; 30 seconds without an update triggers a
         * heartbeat.
         */
        private long lastActive = System.currentTimeMillis(); // 最后一次有效的数据包传输
        /**
         * Only enqueue calls without reset update this, so heartbeats do not hold off the
         * 15-minute session close.
         */
        private long lastSend = System.currentTimeMillis(); // 最后一次发送
        /**
         * -1 means no reply is awaited. Otherwise it holds the time of the first send since data
         * was last read, which starts the 20-second reply timeout.
         */
        private long pendingSince = -1;

        public synchronized boolean isConnected() {
            return channel != null && channel.isConnected();
        }

        /**
         * Stops the loop and forgets the session even when no channel is open. The channel is
         * still closed and nulled if a shutdown call throws.
         */
        public synchronized void close() {
            try {
                running = false;
                sessionId = 0;
                lastStatus = 0;
                if (channel != null) {
                    lastActive = System.currentTimeMillis();
                    lastSend = System.currentTimeMillis();
                    pendingSince = -1;
                    running = false;
                    sendLen = 0;
                    recvLen = 0;
                    directBuf.clear();
                    try {
                        channel.socket().shutdownInput();
                        channel.socket().shutdownOutput();
                    } finally {
                        channel.close();
                        channel = null;
                    }
                }
            } catch (IOException e) {
                logError(e.toString());
            }
        }

        /**
         * Appends len bytes and returns the new queue size. If the 9100-byte queue would overflow,
         * it copies nothing and returns -1; for example, 9000 queued plus 200 fails. With
         * reset=true, lastActive is refreshed but lastSend is left alone.
         */
        public int enqueue(byte[] buf, int offset, int len, boolean reset) {
            synchronized (this) {
                if (sendLen + len > sendBuf.length) { // 发送队列超出最大值
                    return -1;
                }

                System.arraycopy(buf, offset, sendBuf, sendLen, len);
                sendLen += len;
                lastActive = System.currentTimeMillis();
                if (!reset) {
                    lastSend = lastActive;
                }
                return sendLen;
            }
        }

        public int enqueue(byte[] buf, int offset, int len) {
            return enqueue(buf, offset, len, false);
        }

        /**
         * Each pass connects if data is queued with no connection, writes the queue, reads once,
         * decodes every complete packet, then checks heartbeat and timeouts. Leaving the loop
         * closes the channel and calls onError with the current errCode, type and message. An
         * exception, including an interrupt during the 100 ms sleep, skips that report.
         */
        @Override
        public void run() {
            boolean sleep;
            boolean error;
            int readLen;
            String alertMsg = "";
            try {
                /****************网络数据请求循环处理************************/
                while (running) {
                    sleep = true;
                    Thread.sleep(100);

                    // The connection is made only when something is queued. A failure disconnects,
                    // which stops this loop, and onError then reports -101.
                    if (sendLen > 0 && !PacketClient.this.isConnected()) {
                        // 未初始化连接,则尝试连接
                        SocketConnector conn = new SocketConnector();
                        conn.setHosts(hosts, hostCount);
                        ConnectResult result = new ConnectResult();
                        logDebug("开始连接地址:" + hosts[result.hostIndex]);
                        boolean ret = conn.connect(result, 20000);
                        logDebug("NetSendThread--->是否成功获取SocketChannel:"
                                + ret + ",Label:" + result.hostIndex);
                        if (ret && result.channel != null) {
                            logDebug("NetSendThread--->socket成功连接地址:"
                                    + hosts[result.hostIndex]);
                            currentHost = hosts[result.hostIndex];
                            channel = result.channel;
                        } else {
                            errCode = -101;
                            alertMsg = "连接服务器失败,请稍后重试!";
                            errorType = 1;
                            disconnect();
                        }
                        conn.close();
                    }

                    if (channel != null) {
                        if (sendLen > 0) {
                            // 有数据需要发送下去,则发送数据
                            synchronized (this) {
                                // The queue is copied under the lock so enqueue cannot change
                                // sendBuf mid-copy. sendLen drops only the bytes that a
                                // successful write has sent.
                                directBuf.clear();
                                directBuf.put(sendBuf, 0, sendLen);
                                directBuf.flip();
                            }
                            lastActive = System.currentTimeMillis();
                            if (pendingSince == -1) { // 设置请求数据到发
                                // 送数据的间隔的起始点
                                pendingSince = lastActive;
                            }
                            synchronized (this) {
                                int written;
                                try {
                                    // A write may send only part of the queue; the rest is shifted
                                    // to the front for a later pass. A write exception ends the
                                    // loop.
                                    written = channel.write(directBuf);
                                } catch (Exception e) {
                                    logError(e.toString());
                                    alertMsg = "网络发送数据失败！";
                                    break;
                                }

                                System.arraycopy(sendBuf, written, sendBuf, 0, sendLen - written);
                                sendLen -= written;
                                sleep = false;
                            }
                        }
                        synchronized (this) {
                            directBuf.clear();
                            try {
                                readLen = channel.read(directBuf);
                            } catch (Exception e1)//发生异常是否等同与连接状态发生变化，连接异常
                            {
                                logError("连接断开");
                                errCode = -101;
                                alertMsg = "连接服务器失败,请稍后重试!";
                                break;
                            }
                            directBuf.flip();
                        }

                        if (readLen < 0) { // 读到流结束，连接已断开
                            logError("连接断开");
                            errorType = 2;
                            break;
                        }
                        if (readLen > 0) { // 本次有数据读进缓存
                            error = false;
                            // Any incoming bytes count as the reply, which stops the 20-second
                            // timeout.
                            pendingSince = -1;
                            logError("readsize:" + readLen);
                            // The check comes before the copy, so recvBuf never overflows; the
                            // connection is dropped instead.
                            if (recvLen + readLen > recvBuf.length) { // 超出接收缓存最大值
                                logError("数据有误...");
                                alertMsg = "数据有误";
                                break;
                            }
                            directBuf.get(recvBuf, recvLen, readLen);
                            recvLen += readLen;

                            // Example: with 300 bytes buffered and a 216-byte packet, the last 84
                            // bytes move to the front and are decoded again. A partial packet
                            // stays for the next read.
                            while (running) { // 循环处理收到多包数据的情况，包括粘包等
                                messageReady = false;
                                int ret = decodePacket(recvBuf, recvLen);
                                logError("decode size:" + recvLen + "  ret:"
                                        + ret);
                                if (ret < 0) { // 数据有误，也就意味需要关闭通道
                                    logError("解析数据错误");
                                    error = true;
                                    errCode = -101;
                                    break;
                                } else if (ret > 0) { // 返回值大于0，表示有一个完整数据包被处理了
                                    if (messageReady) {
                                        onPacket(errCode, packetMainType,
                                                packetChildType);
                                    }
                                    // 移除掉完整部分，保留剩余部分
                                    int left = recvLen - ret;

                                    if (left > 0) { // 有剩余部分已经收到,继续处理
                                        System.arraycopy(recvBuf, ret,
                                                recvBuf, 0, left);
                                        recvLen = left;
                                    } else {
                                        logError("left<=0");
                                        recvLen = 0;
                                        break;
                                    }

                                } else { // 返回值==0，表示没有收到完整数据,继续接收
                                    logError("不是完整包");

                                    break;
                                }
                            }// while

                            if (error) { // 有错误导致需要关闭当前通道
                                break;
                            }
                            sleep = false;
                        }
                    }
                    // 判断是否需要发送心跳
                    long now = System.currentTimeMillis();
                    long gap = now - lastActive;

                    // After 30 idle seconds a heartbeat is queued, which resets lastActive. Passes
                    // without a heartbeat check the 15-minute limit since the last real request,
                    // and reaching it disconnects.
                    if (gap >= 30000) {
                        sendHeartbeat();
                    } else if (now - lastSend >= 15 * 60000) {
                        logError("会话超时，需要关闭会话");
                        disconnect();
                        break;
                    }

                    // Twenty seconds after a send with no bytes read back, the loop ends with
                    // errorType 2 and a timeout message.
                    if (pendingSince > 0 && now - pendingSince >= 20000) {// 第一次发送到--->20秒返回如果超时
                        errCode = -101;
                        Log.e(TAG, "[" + errCode + "," + childType
                                + "]--->" + "请求数据超时");
                        alertMsg = "请求数据超时!";
                        errorType = 2;
                        break;
                    }
                    // A pass that neither wrote nor received waits another 50 ms, so idle polls
                    // come about 150 ms apart.
                    if (sleep) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }
                    }
                }// while

                close();
                logError("开始处理错误信息--->mChildType:" + childType + " msgId:" + errCode + " errMsg" + alertMsg);
                onError(errCode, mainType, childType, alertMsg);
                mainType = 0;
                childType = 0;
                errorType = 0;
            } catch (Exception e) {
                logError(e.toString());
            }
        }
    };

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public boolean isConnected() {
        return sendThread != null && sendThread.isConnected();
    }

    public void disconnect() {
        if (sendThread != null) {
            sendThread.close();
            sendThread = null;
            currentHost = "";
        }
    }

    /**
     * Starts a sender thread when none exists or the last one stopped, then queues the bytes. It
     * returns the queue size, or -1 when the queue is full.
     */
    public synchronized int sendData(byte buf[], int offset, int len) {
        if (sendThread == null || !sendThread.running) {
            sendThread = new SendThread();
            sendThread.running = true;
            sendThread.start();
        }
        return sendThread.enqueue(buf, offset, len);
    }

    /**
     * Queues a header-only packet with zero types and the current session id, and zeroes mainType
     * and childType. It returns 0 when heartbeats are disabled or no thread runs.
     */
    public int sendHeartbeat() {
        if (!enabled) {
            return 0;
        }
        if (sendThread != null) {
            int size;
            byte send[] = new byte[9000];
            mainType = 0;
            childType = 0;
            size = PacketCodec.packHeader((byte) 0, (byte) 0, (byte) 0, sessionId, 0,
                    send, 0, 16, (byte) 0);
            logDebug("-----------发送心跳包---------");
            return sendThread.enqueue(send, 0, size, true);
        }
        return 0;
    }

    /**
     * Both logging methods discard their text, so every log call has no effect.
     */
    private void logDebug(String text) {

    }

    private void logError(String text) {

    }
}
