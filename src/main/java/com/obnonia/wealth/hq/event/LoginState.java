/*
 * Mutable holder for login-related strings, an initialized flag, a pushed server message, and a
 * selected security with its own flag.
 */
package com.obnonia.wealth.hq.event;

import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ServerMessage;

public class LoginState {
    public String secCorp;
    public String certContainer;

    public String dialogMessage;
    public String loginStatus;
    public boolean initialized = false;
    public ServerMessage pushInfo;

    public Security menuItem;
    public boolean flag;


    /**
     * Only the first four strings are printed, one per line; null fields print as "null".
     */
    @Override
    public String toString() {
        return "mSEC_CORP:" + secCorp + "\n" +
                "mCERT_CONTAINER:" + certContainer + "\n" +
                "dialogMessage:" + dialogMessage + "\n" +
                "loginStatus:" + loginStatus;
    }
}
