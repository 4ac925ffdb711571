/*
 * A compound price input: a minus button, an EditText and a plus button are inflated into this
 * RelativeLayout, and the buttons step the typed price by priceUnit. Clicks go to onClick, which
 * calls decreasePrice or increasePrice. Both parse the field as a double, apply the step and write
 * the formatted result back, with the cursor placed at the end. Every text change, whether typed
 * or written by the buttons, reaches the optional PriceViewWatcher through the internal
 * TextWatcher. The hint comes from the amount_hint XML attribute and can be replaced later through
 * setPriceHint.
 */
package com.obnonia.wealth.trade.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;

public class TradeOnlyPriceView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = TradeOnlyPriceView.class.getSimpleName();
    private TextView lowerButton;
    private TextView plusButton;
    private EditText priceEditText;
    private String priceHint;
    /**
     * Step added or removed by the plus and minus buttons. It starts at 0.01 and only a parseable
     * setPriceUnit value replaces it.
     */
    private double priceUnit = 0.01;
    /**
     * Runs after every edit, including the setText calls made by the step buttons and clearPrice.
     * It reads priceViewWatcher when the edit happens, so edits made before a watcher is set are
     * not reported.
     */
    private TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(priceViewWatcher!=null) {
                priceViewWatcher.onPriceChanged();
            }
        }
    };
    private PriceViewWatcher priceViewWatcher;
    private Context context;
    public TradeOnlyPriceView(Context context) {
        this(context, null);
    }

    /**
     * The order of these calls matters: initViews finds the child views that bindListeners and
     * applyPriceHint then use.
     */
    public TradeOnlyPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs);
        bindListeners();
        applyPriceHint();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initViews(AttributeSet attrs) {
        // Attaching to this view makes the inflated children part of it, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.ql_view_price, this, true);
        setBackground(ContextCompat.getDrawable(context,R.drawable.bg_rectangle_red));
        // The hint is read from the AdjustAmountView styleable. When the attribute is absent,
        // TypedArray.getString returns null, and the field is then left with no hint.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdjustAmountView);
        priceHint = typedArray.getString(R.styleable.AdjustAmountView_amount_hint);
        typedArray.recycle();
        lowerButton = (TextView) findViewById(R.id.tv_price_lower);
        plusButton = (TextView) findViewById(R.id.tv_price_plus);
        priceEditText = (EditText) findViewById(R.id.et_price);

    }
    /**
     * @职责 设置amount_hint内容
     */
    private void applyPriceHint() {
        priceEditText.setHint(priceHint);
    }

    /**
     * @职责 绑定数量增减监听器
     */
    private void bindListeners() {
        lowerButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        priceEditText.addTextChangedListener(priceTextWatcher);

    }
    public void setPriceHint (String hint) {
        priceEditText.setHint(hint);
    }

    public String getPrice(){
        return priceEditText.getText().toString();
    }

    public void clearPrice(){
        priceEditText.setText("");
    }
    /**
     * A null, empty or unparseable string keeps the current unit, and the failure is only logged;
     * for example "0.5" makes each press step by 0.5.
     */
    public void setPriceUnit(String unit){
        if(!TextUtils.isEmpty(unit)){
            try {
                priceUnit = Double.parseDouble(unit);
            } catch (NumberFormatException e) {
                DebugLog.logInfoWithTag(TAG,"setAmountUnit:unit"+unit);
            }

        }

    }

    @Override
    public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_price_lower) {//减
                decreasePrice();

            } else if (id == R.id.tv_price_plus) {//加
                increasePrice();
            }
    }


    /**
     * @职责 加
     */
    private void increasePrice() {
        //价格为空时，设置为一个价格单位
        if (TextUtils.isEmpty(priceEditText.getText().toString())) {
            // The field is formatted through DecimalUtils, just as after a normal step.
            priceEditText.setText(DecimalUtils.formatNumber(priceUnit));
            // Moving the cursor to the end lets further typing append to the new value.
            priceEditText.setSelection(priceEditText.getText().toString().length());
            return;
        }
        // If the text cannot be parsed, price stays 0 and the field is overwritten, so "abc"
        // becomes the formatted 0.
        double price = 0;
        try {
            price = Double.parseDouble(priceEditText.getText().toString());
            price = price + priceUnit;
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG,"NumberFormatException:doPlus:mEtAmount"+ priceEditText.getText().toString());
        }
        priceEditText.setText(DecimalUtils.formatNumber(price));
        priceEditText.setSelection((priceEditText.getText().toString()).length());
    }
    /**
     * @职责 减
     */
    private void decreasePrice() {
        // An empty field becomes "0" with nothing subtracted, so the first minus press never
        // produces a negative value.
        if (TextUtils.isEmpty(priceEditText.getText().toString())) {
            priceEditText.setText("0");
            priceEditText.setSelection((priceEditText.getText().toString()).length());
            return;

        }
        //可以点减，设置减的普通逻辑，输入框内不能小于0
        double price =0;
        try {
            price = Double.parseDouble(priceEditText.getText().toString());
            price = price - priceUnit;
            // For example, 0.005 minus a 0.01 step gives -0.005, which is stored as 0.
            if (price<0){
                price = 0;
            }
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG,"NumberFormatException:doLower:mEtAmount"+ priceEditText.getText().toString());
        }
        priceEditText.setText(DecimalUtils.formatNumber(price));
        priceEditText.setSelection((priceEditText.getText().toString()).length());
    }

    public void setPriceViewWatcher(PriceViewWatcher priceViewWatcher) {
        this.priceViewWatcher = priceViewWatcher;
    }
    /**
     * Called from afterTextChanged on every edit of the price field. It carries no value, so the
     * listener reads the current text through getPrice().
     */
    public interface PriceViewWatcher{
        /**
         * @职责 价格文本监听
         */
        public void onPriceChanged();
    }
}
