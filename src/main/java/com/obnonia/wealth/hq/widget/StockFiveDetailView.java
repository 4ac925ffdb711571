/*
 * Provides a panel with two tabs over one ListView: a ten-row order book (five sell levels above
 * five buy levels) and a trade-detail list. isFiveMode selects which adapter the list shows and
 * how pushed data is handled. In five mode, onQuoteUpdate rebuilds the rows and saves the code,
 * decimals, precision and reference price. Switching to the detail tab lazily creates a
 * StockCodeHandler, registers it and requests details with the saved code. Results arrive in
 * onCommandReceived. Window focus changes and tab switches register and unregister the handler.
 * Row clicks report the level's price text to a FiveItemListener.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;
import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.ItemListHolder;
import com.obnonia.wealth.hq.bean.QuoteRecord;
import com.obnonia.wealth.hq.bean.SelectedStock;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.CommandCallback;
import com.obnonia.wealth.hq.chart.StockCodeHandler;
import com.obnonia.wealth.hq.helper.QuoteHolder;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情-- 五档/明细
 */
public class StockFiveDetailView extends LinearLayout implements CommandCallback {

    /**
     * 标签
     */
    private static final String TAG = "StockFiveDetailView";

    /**
     * 五档tab选中指示线
     */
    private View lineFive;
    /**
     * 明细tab选中指示线
     */
    private View lineDetail;
    /**
     * 五档的标签
     */
    private LinearLayout llFive;
    /**
     * 明细的标签
     */
    private LinearLayout llDetail;
    /**
     * 五档字样
     */
    private TextView tvFive;
    /**
     * 明细的字样
     */
    private TextView tvDetail;
    /**
     * 装五档的listview
     */
    private ListView listView;
    /**
     * 五档分割线
     */
    private View dividerView;
    /**
     * 该View的上下文引用
     */
    private Context context;
    /**
     * 是否是五档标签
     */
    public boolean isFiveMode = true;
    /**
     * 五档适配器
     */
    private BaseAdapter2<SelectedStock> fiveAdapter;
    /**
     * 明细适配器
     */
    private BaseAdapter2<QuoteRecord> detailAdapter;
    /**
     * 要请求的证券代码
     */
    private String stockCode;
    /**
     * Taken from the quote's typeCode. It is passed as the digits argument when formatting volumes
     * in both tabs and when requesting details.
     */
    private int decimals;
    /**
     * 昨收
     */
    private int preClose;
    /**
     * 价格精度
     */
    private int precision;
    /**
     * 五档条目列表
     */
    private List<SelectedStock> items = new ArrayList<SelectedStock>();
    /**
     * 行情数据控制类
     */
    private StockCodeHandler detailPresenter;
    /**
     * 未用到的控制类
     */
    private QuoteHolder unusedHolder = null;
    /**
     * 监听listview item的项目点击事件
     */
    private FiveItemListener itemClickListener;

    /*按下时 x坐标*/
    private int downX;
    /*按下时 y坐标*/
    private int downY;

    /**
     * 行情-五档 / 明细 项目点击监听
     */
    public interface FiveItemListener {

        /**
         * 行情-五档项目点击
         *
         * @param price 该档的价格文本
         */
        void onItemClick(String price);

        /**
         * 行情-五档项目长按
         *
         * @param view 被长按的条目
         * @param price 该档的价格文本
         */
        void onItemLongClick(View view, String price);
    }

    public StockFiveDetailView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public StockFiveDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {

        setOrientation(LinearLayout.VERTICAL);
        // The border drawable is chosen once, at construction, from the current skin.
        setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.bg_border_white : R.drawable.bg_border_black);
        LayoutInflater.from(context).inflate(R.layout.ql_view_stock_five_detail, this, true);

