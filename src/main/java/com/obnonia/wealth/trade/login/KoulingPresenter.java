/*
 * Waits for the reply with sid 146 and subId 205 on categories 2 and 6 and turns it into a prompt
 * or an error on the LoginCallback it was given.
 */
package com.obnonia.wealth.trade.login;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;

public class KoulingPresenter extends BaseEventSubscriber {
    private static final String TAG = "g";
    /**
     * Holds the last parsed value; it is empty until a success reply arrives, and each later
     * success overwrites it.
     */
    String account = "";
    private QlMobileApp app;
    private LoginCallback callback;

    private String token;

    public KoulingPresenter(LoginCallback callback, String token) {
        app = QlMobileApp.getInstance();
        this.callback = callback;
        this.token = token;
    }

    @Override
    public void dispatchEvent(int category, int errno, int sid, int subId, Object data) {
        if (category != 2 && category != 6) {
            return;
        }
        if (sid != 146 || subId != 205) {
            return;
        }
        // On success field 0 goes to showPrompt. Code 102 carries a String message. Other codes
        // are ignored.
        if (errno == 100) {
            // A success without a PackageAssembler payload is ignored, so nothing reaches the
            // callback.
            if (data instanceof PackageAssembler) {
                PackageAssembler assembler = (PackageAssembler) data;
                parseAccount(assembler);

                callback.showPrompt(account);
            }
            return;
        } else if (errno == 102) {
            String msg = (String) data;
            callback.showError(msg);
            return;
        }
    }

    private void parseAccount(PackageAssembler assembler) {
        account = assembler.getString(0);
    }
}
