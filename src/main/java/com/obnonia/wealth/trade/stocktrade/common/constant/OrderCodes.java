package com.obnonia.wealth.trade.stocktrade.common.constant;

/**
 * Return codes of the product and account checks (field code of an AccountInfo reply) that the
 * order screens branch on, and the order codes of the account events posted to StockFuncBaseActivity.
 */
public class OrderCodes {
    public static final int STATUS = 1;
    public static final int DUOJIN_SIGN = 2;
    public static final int FXCP_CODE = 3;
    public static final int RISK_CONFIRM = -1;
    public static final int RISK_CONFIRM_ALT = -2;
    public static final int RISK_CONFIRM_SECOND = -3;
    public static final int CONTRACT_SIGN = -4;
    public static final int RISK_ASSESSMENT = -5;
    public static final int RISK_WARNING = -6;
    public static final int TIP_ONE = -7;
    public static final int TIP_TWO = -8;
    public static final int RISK_LEVEL_MISMATCH = -9;
    public static final int CONTRACT_UNSIGNED = -10;
    public static final int RISK_TEST_REQUIRED = -11;
    public static final int RISK_TEST_EXPIRED = -12;
    public static final int REJECTED = -13;
    public static final int NOT_ALLOWED = -14;
    public static final int RISK_EVALUATION_MISSING = -15;
    public static final int E_CONTRACT_UNSIGNED = -16;
    public static final int RISK_EVALUATION_EXPIRED = -17;
    public static final int ORDER_NOT_ALLOWED = -18;
    public static final int CHECK_FAILED = -19;
}
