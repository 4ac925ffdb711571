/*
 * Contract for a quote connection: read its config, connect, disconnect.
 */
package com.obnonia.wealth.hq.login;

import com.obnonia.wealth.hq.bean.ClientConfig;

/**
 * 行情连接
 */
public interface HqConnection {

    ClientConfig getConnectInfo();

    void connect();

    void disconnect();
}
