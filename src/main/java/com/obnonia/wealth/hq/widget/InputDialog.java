/*
 * Builds a centred dialog with a title, one text field and confirm and cancel buttons, and reports
 * the entered text to an InputListener. showWithText sets the listener and the starting text but
 * does not open the dialog, so show has to be called after it. Both buttons strip leading zeros
 * from the text before passing it on, and then close the dialog; with no listener set, the buttons
 * do nothing.
 */
package com.obnonia.wealth.hq.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;

public class InputDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private InputListener callback;
    private View rootView;
    private EditText inputView;
    private TextView titleView;
    private Button confirmButton;
    private Button cancelButton;

    public InputDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        initView();
    }

    /**
     * Runs from the constructor; calling it again inflates a new rootView and replaces every view
     * field.
     */
    public InputDialog initView() {

        rootView = LayoutInflater.from(context).inflate(
                R.layout.ql_dialog_input, null);
        // The content is asked to be at least as wide as the display.
        rootView.setMinimumWidth(display.getWidth());

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

        inputView = (EditText) rootView.findViewById(R.id.et_input);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored and the dialog stays open.
                if (callback != null) {
                    String text = inputView.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // The pattern removes zeros only at the very start, so "00120" becomes
                        // "120" and "000" becomes "". Cancel passes the text without trimming.
                        text = text.replaceAll("^(0+)", "");
                    }
                    callback.onCancel(text);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    String text = inputView.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        text = text.replaceAll("^(0+)", "");
                    }
                    // Trimming happens after zero stripping, so " 0012" keeps its zeros: the
                    // leading space stops the pattern from matching, and the result is "0012".
                    callback.onConfirm(text.trim());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });

        return this;
    }

    public InputDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * The cursor is placed after the last character of the given text.
     */
    public void showWithText(String text, InputListener callback) {
        this.callback = callback;
        inputView.setText(text);
        inputView.setSelection(text.length());
    }

    public void show() {
        // The Dialog is built once, on the first show, and reused after that, so later calls only
        // show it again.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lParams = window.getAttributes();
            // The window is the display width less 40dp, centred by the gravity set above.
            lParams.width = display.getWidth() - DensityUtils.dpToPx(context, 40.0F);
            window.setAttributes(lParams);
        }
        dialog.show();
    }

    public interface InputListener {
        void onConfirm(String text);

        void onCancel(String text);
    }
}
