/*
 * Collects the inputs of one transfer as plain text fields with no checks or defaults, so each
 * field is null until a screen sets it. Several password fields exist side by side (bankPassword,
 * bankPwd, fundPwd, password, stockPassword), and nothing here copies one into another.
 */
package com.obnonia.wealth.trade.common.bean;

/**
 * What a bank transfer screen fills in and the transfer requests (8/x) send.
 */
public class TransferRequest {
    public String accountKey;
    public String accountNo;
    public String amount;
    public String bankCode;
    public String bankFlag;
    public String bankNo;
    public String bankPassword;
    public String bankPwd;
    public String currency;
    public String currencyCode;
    public String currencyText;
    public String fundPwd;
    public String inAccount;
    public String inAccountText;
    public String outAccount;
    public String outAccountText;
    public String page;
    public String password;
    public String remark;
    public String shareType;
    public String stockPassword;
    public String tradeFlag;
    public String transferFlag;
    public String transferMode;
    public String transferNo;
    public String transferType;
}
