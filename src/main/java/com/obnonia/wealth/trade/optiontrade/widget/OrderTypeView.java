/*
 * A row of order-direction buttons whose layout is chosen by a saved preference. The constructor
 * reads "default_wtfg", turns it into an order type of 0, 1 or 2, and inflates the matching layout
 * with its own click listener. Each button click reports a pair of (layout type, button index) to
 * an OnOrderTypeListener. Only the traditional layout keeps extra state: an open/close flag that
 * changes the buy and sell labels. The three-key layout also accepts price and name text and can
 * swap its price row for a lock label. Those methods do nothing when another layout is in use,
 * because their view lists stay null.
 */
package com.obnonia.wealth.trade.optiontrade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.optiontrade.model.KeyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下单类型：后三键；期权交易下单状态选择
 */
public class OrderTypeView extends LinearLayout {
    private final String TAG = OrderTypeView.class.getSimpleName();
    private Context context;

    //传统期权开平,买入卖出开平选择
    private TextView tvOrder1, tvOrder2, tvOrder3, tvOrder4;
    //三键选择
    private List<TextView> threeKeyPriceViews, threeKeyNameViews;
    private LinearLayout priceLayout;
    private TextView lockText;

    // 建仓：true，平仓：false；默认为建仓
    private boolean openPosition = true;
    private OnOrderTypeListener orderTypeListener;
    /**
     * Decides which layout was inflated and is returned unchanged by getOrderType.
     */
    private int orderType = 0;//0：传统期权，1：三键期权，2：四键期权

    public OrderTypeView(Context context) {
        super(context);
        initView(context);
    }

    public OrderTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        String type = PrefsHelper.getInstance(context).getString("default_wtfg");
        // With no saved preference, the three-key layout is used.
        if (TextUtils.isEmpty(type)) {
            orderType = 1;
        } else {
            // Takes the index of the first option_wtfg entry that contains the saved string as a
            // substring. For example, a match on the third entry gives 2. If no entry matches, i
            // ends up equal to the array size, none of the branches below runs, and nothing is
            // inflated.
            List<String> optionsArray = Arrays.asList(getResources().getStringArray(R.array.option_wtfg));
            int i = 0;
            for (String exa : optionsArray) {
                if (exa.contains(type)) {
                    break;
                }
                i++;
            }
            orderType = i;//0：传统期权，1：三键期权，2：四键期权
        }

