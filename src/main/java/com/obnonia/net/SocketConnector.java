package com.obnonia.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

/**
 * Opens a TCP channel to the first reachable host of a list. Hosts are written
 * "ip:port|region|..."; only the part before the first '|' is used. The channel is returned in
 * non-blocking mode, as the clients' polling loops expect.
 */
public class SocketConnector {
    private String[] hosts = new String[0];
    private int hostCount;
    private SocketChannel pending;

    public void setHosts(String[] list, int count) {
        hostCount = list == null ? 0 : Math.min(count, list.length);
        hosts = new String[hostCount];
        for (int i = 0; i < hostCount; i++) {
            hosts[i] = list[i];
        }
    }

    /** Tries each host in turn, each with the given timeout in ms. */
    public boolean connect(ConnectResult result, int timeout) {
        for (int i = 0; i < hostCount; i++) {
            InetSocketAddress address = parse(hosts[i]);
            if (address == null) {
                continue;
            }
            try {
                pending = SocketChannel.open();
                pending.socket().connect(address, timeout);
                pending.configureBlocking(false);
                result.channel = pending;
                result.hostIndex = i;
                pending = null;
                return true;
            } catch (IOException | RuntimeException e) {
                close();
            }
        }
        return false;
    }

    static InetSocketAddress parse(String host) {
        if (host == null) {
            return null;
        }
        int bar = host.indexOf('|');
        String target = (bar >= 0 ? host.substring(0, bar) : host).trim();
        int colon = target.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        try {
            return new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1).trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Closes a channel left half-open by a failed attempt; a returned channel belongs to the caller. */
    public void close() {
        if (pending != null) {
            try {
                pending.close();
            } catch (IOException e) {
                // nothing left to release
            }
            pending = null;
        }
    }
}
