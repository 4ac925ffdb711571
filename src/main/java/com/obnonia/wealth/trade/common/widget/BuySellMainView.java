/*
 * Runs a trading screen made of a quote chart, a five-level quote panel, a scrollable data table
 * and a swappable order panel. Callers call initOperView to create the order panel, fill the table
 * with setTradeData and setGroupedData, and forward onResume and onPause so the three request
 * handlers register and unregister. Choosing a table row or a code decodes a StockInfo, hands it
 * to the order panel and sends a stock query and a quote request. Results come back through
 * onToggle, onTypeSelected, onTradeOrder and onTradeOrderError, and the latest quote is kept in
 * hq10Info for later callbacks.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.common.widget.StickyNavLayout;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.hq.widget.StockTrendLayout;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class BuySellMainView extends FrameLayout implements ToggleCallback, TypeCallback, TradeOrderCallback {

    private static final String TAG = "BuySellMainView";
    private Context context;
    private View rootView;

    @BindView(R.id.mTrendLayout)
    StockTrendLayout mTrendLayout;
    @BindView(R.id.stockfiveview)
    StockFiveView mStockFiveView;
    @BindView(R.id.stickyHeadView)
    StickyHeadView mStickyHeadView;
    @BindView(R.id.id_indicatorview)
    LinearLayout idIndicatorview;
    @BindView(R.id.id_bottomview)
    HVListView mHVListView;
    @BindView(R.id.stick_nav_layout)
    StickyNavLayout stickNavLayout;
    @BindView(R.id.ll_operLayout)
    LinearLayout llOperLayout;

    private RetryRequestHandler hqPresenter;
    private SortPresenter tradePresenter;
    private TradeOrderHandler stockQueryPresenter;

    /**
     * Rows last passed to setGroupedData; findTradeInfo scans them, so setGroupedData must have
     * run before onItemClicked is used.
     */
    private List<List<StockEntry>> groupedRows;
    /**
     * Latest non-null quote from onToggle; it stays null until the first quote arrives, which
     * onTradeOrderError checks and onTypeSelected passes on as is.
     */
    private Security hq10Info;
    /**
     * Table description from setTradeData; its ids are needed to decode every clicked or searched
     * row.
     */
    private QueryResult tradeData;
    /**
     * Created by initOperView and used without a null check by onToggle, onTradeOrder,
     * onTradeOrderError, showTradeInfo and the five-level listener, so initOperView must run
     * before any of them.
     */
    private BuyOperView operView;

    public BuySellMainView(Context cxt) {
        super(cxt);
        initView(cxt);
    }

    public BuySellMainView(Context cxt,AttributeSet attrs) {
        super(cxt, attrs);
        initView(cxt);
    }

    private void initView(Context cxt) {
        context = cxt;
        final LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.ql_view_buysell_main, this, true);
        // Binding has to follow the inflate, because the listener setup that comes next reads the
        // bound views.
        ButterKnife.bind(this);
        initPresenters();
    }

    /**
     * Each handler gets this view as its callback target; listeners are attached only after all
     * three handlers exist.
     */
    private void initPresenters() {
        hqPresenter = new RetryRequestHandler(this);
        tradePresenter = new SortPresenter(this);
        stockQueryPresenter = new TradeOrderHandler(this);
        initListeners();
    }

    private void initListeners() {
        mStickyHeadView.setOnItemClickedListener(headClickListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewListener);
    }

    private void stopPresenters() {
        if(stockQueryPresenter != null) {
            stockQueryPresenter.register();
        }
    }

    /**
     * Registers all three handlers; the trade-order handler is registered through stopPresenters.
     */
    public void onResume() {
        stopPresenters();
        if (hqPresenter != null) {
            hqPresenter.register();
        }
        if (tradePresenter != null) {
            tradePresenter.register();
        }
    }

    /**
     * Unregisters the same three handlers that onResume registered, each after a null check.
     */
    public void onPause() {
        if(hqPresenter != null) {
            hqPresenter.unregister();
        }
        if(tradePresenter != null) {
            tradePresenter.unregister();
        }
        if(stockQueryPresenter != null) {
            stockQueryPresenter.unregister();
        }
    }

    /**
     * Replaces any order panel already shown with a new one of the given type, pointed at this
     * view's inflated root; calling it again discards the earlier panel and its state.
     */
    public void initOperView(int type) {
        llOperLayout.removeAllViews();
        operView = new BuyOperView(context);
        operView.setRootView(rootView);
        operView.setTradeType(type);
        llOperLayout.addView(operView);
    }

    /**
     * A null argument is ignored and keeps the previous table setup.
     */
    public void setTradeData(QueryResult data) {
        if(data == null) {
            return;
        }
        tradeData = data;
        List<StockEntry> heads = new ArrayList<>();
        if (tradeData != null) {
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);
            // Item 0 becomes the fixed head and items 1 onward the scrolling heads: with items [A,
            // B, C, D], heads is [B, C, D] and the fixed head shows A's name. An empty item list
            // leaves heads empty and sets no fixed head.
            for (int i = 1; i < tradeData.items.size(); i++) {
                heads.add(tradeData.items.get(i));
            }
            mStickyHeadView.setHeadGroupData(heads);
            if(data.items.size() > 0) {
                mStickyHeadView.setFixHead(data.items.get(0).name);
            }
            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);
        }
    }

    /**
     * Null is ignored; otherwise the rows replace both the table contents and the list that
     * findTradeInfo searches.
     */
    public void setGroupedData(List<List<StockEntry>> rows) {
        if(rows == null) {
            return;
        }
        groupedRows = rows;
        mStickyHeadView.setData(rows);
    }

    /**
     * 盘口走势
     */
    @Override
    public void onTypeSelected(StockGroup trendData) {
        // Only a group with id 33 is drawn; the trend layout also gets the last stored quote,
        // which may still be null.
        if(null != trendData && trendData.id == 33) {
            mTrendLayout.setTrendData(trendData);
            mTrendLayout.setTrendInfo(hq10Info);
        }
    }

    /**
     * 行情刷新
     */
    @Override
    public void onToggle(boolean fromRefresh, Security quote) {
        if(quote == null) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "showHq10Info");
        // Stored first so that later trend and error callbacks see this quote.
        hq10Info = quote;
        mStockFiveView.onQuoteUpdate(quote);

        // Builds a request keyed by the quote's code and type code, with value 0, and passes it to
        // the sort handler.
        ShortKeyItem item = new ShortKeyItem();
        item.key = quote.code;
        item.type = quote.typeCode;
        item.value = (short) 0;
        tradePresenter.requestSort(item);
        // A refresh updates the quote panels but leaves the order panel's stock as it is; only a
        // non-refresh quote resets it.
        if (!fromRefresh) {
            operView.setStockInfo(quote);
        }
    }

    /**
     * async query trade info ok
     * */
    @Override
    public void onTradeOrder(StockInfo info) {
       // The market and the trade info both come from the async result.
       operView.setGdzh(info.market);
       operView.setTradeInfo(info);
    }

    @Override
    public void onTradeOrderError(String errMsg) {
        // On error, the market is derived from the last quote's code; before any quote has
        // arrived the holder account is left as it is.
        if (hq10Info == null) {
            return;
        }
        int gdzh = MarketCodes.getTradeMarket(hq10Info.code);
        operView.setGdzh(gdzh);
    }

    //交易信息改变
    private void showTradeInfo(StockInfo info) {
        // A null StockInfo is ignored, and no request is sent.
        if(info == null) {
            return;
        }
        // The order panel is updated before the two requests for the same code are sent.
        operView.setTradeInfo(info);
        //请求资金股份查询
        stockQueryPresenter.sendStockQuery(info.code);
        //用于买卖第5档行情显示
        hqPresenter.sendRequestWithTimeout(MarketCodes.getHqMarket(info.code), info.code, 12);
    }

    /**
     * 头部按钮点击回调
     * */
    private StickyHeadView.OnGroupClickListener headClickListener = new StickyHeadView.OnGroupClickListener() {
        @Override
        public void onGroupClick(List<StockEntry> rowEntries) {
            // Decodes the clicked row against tradeData.ids, so setTradeData must have run before
            // any row is clicked.
            StockInfo info = StockInfoDecoder.decodeStockInfoWithIndex(rowEntries, tradeData.ids, 100021);
            showTradeInfo(info);
        }
    };

    /**
     * Selects a stock by code; when no row matches, the order panel gets a StockInfo that holds
     * only the code.
     */
    public void onItemClicked(String code) {
        StockInfo info = findTradeInfo(code);
        showTradeInfo(info);
    }

    private StockInfo findTradeInfo(String code) {
        StockInfo info = new StockInfo();
        info.code = code;
        // Decodes each row in turn and returns the first whose code equals the requested one; a
        // null or empty code never matches, so the bare StockInfo is returned. Needs both
        // setGroupedData and setTradeData to have run.
        for (List<StockEntry> rows : groupedRows) {
           StockInfo decoded = StockInfoDecoder.decodeStockInfoWithIndex(rows, tradeData.ids, 100021);
            if (!TextUtils.isEmpty(code) && code.equals(decoded.code)) {
                return decoded;
            }
        }
        return info;
    }

    //5档listener
    private StockFiveView.FiveItemClickListener fiveViewListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String value) {
            // The clicked quote level's value is copied into the order panel as the price.
            operView.setPrice(value);
        }
    };
}
