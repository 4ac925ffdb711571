/*
 * Runs a securities search screen that uses a custom keyboard. One list shows either the saved
 * history or the current search results. Typing feeds a 200 ms debounced lookup in DictManager;
 * when that finds nothing, RequestDictHandler is asked and its answer arrives through
 * resultListener. History is kept as a Gson JSON list under "search_history" in spUtils. It is
 * loaded in initViews before the adapter is built, and rewritten when the list is cleared or a new
 * security is added. Picking a row, or closing the keyboard while results are showing, opens that
 * security, records it in history and finishes the activity.
 */
package com.obnonia.wealth.hq.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxAdapterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListCallback;
import com.obnonia.wealth.hq.chart.RequestDictHandler;
import com.obnonia.wealth.hq.dict.DictManager;
import com.obnonia.wealth.hq.dict.StockListCallback;
import com.obnonia.wealth.hq.helper.KeyboardHelper;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.obnonia.wealth.hq.helper.SelfStockPopup;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.fendarel.RouterForJiaYin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import obnonia.qlmobile.newdongfang.hk.R;

/*
 * 搜索代码历史记录
 * */
public class QLSearchCodeActivity extends BaseActivity {

    @BindView(R.id.et_code)
    EditText mEtCode;

    @BindView(R.id.lv_code)
    ListView mLvCode;

    @BindView(R.id.noexisted_view)
    LinearLayout mNoexistedView;

