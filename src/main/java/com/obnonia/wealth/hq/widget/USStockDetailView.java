/*
 * Shows a detail panel for a quote: the first ask and bid rows with price and volume, and a list
 * of trade records. setQuote fills the two rows and keeps the reference price and decimal counts
 * that the list rows use. It then passes the code to StockCodeHandler, which is built with this
 * view as its CommandCallback; onCommandReceived loads the list. While visible, registration with
 * the handler follows window focus. Long presses on the ask or bid row report the shown price to
 * OnDetailItemClickListener, and vertical drags are kept from the parent.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.hq.bean.ItemListHolder;
import com.obnonia.wealth.hq.bean.QuoteRecord;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.CommandCallback;
import com.obnonia.wealth.hq.chart.StockCodeHandler;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;

import cn.feng.skin.manager.loader.SkinManager;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 美股详情
 */

public class USStockDetailView extends LinearLayout implements CommandCallback {
    private static final String TAG = "USStockDetailView";
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.ll_buy1)
    LinearLayout llBuy;
    @BindView(R.id.ll_sell1)
    LinearLayout llSell;
    @BindView(2131494093)
    TextView tvSellPrice;
    @BindView(2131493816)
    TextView tvBuyPrice;
    @BindView(2131493824)
    TextView tvBuyVol;
    @BindView(2131494101)
    TextView tvSellVol;

    private StockCodeHandler presenter;
    private com.base.adapter.BaseAdapter2<QuoteRecord> adapter;
    private Context context;
    /**
     * These three values are set by setQuote and read by every list row; rows drawn before the
     * first setQuote see 0.
     */
    private int prevClose;
    private int priceDecimals;
    private int volumeDecimals;
    private int touchStartX;
    private int touchStartY;

    public USStockDetailView(Context context) {
        super(context);
        init(context);
    }

    public USStockDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;


        setOrientation(LinearLayout.VERTICAL);
        boolean isDay = SkinManager.getInstance().isWhiteSkin();
        if (isDay) {
            setBackgroundResource(R.drawable.bg_border_white);
        } else {
            setBackgroundResource(R.drawable.bg_border_black);
        }

        // Inflation has to come before ButterKnife.bind. setupAdapter and the listeners have to
        // come after it, since they use the bound views.
        LayoutInflater.from(context).inflate(R.layout.ql_view_usstock_detail, this, true);

        ButterKnife.bind(this);

        presenter = new StockCodeHandler(this);
        setupAdapter();

        // longClickListener is a field initializer, so it is already assigned when the constructor
        // calls init.
        llSell.setOnLongClickListener(longClickListener);
        llBuy.setOnLongClickListener(longClickListener);
    }

    private void setupAdapter() {
        adapter = new com.base.adapter.BaseAdapter2<QuoteRecord>(getContext(), new int[]{R.layout.ql_item_listview_trend_detail}) {
            @Override
            protected void convert(com.base.adapter.ViewHolder holder, QuoteRecord r) {
                //时间
                holder.setText(R.id.tv_detail_time, "" + DateUtils.formatDuration(r.fieldId));

                //价格
                TextView tvPrice = (TextView) holder.getView(R.id.tv_detail_price);
                // The time comes from r.fieldId and the price from r.index, colored against
                // prevClose with priceDecimals.
                QuoteTextBinder.setColoredValue(USStockDetailView.this.context,tvPrice,r.index,prevClose, priceDecimals,
                        2);
                //成交量
                TextView tvVolume = (TextView) holder.getView(R.id.tv_detail_vol);
                // Volume color follows r.flag: 1 uses the down color, 0 the up color and 2 a
                // neutral color chosen by skin. Any other value leaves the color the row already
                // had.
                if (r.flag == 1) {
                    tvVolume.setTextColor(getResources().getColor(R.color.qlColorDown));
                } else if (r.flag == 0) {
                    tvVolume.setTextColor(getResources().getColor(R.color.qlColorUp));
                } else if (r.flag == 2) {
                    if (!SkinManager.getInstance().isWhiteSkin()) {
                        tvVolume.setTextColor(getResources().getColor(R.color.qlColorContent));
                    } else tvVolume.setTextColor(getResources().getColor(R.color.qlColorTextmain));
                }
                // The volume number comes from r.timestamp, shown with volumeDecimals digits.
                tvVolume.setText(NumberFormatter.formatWithDigits(r.timestamp,
                        1,
                        volumeDecimals));
            }
        };
        mListView.setAdapter(adapter);
    }

    public void setQuote(Security quote) {
        // quote must be non-null, and index 0 of each tick array is read, so each array needs at
        // least one entry.
        priceDecimals = quote.securityType;
        prevClose = quote.volume;
        volumeDecimals = quote.typeCode;

        //卖出一
        QuoteTextBinder.setColoredValue(context,tvSellPrice,quote.tickTimes[0],prevClose,priceDecimals,
                2);
        // Ask level one comes from tickTimes and tickAmounts and bid level one from tickPrices and
        // tickVolumes; both volumes are formatted with multiplier and typeCode.
        QuoteTextBinder.setFormattedValue(tvSellVol,quote.tickAmounts[0],quote.multiplier,quote.typeCode);
        //买入一
        QuoteTextBinder.setColoredValue(context,tvBuyPrice, quote.tickPrices[0], prevClose,
                priceDecimals, 2);
        QuoteTextBinder.setFormattedValue(tvBuyVol,quote.tickVolumes[0],quote.multiplier,quote.typeCode);


        // Registration happens only while the view is visible, but sendStockCode runs either way.
        if (presenter != null && getVisibility() == VISIBLE) {
            presenter.register();
        }

        presenter.sendStockCode(quote.code, quote.typeCode);
    }

    /**
     * Resets both rows to placeholders and empties the list; registration with the handler is left
     * unchanged.
     */
    public void clearQuote() {
        tvSellPrice.setText("--");
        tvSellVol.setText("--");
        tvBuyPrice.setText("--");
        tvBuyVol.setText("--");
        adapter.clear();
    }

    @Override
    public void onCommandReceived(ItemListHolder command) {
        // A non-empty list replaces the rows and scrolls to the final one.
        if (command != null && command.items.size() != 0) {
            adapter.setData(command.items);
            mListView.setSelection(command.items.size() - 1);
        } else {
            //数据为空时传入一个新holder的空列表
            command = new ItemListHolder();
            adapter.setData(command.items);
        }
    }

    /**
     * 获取焦点时开启，失去焦点时暂停
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // A hidden view ignores focus changes entirely, so it neither registers nor unregisters.
        super.onWindowFocusChanged(hasWindowFocus);
        if (getVisibility() != VISIBLE)
            return;
        DebugLog.logInfoWithTag(TAG, "hasWindowFocus--->" + hasWindowFocus);
        if (hasWindowFocus) {
            if (presenter != null) {
                presenter.register();
            }
        } else {
            if (presenter != null) {
                presenter.unregister();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) ev.getX();
                touchStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // A drag counts as horizontal when |dx| exceeds |dy|, for example dx 30 and dy 10;
                // such moves go straight to the normal interception logic.
                int moveX = (int) (ev.getX() - touchStartX);
                int moveY = (int) (ev.getY() - touchStartY);
                if (Math.abs(moveX) > Math.abs(moveY)) {
                    //水平移动事件
                    return super.onInterceptTouchEvent(ev);
                }
                //放行竖直移动事件
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
        }
        // The base result is returned in every case; this method changes only the parent's
        // permission to intercept.
        return super.onInterceptTouchEvent(ev);
    }

    public void release() {

    }


    /**
     * 长按卖出1 买入1监听
     */
    View.OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The reported price is the text currently shown, which is -- after clearQuote.
            int id = v.getId();
            if (id == R.id.ll_sell1) {
                if (clickListener != null) {
                    clickListener.onDetailLongClick(v, tvSellPrice.getText()
                            .toString());
                }
            } else if (id == R.id.ll_buy1) {
                if (clickListener != null) {
                    clickListener.onDetailLongClick(v, tvBuyPrice.getText()
                            .toString());
                }
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
        }

    };
    /**
     * Optional; while it is null, long presses are still consumed but reported nowhere.
     */
    private OnDetailItemClickListener clickListener;

    public void setUsDetailItemClickLiestener(OnDetailItemClickListener clickLiestener) {
        this.clickListener = clickLiestener;
    }

    public interface OnDetailItemClickListener {
        void onDetailLongClick(View v, String price);
    }
}
