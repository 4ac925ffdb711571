/*
 * Gives an EditText input focus and makes it focusable, including in touch mode. A null view is
 * ignored, and any exception is logged rather than thrown.
 */
package com.obnonia.wealth.common.util;

import android.util.Log;
import android.widget.EditText;

public class FocusHelper {
    private static final String logTag = "i";

    public static void requestEditFocus(EditText editText) {
        try {
            if (null != editText) {
                editText.requestFocus();
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(logTag, "setEditTextGetFocus: " + e.getLocalizedMessage());
        }
    }
}
