package com.obnonia.wealth.tradenew.common.bean;

/**
 * Second-verification data: what the dialog sends (contact, code, session, client IP) and what
 * the 41/17 reply carries (status, message, serial number, remaining sends).
 */
public class AuthInfo {
    public String status;
    public String message;
    public String serialNo;
    public String sessionId;
    public String remainingCount;
    public String verifyCode;
    public int verifyType;
    public String contact;
    /** "S" phone, "E" e-mail. */
    public String contactType;
    public String clientIp;
}
