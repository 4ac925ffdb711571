/*
 * Lets HqLoginManager obtain credentials and report the outcome of the cert and quote logins.
 */
package com.obnonia.wealth.hq.login;

import com.obnonia.wealth.hq.bean.ClientInfo;

public interface LoginCallback {

    ClientInfo getUserInfo();

    void LoginSuccess(LoginResult result);
    void certFail();
    void HqLoginFail(String msg);
}
