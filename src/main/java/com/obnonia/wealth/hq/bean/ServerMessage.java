/*
 * Serializable message with an id, a type, flags and text.
 */
package com.obnonia.wealth.hq.bean;

import java.io.Serializable;

/**
 * 通用提示消息
 */
public class ServerMessage implements Serializable {
    public int msgId;
    public int msgType;
    public int flags;
    public String message;

    @Override
    public String toString() {
        return "msgID:" + msgId + " msgType:" + msgType + " message:" + message;
    }

    /**
     * An id of 1 or more counts as valid; 0 and negatives do not, including the default 0.
     */
    public boolean isValid() {
        return msgId > 0;
    }
}
