package com.obnonia.wealth.base;

/**
 * A connection state of a trade client, posted on EventBus: type is the client (1 stock,
 * 3 margin, 4 unified trade), code the state (107 timeout, 202/208 locked, 205/207 disconnected,
 * 210 logged in elsewhere …).
 */
public class EventMessage {
    private final int type;
    private final int code;

    public EventMessage(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
