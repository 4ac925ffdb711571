package com.obnonia.wealth.base;

/**
 * A reply or state change of one of the connections, posted on EventBus: type is the connection
 * (0 cert, 1 quote, 2 stock trade, 5 option, 6 margin, 7 warning, 8 unified trade), result the
 * code (100 reply, 101 push, 102 server error with a String as data, -101 no connection),
 * mainType and subType the function pair, data the decoded reply.
 */
public class MessageEvent {
    private final int type;
    private final int result;
    private final int mainType;
    private final int subType;
    private final Object data;
    private final int isLogin;

    public MessageEvent(int type, int result, int mainType, int subType, Object data) {
        this(type, result, mainType, subType, data, 0);
    }

    public MessageEvent(int type, int result, int mainType, int subType, Object data, int isLogin) {
        this.type = type;
        this.result = result;
        this.mainType = mainType;
        this.subType = subType;
        this.data = data;
        this.isLogin = isLogin;
    }

    public int getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public int getMainType() {
        return mainType;
    }

    public int getSubType() {
        return subType;
    }

    public Object getData() {
        return data;
    }

    public int getIsLogin() {
        return isLogin;
    }
}
