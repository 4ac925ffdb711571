/*
 * Shows a two-tab quote panel in one ListView: an order book of ten sell rows, one divider row and
 * ten buy rows, and a trade-by-trade detail list. The tab listener swaps the ListView's adapter
 * between the two. updateFiveData builds the order book and stores the code, market, digit count
 * and reference price in fields. The detail adapter and the tab switch read those fields later.
 * Detail data comes through a StockCodeHandler that calls back onCommandReceived, and the view
 * registers it only while the detail tab is active, visible and focused. Long-pressing an
 * order-book row hands that row's price text to an outside listener.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.ItemListHolder;
import com.obnonia.wealth.hq.bean.QuoteRecord;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.SelectedStock;
import com.obnonia.wealth.hq.callback.CommandCallback;
import com.obnonia.wealth.hq.chart.StockCodeHandler;
import com.obnonia.wealth.hq.helper.MarketTypeResolver;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;

import java.util.ArrayList;
import java.util.List;

public class StockTenDetailView extends LinearLayout implements CommandCallback {
    private static final String TAG = "StockTenDetailView";
    /**
     * 明细tab文字
     */
    private TextView tvDetail;
    /**
     * 五档十档显示
     */
    private TextView tvFive;

    /**
     * 当前是否显示十档
     */
    public boolean isFiveShown = true;

    private LinearLayout llFive;
    private LinearLayout llDetail;
    private ListView listView;
    //底部线
    private View lineFive;
    private View lineDetail;
    /**
     * tab点击监听事件
     */
    private View.OnClickListener onTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_five) {
                isFiveShown = true;
            } else if (v.getId() == R.id.ll_detail) {
                isFiveShown = false;
            }
            lineFive.setVisibility(isFiveShown ? View.VISIBLE : View.INVISIBLE);
            lineDetail.setVisibility(isFiveShown ? View.INVISIBLE : View.VISIBLE);
            tvFive.setTextColor(SkinManager.getInstance().getColor(isFiveShown ? R.color.qlColorBasic : R
                    .color
                    .qlColorSecondText));
            tvDetail.setTextColor(SkinManager.getInstance().getColor(isFiveShown ? R.color.qlColorSecondText :
                    R
                            .color
                            .qlColorBasic));
            listView.setAdapter(isFiveShown ? fiveAdapter : detailAdapter);
            if (isFiveShown) {
                // Leaving the detail tab stops its pushes but keeps the handler object, so a later
                // switch back reuses it.
                if (detailPresenter != null) {
                    detailPresenter.unregister();
                }
                // Index 4 holds the row built from sell index 5. Starting the list there puts the
                // divider and the nearest sell and buy levels in view rather than the farthest
                // sell levels.
                listView.setSelection(4);
            } else {
                // The handler is created on the first switch to detail. Until then it stays null,
                // which is why every lifecycle method null-checks it.
                if (detailPresenter == null) {
                    detailPresenter = new StockCodeHandler(StockTenDetailView.this);
                }
                detailPresenter.register();
                // Sends the stockCode and market saved by the last updateFiveData. If that has
                // never run, they are still null and 0.
                detailPresenter.sendStockCode(stockCode, market);

            }
        }

    };
    /**
     * 五档 适配器 列表类型
     */
    private BaseAdapter2<SelectedStock> fiveAdapter;
    /**
     * Backing list for fiveAdapter, rebuilt in place by updateFiveData. The long-click listener
     * and getItemViewType read it by list position, so its order must match the adapter's rows.
     */
    private List<SelectedStock> items = new ArrayList<SelectedStock>();

    /**
     * 五档 适配器列表长按事件
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only order-book rows are handled. In detail mode the positions belong to detail
            // records, so looking them up in items would give the wrong entry.
            if (isFiveShown && itemClickListener != null) {
                SelectedStock selectedStock = items.get(position);
                //分隔线没有价格
                if (selectedStock.stock != null) {
                    // The divider entry has no stock object, so the null check skips it. For other
                    // rows the name field holds the formatted price shown in the row.
                    itemClickListener.onItemClick(view, selectedStock.stock.name);
                }
            }
            // Returns true even when nothing is dispatched, so the list treats every long press as
            // handled.
            return true;
        }
    };


    /**
     * 详情 适配器 列表类型
     */
    private BaseAdapter2<QuoteRecord> detailAdapter;

    private View dividerView;
    private TenViewItemClickListener itemClickListener;
    /**
     * Callback for a long press on an order-book row. It receives the pressed row view and the
     * price text displayed in that row.
     */
    public interface TenViewItemClickListener {
        void onItemClick(View onClickView, String price);
    }


    //需要更新的数据
    private String stockCode;
    private int market;
    /**
     * Copied from security.securityType. The detail adapter uses it as the digit count when it
     * formats prices.
     */
    private int decimals;
    /**
     * Copied from security.volume. The detail adapter colours each trade price against this value.
     */
    private int preClose;
    /**
     * Set from MarketTypeResolver.classifyQuote. Value 5 makes the order book format sizes with
     * multiplier 1, and makes the detail list show a record's value field instead of its
     * timestamp.
     */
    private int priceType;


    public StockTenDetailView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public StockTenDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    /**
     * Loaded from R.array.stock_ten in init. updateFiveData reads indices 0 to 9, so the array
     * needs at least ten entries.
     */
    private String[] levelLabels;
    private Context context;

    /**
     * Both constructors call this after storing context, because the inflation step uses it. The
     * order-book tab starts highlighted, which matches isFiveShown's initial value.
     */
    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.bg_border_white : R
                .drawable.bg_border_black);
        LayoutInflater.from(context).inflate(R.layout.ql_view_stock_five_detail,
                this, true);
        lineFive = findViewById(R.id.line_five);
        lineDetail = findViewById(R.id.line_detail);
        llFive = (LinearLayout) findViewById(R.id.ll_five);
        llDetail = (LinearLayout) findViewById(R.id.ll_detail);
        tvFive = (TextView) findViewById(R.id.tv_file);
        tvFive.setText("十档");
        tvFive.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorBasic));
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvDetail.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorSecondText));

        listView = (ListView) findViewById(R.id.listview);
        dividerView = findViewById(R.id.dividerView);
        dividerView.setVisibility(View.GONE);
        levelLabels = getResources().getStringArray(R.array.stock_ten);

        listView.setOnItemLongClickListener(onItemLongClickListener);
        // The adapters are built before the tab listeners are bound, so a tab click never sets a
        // null adapter.
        initAdapters();
        bindListeners();
    }


    /**
     * 绑定监听
     */
    private void bindListeners() {
        llFive.setOnClickListener(onTabClickListener);
        llDetail.setOnClickListener(onTabClickListener);
    }

    /**
     * 初始化adapter
     */
    private void initAdapters() {
        // Two row layouts are used: a horizontal divider and a price row. Entries flagged selected
        // are divider markers and receive no text binding.
        fiveAdapter = new BaseAdapter2<SelectedStock>(getContext(), new int[]{R.layout.ql_view_divider_h,
                R
                        .layout
                        .ql_item_listview_trend_five}) {
            @Override
            protected void convert(ViewHolder holder, SelectedStock selectedStock) {
                if (!selectedStock.selected) {//非分隔线
                    holder.setText(R.id.tv_five_label,
                            TextUtils.isEmpty(selectedStock.name) ? "" : selectedStock.name);
                    TextView tvPrice = (TextView) holder.getView(R.id.tv_five_price);
                    if (selectedStock.stock != null) {
                        tvPrice.setText(selectedStock.stock.name);
                        // The change-info object's quantity field is applied as the colour int of
                        // the price text.
                        tvPrice.setTextColor(selectedStock.stock.quantity);
                    }
                    holder.setText(R.id.tv_five_vol,
                            TextUtils.isEmpty(selectedStock.remark) ? "" : selectedStock.remark);

                    // Example: a 600px list with 1px dividers gets rows of (600 - 1 * 12) / 12 =
                    // 49px each. Divider rows keep the height from their own layout.
                    if (items.size() > 0) {
                        //条目高度为列表高度减去分隔线后12等分
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                (listView.getHeight() - listView.getDividerHeight() * 12) / 12);
                        holder.getView(R.id.ll_main).setLayoutParams(params);
                    }
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Type 0 is the divider entry and type 1 is a price row, decided by the entry's
                // selected flag.
                return ((items.get(position)).selected) ? 0 : 1;
            }

            @Override
            public int getLayoutId(int position) {
                return position == 0 ? R.layout.ql_view_divider_h : R.layout
                        .ql_item_listview_trend_five;
            }
        };
        detailAdapter = new BaseAdapter2<QuoteRecord>(getContext(), new int[]{R.layout
                .ql_item_listview_trend_detail}) {
            @Override
            protected void convert(ViewHolder holder, QuoteRecord stockQuoteRecord) {
                // The time column is formatted from the record's fieldId. The price column is
                // formatted from index and coloured against preClose, using decimals for both
                // digit arguments.
                holder.setText(R.id.tv_detail_time, "" + DateUtils.formatDuration(stockQuoteRecord.fieldId));

                TextView tvPrice = (TextView) holder.getView(R.id.tv_detail_price);
                QuoteTextBinder.setColoredValue(context, tvPrice, stockQuoteRecord.index, preClose, decimals, decimals);

                TextView tvVol = (TextView) holder.getView(R.id.tv_detail_vol);
                // Flag 1 uses the down colour, 0 the up colour and 2 the main text colour. Any
                // other flag value sets no colour here.
                if (stockQuoteRecord.flag == 1) {
                    tvVol.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorDown));
                } else if (stockQuoteRecord.flag == 0) {
                    tvVol.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorUp));
                } else if (stockQuoteRecord.flag == 2) {
                    tvVol.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
                }
                // The volume comes from value when priceType is 5 and from timestamp otherwise,
                // formatted with multiplier 1 for the stored market.
                tvVol.setText(NumberFormatter.formatWithDigits(priceType == 5 ?
                                stockQuoteRecord.value : stockQuoteRecord.timestamp,
                        1, market));
            }
        };
        listView.setAdapter(fiveAdapter);
    }

    /**
     * In detail mode the incoming quote is not drawn. Only its code and market are re-sent to the
     * handler, and the stored fields keep their earlier values.
     */
    public void updateFiveData(Security security) {
        if (!isFiveShown) {
            DebugLog.logInfoWithTag(TAG, "推送明细处理");
            detailPresenter.sendStockCode(security.code, security.typeCode);
            return;
        }
        DebugLog.logInfoWithTag(TAG, "加载十档数据");
        // These fields outlive the call. The detail adapter, the tab switch and later sends to the
        // handler all read them.
        stockCode = security.code;
        market = security.typeCode;
        decimals = security.securityType;
        preClose = security.volume;
        priceType = MarketTypeResolver.classifyQuote(security);
        items.clear();

        //卖档
        for (int i = 9; i >= 0; i--) {
            SelectedStock sellStock = new SelectedStock();
            sellStock.name = "卖" + levelLabels[i];
            sellStock.stock = QuoteFormatter.createChangeInfoDetailed(getContext(), security
                    .tickTimes[i], security.volume, security.securityType, security.securityType);
            // For priceType 5 the size is formatted with multiplier 1. For any other type it uses
            // security.multiplier.
            int multiplier = priceType == 5 ? 1 : security.multiplier;
            sellStock.remark = NumberFormatter.formatWithDigits(security.tickAmounts[i], multiplier,
                    security.typeCode);
            items.add(sellStock);
        }

        //分割线
        SelectedStock stock = new SelectedStock();
        // The divider entry has selected set and no stock. The adapter's row type and the
        // long-click null check both depend on that.
        stock.selected = true;
        items.add(stock);

        //买档
        for (int i = 0; i < 10; i++) {
            SelectedStock buyStock = new SelectedStock();
            buyStock.name = "买" + levelLabels[i];
            buyStock.stock = QuoteFormatter.createChangeInfoDetailed(getContext(), security
                    .tickPrices[i], security.volume, security.securityType, security.securityType);
            int multiplier = priceType == 5 ? 1 : security.multiplier;
            buyStock.remark = NumberFormatter.formatWithDigits(security.tickVolumes[i], multiplier,
                    security.typeCode);
            items.add(buyStock);
        }

        fiveAdapter.setData(items);
        // Only the first load jumps to index 4. Later refreshes keep whatever scroll position the
        // user has reached.
        if (firstLoad) {
            listView.setSelection(4);
            firstLoad = false;
        }
    }

    private boolean firstLoad = true;

    private StockCodeHandler detailPresenter;

    @Override
    public void onCommandReceived(ItemListHolder holder) {
        // Results that arrive while the order book is shown, or that are null or empty, clear the
        // detail adapter with a fresh holder's list instead of leaving old rows.
        if (isFiveShown || holder == null || holder.items.size() == 0) {
            holder = new ItemListHolder();
            detailAdapter.setData(holder.items);
            return;
        }
        detailAdapter.setData(holder.items);
        // Scrolls to the final record so that the end of the list is in view.
        listView.setSelection(holder.items.size() - 1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus changes are ignored while this view is not VISIBLE. onVisibilityChanged handles
        // that case instead.
        if (getVisibility() != View.VISIBLE) return;
        DebugLog.logInfoWithTag(TAG, "hasWindowFocus--->" + hasWindowFocus);
        // Gaining focus re-registers only in detail mode. Losing focus always unregisters.
        if (hasWindowFocus) {
            if (!isFiveShown) {
                if (detailPresenter != null) {
                    detailPresenter.register();
                }
            }
        } else {
            if (detailPresenter != null) {
                detailPresenter.unregister();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isFiveShown && detailPresenter != null) {
            detailPresenter.register();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detaches, so pushes stop before the view leaves the
        // window.
        if (detailPresenter != null) {
            detailPresenter.unregister();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (detailPresenter == null) return;
        // Hiding always unregisters. Showing again registers only in detail mode with window
        // focus, the same condition onWindowFocusChanged uses.
        if (visibility != View.VISIBLE) {
            detailPresenter.unregister();
        } else if (!isFiveShown && hasWindowFocus()) {
            detailPresenter.register();
        }
    }

    private int downX, downY;

    /**
     * Saves the down point. On a move it compares the two offsets: 30px across and 5px down counts
     * as horizontal and falls through to default handling. 5px across and 30px down asks ancestors
     * not to intercept, so the vertical drag stays inside this view for the list to scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = (int) (ev.getX() - downX);
                int offsetY = (int) (ev.getY() - downY);
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    return super.onInterceptTouchEvent(ev);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
    public void setTenViewItemClickLiestener(TenViewItemClickListener l) {
        itemClickListener = l;
    }
}
