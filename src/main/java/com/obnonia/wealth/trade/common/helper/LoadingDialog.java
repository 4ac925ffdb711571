/*
 * Shows a title-less dialog in the MyDialogStyle theme with one scrollable line of message text.
 * The message is stored at construction and only placed into the layout's TextView in onCreate,
 * once the content view exists.
 */
package com.obnonia.wealth.trade.common.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.obnonia.wealth.R;

public class LoadingDialog extends Dialog {
    private String message;
    private TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.MyDialogStyle);
        // requestWindowFeature has to run before any content is set, and here the content is set
        // later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_progressdialog);
        messageView = (TextView) findViewById(R.id.tv_progress_message);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setText(message);
    }

    @Override
    protected void onStop() {
    }
}
