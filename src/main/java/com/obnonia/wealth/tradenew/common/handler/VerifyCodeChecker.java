/*
 * Sends an authorization request built from an AuthInfo and three settings, then reads the event 8
 * reply typed 41/18. On success it scans the field ids of the FieldTable for 578 and 579. It
 * stores any non-empty text of field 2060 in preferences, keyed by the lower-cased account of
 * app.newsAccountInfo, and then calls onPermChanged. On error it passes the message to
 * onVerifyError and logs it.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.tradenew.common.bean.AuthInfo;
import com.obnonia.wealth.tradenew.common.listener.PermCallback;

/**
 * Checks the verification code (41/18) and reports the two optional permission values of the
 * reply, each with a flag saying whether the reply actually contained it.
 */
public class VerifyCodeChecker extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private PermCallback listener;
    private static final String TAG = "i";

    public VerifyCodeChecker(PermCallback listener) {
        this.listener = listener;
    }

    public void requestTransfer(AuthInfo info, boolean isEnabled, boolean isTQOpen, String twEnable) {
        TradeRequests.sendPledgeAuthQuery(app.mTradeNewNet, app.newsAccountInfo, info, isEnabled, isTQOpen, twEnable);
    }


    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 && msgMainID == 41 && msgChiID == 18) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");
            switch (result) {

                // success
                case 100:
                    if (data instanceof FieldTable) {
                        FieldTable resTable = (FieldTable) data;
                        // Both values start at 0, so a missing field reports 0 with its flag
                        // false; the flag, not the 0, shows absence.
                        int project = 0;
                        int release = 0;
                        boolean hasRelease = false;
                        boolean hasProject = false;

                        // fields 578 and 579 are optional; remember which ones were present
                        final int count = resTable.getFieldCount();
                        // Field ids are walked by position so that absence can be detected; if an
                        // id appeared twice, the later occurrence would win.
                        for (int i = 0; i < count; i++) {
                            int id = resTable.getFieldId(i);
                            if (id == 578) {
                                project = resTable.getFieldInt(id);
                                hasProject = true;
                            } else if (id == 579) {
                                release = resTable.getFieldInt(id);
                                hasRelease = true;
                            }
                        }

                        String twTips = resTable.getFieldString(2060);
                        // An empty or missing tip leaves any value already stored for the account
                        // untouched.
                        if (!TextUtils.isEmpty(twTips))
                            PrefsHelper.getInstance(app.getContext()).putString(app.newsAccountInfo.info.account.toLowerCase(), twTips);

                        // Release (field 579) is passed before project (field 578), the reverse of
                        // the id order tested above.
                        listener.onPermChanged(release, hasRelease, project, hasProject);
                    }
                    break;
                // error
                case 102:
                    String msg = (String) data;
                    listener.onVerifyError(msg);
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    break;
            }
        }
    }
}
