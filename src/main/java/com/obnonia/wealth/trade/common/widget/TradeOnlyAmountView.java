/*
 * An amount field with minus and plus buttons that step by unit (1 unless setAmountUnit changes
 * it), with no upper cap and a floor of 0. The constructor reads the hint and an editable flag
 * from XML attributes, inflates and adds the layout, wires the buttons, and then applies the hint.
 * When the field is not editable, the buttons are hidden and both step methods return at once.
 * setAmount, getAmount and clearAmount give direct access to the text.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.QlresAttributes;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;

public class TradeOnlyAmountView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "TradeOnlyAmountView";

    private int unit = 1;

    private TextView lowerButton;
    private TextView plusButton;
    private EditText amountEdit;

    private Context context;

    private String amountHint;

    private boolean editable = true;

    public TradeOnlyAmountView(Context context) {
        this(context, null);
    }

    public TradeOnlyAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
        bindListeners();
        // Runs after init because amountHint is only read there; setAmountHint can replace it
        // later.
        applyHint();
    }

    private void init(AttributeSet attrs) {
        View root = LayoutInflater.from(context)
            .inflate(R.layout.ql_view_amount, null, false);

        // Both attributes are read by raw name through QlresAttributes.
        amountHint = QlresAttributes.getString(attrs, "amount_hint");
        // The true initializer is overwritten here by the attribute value.
        editable = QlresAttributes.getBoolean(attrs, "amount_editable");
        lowerButton = (TextView) root.findViewById(R.id.tv_amount_lower);
        plusButton = (TextView) root.findViewById(R.id.tv_amount_plus);
        amountEdit = (EditText) root.findViewById(R.id.et_amount);

        // A read-only field is made unfocusable and loses its buttons, and the step methods check
        // the same flag.
        if (!editable) {
            amountEdit.setFocusable(editable);
            lowerButton.setVisibility(GONE);
            plusButton.setVisibility(GONE);
        }
        addView(root);
    }

    private void applyHint() {
        amountEdit.setHint(amountHint);
    }

    private void bindListeners() {
        lowerButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
    }

    public void setAmountHint(String text) {
        amountEdit.setHint(text);
    }

    public String getAmount() {
        return amountEdit.getText().toString();
    }

    public void setAmount(String text) {
        amountEdit.setText(text);
    }

    public void clearAmount() {
        amountEdit.setText("");
    }

    public void setAmountUnit(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                // Empty or non-integer text keeps the current unit: "5" sets 5, while "0.5" is
                // logged and ignored.
                unit = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                DebugLog.logInfoWithTag(TAG, "setAmountUnit:unit" + text);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_amount_lower) {
            // 减少
            doLower();

        } else if (id == R.id.tv_amount_plus) {
            // 增加
            doPlus();

        }
    }

    private void doPlus() {

        if (!editable) {
            return;
        }

        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            // An empty field starts at one unit, formatted by DecimalUtils.
            amountEdit.setText(DecimalUtils.formatNumber(Integer.valueOf(unit)));
            amountEdit.setSelection(amountEdit.getText().toString().length());
            return;
        }
        double amount = 0.00;
        try {

            // No cap applies here: 5 plus unit 1 gives 6. Unparsable text leaves amount at 0, so
            // the field is reset to 0.
            amount = Double.parseDouble(amountEdit.getText().toString());
            amount += unit;

        } catch (NumberFormatException e) {

            DebugLog.logInfoWithTag(TAG, "NumberFormatException:doPlus:mEtAmount" + amountEdit.getText().toString());
        }

        amountEdit.setText(DecimalUtils.formatNumber(Double.valueOf(amount)));
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

    private void doLower() {

        if (!editable) {
            return;
        }

        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            amountEdit.setText("0");
            amountEdit.setSelection(amountEdit.getText().toString().length());
            return;
        }
        double amount = 0.00;
        try {
            // With unit 1, 0.5 becomes 0 rather than -0.5. Empty text becomes "0" without
            // subtracting.
            amount = Double.parseDouble(amountEdit.getText().toString());
            amount -= unit;
            if (amount < 0) {
                amount = 0.00;
            }
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "NumberFormatException:doLower:mEtAmount" + amountEdit.getText().toString());

        }

        amountEdit.setText(DecimalUtils.formatNumber(Double.valueOf(amount)));
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

}
