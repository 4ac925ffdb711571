/*
 * Holds a stream result: a success flag, an error message, a maximum message number and a
 * new-notification flag, with plain accessors.
 */
package com.obnonia.wealth.tradenew.common.jsonbean;

public class JiayinStreamBean {
    private boolean isSuccess;
    private String erroMsg;
    private long maxMsgNo;

    /**
     * Named isIsSuccess and setIsSuccess, so bean-style introspection sees a property called
     * isSuccess.
     */
    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean success) {
        isSuccess = success;
    }

    public String getErroMsg() {
        return erroMsg;
    }

    public void setErroMsg(String erroMsg) {
        this.erroMsg = erroMsg;
    }

    public long getMaxMsgNo() {
        return maxMsgNo;
    }

    public void setMaxMsgNo(long maxMsgNo) {
        this.maxMsgNo = maxMsgNo;
    }

    public boolean isHasNewNotify() {
        return hasNewNotify;
    }

    public void setHasNewNotify(boolean hasNewNotify) {
        this.hasNewNotify = hasNewNotify;
    }

    /**
     * Declared after its accessors, which has no effect; like isSuccess it defaults to false, and
     * maxMsgNo defaults to 0.
     */
    private boolean hasNewNotify;
}