        // Buttons 1 and 2 switch between opening and closing, and buttons 3 and 4 are buy and
        // sell. refreshState sets the starting labels for the opening state.
        if (orderType == 0) {//传统期权买入开仓：只有4个
            LayoutInflater.from(this.context).inflate(R.layout.ql_view_order_options_traditional, this, true);
            tvOrder1 = (TextView) findViewById(R.id.tv_order1);
            tvOrder2 = (TextView) findViewById(R.id.tv_order2);
            tvOrder3 = (TextView) findViewById(R.id.tv_order3);
            tvOrder4 = (TextView) findViewById(R.id.tv_order4);

            tvOrder1.setOnClickListener(openCloseClickListener);
            tvOrder2.setOnClickListener(openCloseClickListener);
            tvOrder3.setOnClickListener(buySellClickListener);
            tvOrder4.setOnClickListener(buySellClickListener);
            refreshState();
        } else if (orderType == 1) {//三键期权：3个
            LayoutInflater.from(this.context).inflate(R.layout.ql_view_order_options_threekey, this, true);
            LinearLayout ll_order1 = (LinearLayout) findViewById(R.id.ll_order1);
            LinearLayout ll_order2 = (LinearLayout) findViewById(R.id.ll_order2);
            LinearLayout ll_order3 = (LinearLayout) findViewById(R.id.ll_order3);
            priceLayout = (LinearLayout) findViewById(R.id.ll_price);
            lockText = (TextView) findViewById(R.id.tv_lock);
            // Both lists keep the same order, so index i in each list refers to key i.
            threeKeyPriceViews = new ArrayList<>();
            threeKeyNameViews = new ArrayList<>();

            TextView tv_price1 = (TextView) findViewById(R.id.tv_price1);
            TextView tv_price2 = (TextView) findViewById(R.id.tv_price2);
            TextView tv_price3 = (TextView) findViewById(R.id.tv_price3);
            threeKeyPriceViews.add(tv_price1);
            threeKeyPriceViews.add(tv_price2);
            threeKeyPriceViews.add(tv_price3);

            TextView tv_name1 = (TextView) findViewById(R.id.tv_name1);
            TextView tv_name2 = (TextView) findViewById(R.id.tv_name2);
            TextView tv_name3 = (TextView) findViewById(R.id.tv_name3);
            threeKeyNameViews.add(tv_name1);
            threeKeyNameViews.add(tv_name2);
            threeKeyNameViews.add(tv_name3);

            ll_order1.setOnClickListener(threeKeyClickListener);
            ll_order2.setOnClickListener(threeKeyClickListener);
            ll_order3.setOnClickListener(threeKeyClickListener);
        } else if (orderType == 2) {//四件期权
            LayoutInflater.from(this.context).inflate(R.layout.ql_view_order_options_fourkey, this, true);

            tvOrder1 = (TextView) findViewById(R.id.tv_order1);
            tvOrder2 = (TextView) findViewById(R.id.tv_order2);
            tvOrder3 = (TextView) findViewById(R.id.tv_order3);
            tvOrder4 = (TextView) findViewById(R.id.tv_order4);

            tvOrder1.setOnClickListener(fourKeyClickListener);
            tvOrder2.setOnClickListener(fourKeyClickListener);
            tvOrder3.setOnClickListener(fourKeyClickListener);
            tvOrder4.setOnClickListener(fourKeyClickListener);
        }

    }

    /**
     * This flag tells the caller whether a traditional buy or sell means opening or closing,
     * because those clicks do not encode it.
     */
    public boolean getIskaiCang() {
        return openPosition;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * 设置流动性后三上的下单方式
     *
     * @param hints
     */
    public void setThreekeyData(List<KeyValue> hints) {
        // Loops over the three price views and reads hints at the same index, so hints must hold
        // at least three entries.
        if (threeKeyPriceViews != null && threeKeyNameViews != null) {
            int index = 0;
            for (TextView view : threeKeyPriceViews) {
                threeKeyPriceViews.get(index).setText(hints.get(index).key);
                threeKeyNameViews.get(index).setText(hints.get(index).value);
                index++;
            }
        }
    }

    /**
     * 锁仓是否可见
     * 若锁仓可见，流动性条件单隐藏
     *
     * @param isvisible
     */
    public void setLockVisible(boolean isvisible) {
        // INVISIBLE is used instead of GONE, so the swapped-out view keeps its space and the row
        // does not shift. Outside the three-key layout this does nothing.
        if (threeKeyPriceViews != null && threeKeyNameViews != null) {
            if(isvisible){
                priceLayout.setVisibility(INVISIBLE);
                lockText.setVisibility(VISIBLE);
            }else {
                priceLayout.setVisibility(VISIBLE);
                lockText.setVisibility(INVISIBLE);
            }

        }
    }

    /**
     * 刷新某个三建的值
     *
     * @param index
     * @param hint
     */
    public void setThreekeyData(int index, KeyValue hint) {
        // An index past the three keys is ignored. An empty key or value leaves that text as it
        // is, so the price or the name can be updated on its own.
        if (threeKeyPriceViews != null && threeKeyNameViews != null && index < threeKeyPriceViews.size()) {
            if (!TextUtils.isEmpty(hint.key))
                threeKeyPriceViews.get(index).setText(hint.key);
            if (!TextUtils.isEmpty(hint.value))
                threeKeyNameViews.get(index).setText(hint.value);
        }
    }

    /**
     * 传统期权建仓与平仓点击切换
     */
    private OnClickListener openCloseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_order1) {
                openPosition = true;
                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(0, 0);
                }
            } else if (id == R.id.tv_order2) {
                openPosition = false;
                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(0, 1);
                }
            }
            refreshState();
        }
    };

    /**
     * Reports (1, 0), (1, 1) or (1, 2) and keeps no state of its own.
     */
    private OnClickListener threeKeyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_order1) {
                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(1, 0);
                }
            } else if (id == R.id.ll_order2) {
                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(1, 1);
                }
            } else if (id == R.id.ll_order3) {
                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(1, 2);
                }
            }
        }
    };

    /**
     * 四建选择监听事件
     */
    private OnClickListener fourKeyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_order1) {
                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(2, 0);
                }
            } else if (id == R.id.tv_order2) {

                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(2, 1);
                }
            } else if (id == R.id.tv_order3) {

                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(2, 2);
                }
            } else if (id == R.id.tv_order4) {

                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(2, 3);
                }
            }
        }
    };


    /**
     * 建仓买入卖出选择
     */
    private OnClickListener buySellClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_order3) {
                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(0, 2);
                }
            } else if (id == R.id.tv_order4) {
                if (orderTypeListener != null) {
                    orderTypeListener.onOrderTypeSelected(0, 3);
                }
            }
        }
    };

    /**
     * Called only from the traditional path, where all four order views are bound. The selected
     * state marks the active open or close button.
     */
    private void refreshState() {
        tvOrder1.setSelected(openPosition);
        tvOrder2.setSelected(!openPosition);
        tvOrder3.setText(openPosition ? "买入开仓" : "买入平仓");
        tvOrder4.setText(openPosition ? "卖出开仓" : "卖出平仓");
    }


    public void setOnItemClickListener(OnOrderTypeListener l) {
        this.orderTypeListener = l;
    }


    public interface OnOrderTypeListener {
        /**
         * 选择下单类型
         *
         * @param pos：0: 传统期权；1：三键；2：四键
         * @param index：选中的下标
         */
        void onOrderTypeSelected(int pos, int index);
    }
}
