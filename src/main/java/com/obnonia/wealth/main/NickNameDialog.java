/*
 * Builds a one-line nickname editor capped at 16 characters and shows it in an alert dialog whose
 * confirm button passes the trimmed text to a registered listener. init() must run before
 * setNickName() or show(), since both use the EditText it creates. The listener may be set at any
 * time before confirm is pressed; with none set, confirm just closes the dialog.
 */
package com.obnonia.wealth.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

/** Asks for a new nickname; OK hands the text to the listener. */
public class NickNameDialog {

    public interface OnConfirmListener {
        void onConfirm(String nickName);
    }

    private final Context context;
    private EditText input;
    private OnConfirmListener listener;

    public NickNameDialog(Context context) {
        this.context = context;
    }

    public NickNameDialog init() {
        input = new EditText(context);
        input.setSingleLine(true);
        // The length filter also applies to text given through setText, so a stored nickname
        // longer than 16 characters shows cut to 16.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        input.setHint("请输入昵称");
        return this;
    }

    public void setNickName(String nickName) {
        input.setText(nickName);
        // Moves the cursor to the end of the new text, so typing appends to it.
        input.setSelection(input.getText().length());
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("修改昵称")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Whitespace-only input reaches the listener as an empty string,
                            // because nothing here checks for it.
                            listener.onConfirm(input.getText().toString().trim());
                        }
                    }
                })
                .show();
    }
}
