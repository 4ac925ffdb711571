/*
 * Listens for the reply with sid 146 and subId 207 on categories 2 and 6 and reports it to a
 * CredentialCallback. A success with a PackageAssembler passes field 0 to onCredentialsInput with
 * the code 0207. Code 102 passes its String message to onAuthCodeLoaded, and other codes are
 * ignored.
 */
package com.obnonia.wealth.trade.login;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;

public class SmsPresenter extends BaseEventSubscriber {
    private static final String TAG = "h";
    private QlMobileApp app;
    private String phone;

    /**
     * Last field 0 value read; it is empty until a success reply and is overwritten by each later
     * one.
     */
    String account = "";
    private CredentialCallback callback;

    public SmsPresenter(CredentialCallback callback, String phone) {
        app = QlMobileApp.getInstance();
        this.callback = callback;
        this.phone = phone;
    }

    @Override
    public void dispatchEvent(int category, int errno, int sid, int subId, Object data) {
        if (category != 2 && category != 6) {
            return;
        }
        if (sid != 146 || subId != 207) {
            return;
        }
        if (errno == 100) {
            if (data instanceof PackageAssembler) {
                PackageAssembler assembler = (PackageAssembler) data;
                parseAccount(assembler);

                callback.onCredentialsInput(account, "0207");
            }
            return;
        } else if (errno == 102) {
            String msg = (String) data;
            callback.onAuthCodeLoaded(msg);
            return;
        }
    }

    private void parseAccount(PackageAssembler assembler) {
        account = assembler.getString(0);
    }
}
