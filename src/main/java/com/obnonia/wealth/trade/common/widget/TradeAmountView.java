/*
 * A trade amount input row. It inflates a layout with an available-amount label and value, an
 * amount EditText, and all, minus and plus buttons, and adds it to itself. Plus and minus step the
 * amount by unit (1000 unless setAmountUnit changes it); plus is capped at the available amount
 * and minus floored at 0. The all button copies the available value. Each text change, whether
 * typed or written by these buttons, reaches the OnAmountChangeListener through the TextWatcher.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;

public class TradeAmountView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "TradeAmountView";

    private int unit = 1000;

    private TextView availableText;
    private TextView availableMoney;
    private TextView moneyAllButton;
    private TextView lowerButton;
    private TextView plusButton;
    private EditText amountEdit;

    private OnAmountChangeListener listener;

    private Context context;

    public TradeAmountView(Context context) {
        this(context, null);
    }

    public TradeAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        bindListeners();
    }

    private void initView() {
        // Inflated without a parent and then added, so the root element's layout_ attributes are
        // dropped and it gets default LinearLayout params.
        View root = LayoutInflater.from(context).inflate(R.layout.ql_view_stock_amount, null, false);
        availableText = (TextView) root.findViewById(R.id.tv_avaiable_money_text);
        availableMoney = (TextView) root.findViewById(R.id.tv_avaiable_money);
        moneyAllButton = (TextView) root.findViewById(R.id.tv_money_all);
        lowerButton = (TextView) root.findViewById(R.id.tv_lower);
        plusButton = (TextView) root.findViewById(R.id.tv_plus);
        amountEdit = (EditText) root.findViewById(R.id.et_fund_money);
        addView(root);
    }

    private void bindListeners() {
        moneyAllButton.setOnClickListener(this);
        lowerButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);

        amountEdit.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // This also fires for the setText calls made by the buttons, so each press reports the
            // newly written value.
            if (listener != null) {
                listener.onAmountChanged(s.toString());
            }

        }
    };

    public void setAvailableText(String text) {
        availableText.setText(text);
    }

    public void setAvailableAmount(String text) {
        availableMoney.setText(text);
    }

    public void setAmountHint(String text) {
        amountEdit.setHint(text);
    }

    public String getAmount() {
        return amountEdit.getText().toString();
    }

    public void clearAmount() {
        availableMoney.setText("");
        amountEdit.setText("");
        // Focus is requested on the available-amount view, not on the input.
        availableMoney.requestFocus();
    }

    public void setAmountUnit(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                // Empty or non-integer text keeps the current unit: "100" sets 100, while "1.5" is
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

        if (id == R.id.tv_money_all) {
            // 全部金额
            fillAllAmount();

        } else if (id == R.id.tv_lower) {
            // 减少
            doLower();

        } else if (id == R.id.tv_plus) {
            // 增加
            doPlus();

        }
    }

    private void doPlus() {

        // An empty field becomes one unit, capped at the available amount.
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            CharSequence first = DecimalUtils.formatNumber(Integer.valueOf(unit));
            try {
                String available = availableMoney.getText().toString();
                // An empty available value counts as 0, which means no cap. For example, unit 1000
                // with available 500 starts the field at 500 instead of 1000.
                double avaiableMax = TextUtils.isEmpty(available) ? 0 : Double.parseDouble(available);
                if (unit > avaiableMax && avaiableMax != 0) {
                    first = DecimalUtils.formatNumber(Double.valueOf(avaiableMax));
                }
            } catch (NumberFormatException e) {
                // If the available text does not parse, the field still receives one full unit.
                DebugLog.logInfoWithTag(TAG, "NumberFormatException:doPlus:available" + availableMoney.getText().toString());
            }
            amountEdit.setText(first);
            // Moving the cursor to the end lets further typing continue after the new value.
            amountEdit.setSelection(amountEdit.getText().toString().length());
            return;
        }
        double amount = 0.00;
        double avaiableMax = 0.00;
        // Example: amount 2500, unit 1000 and available 3000 give 3500, which is capped to 3000.
        // If either text fails to parse, amount stays 0 and the field is reset to 0.
        try {
            if (!TextUtils.isEmpty(availableMoney.getText().toString())) {
                avaiableMax = Double.parseDouble(availableMoney.getText().toString());
            }
            amount = Double.parseDouble(amountEdit.getText().toString());
            amount += unit;
            if (amount > avaiableMax && avaiableMax != 0) {
                // 可用余额
                amount = avaiableMax;
            }
        } catch (NumberFormatException e) {

            DebugLog.logInfoWithTag(TAG, "NumberFormatException:doPlus:mEtAmount" + amountEdit.getText().toString());
        }

        amountEdit.setText(DecimalUtils.formatNumber(Double.valueOf(amount)));
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

    private void doLower() {

        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            amountEdit.setText("0");
            amountEdit.setSelection(amountEdit.getText().toString().length());
            return;
        }
        double amount = 0.00;
        try {
            // With unit 1000, 1500 becomes 500 and 800 becomes 0; unparsable text also becomes 0.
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

    private void fillAllAmount() {
        if (!TextUtils.isEmpty(availableMoney.getText().toString())) {

            // The available text is copied as is, with no formatting or parse check; an empty one
            // gives "0".
            amountEdit.setText(availableMoney.getText().toString());

        } else {
            amountEdit.setText("0");
        }

        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

    /**
     * Stores a single listener; a later call replaces it, and null stops the reports.
     */
    public void setEditTextWatcher(OnAmountChangeListener listener) {

        this.listener = listener;

    }

    public interface OnAmountChangeListener {
        void onAmountChanged(String amount);
    }
}
