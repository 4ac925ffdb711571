/*
 * Event payload for a pushed message. It is built either empty or from a ServerMessage, and
 * toString prints one "name:value" pair per line for logging.
 */
package com.obnonia.wealth.hq.bean.jsonbean;

import com.obnonia.wealth.hq.bean.ServerMessage;

public class PushMsgEvent {
    public String message;
    public String islongexcontent;
    public int messageid;
    public int msgtypeid;
    public int submsgtypeid;


    /**
     * Leaves both strings null and all three ids at 0.
     */
    public PushMsgEvent() {

    }

    /**
     * Copies the text and ids from the server message and stores its flags as the sub-type id. It
     * always marks the content as "1". pushInfo must not be null, because it is read directly.
     */
    public PushMsgEvent(ServerMessage pushInfo) {
        message = pushInfo.message;
        islongexcontent = "1";
        messageid = pushInfo.msgId;
        msgtypeid = pushInfo.msgType;
        submsgtypeid = pushInfo.flags;
    }

    @Override
    public String toString() {
        return "msgTypeid:" + msgtypeid + "\n" +
                "messageid:" + messageid + "\n" +
                "message:" + message + "\n" +
                "islongexcontent:" + islongexcontent + "\n" +
                "submsgtypeid:" + submsgtypeid;
    }
}
