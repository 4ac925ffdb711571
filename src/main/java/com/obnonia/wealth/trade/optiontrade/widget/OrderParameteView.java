/*
 * A composite view for entering an option order. It combines a five-level quote view, limit-down
 * and limit-up labels, a contract-code field with a query keyboard popup, a list of search
 * results, and an OptionInputParameteView for price and quantity. The result list and the input
 * view take turns: setQueryResult and the keyboard callback show one and hide the other. Quote
 * data comes in through setStockInfo. Tapping a quote row or a limit label writes that price into
 * the input view. Events from child views are passed on to a single OnParamChangeListener.
 * setBindPopupWindowView should be called before the contract text is tapped, because its view
 * becomes the anchor for the code keyboard.
 */
package com.obnonia.wealth.trade.optiontrade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.widget.QueryKeyboard;

import java.util.List;

/**
 * 挂单参数输入框
 */
public class OrderParameteView extends LinearLayout implements View.OnClickListener {
    private final String TAG = OrderParameteView.class.getSimpleName();
    private Context context;
    private StockFiveView stockFiveView;
    private TextView tvDown, tvUp;
    private OptionInputParameteView inputParameteView;
    private TextView contractText;
    private Security stockInfo;
    private View popupAnchor;
    private QueryKeyboard codePopup;
    private LinearLayout codeTableLayout;
    private ListView codeListView;
    private ImageView searchIcon;
    private BaseAdapter2<Security> codeAdapter;
    /**
     * Both are null until setStockInfo runs. After that they hold exactly the formatted text shown
     * on the limit labels.
     */
    private String upLimitPrice, downLimitPrice;

    /**
     * Receives each keystroke from the code keyboard. The typed text is always copied into the
     * contract field first, and the view switching and forwarding happen afterwards.
     */
    private QueryKeyboard.QueryListener popupCallback = new QueryKeyboard.QueryListener() {
        @Override
        public void onInputChanged(String input) {
            contractText.setText(input);
            // Input longer than 8 characters is shown but goes no further. For example,
            // "123456789" is displayed, yet nothing is forwarded and the views are not switched.
            if (input.length() > 8) {
                return;
            }
            // Clearing the input returns from the result list to the order input view.
            if (TextUtils.isEmpty(input)) {
                codeTableLayout.setVisibility(GONE);
                inputParameteView.setVisibility(VISIBLE);
            } else {
                if (paramListener != null) {
                    // The typed code is forwarded through onPriceSelected, which here carries code
                    // text.
                    paramListener.onPriceSelected(input);
                }
            }
        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * May be null. Every forwarding call below checks it first.
     */
    private OnParamChangeListener paramListener;

    public OrderParameteView(Context context) {
        super(context);
        initView(context);
    }

    public OrderParameteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Shared by both constructors. The layout is inflated with this LinearLayout as its attached
     * root, so every findViewById below searches the inflated children.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.ql_view_order_paramete, this, true);
        stockFiveView = (StockFiveView) findViewById(R.id.stockfiveview);
        tvDown = (TextView) findViewById(R.id.tv_down);
        tvUp = (TextView) findViewById(R.id.tv_up);
        inputParameteView = (OptionInputParameteView) findViewById(R.id.inputParameteView);
        contractText = (TextView) findViewById(R.id.tv_contract);
        codeListView = (ListView) findViewById(R.id.lv_code);
        codeTableLayout = (LinearLayout) findViewById(R.id.ll_code_table);
        searchIcon = (ImageView) findViewById(R.id.iv_search);

        codeAdapter = new BaseAdapter2<Security>(context, new int[]{R.layout.ql_item_listview_code}) {
            @Override
            protected void convert(ViewHolder viewholder, Security security) {
                viewholder.setText(R.id.tv_code, security.code);
                viewholder.setText(R.id.tv_name, security.name);
                // The market column falls back to the numeric typeCode as text. Types 1 and 18
                // show 上海, and 2 and 19 show 深圳, so a typeCode of 5 would show "5".
                String marketName = String.valueOf(security.typeCode);
                //目前只有上海、深圳
                if (security.typeCode == 1 || security.typeCode == 18) {
                    marketName = "上海";
                } else if (security.typeCode == 2 || security.typeCode == 19) {
                    marketName = "深圳";
                }
                viewholder.setText(R.id.tv_market, marketName);
            }
        };
        codeListView.setAdapter(codeAdapter);
        bindListeners();
    }

    public void setPriceValue(String value) {
        inputParameteView.setPriceValue(value);
    }

    public void setHandValue(String value) {
        inputParameteView.setHandValue(value);
    }

    public void setContract(String code) {
        contractText.setText(code);
    }

    public void setMaxAmount(Boolean flag, String maxNum) {
        inputParameteView.setMaxAmount(flag, maxNum);
    }

    public void setBeidui(boolean isbeidui, boolean baocun) {
        inputParameteView.setBeidui(isbeidui, baocun);
    }