    @BindView(R.id.iv_clear)
    ImageView ivClear;
    /**
     * Rebuilt in the edit field's touch listener if it is null, so later calls can assume it
     * exists.
     */
    private KeyboardHelper searchHelper;
    /**
     * Supplies the activity to the keyboard helper and the adapter.
     */
    private WeakReference<QLSearchCodeActivity> activityRef;
    private com.base.adapter.BaseAdapter2<Security> resultAdapter;
    /**
     * Holds the search results currently shown. It stays empty while history is displayed, so the
     * keyboard-hide action does nothing in that state.
     */
    private List<Security> searchResults = new ArrayList<>();
    /**
     * Newest entry first. It is replaced by the stored list in initViews, and the same list object
     * is handed to the adapter by showHistory.
     */
    private List<Security> historyList = new ArrayList<>();
    private RequestDictHandler searchPresenter = null;
    /**
     * A footer that clears history. It is attached only while a non-empty history is on screen.
     */
    private View clearHistoryFooter;


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_search_code;
    }

    @Override
    protected void initViews() {

        clearHistoryFooter = getLayoutInflater().inflate(R.layout.ql_view_clear_search_code,null);
        clearHistoryFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the list first, which removes the footer because the history is now
                // empty, then stores the empty list as "[]".
                historyList.clear();
                showHistory();
                QlMobileApp.getInstance().spUtils.putString("search_history", new Gson().toJson(historyList));
            }
        });

        activityRef = new WeakReference<>(QLSearchCodeActivity.this);
        searchHelper = new KeyboardHelper(activityRef.get(), mEtCode);
        searchHelper.disableSystemKeyboard();

        searchHelper.showKeyboard();

        mEtCode.setCursorVisible(true);
        mEtCode.setLongClickable(false);
        searchHelper.showKeyboard();
        // Returning false leaves the touch unconsumed, so the field still handles it normally
        // after the custom keyboard is shown.
        mEtCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchHelper == null) {
                    searchHelper = new KeyboardHelper(activityRef.get(), mEtCode);
                    searchHelper.disableSystemKeyboard();
                }
                searchHelper.showKeyboard();
                return false;
            }
        });

        // opens the first search result when the keyboard asks to close
        searchHelper.setHideListener(new KeyboardHelper.OnHideListener() {
            @Override
            public void onHideRequested() {
                // Acts only when search results are on screen. With history showing, the list is
                // empty and the keyboard simply closes.
                if (searchResults != null && searchResults.size() > 0) {
                    Security security = searchResults.get(0);
                    StockNavigator.openExploreItem(context, security);
                    saveToHistory(security);
                    finish();
                }
            }
        });

        // resultListener is a field initializer, so it already exists here even though it is
        // declared further down. It is unregistered in onDestroy.
        searchPresenter = new RequestDictHandler(resultListener);
        searchPresenter.register();

        addDisposable(DictManager.getInstance().searchWithDebounce(mEtCode, 200L, new StockListCallback() {
            @Override
            public void onStocksLoaded(List<Security> securities) {
                // The guard covers a late debounced callback arriving after the view reference has
                // been cleared.
                if (mEtCode == null || mEtCode.getText() == null) {
                    return;
                }
                String keyWord = mEtCode.getText().toString().trim();
                ivClear.setVisibility(TextUtils.isEmpty(keyWord) ? View.GONE : View.VISIBLE);
                // An empty local result sends the trimmed keyword to the remote handler. If the
                // keyword is empty, the reply reaches showSearchResults, which falls back to
                // history.
                if (securities == null || securities.size() == 0) {
                    searchPresenter.loadRequestDict(keyWord);
                } else {
                    showSearchResults(securities);
                }
            }
        }));

        try {
            // Malformed JSON is swallowed and leaves the empty starting list in place. A null
            // parse result, such as when nothing is stored, is replaced with a new empty list.
            String json = QlMobileApp.getInstance().spUtils.getString("search_history");
            historyList = new Gson().fromJson(json, new TypeToken<List<Security>>() {
            }.getType());
            if (historyList == null) {
                historyList = new ArrayList<>();
            }
        } catch (Exception e) {
        }
        // Must follow the history load, because initAdapter ends by calling showHistory.
        initAdapter();
    }

    private void initAdapter() {
        resultAdapter = new com.base.adapter.BaseAdapter2<Security>(activityRef.get(), new int[]{R.layout.ql_item_listview_selfcode}) {
            @Override
            protected void convert(com.base.adapter.ViewHolder helper, final Security item) {
                TextView textView = (TextView) helper.getView(R.id.tv_zqmc);
                textView.setText(item.name);
                // Only typeCode 17 gets the img_hs drawable; every other type gets none.
                TextViewDrawables.setDrawables(QLSearchCodeActivity.this.context, textView, 0, 0, item.typeCode == 17 ? R.mipmap.img_hs : 0, 0);
                helper.setText(R.id.tv_zqdm, item.code);
                boolean isSelf = SelfStockController.getInstance().isInAnyGroup(item.typeCode, item.code);
                // When the skin manager reports the white skin, the plain icons are used;
                // otherwise the _black variants are used.
                boolean dark = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();
                if (isSelf) {
                    helper.setImageResource(R.id.addSelf, dark ? R.mipmap.selfcode_set : R.mipmap.selfcode_set_black);
                } else {
                    helper.setImageResource(R.id.addSelf, dark ? R.mipmap.selfcode_add : R.mipmap.selfcode_add_black);
                }

                final ImageView addSelfView = (ImageView) helper.getView(R.id.addSelf);
                // List rows are recycled, so the tag shows whether this ImageView already has a
                // click subscription. Each view is subscribed once, and the tag is updated on
                // every bind so a click always acts on the row's current item.
                boolean subscribed = addSelfView.getTag(R.id.addSelf) != null;
                addSelfView.setTag(R.id.addSelf, item);
                if (!subscribed) {
                    addDisposable(com.jakewharton.rxbinding2.view.RxView.clicks(addSelfView).throttleFirst(1L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            addSelfCode((Security) addSelfView.getTag(R.id.addSelf));
                        }
                    }));
                }
            }
        };

        mLvCode.setAdapter(resultAdapter);

        // Row clicks are throttled to one per second. RxAdapterView emits the clicked position as
        // an Integer, which is cast here. The same adapter serves history and results, so both go
        // through onHistoryItemClick.
        addDisposable(RxAdapterView.itemClicks(mLvCode).throttleFirst(1L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                this.handleItemClick((Integer) o);
            }

            public void handleItemClick(Integer position) {
                onHistoryItemClick(position);
            }

        }));
        // Touching the list hides the custom keyboard. Returning false lets scrolling and row
        // clicks carry on.
        mLvCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchHelper.hideKeyboard();
                return false;
            }
        });
        showHistory();
    }

    private void showHistory() {
        if (historyList.size() > 0) {
            // The footer count stands in for "footer already added", because clearHistoryFooter is
            // the only footer this screen adds. The check stops it being added twice.
            if (mLvCode.getFooterViewsCount() == 0) {
                mLvCode.addFooterView(clearHistoryFooter);
            }
        } else {
            if (mLvCode.getFooterViewsCount() > 0) {
                mLvCode.removeFooterView(clearHistoryFooter);
            }
        }
        resultAdapter.setData(historyList);
    }

    private void onHistoryItemClick(int position) {

        RouterForJiaYin.getInstance().recordEventToNwd("event_searchEntryDetail");
        // The row is read from the adapter, so this works whether history or results are showing.
        Security data = (Security) resultAdapter.getItem(position);
        StockNavigator.openExploreItem(context, data);
        saveToHistory(data);
        finish();
    }

    private void saveToHistory(Security security) {
        if (security == null) {
            return;
        }
        boolean isExist = false;
        for (Security bean : historyList) {
            // Two entries are the same security when both code and typeCode match. An existing
            // entry keeps its place and is not moved to the front.
            if (TextUtils.equals(bean.code, security.code) && bean.typeCode == security.typeCode) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            // A new entry goes to index 0, and the store is written only when the list actually
            // changed. The list has no size limit.
            historyList.add(0, security);
            QlMobileApp.getInstance().spUtils.putString("search_history", new Gson().toJson(historyList));
        }
    }

    private ListCallback resultListener = new ListCallback() {
        @Override
        public void onListLoaded(List<Security> result) {
            showSearchResults(result);
        }
    };

    private void showSearchResults(List<Security> securities) {
        // The raw text is checked, not the trimmed text. Clearing the field restores history, so
        // late results never replace it, but a field holding only "  " still shows results.
        if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            resetSearch();
            return;
        }
        if (mLvCode.getFooterViewsCount() > 0) {
            mLvCode.removeFooterView(clearHistoryFooter);
        }
        // An empty list shows the "no match" view while the list itself stays empty.
        if (securities.size() == 0) {
            mNoexistedView.setVisibility(View.VISIBLE);
        } else {
            mNoexistedView.setVisibility(View.GONE);
        }
        // searchResults keeps its own copy, while the adapter gets the caller's list.
        this.searchResults.clear();
        this.searchResults.addAll(securities);
        resultAdapter.setData(securities);
    }

    private void resetSearch() {
        resultAdapter.clear();
        this.searchResults.clear();
        showHistory();
        ivClear.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_close)
    public void onClick() {
        finish();
    }

    @OnClick(R.id.iv_clear)
    public void clearInput() {
        ivClear.setVisibility(View.GONE);
        // Clearing the text lets the next debounced callback see an empty keyword, which leads
        // back to history through showSearchResults.
        mEtCode.setText("");
        mNoexistedView.setVisibility(View.GONE);
    }

    private void addSelfCode(Security security) {
        // Without a network connection only a toast is shown. Otherwise the shared popup is loaded
        // with this security's type and code before it is shown.
        if (DeviceUtils.isNetworkAvailable(context)) {
            SelfStockPopup popup = SelfStockPopup.getInstance();
            popup.load(security.typeCode, security.code);
            popup.show(context, getWindow().getDecorView());
            popup.setOnSavedListener(new SelfStockPopup.OnSavedListener() {
                @Override
                public void onSaved() {
                    //自选股弹框保存后刷新页面
                    resultAdapter.notifyDataSetChanged();
                }
            });
        } else {
            showToast(getString(R.string.txt_no_network));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared DictManager is released, and the handler registered in initViews is
        // unregistered. The null check covers a destroy that happens before initViews.
        DictManager.getInstance().release();
        if (searchPresenter != null) {
            searchPresenter.unregister();
        }
    }
}
