/*
 * A buy/sell order entry panel: a price field and an amount field, each with step buttons, Dt and
 * Zt labels whose value can be copied into the price, ratio buttons, and an available-amount
 * label. setStockInfo or the setters fill the price and labels, and onClick dispatches every
 * button to one handler. The amount handlers re-read the available label and keep only its digits,
 * so what setTradeMaxAmount writes there later drives the ratio fills and the cap on increases.
 * priceDots and amountUnit are shared by the scaling, stepping and rounding code. Caller callbacks
 * are forwarded for price edits, touches on either field and taps on the tvSjwt label.
 */
package com.obnonia.wealth.trade.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.trade.common.helper.PriceTextFormatter;

/**
 * Price and amount entry with step buttons, Dt/Zt price labels and ratio buttons that fill the
 * amount from the available-amount label.
 */
public class TradePriceAmountView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = TradePriceAmountView.class.getSimpleName();
    private Context context;

    private TextView tvAvailableAmount;
    private EditText subPriceEditText;
    private EditText subAmountEditText;
    private TextView tvPriceLower;   // 委托价格减少按钮
    private TextView tvPricePlus;    // 委托价格加一按钮
    private TextView tvAmountLower;  //委托数量减少按钮
    private TextView tvAmountPlus;   //委托数量加一按钮

    private TextView tvSubDt;
    private TextView tvSubZt;


    private TextView tvAcmountAll;
    private TextView tvAcmountHalf;
    private TextView tvAcmountOneThird;
    private TextView tvAcmountQuarter;

    private TextView tvSjwt;
    private RelativeLayout rlDtZt;
    private TextView tvPriceNow;
    private RelativeLayout rlSubSubtract;
    private RelativeLayout rlSubAmount;

    private String priceDt;
    private String priceZt;


    private boolean autoApplyPrice = true;
    /**
     * When true, increaseAmount caps the new amount at the number parsed from the available label,
     * unless that number is 0.
     */
    private boolean limitAmountToMax = true;
    /**
     * Decimal places used to scale integer prices and to step the price. setPriceDots keeps it at
     * 1 or more.
     */
    private int priceDots = 2;
    private int amountDots = 2;
    /**
     * Lot size for the amount stepper and for rounding ratio fills up. setAmountUnit keeps it at 1
     * or more, so the / and % by amountUnit in calculateAmount never divide by zero.
     */
    private int amountUnit = 100;
    private int maxAvailableAmount = 0;
    /**
     * These are the starting limits applied by setupInputLimits. setPriceMaxLength and
     * setAmountMaxLength apply new limits to the fields without changing these values.
     */
    private int priceMaxLength = 8;
    private int amountMaxLength = 11;

    public TradePriceAmountView(Context context) {
        this(context, null);
    }

    /**
     * initViews must run first, because bindListeners attaches to the views it looks up.
     */
    public TradePriceAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    public TextView getmTvSjwtTextView() {
        return tvSjwt;
    }

    private void initViews() {
        // The layout is inflated into this LinearLayout and stacked vertically, so findViewById
        // below finds its children.
        LayoutInflater.from(context).inflate(R.layout.ql_view_stock_price_amount, this, true);
        setOrientation(LinearLayout.VERTICAL);

        subPriceEditText = (EditText) findViewById(R.id.et_sub_price);
        subAmountEditText = (EditText) findViewById(R.id.et_sub_amount);
        tvSubDt = (TextView) findViewById(R.id.tv_sub_dt);
        tvSubZt = (TextView) findViewById(R.id.tv_sub_zt);

        tvAvailableAmount = (TextView) findViewById(R.id.tv_avaiable_amount);
        tvAcmountAll = (TextView) findViewById(R.id.tv_acmount_all);
        tvAcmountHalf = (TextView) findViewById(R.id.tv_acmount_half);
        tvAcmountOneThird = (TextView) findViewById(R.id.tv_acmount_one_third);
        tvAcmountQuarter = (TextView) findViewById(R.id.tv_acmount_quarter);

        rlSubSubtract = (RelativeLayout) findViewById(R.id.rl_sub_subtract);
        tvPriceLower = (TextView) findViewById(R.id.tv_price_lower);
        tvPricePlus = (TextView) findViewById(R.id.tv_price_plus);

        rlSubAmount = (RelativeLayout) findViewById(R.id.rl_sub_amount);
        tvAmountPlus = (TextView) findViewById(R.id.tv_amount_plus);
        tvAmountLower = (TextView) findViewById(R.id.tv_amount_lower);

        tvSjwt = (TextView) findViewById(R.id.tv_sjwt);
        rlDtZt = (RelativeLayout) findViewById(R.id.rl_dt_zt);
        tvPriceNow = (TextView) findViewById(R.id.tv_price_now);

        // The length limits can only be applied here, once the EditTexts have been found.
        setupInputLimits();
    }

    /**
     * @职责 setMaxLength
     */
    private void setupInputLimits() {
        setMaxLength(subPriceEditText, priceMaxLength);
        setMaxLength(subAmountEditText, amountMaxLength);
    }

    private void bindListeners() {
        tvPriceLower.setOnClickListener(this);
        tvPricePlus.setOnClickListener(this);
        tvAmountLower.setOnClickListener(this);
        tvAmountPlus.setOnClickListener(this);
        tvSubDt.setOnClickListener(this);
        tvSubZt.setOnClickListener(this);

        tvAcmountAll.setOnClickListener(this);
        tvAcmountHalf.setOnClickListener(this);
        tvAcmountOneThird.setOnClickListener(this);
        tvAcmountQuarter.setOnClickListener(this);
        subPriceEditText.addTextChangedListener(editPriceTextWatcher);
        subAmountEditText.addTextChangedListener(subAmountTextWatcher);

        subPriceEditText.setOnTouchListener(priceTouchListener);
        subAmountEditText.setOnTouchListener(amountTouchListener);
        tvSjwt.setOnClickListener(this);
    }

    /**
     * Returning false lets the EditText still handle the touch itself, such as focus and cursor
     * placement. The cast holds because this listener is attached only to subPriceEditText.
     */
    private View.OnTouchListener priceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (editTouchedListener != null) {
                editTouchedListener.onPriceEditTouched((EditText) v);
            }
            return false;
        }
    };
    private View.OnTouchListener amountTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (editTouchedListener != null) {
                editTouchedListener.onAmountEditTouched((EditText) v);
            }
            return false;
        }
    };
    /**
     * Forwards every price change, including the ones made by setTradePrice, the step buttons, the
     * Dt/Zt fills and resetView.
     */
    private TextWatcher editPriceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editPriceChangedListener != null) {
                DebugLog.logInfoWithTag(TAG, "mEditPriceChangedListener");
                editPriceChangedListener.onPriceTextChanged(s.toString());
            }

        }
    };
    private TextWatcher subAmountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void setStockInfo(Security stockBean, int action) {
        DebugLog.logInfoWithTag(TAG, "setStockInfo");
        if (stockBean == null) {
            return;
        }
        // The decimal places must be set first, because the setTradePrice(int), setPriceDT and
        // setPriceZT calls below scale with priceDots.
        setPriceDots(QuoteFormatter.getDecimalPlaces(stockBean));
        // levelCounts holds the five ask prices and levelPrices the five bid prices (quote field
        // 0x4A). For actions other than 301 and 1571 the first ask is used, for those two the
        // first bid.
        if (action != 301 && action != 1571) {
            setTradePrice(stockBean.levelCounts[0]);
        } else {
            setTradePrice(stockBean.levelPrices[0]);
        }
        // setTradePrice ignores 0, so a zero level price leaves the field's previous text. This
        // fallback, and the one after it, therefore applies only when that text is empty,
        // unparseable or parses to 0.
        if (getTradePrice() == 0) {
            setTradePrice(stockBean.amplitude);
        }
        if (getTradePrice() == 0) {
            setTradePrice(stockBean.volume);
        }
        // The limits are cast to int and scaled like the other prices. A zero limit leaves the
        // label unchanged.
        setPriceDT((int) stockBean.lowerLimit, getContext());
        setPriceZT((int) stockBean.upperLimit, getContext());
    }

    /**
     * Stores the scaled text in priceDt and shows it through the ql_sjwt_price_down format string.
     * A price of 0 changes nothing.
     */
    public void setPriceDT(int price, Context mContext) {
        if (price != 0) {
            this.priceDt = DecimalUtils.scaleIntToString(price, priceDots, priceDots);
            this.tvSubDt.setText(String.format(mContext.getString(R.string.ql_sjwt_price_down), priceDt));
        }

    }

    public void setPriceZT(int price, Context mContext) {
        if (price != 0) {
            this.priceZt = DecimalUtils.scaleIntToString(price, priceDots, priceDots);
            this.tvSubZt.setText(String.format(mContext.getString(R.string.ql_sjwt_price_up), priceZt));
        }

    }

    /**
     * Shows the given text as it is, without scaling; empty or null text is ignored.
     */
    public void setPriceDT(String priceDt, Context context) {
        if (!TextUtils.isEmpty(priceDt)) {
            this.tvSubDt.setText(String.format(context.getString(R.string.ql_sjwt_price_down), priceDt));
        }
    }

    public void setPriceZT(String priceZt, Context context) {
        if (!TextUtils.isEmpty(priceZt)) {
            this.tvSubZt.setText(String.format(context.getString(R.string.ql_sjwt_price_up), priceZt));
        }
    }

    /**
     * A price of 0 is ignored, so the field keeps whatever it held before; setStockInfo's
     * fallbacks depend on this.
     */
    public void setTradePrice(int price) {
        DebugLog.logInfoWithTag(TAG, "setTradePrice" + price);
        if (price != 0) {
            String mNum = DecimalUtils.scaleIntToString(price, priceDots, priceDots);
            subPriceEditText.setText(mNum);
            subPriceEditText.setSelection((subPriceEditText.getText().toString()).length());
            if (autoApplyPrice) {
                onPriceSet();
            }
        }
    }

    public void setTradePrice(String price) {
        DebugLog.logInfoWithTag(TAG, "setTradePrice" + price);
        if (!TextUtils.isEmpty(price)) {
            // Text containing '-' is rejected and the field is left untouched, for example a
            // "----" placeholder or a negative value.
            if (price.contains("-")) {
                return;
            }
            subPriceEditText.setText(price);
            subPriceEditText.setSelection((subPriceEditText.getText().toString()).length());
            if (autoApplyPrice) {
                onPriceSet();
            }
        }
    }

    private void onPriceSet() {

    }

    /**
     * A null or empty amount shows as "0". Whatever PriceTextFormatter writes into the label is
     * read back later only through its digits, by calculateAmount and increaseAmount.
     */
    public void setTradeMaxAmount(String amount, int action) {
        if (!TextUtils.isEmpty(amount)) {
            PriceTextFormatter.setPriceWithAction(tvAvailableAmount, amount, action);
        } else {
            PriceTextFormatter.setPriceWithAction(tvAvailableAmount, "0", action);
        }

    }

    /**
     * Empty or unparseable text gives 0.
     */
    public float getTradePrice() {
        float price = 0;
        if (TextUtils.isEmpty(subPriceEditText.getText().toString())) {
            return 0;
        }
        try {
            price = Float.parseFloat(subPriceEditText.getText().toString());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "NumberFormatException:getTradePrice:" + subPriceEditText.getText().toString());
        }
        return price;
    }

    /**
     * The text is parsed as an int and returned as a float, so "1.5" or a value beyond the int
     * range gives 0.
     */
    public float getTradeAmount() {
        int amount = 0;
        if (TextUtils.isEmpty(subAmountEditText.getText().toString())) {
            return amount;
        }
        try {
            amount = Integer.parseInt(subAmountEditText.getText().toString());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "NumberFormatException:getTradeAmount:" + subAmountEditText.getText().toString());
        }
        return amount;
    }

    /**
     * The ratio keys passed below must match the strings tested in calculateAmount.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_price_lower) {
            decreasePrice();

        } else if (id == R.id.tv_price_plus) {
            increasePrice();

        } else if (id == R.id.tv_amount_lower) {
            decreaseAmount();

        } else if (id == R.id.tv_amount_plus) {
            increaseAmount();

        } else if (id == R.id.tv_sub_dt) {
            DebugLog.logInfoWithTag(TAG, "tv_sub_dt");
            fillDtPrice();
        } else if (id == R.id.tv_sub_zt) {
            fillZtPrice();
        } else if (id == R.id.tv_acmount_all) {
            fillAmountByRatio("all");

        } else if (id == R.id.tv_acmount_half) {
            fillAmountByRatio("half");


        } else if (id == R.id.tv_acmount_one_third) {
            fillAmountByRatio("third");


        } else if (id == R.id.tv_acmount_quarter) {
            fillAmountByRatio("quarter");
        } else if (id == R.id.tv_sjwt) {
            if (sjwtTextClickedListener != null) {
                sjwtTextClickedListener.onSjwtClicked();
            }

        }
    }

    /**
     * The amount field is overwritten even when the result is 0, for example when the available
     * label has no digits.
     */
    public void fillAmountByRatio(String ratio) {
        int newAmount = calculateAmount(ratio);
        subAmountEditText.setText(String.valueOf(newAmount));
        subAmountEditText.setSelection((subAmountEditText.getText().toString()).length());
    }

    /**
     * @param ratio 可买份额的比例 可选值为all、half、third、quarter
     * @职责 根据传入的ratio，获取比例可买份额
     */
    private int calculateAmount(String ratio) {
        int newAmountInt = 0;
        String newAmountString = tvAvailableAmount.getText().toString();
        // Only the label's digits are kept, so "可卖 1,050" becomes "1050".
        newAmountString = extractDigits(newAmountString).trim();
        if (TextUtils.isEmpty(newAmountString)) {
            return 0;
        }
        try {
            newAmountInt = Integer.parseInt(newAmountString);
        } catch (Exception e) {
            // A digit string too long for an int, such as twelve 9s, makes parseInt throw, and the
            // method returns 0.
            return 0;
        }
        int available = newAmountInt;
        if (ratio.equals("all")) {
            return newAmountInt;
        }
        // Each fraction rounds up to a whole lot. For example, 1050 with "half" gives 525, and
        // with a unit of 100 that becomes 600, below the 1050 cap.
        if (ratio.equals("half")) {
            newAmountInt = newAmountInt / 2;
            if (newAmountInt % amountUnit > 0) {
                newAmountInt = (newAmountInt / amountUnit + 1) * amountUnit;
            }
        } else if (ratio.equals("third")) {
            // For example, 1000 with "third" gives 333, which rounds up to 400; with "quarter" it
            // gives 250, which becomes 300.
            newAmountInt = newAmountInt / 3;
            if (newAmountInt % amountUnit > 0) {
                newAmountInt = (newAmountInt / amountUnit + 1) * amountUnit;
            }
        } else if (ratio.equals("quarter")) {
            newAmountInt = newAmountInt / 4;
            if (newAmountInt % amountUnit > 0) {
                newAmountInt = (newAmountInt / amountUnit + 1) * amountUnit;
            }
        }
        // An unrecognised ratio returns the full parsed count. The rounding never passes the
        // available count: 50 available with "half" gives 50.
        return Math.min(newAmountInt, available);
    }


    private void fillZtPrice() {
        String mPrice = tvSubZt.getText().toString();
        // The first three characters are dropped and the rest is taken as the price. This needs at
        // least three characters in the label, and what remains must be the number.
        mPrice = mPrice.substring(3);
        if (!TextUtils.isEmpty(mPrice) && !mPrice.contains("-")) {
            subPriceEditText.setText(mPrice);
            subPriceEditText.setSelection((subPriceEditText.getText().toString()).length());
        }
    }

    private void fillDtPrice() {
        String mPrice = tvSubDt.getText().toString();
        mPrice = mPrice.substring(3);
        // After resetView the label reads "跌停：----", so the remainder "----" contains '-' and the
        // price field is left unchanged.
        if (!TextUtils.isEmpty(mPrice) && !mPrice.contains("-")) {
            subPriceEditText.setText(mPrice);
            subPriceEditText.setSelection((subPriceEditText.getText().toString()).length());
        }
    }

    /**
     * An empty field is left empty.
     */
    private void decreaseAmount() {
        if (TextUtils.isEmpty(subAmountEditText.getText().toString())) {
            return;

        }
        int newAmount = 0;
        try {
            newAmount = Integer.parseInt(subAmountEditText.getText().toString());
            // Only a whole lot is subtracted: 250 becomes 150, while 50 stays 50 with a unit of
            // 100. Unparseable text leaves newAmount at 0, and the field is then set to "0".
            if (newAmount >= amountUnit) {
                newAmount = newAmount - amountUnit;
            }
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "doAmountLower:NumberFormatException:" + subAmountEditText.getText().toString());
        }
        subAmountEditText.setText(String.valueOf(newAmount));
        subAmountEditText.setSelection((subAmountEditText.getText().toString()).length());

    }

    private void increaseAmount() {
        // An empty amount becomes one lot only when a price has been entered; otherwise nothing
        // happens.
        if (TextUtils.isEmpty(subAmountEditText.getText().toString())) {
            if (!TextUtils.isEmpty(subPriceEditText.getText().toString())) {
                subAmountEditText.setText(String.valueOf(amountUnit));
                subAmountEditText.setSelection((subAmountEditText.getText().toString()).length());
            }
            return;
        }
        int newAmount = 0;

        if (TextUtils.isEmpty(tvAvailableAmount.getText().toString())) {
            maxAvailableAmount = 0;
        }
        try {
            newAmount = Integer.parseInt(subAmountEditText.getText().toString());
            // For example, 900 plus 100 is 1000, which is capped to 950 when the label shows 950.
            // A label parsing to 0 means no cap. If the label's digits overflow an int, the
            // increased value is written with no cap.
            newAmount = newAmount + amountUnit;

            // The available label is reduced to its digits first. A label with no digits gives a
            // maximum of 0.
            String availableDigits = extractDigits(tvAvailableAmount.getText().toString());
            maxAvailableAmount = TextUtils.isEmpty(availableDigits) ? 0 : Integer.parseInt(availableDigits);
            if (limitAmountToMax) {
                if (newAmount > maxAvailableAmount && maxAvailableAmount != 0) {
                    newAmount = maxAvailableAmount;
                }
            }


        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "doAmountLower:NumberFormatException:" + subAmountEditText.getText().toString());
        }
        subAmountEditText.setText(String.valueOf(newAmount));
        subAmountEditText.setSelection((subAmountEditText.getText().toString()).length());
    }

    /**
     * An empty field is not stepped. The step itself is computed by DecimalUtils from the text and
     * priceDots.
     */
    private void increasePrice() {
        if (TextUtils.isEmpty(subPriceEditText.getText().toString())) {
            return;
        }
        try {
            subPriceEditText.setText(DecimalUtils.addUnitToString(subPriceEditText.getText().toString(), priceDots));
            subPriceEditText.setSelection((subPriceEditText.getText().toString()).length());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "doPricePlus:NumberFormatException:" + subPriceEditText.getText().toString());
        }

    }

    private void decreasePrice() {
        if (TextUtils.isEmpty(subPriceEditText.getText().toString())) {
            return;

        }
        try {
            // A zero price such as "0.00" is not stepped down. Setting the same text again still
            // fires the price watcher and moves the cursor to the end.
            if (Float.parseFloat(subPriceEditText.getText().toString()) == 0.00f) {
                subPriceEditText.setText(subPriceEditText.getText().toString());
                subPriceEditText.setSelection((subPriceEditText.getText().toString()).length());
                return;
            }
            subPriceEditText.setText(DecimalUtils.subtractUnitFromString(subPriceEditText.getText().toString(), priceDots));
            subPriceEditText.setSelection((subPriceEditText.getText().toString()).length());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "doPriceLower:NumberFormatException:" + subPriceEditText.getText().toString());
        }

    }

    /**
     * Values below 1 are ignored, so the price can never be set to zero decimal places.
     */
    public void setPriceDots(int priceDots) {
        if (priceDots < 1) {
            return;
        }
        this.priceDots = priceDots;
    }

    public void setAmountUnit(int amountUnit) {
        if (amountUnit < 1) {
            return;
        }
        this.amountUnit = amountUnit;
    }

    public void setPriceMaxLength(int priceMaxLength) {
        setMaxLength(subPriceEditText, priceMaxLength);
    }

    public void setAmountMaxLength(int amountMaxLength) {
        setMaxLength(subAmountEditText, amountMaxLength);
    }

    /**
     * Replaces every existing input filter on the field with one length filter. A null field or a
     * negative length is ignored; a length of 0 blocks all input.
     */
    private void setMaxLength(EditText showAmount, int maxLength) {
        if (showAmount == null || maxLength < 0) {
            return;
        }
        InputFilter[] filter = {new InputFilter.LengthFilter(maxLength)};
        showAmount.setFilters(filter);
    }

    /**
     * The listed actions switch the labels, hints and stepper styling to the sell variant. Setting
     * the label to "可卖" leaves it with no digits, so ratio fills give 0 until setTradeMaxAmount
     * writes a number. Action 140 appears in both lists and gets both changes. For 140 and 139,
     * tvPriceNow is hidden after setPirceType(true) has made it visible, so that order decides the
     * final state.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setViewType(int action) {
        if (action == 302 || action == 202 || action == 205 || action == 207 || action == 140 || action == 142
                || action == 114 || action == 230 || action == 182) {
            tvAvailableAmount.setText("可卖");
            subPriceEditText.setHint("卖出价");
            subAmountEditText.setHint("卖出量");

            rlSubAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            rlSubSubtract.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            tvPriceLower.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            tvPricePlus.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            tvAmountLower.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            tvAmountPlus.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            tvPriceLower.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_blue_white_seletor));
            tvPricePlus.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_blue_white_seletor));
            tvAmountPlus.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_blue_white_seletor));
            tvAmountLower.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_blue_white_seletor));
            tvPriceLower.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
            tvPricePlus.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
            tvAmountPlus.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
            tvAmountLower.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));

        }
        if (action == 140 || action == 139) {
            setPirceType(true);
            tvPriceNow.setVisibility(GONE);
        }
        if (action == 157) {
            subPriceEditText.setHint("委托价格");
        }
    }

    /**
     * @param isSjwt 是否是需要到价委托格式
     * @职责 设置岁价委托or涨跌格式
     */
    public void setPirceType(boolean isSjwt) {
        // The two branches set opposite visibilities, so calling with false undoes a call with
        // true.
        if (isSjwt) {
            rlSubSubtract.setVisibility(GONE);//加减按钮所在的View
            rlDtZt.setVisibility(GONE);//跌停和涨停按钮View
            tvSjwt.setVisibility(VISIBLE);//设置当前的到价委托的View
            tvPriceNow.setVisibility(VISIBLE);//设置当前和成交价
        } else {
            rlSubSubtract.setVisibility(VISIBLE);//加减按钮所在的View
            rlDtZt.setVisibility(VISIBLE);//跌停和涨停按钮View
            tvSjwt.setVisibility(GONE);//设置当前的到价委托的View
            tvPriceNow.setVisibility(GONE);//设置当前和成交价
        }
    }

    /**
     * @param action 当前页面的action类型
     * @职责 设置当前的价委托
     */
    public void setPirceType(int action) {
        // Only these two actions change anything. The Dt/Zt row stays visible while the step
        // buttons and tvPriceNow are hidden, and the amount hint and available label are replaced.
        if (action == 210 || action == 218) {
            rlSubSubtract.setVisibility(GONE);//加减按钮所在的View
            rlDtZt.setVisibility(VISIBLE);//跌停和涨停按钮View
            tvSjwt.setVisibility(VISIBLE);//设置当前的到价委托的View
            tvPriceNow.setVisibility(GONE);//设置当前和成交价
            subAmountEditText.setHint("过户数量");
            tvAvailableAmount.setText("可过户数量");
        }
    }

    /**
     * A price of 0 is ignored. Nonzero prices are scaled with priceDots, like the trade price.
     */
    public void setPriceNow(int price, Context mContext) {
        if (price != 0) {
            String priceNow = DecimalUtils.scaleIntToString(price, priceDots, priceDots);
            PriceTextFormatter.setCurrentPrice(tvPriceNow, priceNow);
        }

    }

    public void setPriceNow(String priceNow) {
        if (!TextUtils.isEmpty(priceNow)) {
            PriceTextFormatter.setCurrentPrice(tvPriceNow, priceNow);
        }
    }

    /**
     * Empty or null text is ignored, so getSjwtType keeps returning the previous label text.
     */
    public void setSjwtType(String sjwt) {
        if (!TextUtils.isEmpty(sjwt)) {
            tvSjwt.setText(sjwt);
        }
    }

    public String getSjwtType() {
        return tvSjwt.getText().toString();
    }

    /**
     * Clearing the price fires the price watcher with "". The "----" placeholders contain '-', so
     * Dt/Zt clicks do nothing until new limits are set.
     */
    public void resetView(int action) {
        subPriceEditText.setText("");
        subAmountEditText.setText("");
        PriceTextFormatter.setPriceWithAction(tvAvailableAmount, "0", action);
        tvSubDt.setText("跌停：----");
        tvSubZt.setText("涨停：----");
    }

    public void setSjwtTextClickedListener(SjwtTextClickedListener sjwtTextClickedListener) {
        this.sjwtTextClickedListener = sjwtTextClickedListener;
    }

    private SjwtTextClickedListener sjwtTextClickedListener;

    /**
     * Fired when tvSjwt is clicked, and only if a listener has been set.
     */
    public interface SjwtTextClickedListener {
        public void onSjwtClicked();
    }

    public void setEditPriceChangedListener(EditPriceChangedListener editPriceChangedListener) {
        this.editPriceChangedListener = editPriceChangedListener;
    }

    private EditPriceChangedListener editPriceChangedListener;

    public interface EditPriceChangedListener {
        public void onPriceTextChanged(String price);
    }

    public void setEditTouchedListener(EditTouchedListener editTouchedListener) {
        this.editTouchedListener = editTouchedListener;
    }

    private EditTouchedListener editTouchedListener;

    /**
     * The callbacks run for every touch event on a field, such as down, move and up, not once per
     * tap.
     */
    public interface EditTouchedListener {
        public void onPriceEditTouched(EditText editText);

        public void onAmountEditTouched(EditText editText);


    }

    /**
     * Keeps only the ASCII digits 0 to 9, in order. Null or empty input gives "", and so does a
     * string with no digits, for example "可卖".
     */
    public String extractDigits(String str) {
        String result = "";
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                result += str.charAt(i);
            }
        }
        return result;
    }
}
