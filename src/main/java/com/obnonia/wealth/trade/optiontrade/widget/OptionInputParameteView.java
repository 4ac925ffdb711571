/*
 * Lets the user edit an option order's price and quantity and reports each edit to an
 * OnInputChangeListener. Price edits come from the step buttons, the current-price shortcut, a
 * PriceKeyboard popup or setPriceValue. Each of them ends as priceView's text, and priceWatcher
 * classifies that text into priceMode and an orderType code before calling onPriceChanged.
 * Quantity edits likewise end in handView, and handWatcher calls onHandChanged. setStockInfo and
 * setBindPopupWindowView must run before the fields are tapped, because the keyboards read
 * stockInfo and popupAnchor.
 */
package com.obnonia.wealth.trade.optiontrade.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;
import com.obnonia.wealth.trade.common.bean.TradeTypeUtils;
import com.obnonia.wealth.trade.common.widget.PriceKeyboard;
import com.obnonia.wealth.trade.common.widget.QuantityKeyboard;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class OptionInputParameteView extends LinearLayout {
    private Context                            context;
    private final String                       TAG              = OptionInputParameteView.class.getSimpleName();
    private LinearLayout                       priceDelLayout;
    private LinearLayout                       priceAddLayout;
    private TextView                           priceDelUnit;
    private TextView                           priceAddUnit;
    private TextView                           priceView;
    private LinearLayout                       priceNowLayout;
    private TextView                           priceNowView;
    private TextView                           fdView;
    private TextView                           handDelView;
    private TextView                           handAddView;
    private TextView                           handView;
    private TextView                           buyNumView;
    private TextView                           sellNumView;
    private CheckBox                           fokCheckBox;
    private CheckBox                           beiduiCheckBox;
    /**
     * True when the last price text was numeric or contained one of the four labels the FOK
     * listener rewrites; only then is the FOK box visible and acted on.
     */
    private boolean                            priceMode        = false;
    /**
     * Updated only while priceMode is true, and combined with orderType by
     * TradeTypeUtils.toOrderType.
     */
    private boolean                            fokChecked       = false;
    /**
     * Starts at 4 and is replaced by security.securityType in setStockInfo; used by the price step
     * buttons and the price keyboard.
     */
    private int                                precision        = 4;
    private OnInputChangeListener              changeListener;
    private Security                           stockInfo;
    private View                               popupAnchor;
    /**
     * Latest price text, written by priceWatcher and by a tap on the price field and read by the
     * step buttons; while it is null the step buttons do nothing.
     */
    private String priceText;
    /**
     * Last code chosen by priceWatcher; a text matching no branch keeps the previous code.
     */
    private int orderType = 1;

    public OptionInputParameteView(Context context) {
        this(context, null);
    }

    public OptionInputParameteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        // attachToRoot true makes the inflated layout a child of this view, which lets the
        // findViewById calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.ql_view_order_inputparamete, this,true);
        priceDelLayout = (LinearLayout) findViewById(R.id.ll_price_del);
        priceAddLayout = (LinearLayout) findViewById(R.id.ll_price_add);
        priceDelUnit = (TextView) findViewById(R.id.tv_del_unit);
        priceAddUnit = (TextView) findViewById(R.id.tv_add_unit);

        priceView = (TextView) findViewById(R.id.tv_price);
        priceNowLayout = (LinearLayout) findViewById(R.id.ll_price_now);
        priceNowView = (TextView) findViewById(R.id.tv_price_now);
        fdView = (TextView) findViewById(R.id.tv_fd);

        handDelView = (TextView) findViewById(R.id.tv_hand_del);
        handAddView = (TextView) findViewById(R.id.tv_hand_add);
        handView = (TextView) findViewById(R.id.tv_hand);

        buyNumView = (TextView) findViewById(R.id.tv_buy_num);
        sellNumView = (TextView) findViewById(R.id.tv_sell_num);

        fokCheckBox = (CheckBox) findViewById(R.id.cb_fok);
        beiduiCheckBox = (CheckBox) findViewById(R.id.cb_bd);
    }

    private void bindListeners() {
        priceDelLayout.setOnClickListener(stepClickListener);
        priceAddLayout.setOnClickListener(stepClickListener);

        handDelView.setOnClickListener(handClickListener);
        handAddView.setOnClickListener(handClickListener);

        priceView.setOnClickListener(fieldClickListener);
        handView.setOnClickListener(fieldClickListener);

        fokCheckBox.setOnCheckedChangeListener(checkedListener);
        beiduiCheckBox.setOnCheckedChangeListener(checkedListener);

        // From here on every setText on priceView or handView, including setPriceValue and
        // setHandValue, reaches changeListener through these watchers.
        priceView.addTextChangedListener(priceWatcher);
        handView.addTextChangedListener(handWatcher);

        priceNowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown current price goes through priceWatcher like any other price text.
                priceView.setText(priceNowView.getText().toString());
            }
        });
    }

    public void setPriceValue(String price) {
        priceView.setText(price);
    }

    public void setOnChangListener(OnInputChangeListener listener) {
        this.changeListener = listener;
    }

    public void setHandValue(String hand) {
        handView.setText(hand);
    }

    public void setBindPopupWindowView(View view) {
        this.popupAnchor = view;
    }

    /**
     * A null security throws NullPointerException at the first field read.
     */
    public void setStockInfo(Security security) {
        this.stockInfo = security;
        precision = security.securityType;
        StockEntry info = QuoteFormatter.createChangeInfoDetailed(context,security.amplitude,security.openInterest,security.securityType,security.securityType);
        priceNowView.setText(info.name);
        priceNowView.setTextColor(info.quantity);
        QuoteTextBinder.setChangeRate(context,fdView,security);
    }

    /**
     * buy chooses which of the two labels gets the amount, and the other keeps its text; a null
     * buy throws NullPointerException on unboxing.
     */
    public void setMaxAmount(Boolean buy,String amount) {
        if (buy) {
            buyNumView.setText("买开:"+amount);
        } else {
            sellNumView.setText("卖开:"+amount);
        }
    }

    // 备兑是否可用
    public void setBeidui(boolean enabled,boolean isChecked) {
        beiduiCheckBox.setTextColor(getResources().getColor(enabled?R.color.qlColorTextmain:R.color.qlColorTextHint));
        beiduiCheckBox.setEnabled(enabled);
        // A disabled box keeps its current checked state; isChecked is applied only when enabled
        // is true.
        if (beiduiCheckBox.isEnabled()) {
            beiduiCheckBox.setChecked(isChecked);
        }
    }

    /**
     * Needs one or more leading digits, optionally followed by one more character and further
     * digits: "12", "1.5" and "3." pass; an empty string, "-1" and ".5" fail.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]*)?$");
        return pattern.matcher(str).matches();
    }

    /**
     * The FOK box records fokChecked only in priceMode. When the price text holds one of the four
     * labels, it rewrites the text to that label with a trailing F when checked and without it
     * when unchecked, e.g. "对手价" becomes "对手价F". A numeric price keeps its text, but setText still
     * fires priceWatcher, which reports the new fokChecked. The beidui box only forwards its
     * state.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == R.id.cb_fok) {
                if (priceMode) {
                    fokChecked = isChecked;
                    String priceText = priceView.getText().toString().trim();
                    if (priceText.contains("对手价")) {
                        if (isChecked) {
                            priceText = "对手价F";
                        } else {
                            priceText = "对手价";
                        }
                    } else if (priceText.contains("挂单价")) {
                        if (isChecked) {
                            priceText = "挂单价F";
                        } else {
                            priceText = "挂单价";
                        }
                    }else if (priceText.contains("涨停价")) {
                        if (isChecked) {
                            priceText = "涨停价F";
                        } else {
                            priceText = "涨停价";
                        }
                    }else if (priceText.contains("跌停价")) {
                        if (isChecked) {
                            priceText = "跌停价F";
                        } else {
                            priceText = "跌停价";
                        }
                    }
                    priceView.setText(priceText);
                }
            } else if (id == R.id.cb_bd) {
                if (changeListener != null) {
                    changeListener.onBeiduiChanged(isChecked);
                }
            }
        }
    };

    private OnClickListener stepClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Works only on a numeric priceText, so a label price or an unset price ignores both
            // buttons; the new text goes through priceWatcher, which writes priceText again.
            if (priceText != null && isNumeric(priceText)) {
                int id = v.getId();
                if (id == R.id.ll_price_del) {
                    // 为0时不再减
                    double price = Double.parseDouble(priceText);
                    if (price != 0) {
                        priceText = DecimalUtils.subtractUnitFromString(priceText, precision);
                    } else {
                        return;
                    }
                } else if (id == R.id.ll_price_add) {
                    priceText = DecimalUtils.addUnitToString(priceText, precision);
                }
                priceView.setText(priceText);
            }
        }
    };
    private OnClickListener handClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // An empty quantity ignores both buttons. The step uses precision 0, and the minus
            // result is checked after subtracting, so the field is left as it was when the result
            // parses below zero.
            String hand = handView.getText().toString().trim();
            if (TextUtils.isEmpty(hand)) {
                return;
            }
            int id = v.getId();
            if (id == R.id.tv_hand_del) {
                hand = DecimalUtils.subtractUnitFromString(hand, 0);
                // 如果小于0 返回
                double count = Double.parseDouble(hand);
                if (count < 0) {
                    return;
                }
            } else if (id == R.id.tv_hand_add) {
                hand = DecimalUtils.addUnitToString(hand, 0);
            }
            handView.setText(hand);
        }
    };

    private OnClickListener fieldClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String hand;
            // Opens a keyboard popup anchored at popupAnchor for the tapped field and keeps the
            // field selected until the popup closes.
            int id = v.getId();
            if (id == R.id.tv_price) {
                // priceText is refreshed here so the keyboard starts from the shown text;
                // stockInfo.typeCode needs setStockInfo to have run.
                priceText = priceView.getText().toString();
                priceView.setSelected(true);
                PriceKeyboard priceKeyboard = new PriceKeyboard(context,priceText,isNumeric(priceText),precision, stockInfo.typeCode);
                priceKeyboard.setListener(priceSelectListener);
                priceKeyboard.toggle(popupAnchor);
                priceKeyboard.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        priceView.setSelected(false);
                    }
                });
            } else if (id == R.id.tv_hand) {
                hand = handView.getText().toString();
                // An empty field starts the keyboard at 0; text such as "1.5" makes
                // Integer.parseInt throw NumberFormatException.
                hand = TextUtils.isEmpty(hand) ? "0" : hand;
                handView.setSelected(true);
                QuantityKeyboard quantityKeyboard = new QuantityKeyboard(context, Integer.parseInt(hand));
                quantityKeyboard.setListener(handSelectListener);
                quantityKeyboard.toggle(popupAnchor);
                quantityKeyboard.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        handView.setSelected(false);
                    }
                });
            }
        }
    };

    /**
     * Keyboard picks are written into priceView, so priceWatcher, not this listener, classifies
     * them and notifies changeListener.
     */
    private PriceKeyboard.PriceListener priceSelectListener = new PriceKeyboard.PriceListener() {
        @Override
        public void onPriceChanged(String s) {
            priceView.setText(s);
        }
    };

    /**
     * The quantity keyboard only sets handView; handWatcher reports the value.
     */
    private QuantityKeyboard.QuantityListener handSelectListener = new QuantityKeyboard.QuantityListener() {
        @Override
        public void onValueChanged(String value) {
            handView.setText(value);
        }
    };

    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // priceMode is reset before each classification, so only numeric text and the four
            // labels leave it true.
            priceMode = false;
            String price = s.toString();
            priceText = price;
            // Branches are tested in order, and contains() also matches a label with a trailing F:
            // "挂单价F" gives orderType 2 with priceMode true. The later labels must match exactly
            // and leave priceMode false. Text matching nothing keeps the previous orderType, so
            // after "挂单价" an unknown text still reports 2.
            if (isNumeric(s.toString())) {   // 数值
                priceMode = true;
                orderType = 1;
            } else if (price.contains("对手价")) {
                priceMode = true;
                orderType = 1;
            } else if (price.contains("挂单价")) {
                priceMode = true;
                orderType = 2;
            } else if (price.contains("涨停价")) {
                priceMode = true;
                orderType = 3;
            } else if (price.contains("跌停价")) {
                priceMode = true;
                orderType = 4;
            } else if (TextUtils.equals(price, "市价转限")) {
                orderType = 6;
            } else if (TextUtils.equals(price, "市价FOK")) {
                orderType = 8;
            } else if (TextUtils.equals(price, "市价IOC")) {
                orderType = 7;
            } else if (TextUtils.equals(price, "对方最优价")) {
                orderType = 20;
            } else if (TextUtils.equals(price, "本方最优价")) {
                orderType = 21;
            } else if (TextUtils.equals(price, "即时成交剩余撤销")) {
                orderType = 22;
            } else if (TextUtils.equals(price, "五档即成剩撤")) {
                orderType = 23;
            } else if (TextUtils.equals(price, "全额成交或撤销")) {
                orderType = 24;
            }
            // INVISIBLE rather than GONE keeps the box's space in the layout while it is hidden.
            fokCheckBox.setVisibility(priceMode?VISIBLE:INVISIBLE);
            if (changeListener != null) {
                // The raw text is reported together with the order type that
                // TradeTypeUtils.toOrderType derives from orderType and fokChecked.
                changeListener.onPriceChanged(priceText, TradeTypeUtils.toOrderType(orderType,fokChecked));
            }
        }
    };

    private TextWatcher handWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String handText = s.toString();
            // An empty field counts as 0; text BigDecimal cannot parse throws
            // NumberFormatException, and intValue drops any fraction, so "2.7" reports 2.
            BigDecimal bigHand = new BigDecimal(TextUtils.isEmpty(handText) ? "0" : handText);
            if (changeListener != null) {
                changeListener.onHandChanged(bigHand.intValue());
            }
        }
    };

    /**
     * Callbacks fired from the watchers and the beidui box: onPriceChanged gets the raw price text
     * and the combined order type, onHandChanged gets the quantity as an int, and onBeiduiChanged
     * gets the box's new state.
     */
    public interface OnInputChangeListener {
        void onPriceChanged(String price, int orderType);

        void onHandChanged(int amount);

        void onBeiduiChanged(boolean isBeidui);
    }
}
