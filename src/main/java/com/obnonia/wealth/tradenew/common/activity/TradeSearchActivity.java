/*
 * Lets the user pick a security code for a trade and returns the choice to the caller through
 * setResult(200) with the extras "searchBean" and "tradeType". With an empty field the list shows
 * the saved search history, stored as JSON under "search_history". Typed input goes through a 200
 * ms debounced dictionary search, with a fallback request through the dict handler, and both
 * sources are filtered by market through TradeMarketUtils into one shared adapter list. Alongside
 * this it loads the hold-stock table, builds rows off the UI thread and requests quotes tagged 94;
 * tagged replies fill the hold-stock popup and decide whether its button is enabled. While
 * resumed, the table protocol is re-requested every 6 seconds, and the handlers are registered in
 * onResume and unregistered in onPause.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.util.DebouncedClickListener;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListCallback;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.chart.RequestDictHandler;
import com.obnonia.wealth.hq.dict.DictManager;
import com.obnonia.wealth.hq.dict.StockListCallback;
import com.obnonia.wealth.hq.helper.KeyboardHelper;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.obnonia.wealth.hq.helper.SelfStockPopup;
import com.obnonia.wealth.tradenew.common.bean.ClientRecord;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.IndexSelection;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.handler.QuoteRequester;
import com.obnonia.wealth.tradenew.common.handler.SimpleProtocolLoader;
import com.obnonia.wealth.tradenew.common.helper.TableDataBuilder;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeTypeChecker;
import com.obnonia.wealth.tradenew.common.jsonbean.HomePageConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TradeHqMarketConfigBean;
import com.obnonia.wealth.tradenew.common.listener.FieldTableCallback;
import com.obnonia.wealth.tradenew.widget.HoldStockPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeSearchActivity extends BaseActivity implements ListCallback,
        ListRefreshCallback,FieldTableCallback{
    /**
     * Requests quotes for the hold-stock rows; it is registered and unregistered with the activity
     * lifecycle.
     */
    private QuoteRequester pushHelper;
    /**
     * Read from the "markets" intent extra. Its labels map a market id to a mipmap name and its
     * indexes feed the market filter; while it is null the code list stays empty.
     */
    private IndexSelection markets;
    /**
     * Non-null only between startRefreshTimer and stopRefreshTimer.
     */
    private Timer refreshTimer;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_back)
    ImageView ivBack;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_holdstock)
    ImageView ivHoldStock;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_setting)
    ImageView ivSetting;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.et_code)
    EditText mEtCode;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.lv_code)
    ListView mLvCode;
    /**
     * Shown when a search returns no matches, except when app.qsdm is 101.
     */
    @BindView(2131493846)
    TextView tvCodeNoFund;
    @BindView(2131494143)
    TextView tvTitle;
    @BindView(2131493730)
    TextView tvZqTitle;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_market_icon)
    ImageView ivMarketIcon;
    HoldStockPopup holdStockPopup;
    /**
     * Rows built from the hold-stock table in onTableLoaded; onListRefreshed writes quote values
     * into them.
     */
    private List<ColumnTable> stockList;
    private FieldTable quoteData;
    private SimpleProtocolLoader hqPresenter;
    private TableProtocolConfigBean protocolConfig;
    HomePageConfigBean homePageConfig;

    /**
     * Most recent entry first; saved as JSON and replaced by the stored copy in initViews.
     */
    private List<Security> searchHistory = new ArrayList<>();
    /**
     * Backing list for searchAdapter; showSearchHistory and onListLoaded both clear and refill it.
     */
    private List<ClientRecord> searchList = new ArrayList<ClientRecord>();
    private BaseAdapter2<ClientRecord> searchAdapter;
    private String title;
    /**
     * -1 when the intent carries no "marketid" extra.
     */
    private int marketId;
    /**
     * Passed to the market filter; it only becomes true in readIntent.
     */
    private boolean specialType;
    private View footerView;
    private String tradeType;
    private static final String TAG = "TradeSearchActivity";
    private boolean hasHoldStock = false;
    private Activity activity;
    private RequestDictHandler<TradeSearchActivity> handler;
    /**
     * Set when the hide handler finds a record whose code equals the typed text exactly.
     */
    private boolean isMatched = false;
    private KeyboardHelper keyboardHelper;
    private List<TradeHqMarketConfigBean> tradeHqMarkets;


    // Loads the hold-stock protocol config and creates the hold-stock popup.
    private void initHoldStockPopup() {
        // When app.qsdm is 108 the popup variant of the protocol key is used. The same key goes to
        // HoldStockPopup below, so the config and the popup always agree.
        if (app.qsdm == 108) {
            protocolConfig = JsonConfig.getInstance().getTableProtocolMap()
                    .get("holdstock_protocol_popwindow");
        } else {
            protocolConfig = JsonConfig.getInstance().getTableProtocolMap()
                    .get("holdstock_protocol");
        }

        homePageConfig = JsonConfig.getInstance().getHomePage();
        if (app.qsdm == 108){
            holdStockPopup = new HoldStockPopup(context, protocolConfig,"holdstock_protocol_popwindow");
        }else {
            holdStockPopup = new HoldStockPopup(context, protocolConfig,"holdstock_protocol");
        }

    }

    /**
     * Keeps the table and builds the rows on a worker thread. On the UI thread, a non-empty result
     * replaces stockList and requests quotes with tag 94, the tag onListRefreshed checks for; an
     * empty result leaves the old rows in place.
     */
    @Override
    public void onTableLoaded(FieldTable table) {
        quoteData = table;
        new RxJavaUtils<List<ColumnTable>>().handleDataByThread(new RxScheduler<List<ColumnTable>>() {
            @Override
            public List<ColumnTable> doInThread() {
                List<ColumnTable> list = TableDataBuilder.buildRows(quoteData,
                        protocolConfig,
                        context);
                return list;
            }

            @Override
            public void doInUI(List<ColumnTable>list) {
                if (!list.isEmpty()) {
                    if (list.size() > 0) {
                        stockList = list;
                        TradeDisplayUtils.requestHoldingQuotes(context, list, pushHelper, 94);
                    }
                }
            }
        });
    }

    // Enables the hold-stock button only when there are holdings in the current market.
    private void updateHoldStockButton() {
        // filterStocks(marketId) counts the holdings in this market. Any count above zero enables
        // the button, and hasHoldStock then gates the click in onClick.
        if (holdStockPopup != null && holdStockPopup.filterStocks(marketId) > 0) {
            this.hasHoldStock = true;
            ivHoldStock.setBackgroundResource(R.drawable.image_hold_bg);
        } else {
            this.hasHoldStock = false;
            ivHoldStock.setBackgroundResource(R.mipmap.hold_position_disable_icon);
        }
    }

    /**
     * Row button that opens the self-stock popup for the row's hqMarket and code. After a save it
     * refreshes the adapter so the row icon switches from "add" to "set". Without a network it
     * only shows a toast.
     */
    private class AddSelfClickListener extends DebouncedClickListener{
        private ClientRecord record;

        private AddSelfClickListener(ClientRecord record) {
            this.record = record;
        }

        @Override
        public void onSingleClick(View v) {
            if(DeviceUtils.isNetworkAvailable(context)) {
                // The popup comes from getInstance, so one still showing is dismissed before it is
                // loaded and shown again.
                if (selfPopup != null && selfPopup.isShowing()) {
                    selfPopup.dismiss();
                }
                selfPopup = SelfStockPopup.getInstance();
                selfPopup.load(record.hqMarket, record.code);
                selfPopup.show(context, getWindow().getDecorView());
                selfPopup.setOnSavedListener(new SelfStockPopup.OnSavedListener() {
                    @Override
                    public void onSaved() {
                        searchAdapter.notifyDataSetChanged();
                    }
                });
            }else{
                showToast(getString(R.string.txt_no_network));
            }
        }
    }

    /**
     * Popup opened from a row, kept so that a later tap can dismiss it first.
     */
    private SelfStockPopup selfPopup = null;

    /**
     * The timer is also stopped in onPause; stopping it here covers teardown paths that skip that.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DictManager.getInstance().release();

        stopRefreshTimer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_new_trade_search;
    }

    @Override
    protected void initViews() {
        // Checking first avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ivBack.setVisibility(View.VISIBLE);
        ivSetting.setVisibility(View.GONE);
        // Must run before the title, market icon and hint below, which read title, markets and
        // marketId.
        readIntent();
        tvTitle.setText(title);
        // The icon stays hidden unless the markets labels give a non-empty mipmap name for
        // marketId.
        String logo=markets!=null?markets.labels.get(marketId):null;
        if(!TextUtils.isEmpty(logo)){
            ivMarketIcon.setVisibility(View.VISIBLE);
            ivMarketIcon.setImageResource(MipmapResolver.getMipmapId(TradeSearchActivity.this,logo));
        }
        footerView = getLayoutInflater().inflate(
                R.layout.ql_new_trade_search_foot_view, null);
        // Clears history, rebuilds the list and persists the empty list. With no history,
        // showSearchHistory also drops this footer.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHistory.clear();
                showSearchHistory();
                app.spUtils.putString("search_history", new Gson().toJson(searchHistory));
            }
        });

        activity = this;
        handler = new RequestDictHandler<>(this);
        pushHelper = new QuoteRequester(this);
        // The system keyboard is disabled and the custom keyboard is shown in its place.
        keyboardHelper = new KeyboardHelper(activity, mEtCode);
        keyboardHelper.disableSystemKeyboard();
        keyboardHelper.showKeyboard();
        mEtCode.setCursorVisible(true);
        mEtCode.setLongClickable(false);
        keyboardHelper.showKeyboard();
        // Reshows the custom keyboard on each touch and recreates the helper if it is missing.
        // Returning false lets the EditText still handle the touch, for example to place the
        // cursor.
        mEtCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHelper == null) {
                    keyboardHelper = new KeyboardHelper(activity, mEtCode);
                    keyboardHelper.disableSystemKeyboard();
                    keyboardHelper.showKeyboard();
                } else {
                    keyboardHelper.showKeyboard();

                }
                return false;
            }
        });
        // On a hide request the typed text is returned. A record in searchList whose code equals
        // it exactly is preferred; otherwise a new ClientRecord is built from the text and
        // marketId. For example, typing the full code of a listed row returns that row, while
        // typing only part of a code returns the new record.
        keyboardHelper.setHideListener(new KeyboardHelper.OnHideListener() {
            @Override
            public void onHideRequested() {
                String result = mEtCode.getText().toString();
                if (searchList == null || searchList.isEmpty() || TextUtils.isEmpty(result)) {
                    ClientRecord bean = new ClientRecord("",result, (byte) 0, marketId, 0);
                    setSearchResult(bean);
                } else {
                    for (ClientRecord record : searchList) {
                        if(record.code.equals(result)){
                            isMatched = true;
                            setSearchResult(record);
                            break;
                        }
                    }
                    if(!isMatched){
                        ClientRecord bean = new ClientRecord("",result, (byte) 0, marketId, 0);
                        setSearchResult(bean);
                    }
                }
                // The result is always set above before the activity closes.
                finish();
            }
        });
        mEtCode.setHint("请输入" + TradeDisplayUtils.getMarketName(marketId) + "代码");
        // A null result means nothing is stored yet and is replaced with an empty list. On a parse
        // failure the error is logged and the list created at the field stays empty.
        try {
            searchHistory = new Gson().fromJson(
                    app.spUtils.getString("search_history"),
                    new TypeToken<List<Security>>() {
                    }.getType());
            if (searchHistory == null) {
                searchHistory = new ArrayList<Security>();
            }
        } catch (Exception e) {
            DebugLog.logErrorWithTag(TAG, e.toString());
        }
        // Must be loaded before initSearchList, because showSearchHistory passes it to the filter.
        tradeHqMarkets = JsonConfig.getInstance().getTradeHqMarket();
        initSearchList();
        // Must run before the loader is created, since it sets protocolConfig and creates the
        // popup that receives the listener below.
        initHoldStockPopup();
        hqPresenter = new SimpleProtocolLoader(context, this, protocolConfig);
        hqPresenter.register();
        hqPresenter.requestProtocol();
        holdStockPopup.setOnStockSelectedListener(popupListener);
        // The disposable is handed to addDisposable. An empty field returns early so the history
        // stays on screen. An empty dictionary result falls back to handler.loadRequestDict with
        // the trimmed keyword; otherwise the results go straight to onListLoaded.
        addDisposable(DictManager.getInstance().searchWithDebounce(mEtCode, 200L, new StockListCallback()
        {
            @Override
            public void onStocksLoaded(List<Security> list)
            {
                if(mEtCode.getText().toString().equals("")){
                    return ;
                }
                if (mEtCode == null || mEtCode.getText() == null) {
                    return;
                }
                String keyword = mEtCode.getText().toString().trim();
                if (list == null || list.size() == 0) {
                    handler.loadRequestDict(keyword);
                } else {
                    onListLoaded(list);
                }
            }
        }));
    }

    /**
     * Picking a holding returns it and closes the activity; a null record or an empty code is
     * ignored. Unlike a list pick, it is not added to the history.
     */
    private HoldStockPopup.OnStockSelectedListener popupListener = new HoldStockPopup.OnStockSelectedListener() {
        @Override
        public void onStockSelected(ClientRecord r) {
            if (r == null) {
                return;
            }
            if (TextUtils.isEmpty(r.code)) {
                return;
            }
            setSearchResult(r);
            finish();
        }
    };

    private void initSearchList() {
        // Each row shows the code and the name. The market icon is hidden when the label for the
        // row's marketId resolves to mipmap id 0. The add/set icon depends on whether the code is
        // in any self-stock group and on the current skin.
        searchAdapter = new BaseAdapter2<ClientRecord>(activity, new int[]{R.layout.ql_item_listview_trade_search}) {
            @Override
            protected void convert(ViewHolder holder, ClientRecord bean) {
                holder.setText(R.id.tv_zqdm, bean.code);
                holder.setText(R.id.tv_zqmc, bean.name);
                ImageView market = (ImageView) holder.getView(R.id.market);

                if (markets != null) {
                    int markRes = MipmapResolver.getMipmapId(context, markets.labels.get(bean.marketId));
                    if (markRes == 0) {
                        market.setVisibility(View.INVISIBLE);
                    } else {
                        market.setVisibility(View.VISIBLE);
                        market.setImageResource(markRes);
                    }
                }
                boolean isSelf = SelfStockController.getInstance().isInAnyGroup(bean.hqMarket, bean.code);
                boolean isDefaultSkin = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();

                if (isSelf) {
                    holder.setImageResource(R.id.addSelf, isDefaultSkin ? R.mipmap.selfcode_set : R.mipmap.selfcode_set_black);
                } else {
                    holder.setImageResource(R.id.addSelf, isDefaultSkin ? R.mipmap.selfcode_add : R.mipmap.selfcode_add_black);
                }
                holder.setOnClickListener(R.id.addSelf, new AddSelfClickListener(bean));
            }
        };
        mLvCode.setAdapter(searchAdapter);

        mLvCode.setOnItemClickListener(itemClickListener);
        // Touching the list hides the custom keyboard. Returning false keeps scrolling and item
        // clicks working.
        mLvCode.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.hideKeyboard();
                return false;
            }
        });
        showSearchHistory();
    }

    // Shows the search history in the list, with the clear-history footer when there is any.
    private void showSearchHistory() {
        // The footer count check keeps the clear-history footer from being added twice or removed
        // when absent.
        if (searchHistory.size() > 0) {
            if (mLvCode.getFooterViewsCount() == 0) {
                mLvCode.addFooterView(footerView);
            }
        } else {
            if (mLvCode.getFooterViewsCount() > 0) {
                mLvCode.removeFooterView(footerView);
            }
        }
        searchList.clear();
        // With no markets the list is left empty.
        if(markets!=null){
            searchList.addAll(TradeMarketUtils.buildFilteredTradeItems(
                    marketId,
                    specialType,
                    searchHistory,
                    markets.indexes,
                    tradeHqMarkets));
        }
        searchAdapter.setData(searchList);
    }

    /**
     * A picked row is added to the front of the history unless an entry with the same code and
     * typeCode equal to its hqMarket already exists. The history is saved, and the row is returned
     * as the result. An entry that is already present keeps its place.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ClientRecord myBean = searchAdapter.getItem(position);
            boolean contains = false;
            for (Security securityBean : searchHistory) {
                if (TextUtils.equals(securityBean.code, myBean.code)
                        && securityBean.typeCode == myBean.hqMarket) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                Security bean = new Security(myBean.name, myBean.hqMarket, myBean.code, myBean.count);
                searchHistory.add(0, bean);
                app.spUtils.putString("search_history", new Gson().toJson(searchHistory));
            }

            setSearchResult(myBean);
            finish();
        }
    };

    /**
     * Copies the caller's extras into fields; the views set up in initViews depend on them.
     */
    private void readIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        marketId = intent.getIntExtra("marketid", -1);// 市场ID
        tradeType = intent.getStringExtra("tradeType");// 交易类型
        if (TradeTypeChecker.isNt011Or012(tradeType) || TradeTypeChecker.isNt014Or015(tradeType)) {
            specialType = true;
        }
        markets = (IndexSelection) intent.getSerializableExtra("markets");
    }

    /**
     * Result code 200 carries the record and the trade type. Only the last call before finish
     * reaches the caller.
     */
    private void setSearchResult(ClientRecord r) {
        Intent intent = new Intent();
        intent.putExtra("searchBean", r);
        intent.putExtra("tradeType", tradeType);
        setResult(200, intent);
    }

    /**
     * Search results replace the history view, so the clear-history footer is removed first.
     */
    @Override
    public void onListLoaded(List<Security> list) {
        if (mLvCode.getFooterViewsCount() > 0) {
            mLvCode.removeFooterView(footerView);
        }

        if (app.qsdm != 101)

        {
            if (list.size() == 0) {
                tvCodeNoFund.setVisibility(View.VISIBLE);
            } else {
                tvCodeNoFund.setVisibility(View.GONE);
            }
        }
        searchList.clear();
        if (markets != null) {
            searchList.addAll(TradeMarketUtils.buildFilteredTradeItems(
                    marketId,
                    specialType,
                    list,
                    markets.indexes,
                    tradeHqMarkets));
        }
        searchAdapter.setData(searchList);
    }

    /**
     * Registers the three handlers and starts the timer; this mirrors onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.register();
        hqPresenter.register();
        pushHelper.register();
        startRefreshTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.unregister();
        hqPresenter.unregister();
        pushHelper.unregister();
        stopRefreshTimer();
    }

    /**
     * A tap on the hold-stock button does nothing when there are no holdings. Otherwise the custom
     * keyboard is hidden before the popup toggles, anchored on tvZqTitle.
     */
    @OnClick({2131493212, 2131493240})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_holdstock) {
            if (!hasHoldStock) {
                return;
            }
            keyboardHelper.hideKeyboard();
            holdStockPopup.toggle(tvZqTitle);
        }
    }


    /**
     * Any running timer is stopped first, so at most one exists. The first request fires after 6
     * seconds and then repeats every 6 seconds on the Timer thread. A RuntimeException is caught
     * there, because an exception escaping a TimerTask would end the Timer thread.
     */
    private void startRefreshTimer() {
        stopRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    hqPresenter.requestProtocol();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }, 6000L, 6000L);//刷新间隔6秒

    }

    /**
     * The event is sticky, so one posted before registration also closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent t) {
        finish();
    }

    /**
     * The loading indicator is dismissed for every message. Only type 4 with code 207, 208 or 210
     * closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int type = message.getType();
        int code = message.getCode();
        dismissLoading();
        if (type == 4) {
            switch (code) {

                case 207:
                case 208:
                case 210:

                    finish();
                    break;

            }

        }
    }

    /**
     * The timer is cancelled, its queue purged and the field set to null, so that
     * startRefreshTimer can create a new one.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }


    @Override
    public void onError(String msg) {

    }

    @Override
    public void onListRefreshed(List<Security> bean) {
        // Only replies whose first item has status 94, the tag used in onTableLoaded, are applied.
        // Empty or null replies are ignored.
        if (bean == null || bean.isEmpty()) {
            return;
        }
        int status = bean.get(0).status;
        if (status != 94) {
            return;
        }
        // Quote values are written into the rows from onTableLoaded. The popup then receives the
        // updated rows, and the button state is recomputed from them.
        TradeDisplayUtils.fillHoldingValues(bean, stockList, null,homePageConfig);
        holdStockPopup.setStocks(stockList);
        updateHoldStockButton();
    }


}
