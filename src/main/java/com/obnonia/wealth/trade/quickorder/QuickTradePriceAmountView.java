/*
 * A compound input widget for a quick trade order. It inflates one layout holding a price box, an
 * amount box, step buttons, limit-price labels and ratio buttons, and keeps them in step with each
 * other. Callers push in limit prices, a trade price and the available-amount text, then read the
 * price and amount back as numbers. Every click arrives at one onClick, which routes by view id to
 * a step, fill or ratio helper; each helper rewrites an edit box and moves its cursor to the end.
 * Price edits go to a PriceChangedListener and touches on either box go to an EditTouchedListener,
 * while the amount step and price decimal places are shared settings read on each click.
 */
package com.obnonia.wealth.trade.quickorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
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

public class QuickTradePriceAmountView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the edit box that was touched; it is called from the touch listeners before the box
     * handles the event itself.
     */
    public interface EditTouchedListener {
        /**
         * 点击编辑框
         *
         * @param view 点击的价格编辑框
         */
        void onPriceTouched(EditText view);
        /**
         * 点击编辑框
         *
         * @param view 点击的数量编辑框
         */
        void onAmountTouched(EditText view);
    }

    /**
     * Called after every change to the price text, including the changes this view makes itself
     * when it fills or steps the price.
     */
    public interface PriceChangedListener {
        /**
         * 编辑框的内容改变
         *
         * @param value 改变后的内容
         */
        void onPriceChanged(String value);
    }

    private static final String TAG = "QuickTradePriceAmountView";

    /**
     * Kept from the constructor and used later for inflating, resources and drawables.
     */
    private Context context;
    private EditText priceEdit, amountEdit;
    private RelativeLayout priceLowerLayout, pricePlusLayout, amountLowerLayout, amountPlusLayout;
    private TextView priceDownLabel, priceUpLabel, availableAmountText;
    private TextView allButton, halfButton, oneThirdButton, twoThirdButton, quarterButton, tradeTypeText;
    private RelativeLayout subtractLayout;
    private RelativeLayout priceLowerBgLayout;
    private RelativeLayout pricePlusBgLayout;
    private TextView priceLowerText;
    private TextView pricePlusText;
    private RelativeLayout amountLayout;
    private RelativeLayout amountLowerBgLayout;
    private RelativeLayout amountPlusBgLayout;
    private TextView amountPlusText;
    private TextView amountLowerText;
    /**
     * Cached limit prices as shown in the labels; a tap on a label copies the matching text into
     * the price box, and while a value is null or empty that tap does nothing.
     */
    private String priceUpText, priceDownText;
    /**
     * When true, setTradePrice runs the size blink after it writes the price.
     */
    private boolean blinkOnSet = true;
    private PriceChangedListener priceChangedListener;
    private EditTouchedListener editTouchedListener;
    /**
     * 是否将可交易数量作为输入数量的最大值，如果输入value超过可交易数量，那么会规定成为可交易数量的值。
     */
    private boolean clampToMaxAmount = true;
    /**
     * 价格的小数位
     */
    private int priceDots = 2;
    /**
     * 数量单位
     */
    private int amountUnit = 2;
    /**
     * 点击加法和减法时，数量增加或减少的步长
     */
    private int amountStep = 100;
    /**
     * 可交易数量，以及输入框允许的最大长度
     */
    private int availableAmount = 0, priceMaxLength = 8, amountMaxLength = 11;

    /**
     * Returns false so the edit box still gets the event and takes focus and cursor as usual; the
     * listener is told on every motion event of a gesture, not once per tap.
     */
    private View.OnTouchListener priceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (editTouchedListener != null) {
                editTouchedListener.onPriceTouched((EditText) v);
            }
            return false;
        }
    };

    /**
     * Same as the price touch listener, but reports the amount box.
     */
    private View.OnTouchListener amountTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (editTouchedListener != null) {
                editTouchedListener.onAmountTouched((EditText) v);
            }
            return false;
        }
    };

    private TextWatcher priceWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passes the whole new text, which may be empty or not a number; no parsing is done
            // here.
            if (priceChangedListener != null) {
                priceChangedListener.onPriceChanged(s.toString());
            }
        }
    };

    /**
     * Attached to the amount box but reacts to nothing, so amount changes reach no listener.
     */
    private TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public QuickTradePriceAmountView(Context context) {
        this(context, null);
    }

    /**
     * Views are found and default lengths applied before listeners are bound, because
     * bindListeners dereferences every view field.
     */
    public QuickTradePriceAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        // Inflated with no parent, so the root's layout params from XML are not applied; addView
        // then gives the root this LinearLayout's default params.
        View v = LayoutInflater.from(context).inflate(R.layout.ql_view_quick_price_amount, null, false);
        priceEdit = v.findViewById(R.id.et_sub_price);
        amountEdit = v.findViewById(R.id.et_sub_amount);
        priceLowerLayout = v.findViewById(R.id.rl_sub_price_lower);
        pricePlusLayout = v.findViewById(R.id.rl_sub_price_plus);
        priceDownLabel = v.findViewById(R.id.tv_sub_dt);
        priceUpLabel = v.findViewById(R.id.tv_sub_zt);
        availableAmountText = v.findViewById(R.id.tv_avaiable_amount);
        amountLowerLayout = v.findViewById(R.id.rl_sub_amount_lower);
        amountPlusLayout = v.findViewById(R.id.rl_sub_amount_plus);
        allButton = v.findViewById(R.id.tv_acmount_all);
        halfButton = v.findViewById(R.id.tv_acmount_half);
        oneThirdButton = v.findViewById(R.id.tv_acmount_one_third);
        twoThirdButton = v.findViewById(R.id.tv_acmount_two_third);
        quarterButton = v.findViewById(R.id.tv_acmount_quarter);
        tradeTypeText = v.findViewById(R.id.tv_trade_type_text);
        subtractLayout = v.findViewById(R.id.rl_sub_subtract);
        // Found by the same id as priceLowerLayout, so both fields hold one view; the same is true
        // of the plus and amount step layouts below.
        priceLowerBgLayout = v.findViewById(R.id.rl_sub_price_lower);
        pricePlusBgLayout = v.findViewById(R.id.rl_sub_price_plus);
        priceLowerText = v.findViewById(R.id.tv_price_lower);
        pricePlusText = v.findViewById(R.id.tv_price_plus);
        amountLayout = v.findViewById(R.id.rl_sub_amount);
        amountLowerBgLayout = v.findViewById(R.id.rl_sub_amount_lower);
        amountPlusBgLayout = v.findViewById(R.id.rl_sub_amount_plus);
        amountPlusText = v.findViewById(R.id.tv_amount_plus);
        amountLowerText = v.findViewById(R.id.tv_amount_lower);

        // Applies the field defaults, 8 for price and 11 for amount.
        applyMaxLengths();
        addView(v);
    }

    private void applyMaxLengths() {
        setMaxLength(priceEdit, priceMaxLength);
        setMaxLength(amountEdit, amountMaxLength);
    }

    private void bindListeners() {
        priceLowerLayout.setOnClickListener(this);
        pricePlusLayout.setOnClickListener(this);
        amountLowerLayout.setOnClickListener(this);
        amountPlusLayout.setOnClickListener(this);
        priceDownLabel.setOnClickListener(this);
        priceUpLabel.setOnClickListener(this);
        allButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        oneThirdButton.setOnClickListener(this);
        twoThirdButton.setOnClickListener(this);
        quarterButton.setOnClickListener(this);
        priceEdit.addTextChangedListener(priceWatcher);
        amountEdit.addTextChangedListener(amountWatcher);
        priceEdit.setOnTouchListener(priceTouchListener);
        amountEdit.setOnTouchListener(amountTouchListener);
    }

    /**
     * 设置跌停价
     *
     */
    public void setPriceDT(String dtPrice,Context mContext){
        // The text is cached as given, so a later tap on the label fills this same price.
        if(!TextUtils.isEmpty(dtPrice)){
            // Reached only for non-empty text; the label's format string gets the price as its
            // argument.
            priceDownText = dtPrice;
            priceDownLabel.setText(
                    String.format(
                            mContext.getString(R.string.ql_sjwt_price_down),
                            dtPrice
                    )
            );
        }
    }
    /**
     * 设置涨停价
     *
     */
    public void setPriceZT(String ztPrice,Context mContext){
        // The text is cached as given, so a later tap on the label fills this same price.
        if(!TextUtils.isEmpty(ztPrice)){
            // Same as the lower limit: empty text leaves both the cache and the label as they
            // were.
            priceUpText = ztPrice;
            priceUpLabel.setText(
                    String.format(
                            mContext.getString(R.string.ql_sjwt_price_up),
                            ztPrice
                    )
            );
        }
    }


    /**
     * 设置跌停价
     *
     * @param rawDTPrice 跌停价
     */
    public void setPriceDT(int rawDTPrice, Context context) {
        // Zero counts as no limit price, so the label and the cached text keep their previous
        // values. The text is built from the raw integer with priceDots places, so setPriceDots
        // must be called first for a new precision to apply.
        if (rawDTPrice != 0) {
            priceDownText = DecimalUtils.scaleIntToString(rawDTPrice, priceDots, priceDots);
            priceDownLabel.setText(
                    String.format(
                            context.getString(R.string.ql_sjwt_price_down),
                            priceDownText)
            );
        }
    }

    /**
     * 设置涨停价
     *
     * @param rawZTPrice 涨停价
     */
    public void setPriceZT(int rawZTPrice, Context context) {
        // Same rules as the lower limit: zero is ignored and priceDots at call time fixes the
        // places.
        if (rawZTPrice != 0) {
            priceUpText = DecimalUtils.scaleIntToString(rawZTPrice, priceDots, priceDots);
            priceUpLabel.setText(
                    String.format(
                            context.getString(R.string.ql_sjwt_price_up),
                            priceUpText)
            );
        }
    }

    /**
     * 设置交易价格
     *
     * @param rawTradePrice 当前交易价格
     */
    public void setTradePrice(int rawTradePrice) {
        // A zero price leaves the box as it is. Writing the text fires priceWatcher, so the
        // listener sees the formatted price before the blink starts.
        if (rawTradePrice != 0) {
            String price = DecimalUtils.scaleIntToString(rawTradePrice, priceDots, priceDots);
            priceEdit.setText(price);
            priceEdit.setSelection(priceEdit.getText().toString().length());
            if (blinkOnSet) {
                blinkPriceText();
            }
        }
    }

    /**
     * 设置交易价格
     *
     * @param stringTradePrice 当前交易价格
     */
    public void setTradePrice(String stringTradePrice) {
        // The text is written as given, with no check that it is a number.
        if (!TextUtils.isEmpty(stringTradePrice)) {
            priceEdit.setText(stringTradePrice);
            priceEdit.setSelection(priceEdit.getText().toString().length());
            if (blinkOnSet) {
                blinkPriceText();
            }
        }
    }


    /**
     * 设置可交易数量的提示
     */
    public void setTradeMaxAmount(String text) {
        // This label text is also what the ratio buttons and the amount plus button parse as the
        // available amount, so it must be a plain integer for them; other text makes every ratio
        // give 0 and stops the plus button from capping.
        if (!TextUtils.isEmpty(text)) {
            availableAmountText.setText(text);
        }
    }

    /**
     * 返回交易价格，如果输入框中无价格，则返回0
     */
    public float getTradePrice() {
        // Empty text gives 0 without logging; text that is not a float, such as a lone dot, is
        // logged and also gives 0, so callers cannot tell the two cases apart by the result.
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            return 0;
        }
        float price = 0;
        try {
            price = Float.parseFloat(priceEdit.getText().toString());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "NumberFormatException:getTradePrice:" + priceEdit.getText().toString());
        }
        return price;
    }

    /**
     * 返回交易数量，如果输入框中无数量，则返回0
     */
    public float getTradeAmount() {
        // The text is parsed as an int, so a decimal such as 12.5 or a value past the int range
        // gives 0 after logging; the int is widened to float on return.
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            return 0;
        }
        int amount = 0;
        try {
            amount = Integer.parseInt(amountEdit.getText().toString());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "NumberFormatException:getTradeAmount:" + amountEdit.getText().toString());
        }
        return amount;
    }

    /**
     * 温馨提示：给EditText做点动画，使之动起来
     */
    private void blinkPriceText() {
        // The later sizes are posted, not slept for, so the screen thread draws each one.
        priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.S_Font));
        // Timeline: small at once, large at 300 ms, small again at 600 ms. Calls close together
        // queue extra runnables, but the last one to run still leaves the small size.
        priceEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.L_Font));
            }
        }, 300);
        priceEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.S_Font));
            }
        }, 600);
    }

    @Override
    public void onClick(View v) {
        // Any id not listed below does nothing.
        int id = v.getId();
        if (id == R.id.rl_sub_price_lower) {
            decreasePrice();
        } else if (id == R.id.rl_sub_price_plus) {
            increasePrice();
        } else if (id == R.id.rl_sub_amount_lower) {
            decreaseAmount();
        } else if (id == R.id.rl_sub_amount_plus) {
            increaseAmount();
        } else if (id == R.id.tv_sub_dt) {
            fillPriceDown();
        } else if (id == R.id.tv_sub_zt) {
            fillPriceUp();
        } else if (id == R.id.tv_acmount_all) {
            setAmountByRatio("all");
        } else if (id == R.id.tv_acmount_half) {
            setAmountByRatio("half");
        } else if (id == R.id.tv_acmount_one_third) {
            setAmountByRatio("third");
        } else if (id == R.id.tv_acmount_two_third) {
            setAmountByRatio("two_third");
        } else if (id == R.id.tv_acmount_quarter) {
            setAmountByRatio("quarter");
        }
    }

    /**
     * Public so callers can apply a ratio without a click; it takes the same keys that onClick
     * passes. An unknown key or unreadable available text writes 0 into the amount box.
     */
    public void setAmountByRatio(String ratio) {
        int amount = computeRatioAmount(ratio);
        amountEdit.setText(String.valueOf(amount));
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }
    /**
     * Reads the available amount from its label text each time, not from the availableAmount
     * field.
     */
    private int computeRatioAmount(String ratio){
        if (TextUtils.isEmpty(availableAmountText.getText().toString())) {
            return 0;
        }
        int available;
        try {
            available = Integer.parseInt(availableAmountText.getText().toString());
        } catch (Exception e) {
            // Any parse failure, including label text with non-digit characters, yields 0.
            return 0;
        }
        int amount = 0;

        if (ratio.equals("all")) {
            // The whole amount is not rounded to the step: with step 100, 1050 stays 1050.
            amount = available;
        }
        else if (ratio.equals("half")) {
            // Fractional ratios are rounded up to the next multiple of amountStep. For example,
            // with available 1050 and step 100, half is 525, which becomes 600. The result never
            // passes available: 50 available gives 50.
            amount = available / 2;
            if((amount % amountStep) > 0){
                amount = (amount / amountStep + 1) * amountStep;
            }
        } else if (ratio.equals("third")) {
            // With available 1000 and step 100, 333 rounds up to 400.
            amount = available / 3;
            if((amount % amountStep) > 0){
                amount = (amount / amountStep + 1) * amountStep;
            }
        } else if (ratio.equals("two_third")) {
            // With available 1000, 2000 / 3 is 666, which rounds up to 700.
            amount = available * 2 / 3;
            if((amount % amountStep) > 0){
                amount = (amount / amountStep + 1) * amountStep;
            }
        } else if (ratio.equals("quarter")) {
            // With available 1000, 250 rounds up to 300.
            amount = available / 4;
            if((amount % amountStep) > 0){
                amount = (amount / amountStep + 1) * amountStep;
            }
        }

        // Caps the rounded value: with available 80 and step 100, a quarter is 20, rounds up to
        // 100, and is capped back to 80.
        return Math.min(amount, available);
    }

    /**
     * Does nothing until setPriceZT has stored a non-empty price; writing the box fires
     * priceWatcher.
     */
    private void fillPriceUp() {
        if (!TextUtils.isEmpty(priceUpText)) {
            priceEdit.setText(priceUpText);
            priceEdit.setSelection(priceEdit.getText().toString().length());
        }
    }

    /**
     * Mirror of fillPriceUp for the lower limit cached by setPriceDT.
     */
    private void fillPriceDown() {
        if (!TextUtils.isEmpty(priceDownText)) {
            priceEdit.setText(priceDownText);
            priceEdit.setSelection(priceEdit.getText().toString().length());
        }
    }

    /**
     * 减少数量
     */
    private void decreaseAmount() {
        // An empty box stays empty rather than becoming 0.
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            return;
        }
        int amount = 0;
        try {
            amount = Integer.parseInt(amountEdit.getText().toString());
            // Only whole steps are taken off, so the result never goes negative: with step 100,
            // 250 becomes 150 and 50 stays 50.
            if (amount >= amountStep) {
                amount -= amountStep;
            }
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "doAmountLower:NumberFormatException:" + amountEdit.getText().toString());
        }

        // Also reached after a parse failure, in which case the box is rewritten as 0.
        amountEdit.setText(String.valueOf(amount));
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

    /**
     * 增加数量
     */
    private void increaseAmount() {
        // From empty, the first press gives exactly one step, such as 100, without checking the
        // available amount; with no price entered the press does nothing.
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                return;
            }
            amountEdit.setText(String.valueOf(amountStep));
            amountEdit.setSelection(amountEdit.getText().toString().length());
            return;
        }
        if (TextUtils.isEmpty(availableAmountText.getText().toString())) {
            // With no available text the parse below throws on the empty string, so the stepped
            // amount is written without a cap.
            availableAmount = 0;
        }
        int amount = 0;
        try {
            amount = Integer.parseInt(amountEdit.getText().toString());
            amount += amountStep;
            availableAmount = Integer.parseInt(availableAmountText.getText().toString());
            // A zero available amount counts as unknown and does not cap. Example: amount 900,
            // step 100, available 950 gives 1000, capped to 950.
            if (clampToMaxAmount && (amount > availableAmount && availableAmount != 0)) {
                amount = availableAmount;
            }
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "doAmountLower:NumberFormatException:" + amountEdit.getText().toString());
        }
        // If the amount text itself could not be parsed, amount is still 0 here and the box shows
        // 0.
        amountEdit.setText(String.valueOf(amount));
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

    /**
     * 增加价格
     */
    private void increasePrice() {
        // With no starting price there is nothing to step from, so the box is left empty.
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            return;
        }
        try {
            // Adds one smallest unit at priceDots places, the unit described for setPriceDots; if
            // a NumberFormatException is thrown, the box keeps its text.
            priceEdit.setText(
                    DecimalUtils.addUnitToString(priceEdit.getText().toString(), priceDots)
            );
            priceEdit.setSelection(priceEdit.getText().toString().length());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "doPricePlus:NumberFormatException:" + priceEdit.getText().toString());
        }
    }

    /**
     * 减少价格
     */
    private void decreasePrice() {
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            return;
        }
        try {
            // A zero price is not stepped below zero; it is written back unchanged, which still
            // fires priceWatcher and moves the cursor to the end.
            if (Float.parseFloat(priceEdit.getText().toString()) == 0) {
                priceEdit.setText(priceEdit.getText().toString());
                priceEdit.setSelection(priceEdit.getText().toString().length());
                return;
            }
            // Nonzero prices lose one smallest unit at priceDots places.
            priceEdit.setText(DecimalUtils.subtractUnitFromString(priceEdit.getText().toString(), priceDots));
            priceEdit.setSelection(priceEdit.getText().toString().length());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "doPriceLower:NumberFormatException:" + priceEdit.getText().toString());
        }
    }

    /**
     * 设置增加和减少价格时的最小变动单位 eg:{@code 0.01, 0.001}
     *
     * @param dots 小数点位数
     */
    public void setPriceDots(int dots) {
        // Values below 1 are ignored, so prices keep at least one decimal place; the new value
        // affects later steps and the int price setters, not text already shown.
        if (dots < 1) {
            return;
        }
        priceDots = dots;
    }

    /**
     * 设置数量单位
     *
     * @param amountUnit 数量步长为10的amountUnit次方
     */
    public void setAmountUnit(int amountUnit) {
        // Values below 1 are ignored. The step is 10 to this power: 2 gives 100 and 3 gives 1000.
        if (amountUnit < 1) {
            return;
        }
        this.amountUnit = amountUnit;
        amountStep = (int) Math.pow(10, amountUnit);
    }

    /**
     * 设置价格输入框的最大长度
     *
     * @param priceMaxLength the priceMaxLength to set
     */
    public void setPriceMaxLength(int priceMaxLength) {
        // Applies to the box directly and leaves the priceMaxLength field unchanged; that field is
        // read only at construction.
        setMaxLength(priceEdit, priceMaxLength);
    }

    /**
     * 设置数量输入框的最大长度
     *
     * @param amountMaxLength 数量最大长度
     */
    public void setAmountMaxLength(int amountMaxLength) {
        // Like the price setter, this does not update the amountMaxLength field.
        setMaxLength(amountEdit, amountMaxLength);
    }

    /**
     * Replaces every filter on the box with one length filter, so any filter set elsewhere is
     * dropped. A negative length is ignored, while zero lets no text in.
     */
    private void setMaxLength(EditText editText, int length) {
        if (editText == null || length < 0) {
            return;
        }
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(filterArray);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setViewType(int type) {
        // Only this type value changes anything: it sets the label text and gives every step area
        // and button the blue drawables and text colors. Other values leave the view as inflated,
        // and nothing here switches it back.
        if (type == 302) {
            tradeTypeText.setText("可卖");
            subtractLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            priceLowerBgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            pricePlusBgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            amountLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            amountLowerBgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));
            amountPlusBgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rectangle_blue));

            priceLowerText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_blue_white_seletor));
            pricePlusText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_blue_white_seletor));
            amountPlusText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_blue_white_seletor));
            amountLowerText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_blue_white_seletor));

            priceLowerText.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
            pricePlusText.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
            amountPlusText.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
            amountLowerText.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
        }
    }

    /**
     * Replaces any earlier listener; null stops the callbacks, since the watcher checks for null.
     */
    public void setEditPriceChangedListener(PriceChangedListener listener) {
        priceChangedListener = listener;
    }

    /**
     * Replaces any earlier listener for touches on either box; the touch listeners check for null.
     */
    public void setEditTouchedListener(EditTouchedListener listener) {
        editTouchedListener = listener;
    }

}
