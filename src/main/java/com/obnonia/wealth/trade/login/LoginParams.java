/*
 * Carries login input as public fields with no logic. Text values start as null, and the int
 * options (addressOption, level, loginFlag, loginMode, loginType, market, mode and the rest) start
 * as 0, so any option a caller leaves unset reads as 0.
 */
package com.obnonia.wealth.trade.login;

/**
 * What a trade login sends (account, password, device and version fields) and what the login
 * screens keep about the account being logged in.
 */
public class LoginParams {
    public String account;
    public int addressOption;
    public String appVersion;
    public String branchCode;
    public String brokerCode;
    public String clientType;
    public String configVersion;
    public String debugInfo;
    /**
     * deviceId, imei and macAddress are independent text fields with no format check here.
     */
    public String deviceId;
    public String deviceModel;
    public String deviceName;
    public String entrustType;
    public String extra;
    public String extra1;
    public String extra2;
    public String extra3;
    public String flag;
    public String fundAccount;
    public String imei;
    public String ip;
    public int level;
    public int loginFlag;
    public int loginMode;
    public int loginType;
    public String macAddress;
    public int market;
    public int mode;
    public String model;
    public int needSend;
    public String nickName;
    public int operateType;
    /**
     * password and tradePassword are separate fields, and nothing in this class copies one into
     * the other.
     */
    public String password;
    public String phone;
    public String protocolVersion;
    public String qsId;
    public String qsKind;
    public String qsdm;
    public int reLoginFlag;
    public int serviceId;
    public String sessionId;
    public String sortOrder;
    public int subType;
    public int terminalType;
    public String text;
    public String tradePassword;
    public String value;
    public String version;
}
