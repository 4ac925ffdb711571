/*
 * Shows a dialog with no title, a scrollable message and a single button; tapping the button calls
 * the optional ConfirmListener and then closes the dialog. Its text, button label and centering
 * are fixed in the constructor and applied in onCreate.
 */
package com.obnonia.wealth.tradenew.widget;

import com.obnonia.wealth.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;


public class TradeHintDialog extends Dialog {
	private ConfirmListener callback;

	private Context context;
	private String message;
	private String buttonText;
	private boolean centerMessage;

	private TextView messageView;
	private Button okButton;

	public interface ConfirmListener {
		void onConfirm();
	}

	public TradeHintDialog(Context context, String message, String buttonText, boolean centerMessage, ConfirmListener callback) {
		super(context);
		// Must run before any content view is set, which happens later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.message = message;
		this.buttonText = buttonText;
		this.centerMessage = centerMessage;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ql_trade_hint);
		// Outside taps are ignored, but the back key can still cancel the dialog without calling
		// the callback.
		setCanceledOnTouchOutside(false);

		messageView = (TextView) findViewById(R.id.tv_toast_message);
		// Lets a long message scroll inside its TextView instead of being cut off.
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		okButton = (Button) findViewById(R.id.btn_toast_ok);
		messageView.setText(message);
		if (centerMessage) {
			messageView.setGravity(Gravity.CENTER);
		}

		okButton.setText(buttonText);
		okButton.setHeight(5);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// The callback runs before dismiss, while the dialog is still showing.
					callback.onConfirm();
				}

				dismiss();
			}
		});
	}
}