    private void bindListeners() {
        // A tap on a quote row writes that row's price string into the price input.
        stockFiveView.setFiveViewItemClickLiestener(new StockFiveView.FiveItemClickListener() {
            @Override
            public void onItemClick(String s) {
                inputParameteView.setPriceValue(s);
            }
        });
        tvDown.setOnClickListener(this);
        tvUp.setOnClickListener(this);
        contractText.setOnClickListener(this);
        // Maps the input view's events to this view's listener: onPriceChanged to onInputChanged,
        // onHandChanged to onOptionSelected, and onBeiduiChanged to onLockChanged.
        inputParameteView.setOnChangListener(new OptionInputParameteView.OnInputChangeListener() {
            @Override
            public void onPriceChanged(String value, int el) {
                if (paramListener != null) {
                    paramListener.onInputChanged(value, el);
                }
            }

            @Override
            public void onHandChanged(int num) {
                if (paramListener != null) {
                    paramListener.onOptionSelected(num);
                }
            }

            @Override
            public void onBeiduiChanged(boolean isbeidui) {
                if (paramListener != null) {
                    paramListener.onLockChanged(isbeidui);
                }
            }
        });

        // Picking a result reports the Security, writes its code into the contract field, switches
        // back to the input view and closes the code keyboard if it is open.
        codeListView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (paramListener != null) {
                    paramListener.onStockSelected(codeAdapter.getItem(position));
                }
                contractText.setText(codeAdapter.getItem(position).code);
                inputParameteView.setVisibility(VISIBLE);
                codeTableLayout.setVisibility(GONE);
                if (codePopup != null && codePopup.isShowing()) {
                    codePopup.dismiss();
                }
            }
        });

        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(paramListener!=null){
                    paramListener.onSearchClick();
                }
            }
        });

    }

    public void setStockInfo(Security stock) {
        this.stockInfo = stock;
        stockFiveView.onQuoteUpdate(stock);
        // The limit-down label is built from stock.lowerLimit and the limit-up label from stock.upperLimit.
        // stock must not be null.
        StockEntry downEntry = QuoteFormatter.createChangeInfoDetailed(context, (int) stock.lowerLimit, stock.openInterest, stock.securityType, stock.securityType);
        StockEntry upEntry = QuoteFormatter.createChangeInfoDetailed(context, (int) stock.upperLimit, stock.openInterest, stock.securityType, stock.securityType);
        QuoteFormatter.createChangeInfoDetailed(context, stock.amplitude, stock.openInterest, stock.securityType, stock.securityType);
        // Stores the exact label text so that tapping a label in onClick writes the same string
        // into the price input.
        downLimitPrice = downEntry.name;
        upLimitPrice = upEntry.name;
        tvDown.setText("跌停: " + downEntry.name);
        tvUp.setText("涨停: " + upEntry.name);
        // Passes the quote on to the input view last, after this view's labels are filled.
        inputParameteView.setStockInfo(stock);
    }

    /**
     * 设置价格键盘
     *
     * @param view
     */
    public void setBindPopupWindowView(View view) {
        // The same view anchors both the price keyboard inside the input view and the code
        // keyboard opened from the contract field.
        inputParameteView.setBindPopupWindowView(view);
        this.popupAnchor = view;
    }

    /**
     * 设置查询股票结果
     *
     * @param stocks
     */
    public void setQueryResult(List<Security> stocks) {
        // Null or empty results hide the list and bring back the input view. Otherwise the list
        // replaces the input view and shows the new data.
        if (stocks != null && stocks.size() != 0) {
            codeTableLayout.setVisibility(VISIBLE);
            inputParameteView.setVisibility(GONE);
            codeAdapter.setData(stocks);
        } else {
            codeTableLayout.setVisibility(GONE);
            inputParameteView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_down) {
            inputParameteView.setPriceValue(downLimitPrice);
        } else if (id == R.id.tv_up) {
            inputParameteView.setPriceValue(upLimitPrice);
        } else if (id == R.id.tv_contract) {
            // The keyboard is created once and reused. Each tap seeds it with the current contract
            // text, and toggle opens it or closes it if it is already showing.
            if (codePopup == null) {
                codePopup = new QueryKeyboard(context);
                codePopup.setListener(popupCallback);
            }
            String input = contractText.getText().toString().trim();
            codePopup.setInput(input);
            codePopup.toggle(popupAnchor);
        }
    }


    public void setOnChangListener(OnParamChangeListener l) {
        this.paramListener = l;
    }


    /**
     * Receives every event this view forwards. The method names follow the outer events, not the
     * inner ones they come from.
     */
    public interface OnParamChangeListener {
        void onPriceSelected(String code);

        void onStockSelected(Security security);

        void onInputChanged(String input, int el);

        void onOptionSelected(int hand);

        void onLockChanged(boolean islock);

        void onSearchClick();
    }
}
