/*
 * Shows a bond quote list in a sticky-header table and lets the user pick a code and a buy or sell
 * direction to send a request. When the fragment resumes or is shown, it subscribes to EventBus,
 * registers both presenters and asks DataListQuery for the list configuration under listId.
 * onAccountSummary builds the table head from that answer and then asks for stock data.
 * BondListPresenter's answers come back through onListLoaded, which lays each record out under the
 * head's column ids before onQuoteList displays them. quoteData must arrive before any rows,
 * because row layout and item clicks both read its ids, and hiding or destroying the fragment
 * unregisters the presenters.
 */
package com.obnonia.wealth.trade.stocktrade.guz.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.DataListQuery;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;
import com.obnonia.wealth.trade.stocktrade.guz.presenter.BondListPresenter;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondListCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GzhqcxFragment extends BaseFragment implements TradeViewCallback, BondListCallback {


    /**
     * Scrolling body of the table; onAccountSummary attaches it to mStickyHeadView before setting
     * up the head.
     */
    @BindView(R.id.id_bottomview)
    HVListView mHVListView;
    @BindView(R.id.StickyHeadView)
    StickyHeadView mStickyHeadView;
    /**
     * Holds the selected code: onEvent writes it, the submit button reads it as the order code,
     * and the code row passes it to the search screen.
     */
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.rl_sub_code)
    RelativeLayout mLSubCode;

    /**
     * The search screen most recently added by openSearch; hideSearch clears its popup flag, and
     * it stays null until the first search.
     */
    private QLSearchCodeFragment searchFragment;
    private DataListQuery queryPresenter;
    private BondListPresenter dataPresenter;
    /**
     * Request object handed out by getTradeParam, which rebuilds it only if it has become null.
     */
    private TradeQueryRequest tradeData = new TradeQueryRequest();

    /**
     * Read from the arguments and left at 0 when there are none; onEvent uses it to filter
     * OrderItem events, and it is also passed to the search screen and the custom keyboards.
     */
    int tradeType;
    /**
     * Configuration id that requestQuote sends.
     */
    int listId;
    /**
     * Latest configuration from onAccountSummary; its ids give the column order used by
     * onListLoaded and by item clicks, so it must be set before any rows arrive.
     */
    private QueryResult quoteData;
    /**
     * The displayed rows, one list of cells per row; item clicks index it by position.
     */
    private List<List<StockEntry>> groupedRows;

    /**
     * Shows the chosen direction label; the submit button compares this text with the two labels
     * offered by showDirectionDialog.
     */
    @BindView(R.id.tv_mmfx)
    TextView tvMmfx;

    /**
     * Unregisters both presenters even if onHiddenChanged already did, and removes the EventBus
     * subscription only when one exists, since onResume returns early while the fragment is
     * hidden.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pauseQuery();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * readArguments reads these values back under the same two keys, so the keys here and there
     * must match.
     */
    public static GzhqcxFragment newInstance(int type, int id) {
        GzhqcxFragment fragment = new GzhqcxFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", type);
        bundle.putInt("list_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The position indexes groupedRows directly, so the table's positions must match that list;
     * the row's cells are decoded against quoteData.ids with the fixed value 100021.
     */
    private StickyHeadView.OnItemClickListener itemClickListener = new StickyHeadView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent,
                                 View itemView, int position, long id) {
            List<StockEntry> row = groupedRows.get(position);
            StockInfoDecoder.decodeStockInfoWithIndex(row, quoteData.ids, 100021);
        }
    };

    /**
     * Custom keyboards that amountListener creates, buyPriceWatcher with 1 for the price field and
     * sellPriceWatcher with 2 for the amount field; closeInputs hides whichever one is showing.
     */
    private KeyboardHelper buyPriceWatcher, sellPriceWatcher;

    private KeyboardHelper.OnQuantityListener inputListener = new KeyboardHelper.OnQuantityListener() {

        @Override
        public void onQuantitySelected(String quantity) {

        }
    };


    private KeyboardHelper.OnConfirmListener inputWatchListener = new KeyboardHelper.OnConfirmListener() {

        @Override
        public void onConfirm() {
        }

    };

    /**
     * Offers the 买入 and 卖出 labels and writes the chosen item's text straight into tvMmfx; onClick
     * later matches that exact text to pick the request type, so the labels in both places must
     * stay identical.
     */
    private void showDirectionDialog() {
        SingleChoiceDialog dlg = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<TextItem>();
        TextItem item1 = new TextItem("买入");
        TextItem item2 = new TextItem("卖出");
        items.add(item1);
        items.add(item2);
        dlg.initViews().setTitle("选择买卖方向").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int rawPosition, TextItem item) {
                tvMmfx.setText(item.text);
            }
        });
        dlg.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_guz_trade_hqcx;
    }

    /**
     * 初始化成员变量
     */
    @Override
    protected void initViews() {
        // Starting with an empty list keeps groupedRows non-null before the first data arrives;
        // arguments are read before the presenters are built, and both presenters take this
        // fragment as their callback.
        groupedRows = new ArrayList<>();
        readArguments();
        queryPresenter = new DataListQuery(this);
        dataPresenter = new BondListPresenter(this);
        bindItemClick();
    }

    // 获取页面参数
    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments, tradeType and listId stay 0.
        if (args == null) return;
        tradeType = args.getInt("trade_type");
        listId = args.getInt("list_id");
    }

    /**
     * onResume and onHiddenChanged call this after refreshQuery, so the presenters are registered
     * before any answer comes back.
     */
    private void requestQuote() {
        queryPresenter.loadConfig(listId);
    }

    private void refreshQuery() {
        queryPresenter.register();
        dataPresenter.register();
    }

    /**
     * The null checks let this run from onDestroy or onHiddenChanged even if the presenters were
     * never built.
     */
    private void pauseQuery() {
        if (queryPresenter != null) {
            queryPresenter.unregister();
        }
        if (dataPresenter != null) {
            dataPresenter.unregister();
        }
    }

    /**
     * groupedRows and the table data are replaced together so that click positions keep matching
     * the displayed rows.
     */
    @Override
    public void onQuoteList(List<List<StockEntry>> list) {
        this.groupedRows = list;
        mStickyHeadView.setData(groupedRows);
    }

    /**
     * Item 0 names the fixed first column and items 1 onward form the scrolling head group. With 4
     * items, the fixed head is items[0].name and the group holds items 1 to 3; with no items the
     * group is empty and no fixed head is set. A null result changes nothing and sends no stock
     * request.
     */
    @Override
    public void onAccountSummary(QueryResult result) {
        this.quoteData = result;
        List<StockEntry> listItems = new ArrayList<StockEntry>();
        if (quoteData != null) {
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);
            for (int i = 1; i < quoteData.items.size(); i++) {
                listItems.add(quoteData.items.get(i));
            }
            mStickyHeadView.setHeadGroupData(listItems);
            if (quoteData.items.size() > 0) {
                mStickyHeadView.setFixHead((quoteData.items.get(0).name));
            }
            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);
            // The stock request goes out only after quoteData and the head are in place, because
            // the rows that follow are laid out by quoteData.ids.
            queryPresenter.refresh("trade_query_stock");
        }
    }

    @Override
    public void onListLoaded(List<StockInfo> items) {
        // The answer's rows, each value under the list's column of its field (183 code, 184 name,
        // 212 the description), and the cell that the list's rows carry after their columns (fillRow).
        List<List<StockEntry>> rows = new ArrayList<>();
        // Example: with ids [183, 184, 500], an item with code X and name Y becomes [X, Y, "",
        // ""], an empty cell for the id that is not handled plus the trailing cell. An empty items
        // list clears the table.
        for (StockInfo item : items) {
            List<StockEntry> row = new ArrayList<>();
            for (int id : quoteData.ids) {
                row.add(new StockEntry(id == 183 ? item.code : id == 184 ? item.name : id == 212 ? item.description : "", 0));
            }
            row.add(new StockEntry("", 0));
            rows.add(row);
        }
        onQuoteList(rows);
    }

    /**
     * Shows list-query errors in an alert; BondListPresenter filters out two specific messages
     * before calling this.
     */
    @Override
    public void onError(String errMsg) {
        showDialog(errMsg);
    }

    private void showDialog(String errMsg) {
        showAlert(getContext(),"提示",errMsg);
    }

    @Override
    public void onOrderError(String errMsg) {

    }

    /**
     * Recreates the request if it has been set to null, so callers never receive null.
     */
    @Override
    public TradeQueryRequest getTradeParam() {
        if (tradeData == null) {
            tradeData = new TradeQueryRequest();
        }
        return tradeData;
    }

    @Override
    public void onStockTradeReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // When isHidden() returns true, nothing below runs.
        if (isHidden()) return;
        // The isRegistered check stops a second registration when onHiddenChanged has already
        // registered, since EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshQuery();
        requestQuote();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again repeats the register-then-request order of onResume. Hiding clears the
        // search popup flag and unregisters both presenters.
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            refreshQuery();
            requestQuote();
        } else {
            hideSearch();
            pauseQuery();
        }
    }

    @Override
    public void onStockTradeExpired() {
    }

    /**
     * Pops the top entry of the child back stack, which is the search screen while openSearch's
     * screen is open; on an empty back stack the pop does nothing.
     */
    private void hideSearch() {
        if(searchFragment != null){
            searchFragment.isPopupShown = false;
        }
        getChildFragmentManager().popBackStack();
    }


    private void bindItemClick() {
        mStickyHeadView.setOnItemClickedListener(itemClickListener);
    }

    /**
     * These three ids match the click bindings set up by GzhqcxFragment_ViewBinding.
     */
    @OnClick({R.id.tv_mmfx, R.id.btn_sub_mr, R.id.rl_sub_code})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_mmfx) {
            showDirectionDialog();
        }  else if (id == R.id.btn_sub_mr) {
            // Only the code is set on the request. The direction label picks the request type, 156
            // for 买入 and 100 for 卖出, and any other label text sends nothing.
            StockInfo order = new StockInfo();
            String quantity = mTvCode.getText().toString();
            String tag = tvMmfx.getText().toString();
            order.code = quantity;
            if (tag.equals("买入")) {
                dataPresenter.submitQuery(order, 156);
            } else if (tvMmfx.getText().toString().equals("卖出")) {
                dataPresenter.submitQuery(order, 100);
            }
        } else if(id == R.id.rl_sub_code){
            openSearch(mTvCode.getText().toString());
        }
    }

    /**
     * Closes any custom keyboard, then adds the search screen over fl_content on the child back
     * stack so that hideSearch can pop it. isPopupShown is set after commit, which only schedules
     * the transaction.
     */
    private void openSearch(String code) {
        closeInputs();

        FragmentTransaction ts = getChildFragmentManager().beginTransaction();
        searchFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(code, tradeType);
        ts.add(R.id.fl_content, searchFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        ts.commit();
        searchFragment.isPopupShown = true;
    }

    private void closeInputs() {
        if (buyPriceWatcher != null && buyPriceWatcher.isKeyboardVisible()) {
            buyPriceWatcher.hide();
        }
        if (sellPriceWatcher != null && sellPriceWatcher.isKeyboardVisible()) {
            sellPriceWatcher.hide();
        }
    }

    /**
     * Each touch builds a new KeyboardHelper for the touched field, replacing the one before it,
     * switches off the system keyboard and shows the custom one with the shared confirm listener.
     */
    private TradePriceAmountView.EditTouchedListener amountListener = new TradePriceAmountView.EditTouchedListener() {

        @Override
        public void onPriceEditTouched(EditText priceEditText) {
            // 价格
            buyPriceWatcher = new KeyboardHelper(context, priceEditText, 1,
                    rootView, tradeType);
            buyPriceWatcher.disableSystemKeyboard();
            buyPriceWatcher.show();
            buyPriceWatcher.setOnConfirmListener(inputWatchListener);
        }

        @Override
        public void onAmountEditTouched(EditText amountEditText) {
            // 委托量
            sellPriceWatcher = new KeyboardHelper(context, amountEditText, 2,
                    rootView, tradeType);
            sellPriceWatcher.disableSystemKeyboard();
            sellPriceWatcher.show();
            sellPriceWatcher.setOnConfirmListener(inputWatchListener);
            sellPriceWatcher.setOnQuantityListener(inputListener);
        }
    };

    /**
     * Runs on the main thread while the fragment is subscribed, which lasts from onResume or being
     * shown until onDestroy; hiding does not unsubscribe it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem item) {
        if (item.flags != tradeType) return;// 如果不是当前tradeType触发的不处理
        if (TextUtils.isEmpty(item.code)) return;// 没有输入code
        // When the market type is 0 it is filled in from the code through MarketCodes.getHqMarket,
        // which changes the event object itself.
        if (item.type == 0) {
            item.type = (byte) MarketCodes.getHqMarket(item.code);
        }// 补齐市场信息

        clearCode();// 清除code
        mTvCode.setText(item.code);
        mTvCodeName.setText(item.name);// 设置新code
    }

    private void clearCode(){
        mTvCode.setText("");
        mTvCodeName.setText("");
    }

}