        lineFive = findViewById(R.id.line_five);
        lineDetail = findViewById(R.id.line_detail);
        llFive = (LinearLayout) findViewById(R.id.ll_five);
        llDetail = (LinearLayout) findViewById(R.id.ll_detail);
        tvFive = (TextView) findViewById(R.id.tv_file);
        // The initial tab colours match five mode, the default value of isFiveMode.
        tvFive.setText("五档");
        tvFive.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorBasic));
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvDetail.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorSecondText));

        listView = (ListView) findViewById(R.id.listview);
        dividerView = findViewById(R.id.dividerView);
        listView.setOnItemClickListener(listItemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        initAdapters();
        bindTabListeners();
    }

    /**
     * Super measures the children first. Any dimension in AT_MOST mode is then replaced with a
     * fixed pixel size: 240 wide and 400 high. If neither dimension is AT_MOST, the sizes from
     * super are kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);//获得宽度的模式限制
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);//宽度的测量值

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);//获得高度的模式限制
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);//高度的测量值

        /*宽或高为AT_MOST模式（布局中的wrap_content）时，使用默认大小*/
        if (widthSpecMode == MeasureSpec.AT_MOST
                && heightSpecMode == MeasureSpec.AT_MOST) {

            setMeasuredDimension(240, 400);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(240, heightSpecSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, 400);
        }
    }

    /**
     * 绑定五档明细tab点击事件监听 (切换tab状态)
     */
    private void bindTabListeners() {

        llFive.setOnClickListener(tabClickListener);
        llDetail.setOnClickListener(tabClickListener);
    }

    /**
     * 初始化五档明细的适配器
     */
    private void initAdapters() {

        fiveAdapter = new BaseAdapter2<SelectedStock>(getContext(), new int[]{R.layout.ql_item_listview_trend_five}) {
            @Override
            protected void convert(ViewHolder holder, SelectedStock item) {

                holder.setText(R.id.tv_five_label, TextUtils.isEmpty(item.name) ? "" : item.name);
                TextView tvFivePrice = (TextView) holder.getView(R.id.tv_five_price);
                if (item.stock != null) {
                    tvFivePrice.setText(item.stock.name);
                    tvFivePrice.setTextColor(item.stock.quantity);
                }
                holder.setText(R.id.tv_five_vol, TextUtils.isEmpty(item.remark) ? "" : item.remark);
                if (StockFiveDetailView.this.items.size() > 0) {
                    // Each row is sized so all rows fill the list exactly. For example, a list
                    // height of 500, a divider of 1 and 10 items gives (500 - 1*10) / 10 = 49
                    // pixels per row. This uses the list's current height, so rows bound before
                    // layout get a height of 0.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (listView.getHeight() - listView.getDividerHeight() * StockFiveDetailView.this.items.size()) / StockFiveDetailView.this.items.size());
                    holder.getView(R.id.ll_main).setLayoutParams(params);
                }
            }
        };

        detailAdapter = new BaseAdapter2<QuoteRecord>(getContext(), new int[]{R.layout.ql_item_listview_trend_detail}) {
            @Override
            protected void convert(ViewHolder holder, QuoteRecord item) {

                // fieldId is shown as a formatted duration in the time column.
                holder.setText(R.id.tv_detail_time, "" + DateUtils.formatDuration(item.fieldId));
                TextView tvDetailPrice = (TextView) holder.getView(R.id.tv_detail_price);
                // The price is coloured against preClose, which was saved by the last five-mode
                // onQuoteUpdate.
                QuoteTextBinder.setColoredValue(StockFiveDetailView.this.context, tvDetailPrice, item.index, preClose, precision, precision);
                TextView tvDetailVol = (TextView) holder.getView(R.id.tv_detail_vol);
                //设置文字颜色
                if (item.flag == 1) {
                    tvDetailVol.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorDown));
                } else if (item.flag == 0) {
                    tvDetailVol.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorUp));
                } else if (item.flag == 2) {
                    tvDetailVol.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
                }
                tvDetailVol.setText(NumberFormatter.formatWithDigits(item.timestamp, 1, decimals));
            }
        };
        // The five-level adapter is shown first, matching the default isFiveMode.
        listView.setAdapter(fiveAdapter);
    }

    /**
     * 更新主推数据
     *
     * @param five 行情数据
     */
    public void onQuoteUpdate(Security five) {

        // In detail mode a push only asks the handler for fresh details. The saved fields and the
        // order-book rows are left unchanged.
        if (!isFiveMode) {
            DebugLog.logInfoWithTag(TAG, "推送明细处理");
            detailPresenter.sendStockCode(five.code, five.typeCode);
            return;
        }

        stockCode = five.code;
        decimals = five.typeCode;
        precision = five.securityType;
        // The pushed volume serves as the comparison base for the price colours here, and is also
        // saved as preClose for the detail tab.
        preClose = five.volume;

        items.clear();

        // 显示卖五到卖一
        for (int i = 4; i >= 0; i--) {
            SelectedStock selectedStock = new SelectedStock();
            selectedStock.name = "卖" + (i + 1);
            // Sell prices come from tickTimes and sell volumes from tickAmounts, each at index i.
            selectedStock.stock = QuoteFormatter.createChangeInfoDetailed(getContext(),
                    five.tickTimes[i], five.volume, five.securityType,
                    five.securityType);
            selectedStock.remark = NumberFormatter.formatWithDigits(
                    five.tickAmounts[i], five.multiplier, five.typeCode);
            items.add(selectedStock);
        }

        // 显示买一到买五
        for (int i = 0; i < 5; i++) {
            SelectedStock selectedStock = new SelectedStock();
            selectedStock.name = "买" + (i + 1);
            // Buy prices come from tickPrices and buy volumes from tickVolumes.
            selectedStock.stock = QuoteFormatter.createChangeInfoDetailed(getContext(),
                    five.tickPrices[i], five.volume, five.securityType,
                    five.securityType);
            selectedStock.remark = NumberFormatter.formatWithDigits(
                    five.tickVolumes[i], five.multiplier, five.typeCode);
            items.add(selectedStock);
        }
        fiveAdapter.setData(items);
    }

    /**
     * 接收到数据回调
     *
     * @param holder
     */
    @Override
    public void onCommandReceived(ItemListHolder holder) {

        // A result that arrives after switching back to five mode, or one that is null or empty,
        // clears the detail list with a new holder's items instead of showing stale data.
        if (isFiveMode || null == holder || holder.items.size() == 0) {
            ItemListHolder h = new ItemListHolder();
            detailAdapter.setData(h.items);
            return;
        }

        detailAdapter.setData(holder.items);
        // The list scrolls to the last row of the newly set data.
        listView.setSelection(holder.items.size() - 1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);

        // A hidden panel ignores focus changes, so the handler registration is left as it was.
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "hasWindowFocus--->" + hasWindowFocus);
        // On gaining focus the handler is registered again only in detail mode. On losing focus it
        // is unregistered in either mode. It stays null until the detail tab has been opened once.
        if (hasWindowFocus) {
            if (!isFiveMode) {
                if (null != detailPresenter)
                    detailPresenter.register();
            }
        } else {
            if (null != detailPresenter)
                detailPresenter.unregister();
        }
    }

    /*横向滑动交给父控件处理，其余情况禁止父控件拦截*/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch( action ){
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for deciding the direction of later moves.
                downX = (int)event.getX();
                downY = (int)event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int)(event.getX() - downX);
                int moveY = (int)(event.getY() - downY);
                // For example, a move of dx 30 and dy 10 counts as horizontal: the event goes to
                // super without any request, so the parent may intercept the swipe. Otherwise the
                // parent is told not to intercept, and the list keeps the vertical scroll.
                if(Math.abs(moveX) > Math.abs(moveY)){
                    return super.onInterceptTouchEvent(event);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
            // The move case falls through to here, which only breaks.
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }


    /**
     * 点击五档/明细事件
     */
    private View.OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // A click on any other view leaves the mode unchanged, but the indicator, colour and
            // adapter updates below still run.
            if (v.getId() == R.id.ll_five) {
                isFiveMode = true;
            } else if (v.getId() == R.id.ll_detail) {
                isFiveMode = false;
            }
            lineFive.setVisibility(isFiveMode ? VISIBLE : INVISIBLE);
            lineDetail.setVisibility(isFiveMode ? INVISIBLE : VISIBLE);
            dividerView.setVisibility(isFiveMode ? VISIBLE : INVISIBLE);
            tvFive.setTextColor(SkinManager.getInstance().getColor(isFiveMode ? R.color.qlColorBasic : R.color.qlColorSecondText));
            tvDetail.setTextColor(SkinManager.getInstance().getColor(isFiveMode ? R.color.qlColorSecondText : R.color.qlColorBasic));
            listView.setAdapter(isFiveMode ? fiveAdapter : detailAdapter);

            if (isFiveMode) {

                if (null != detailPresenter)
                    detailPresenter.unregister();
            } else {

                // The handler is created on first use. The request uses stockCode and decimals
                // from the last five-mode onQuoteUpdate, so a quote must have arrived before the
                // request carries a code.
                if (null == detailPresenter) {
                    detailPresenter = new StockCodeHandler(StockFiveDetailView.this);
                }
                detailPresenter.register();
                detailPresenter.sendStockCode(stockCode, decimals);
            }
        }
    };

    /**
     * 点击listview的项目事件
     */
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Clicks only report in five mode. The position indexes items, whose ten rows line up
            // with the adapter rows.
            if (isFiveMode && null != itemClickListener) {

                itemClickListener.onItemClick(items.get(position).stock.name);
            }
        }
    };

    /**
     * 长按listview的项目事件
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            if (isFiveMode && null != itemClickListener) {
                itemClickListener.onItemLongClick(view, items.get(position).stock.name);
            }
            // Returning true consumes every long press, in both modes, even when no listener is
            // set.
            return true;
        }
    };

    /**
     * 设置监听listview的项目点击事件
     *
     * @param l
     */
    public void setFiveViewItemClickLiestener(FiveItemListener l) {
        this.itemClickListener = l;
    }
}
