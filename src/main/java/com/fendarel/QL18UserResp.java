package com.fendarel;

/** Answer of StockCorrelate.ashx: result code (100 = found) and the quote account bound to the user. */
public class QL18UserResp {
    private int ResultCode;
    private String MainUserID;
    private String Password;

    public int getResultCode() {
        return ResultCode;
    }

    public String getMainUserID() {
        return MainUserID;
    }

    public String getPassword() {
        return Password;
    }
}
