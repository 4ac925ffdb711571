package com.obnonia.net;

import java.nio.channels.SocketChannel;

/** Outcome of SocketConnector.connect: the open channel and the index of the host it reached. */
public class ConnectResult {
    public SocketChannel channel;
    public int hostIndex;
}
