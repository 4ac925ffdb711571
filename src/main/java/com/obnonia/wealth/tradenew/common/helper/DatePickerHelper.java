/*
 * Opens a date picker popup anchored on a view and passes the chosen year, month and day strings
 * to a ThreeStringCallback. While the popup is open, the activity window is dimmed to 0.7 alpha. A
 * dismiss listener restores full alpha on the same Window reference, so the dimming and the
 * restore always act on one window.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obnonia.wealth.trade.common.widget.DateStringPickerPopup;
import com.obnonia.wealth.tradenew.common.listener.ThreeStringCallback;

import java.util.Calendar;

public class DatePickerHelper {

    public static void showDatePicker(Activity activity, View view, final ThreeStringCallback callback) {
        // The picker starts on today's date; Calendar.MONTH is zero-based, so January is passed as
        // 0.
        final Calendar ca = Calendar.getInstance();
        final Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.7f;
        window.setAttributes(lp);
        DateStringPickerPopup popup = new DateStringPickerPopup(view.getContext(),
                ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE),
                new DateStringPickerPopup.OnDateStringSelectedListener() {
                    @Override
                    public void onDateSelected(String year, String month, String day) {
                        // A null callback is allowed; the selection is then dropped.
                        if (callback != null) {
                            callback.onTripleResult(year, month, day);
                        }
                    }
                });
        popup.toggle(view);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.alpha = 1f;
                window.setAttributes(attributes);
            }
        });
    }

}
