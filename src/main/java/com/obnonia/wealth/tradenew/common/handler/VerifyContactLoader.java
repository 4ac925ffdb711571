/*
 * Requests a contact list over the app's shared trade connection and handles the event 8 reply
 * typed 41/16. A success FieldTable is parsed into a new VerifyContactInfo held in info and then
 * passed to onVerifyContactLoaded. During parsing, the phone and e-mail fields are split into
 * de-duplicated lists by splitUnique. An error message is logged and passed to
 * onVerifyContactError.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.VerifyContactInfo;
import com.obnonia.wealth.tradenew.common.listener.VerifyContactCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the account, its phones, e-mails and verify channels from the reply and passes them on
 * as a VerifyContactInfo.
 */
public class VerifyContactLoader extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private static final String TAG = "p";
    private VerifyContactInfo info;
    private VerifyContactCallback listener;

    public VerifyContactLoader(VerifyContactCallback listener) {
        this.listener = listener;
    }

    public void requestList() {
        TradeRequests.sendPledgeAmountQuery(app.mTradeNewNet, app.newsAccountInfo);
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 && msgMainID == 41 && msgChiID == 16) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");
            switch (result) {

                // success
                case 100:
                    if (data instanceof FieldTable) {
                        parseResponse((FieldTable) data);
                        listener.onVerifyContactLoaded(this.info);
                    }
                    break;
                // error
                case 102:
                    String msg = (String) data;
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    listener.onVerifyContactError(msg);
                    break;
            }
        }

    }


    private void parseResponse(FieldTable fieldTable) {
        info = new VerifyContactInfo();
        info.accountNo = fieldTable.getFieldString(1961);

        String phones = fieldTable.getFieldString(1963);
        // An empty or missing string is skipped, leaving info.phones as the new VerifyContactInfo
        // created it.
        if (!TextUtils.isEmpty(phones)) {
            info.phones.addAll(splitUnique(phones));
        }

        String emails = fieldTable.getFieldString(1981);
        if (!TextUtils.isEmpty(emails)) {
            info.emails.addAll(splitUnique(emails));
        }

        info.verifyChannels = fieldTable.getFieldString(1982);
    }

    // splits a comma separated list, dropping blanks, empty items and duplicates
    private List<String> splitUnique(String protocolName) {
        Map<String, String> map = new LinkedHashMap<>();
        List<String> list = new ArrayList<>();

        // All spaces are removed first, including those inside an item, so " a b" becomes "ab".
        protocolName = protocolName.replace(" ", "");
        // For example, "a, ,b,,a," becomes "a,,b,,a,", which splits into a, empty, b, empty, a.
        // The empties are skipped below and the repeat is merged, giving [a, b].
        String[] data = protocolName.split(",");

        for (String item : data) {
            if (TextUtils.isEmpty(item)) continue;
            // Using the item as both key and value merges repeats into one entry, and putting an
            // existing key again does not move it.
            map.put(item, item);
        }

        Set<Map.Entry<String, String>> set = map.entrySet();
        // The result keeps the order in which each item first appears in the input.
        for (Map.Entry<String, String> entry : set) {
            list.add(entry.getValue());
        }

        // Returns an empty list when every item is blank.
        return list;

    }
}
