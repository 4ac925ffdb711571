/*
 * Shows a two-button confirmation dialog whose message and button labels are stored by setters and
 * copied into the views once, in onCreate. They must therefore be set before the dialog is first
 * shown. Button taps only forward to the DialogButtonListener, and the dialog does not close
 * itself, so dismissing is up to the listener.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;

public class ConfirmDialog extends Dialog {

    private LinearLayout contentLayout;
    String message;
    private boolean hideButtons;
    Context context;

    TextView messageView;
    TextView noButton;
    TextView yesButton;
    String noText;
    String yesText;
    RelativeLayout container;
    View divider;
    int width;
    int height;
    DialogButtonListener listener;

    public interface DialogButtonListener {
        void onYesClick();

        void onNoClick();
    }

    /**
     * Uses views that initViews looks up, so it only works after onCreate; before that, divider
     * and noButton are null.
     */
    public void hideNoButton() {
        divider.setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);
    }

    /**
     * A null label leaves the earlier text, or the layout's own text if none was set.
     */
    public void setButtonData(String txtYes, String txtNo, DialogButtonListener listener) {
        if (txtNo != null)
            noText = txtNo;
        if (txtYes != null)
            yesText = txtYes;
        this.listener = listener;
    }

    /**
     * A width or height of 0 keeps the size defined in the layout.
     */
    public ConfirmDialog(Context context, int width, int height, boolean hideButtons) {
        super(context, R.style.dialog);
        this.context = context;
        this.width = width;
        this.height = height;
        this.hideButtons = hideButtons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.delet_dialog);

        setCanceledOnTouchOutside(false);

        initViews();
        applyTexts();
        bindClicks();
    }

    private void bindClicks() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onYesClick();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNoClick();
            }
        });
    }

    /**
     * Null fields are skipped so the layout's own texts stay.
     */
    private void applyTexts() {
        if (message != null)
            messageView.setText(message);

        if (yesText != null)
            yesButton.setText(yesText);

        if (noText != null)
            noButton.setText(noText);

    }

    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.father);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = width == 0 ? lp.width : width;
        lp.height = height == 0 ? lp.height : height;
        container.setLayoutParams(lp);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        yesButton = (TextView) findViewById(R.id.yes);
        noButton = (TextView) findViewById(R.id.no);
        messageView = (TextView) findViewById(R.id.message);
        divider = findViewById(R.id.line);

        // hideButtons hides only the no button and its divider, and the yes button stays.
        if (hideButtons) {
            hideNoButton();
        }
    }

    /**
     * Takes effect only if called before onCreate, since applyTexts reads it there.
     */
    public void setMessage(String message) {
        this.message = message;

    }
}
