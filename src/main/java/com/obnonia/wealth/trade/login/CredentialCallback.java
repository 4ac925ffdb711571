/*
 * Callback that receives an auth-code image as a base64 string, or a trade account and password.
 */
package com.obnonia.wealth.trade.login;

public interface CredentialCallback {
    void onAuthCodeLoaded(String base64Image);

    void onCredentialsInput(String tradeAccount, String tradePassword);
}
