/*
 * Sink for user-facing login text, with separate methods for error messages and prompt messages.
 */
package com.obnonia.wealth.trade.login;

public interface LoginCallback {
    void showError(String messasge);

    void showPrompt(String message);
}
