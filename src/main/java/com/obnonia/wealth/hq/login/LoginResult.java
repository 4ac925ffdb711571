/*
 * Holds the fields read from a successful quote-login reply, passed to LoginCallback.
 */
package com.obnonia.wealth.hq.login;

public class LoginResult {

    public String sessionKey;

    public String accountNo;

    public String branchCode;

    public String loginType;
}
