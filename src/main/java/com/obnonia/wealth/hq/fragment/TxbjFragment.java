/*
 * Shows a table for one selected target and contract month: a middle list flanked by a left grid
 * and a right grid whose columns come from a loaded period list, plus the target's name, last
 * price and change rate in the header. initViews computes the column width, groups the scrolling
 * views and asks tickPresenter for the column titles. onFieldsLoaded builds the headers and
 * adapters, onItemsLoaded and the two pickers choose the target and month and send requests
 * through snapshotPresenter and minutePresenter, and onQuotesLoaded fills the three lists. The
 * rgou and rgu buttons collapse the table to one side or restore both. Three presenters are
 * registered in onResume and unregistered in onPause.
 */
package com.obnonia.wealth.hq.fragment;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.hq.adapter.ColumnGridAdapter;
import com.obnonia.wealth.hq.adapter.SimpleGridAdapter;
import com.obnonia.wealth.hq.adapter.TextListAdapter;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.QuoteCache;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.callback.ListLoadCallback;
import com.obnonia.wealth.hq.callback.QuoteViewCallback;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.callback.ToggleDataCallback;
import com.obnonia.wealth.hq.chart.MenuPresenter;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.chart.TradeStatusPresenter;
import com.obnonia.wealth.hq.chart.TxbjPresenter;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.SynchronizeListView;
import com.obnonia.wealth.hq.widget.TxbjHsclView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import obnonia.qlmobile.newdongfang.hk.R;

public class TxbjFragment extends BaseFragment implements QuoteViewCallback, ToggleCallback, ListLoadCallback, ToggleDataCallback{
    private String TAG = TxbjFragment.class.getSimpleName();

    /**
     * All four presenters are created in initViews with this fragment as their callback; only the
     * first three are registered and unregistered with the lifecycle, and tickPresenter is not.
     */
    private RetryRequestHandler snapshotPresenter;

    private MenuPresenter detailPresenter;
    private TxbjPresenter tickPresenter;

    private TradeStatusPresenter minutePresenter;

    @BindView(R.id.ll_content) LinearLayout ll_content;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    @BindView(R.id.tv_name) TextView tv_name;//股票名称
    @BindView(R.id.tv_nowPrice) TextView tv_nowPrice;//现价
    @BindView(R.id.tv_fd) TextView tv_fd;//涨幅
    @BindView(R.id.tv_rgou) TextView tv_rgou;
    @BindView(R.id.tv_rgu) TextView tv_rgu;
    @BindView(R.id.tv_month) TextView tv_month;//当前的月份

    @BindView(R.id.ll_title_left) LinearLayout ll_title_left;
    @BindView(R.id.ll_title_right) LinearLayout ll_title_right;
    @BindView(R.id.lv_left) SynchronizeListView lv_left;
    @BindView(R.id.lv_mid) SynchronizeListView lv_mid;
    @BindView(R.id.lv_right) SynchronizeListView lv_right;
    @BindView(R.id.hscl_title_left) TxbjHsclView hscl_title_left;
    @BindView(R.id.hscl_title_right) TxbjHsclView hscl_title_right;
    @BindView(R.id.hscl_left) TxbjHsclView hscl_left;
    @BindView(R.id.hscl_right) TxbjHsclView hscl_right;
    /**
     * Grouped by side, not by row: titleScrollViews holds the left header and left body panes, and
     * contentScrollViews holds the right header and right body. Each list has its header at index
     * 0 and its body at index 1, so the loops walk both lists with one index.
     */
    private List<TxbjHsclView> titleScrollViews = new ArrayList<>();
    private List<TxbjHsclView> contentScrollViews = new ArrayList<>();


    /**
     * Header text keyed by period value; periods gives the column order and stays null until
     * onFieldsLoaded. onItemsLoaded and onQuoteToggled pass it on as it is.
     */
    private SparseArray<String> titles;
    private List<Integer> periods;
    private int columnWidth;
    private ColumnGridAdapter leftAdapter;
    private SimpleGridAdapter rightAdapter;
    private TextListAdapter midAdapter;
    /**
     * Latest snapshot from onQuotesLoaded, read by item clicks to map a row to its security; null
     * until the first load.
     */
    private QuoteCache currentData ;

    /**
     * The three vertical lists in the order left, right, middle; onFieldsLoaded hands this same
     * group to each of them, including the list itself.
     */
    List<SynchronizeListView> listViews = new ArrayList<>();

    /**
     * Expanding one side hides the other side's button, and hidden views receive no clicks, so at
     * most one of these flags is true at a time.
     */
    private boolean rgouSelected;
    private boolean rguSelected;

    /**
     * Filled by the last non-empty onItemsLoaded. selectedTarget is one of these targets, and its
     * contractDate holds the chosen month.
     */
    private List<StockListQuery> targets = new ArrayList<>();
    private StockListQuery selectedTarget;

    /**
     * Horizontal offset of periods.size() - 2 columns used to scroll the left panes; set in
     * onFieldsLoaded.
     */
    private int scrollDistance;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_txbj;
    }

    @Override
    protected void initViews() {
        //计算列宽
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Four columns share the width left after an 80dp strip. For example, a 1080 px screen
        // where 80dp is 240 px gives (1080 - 240) / 4 = 210 px per column; integer division drops
        // any remainder.
        columnWidth = (screenWidth - DensityUtils.dpToPx(context, 80.0F)) / 4;

        //titleScrollViews
        titleScrollViews.add(hscl_title_left);
        titleScrollViews.add(hscl_left);
        contentScrollViews.add(hscl_title_right);
        contentScrollViews.add(hscl_right);

        //列表
        listViews.add(lv_left);
        listViews.add(lv_right);
        listViews.add(lv_mid);

        snapshotPresenter = new RetryRequestHandler(this);
        detailPresenter = new MenuPresenter(this);
        minutePresenter = new TradeStatusPresenter(this);
        // Created last. Its header request is sent straight from initViews, not from onResume.
        tickPresenter = new TxbjPresenter(context, this);

        //加载表头
        tickPresenter.loadTxbjFiled();
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.iv_title)
    public void switchTitleTMenu() {
        // Targets with an empty name are left out. namedTarget applies the same filter, so picker
        // positions map back to the right target.
        List<TextItem> list = new ArrayList<>();
        for (StockListQuery query : targets) {
            if (TextUtils.isEmpty(query.name)) {
                continue;
            }

            list.add(new TextItem(query.name));
        }
        showPicker(R.id.iv_title, list);
    }

    @OnClick(R.id.ll_month)
    public void selectMonth() {
        List<TextItem> list = new ArrayList<>();
        // There is nothing to pick until onItemsLoaded has chosen a target.
        if (selectedTarget == null) {
            return;
        }
        // Each index is an int in yyyyMMdd form turned into year-month text. The list keeps the
        // order of indexes, so the picked position indexes it directly.
        for (Integer integer : selectedTarget.indexes) {
            list.add(new TextItem(DateUtils.reformatDate(integer+"", "yyyyMMdd", "yyyy年MM月")));
        }
        showPicker(R.id.ll_month, list);
    }

    @OnClick(R.id.tv_rgou)
    /*点击认购*/
    public void clickRgou() {
        // The first click expands the rgou side and the second restores both sides.
        if (!rgouSelected) {
            rgouSelected = true;
            expandRgou();
        } else {
            rgouSelected=false;
            showBothSides();
        }
    }

    @OnClick(R.id.tv_rgu)
    /*点击认沽*/
    public void clickRgu() {
        // Same toggle as clickRgou, for the rgu side.
        if (!rguSelected) {
            rguSelected = true;
            expandRgu();
        } else {
            rguSelected=false;
            showBothSides();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The three presenters are registered before requestMenu is called, and every resume sends
        // the request again with (0, 0).
        snapshotPresenter.register();
        detailPresenter.register();
        minutePresenter.register();
        detailPresenter.requestMenu(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so no presenter stays registered while the fragment is paused.
        snapshotPresenter.unregister();
        detailPresenter.unregister();
        minutePresenter.unregister();
    }

    @Override
    public void onFieldsLoaded(SparseArray<String> titles, List<Integer> periods) {
        this.titles = titles;
        this.periods = periods;

        //左侧title
        for (int i = periods.size()-1; i >= 0; i--) {
            TextView tv = new TextView(context);
            // A width of columnWidth - 1 plus a 1 px margin makes each header cell exactly
            // columnWidth wide. The margin sits on the right here and on the left for the
            // right-side headers.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(columnWidth - 1, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 1, 0);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setText(titles.get(periods.get(i)));
            tv.setTextColor(getResources().getColor(R.color.qlColorTxbjTextGray));
            ll_title_left.addView(tv);
        }
        //右侧title
        for (Integer period : periods) {
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(columnWidth - 1, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(1, 0, 0, 0);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setText(titles.get(period));
            tv.setTextColor(getResources().getColor(R.color.qlColorTxbjTextGray));
            ll_title_right.addView(tv);
        }

        //以下显示数据
        leftAdapter = new ColumnGridAdapter(context, periods, columnWidth);
        rightAdapter = new SimpleGridAdapter(context, periods, columnWidth);
        midAdapter = new TextListAdapter(context);

        lv_left.setAdapter(leftAdapter);
        lv_right.setAdapter(rightAdapter);
        lv_mid.setAdapter(midAdapter);
        lv_left.setSynchronizationListViews(listViews);
        lv_mid.setSynchronizationListViews(listViews);
        lv_right.setSynchronizationListViews(listViews);

        //滚动条
        scrollDistance = (periods.size() - 2) * columnWidth;

        hscl_title_left.setSyncScrollViews(titleScrollViews, contentScrollViews, scrollDistance, true);
        hscl_left.setSyncScrollViews(titleScrollViews, contentScrollViews, scrollDistance, true);
        hscl_title_right.setSyncScrollViews(titleScrollViews, contentScrollViews, scrollDistance, false);
        hscl_right.setSyncScrollViews(titleScrollViews, contentScrollViews, scrollDistance, false);
        // Only the side grids open an item; the middle list gets no click listener.
        lv_left.setOnItemClickListener(itemClickListener);
        lv_right.setOnItemClickListener(itemClickListener);
    }


    /**
     * Shared by both side grids. It is built when the fragment is constructed, well before
     * onFieldsLoaded attaches it.
     */
    private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps before the first onQuotesLoaded are ignored. An empty source list is skipped so
            // get(position) is never reached.
            if(currentData == null){
                return;
            }
            // Left grid rows map to currentData.list and right grid rows to rightList; the adapter
            // type decides which.
            if(parent.getAdapter() instanceof ColumnGridAdapter && currentData.list.size()!=0){
                StockNavigator.openExploreItem(context,currentData.list.get(position));
            }else if(parent.getAdapter() instanceof SimpleGridAdapter && currentData.rightList.size()!=0){
                StockNavigator.openExploreItem(context,currentData.rightList.get(position));
            }
        }
    };
    @Override
    public void onQuotesLoaded(QuoteCache data) {//加载数据
        // Stored first so that later clicks resolve rows against this same snapshot.
        this.currentData = data;
        leftAdapter.setSortColumn(data.leftFocusRow);
        rightAdapter.setSortColumn(data.rightFocusRow);
        leftAdapter.setData(data.sparseCache);
        rightAdapter.setData(data.rightSparse);
        midAdapter.setItems(data.changed);
    }

    @Override
    public void showLoading() {
        // Both views are null after unbind, so a call that arrives late does nothing.
        if (ll_content == null || progressBar == null) {//空对象
            return;
        }

        ll_content.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSelected(int position) {
        // Estimates how many rows fit by measuring row 0 of the middle adapter unconstrained (a
        // measure spec of 0 means UNSPECIFIED) and dividing the list height by it, rounding up.
        // With 600 px visible and 50 px rows, size is 12, so position 20 gives n = 14. All three
        // lists then start at row 14, which puts row 20 near the middle; positions up to 6 clamp
        // to row 0.
        View v = midAdapter.getView(0, null, lv_mid);
        v.measure(0, 0);
        int h = v.getMeasuredHeight();
        int visible = lv_mid.getHeight();
        int size = (int) Math.ceil((1.0 * visible / h));

        final int n = position - size / 2;
        if (n <= 0) {
            lv_mid.setSelection(0);
            lv_left.setSelection(0);
            lv_right.setSelection(0);
        } else {
            lv_mid.setSelection(n);
            lv_left.setSelection(n);
            lv_right.setSelection(n);
        }
    }

    @Override
    public void hideLoading() {
        // Scrolls both left panes to their right edge, where the first period's column sits
        // because the left headers are reversed.
        hscl_left.fullScroll(View.FOCUS_RIGHT);
        hscl_title_left.fullScroll(View.FOCUS_RIGHT);
    }


    private void expandRgou() {
        tv_rgu.setVisibility( View.GONE);
        tv_rgou.setVisibility(View.VISIBLE);
        // Hides the right pair and shows the left pair scrolled to scrollDistance.
        for (int i = 0; i < contentScrollViews.size(); i++) {
            contentScrollViews.get(i).setVisibility(View.GONE);
            titleScrollViews.get(i).setVisibility(View.VISIBLE);
            titleScrollViews.get(i).smoothScrollTo(scrollDistance,0);
        }
    }



    private void showBothSides() {
        tv_rgou.setVisibility( View.VISIBLE);
        tv_rgu.setVisibility(View.VISIBLE);
        // Shows both pairs, then resets each side's scroll: the left pair to scrollDistance and
        // the right pair to 0.
        for (int i = 0; i < contentScrollViews.size(); i++) {
            contentScrollViews.get(i).setVisibility(View.VISIBLE);
            final int index = i;
            titleScrollViews.get(i).setVisibility(View.VISIBLE);
            // The reset waits for a 5 ms timer and is delivered on the main thread, so it runs in
            // a later main-thread pass rather than in the same call that changed visibility. index
            // is copied to a final local so the inner class can read it.
            Observable.timer(5L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) {
                            resetScroll((Long) o);
                        }

                        public void resetScroll(Long aLong) {
                            titleScrollViews.get(index).smoothScrollTo(scrollDistance,0);
                            contentScrollViews.get(index).smoothScrollTo(0,0);
                        }
                    });
        }
    }

    private void expandRgu() {
        tv_rgu.setVisibility( View.VISIBLE);
        tv_rgou.setVisibility(View.GONE);
        // Inverse of expandRgou: the right pair is shown and scrolled to 0, and the left pair is
        // hidden.
        for (int i = 0; i < contentScrollViews.size(); i++) {
            contentScrollViews.get(i).setVisibility(View.VISIBLE);
            titleScrollViews.get(i).setVisibility(View.GONE);
            contentScrollViews.get(i).smoothScrollTo(0,0);
        }
    }


    @Override
    public void onToggle(boolean expandable, Security object) {
        //解析行情消息
        QuoteTextBinder.setLastPrice(context, tv_nowPrice, object);//现价
        QuoteTextBinder.setChangeRate(context, tv_fd, object);//涨幅

        //更新股票名称
        tv_name.setText(object.name);
    }

    @Override
    public void onItemsLoaded(List<StockListQuery> items) {
        // A null or empty list leaves the current targets and selection unchanged.
        if (items == null || items.size() <= 0) {
            return;
        }

        targets.clear();
        targets.addAll(items);
        // Defaults to the first target and its first month. indexes must be non-empty, or get(0)
        // throws.
        selectedTarget = items.get(0);
        tv_month.setText(DateUtils.monthName(selectedTarget.indexes.get(0)));
        // contractDate is set before requestStatus receives the target. periods is whatever
        // onFieldsLoaded stored and may still be null.
        selectedTarget.contractDate = selectedTarget.indexes.get(0);
        //更新行情
        snapshotPresenter.sendRequest(selectedTarget.market, selectedTarget.code);
        //更新盘面
        minutePresenter.requestStatus(selectedTarget, this.periods);
    }

    @Override
    public void onQuoteToggled(boolean expandable, BatchResult rs) {
        // Guards calls that arrive before initViews has created the presenter.
        if(tickPresenter != null){
            tickPresenter.loadTdata(expandable,rs,this.periods);
        }
    }

    /**
     * Counts down only over named targets. For targets [A, unnamed, B] and position 1, A takes
     * position to 0, the unnamed one is skipped, and B is returned. A position past the last named
     * target yields null.
     */
    private StockListQuery namedTarget(int position) {
        for (StockListQuery query : targets) {
            if (TextUtils.isEmpty(query.name)) {
                continue;
            }
            if (position-- == 0) {
                return query;
            }
        }
        return null;
    }

    /**
     * Builds a single-choice dialog; viewId sets the title and decides how the chosen position is
     * applied. Any other id shows a dialog with no title set, and its selection does nothing.
     */
    private void showPicker(final int viewId,List<TextItem> items) {
        final SingleChoiceDialog dialog = new SingleChoiceDialog(context);
        dialog.initViews();
        dialog.setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                if(viewId == R.id.iv_title){
                    // The picker position counts only named targets. A new target resets to its
                    // first month.
                    selectedTarget = namedTarget(position);
                    snapshotPresenter.sendRequest(selectedTarget.market,selectedTarget.code);
                    tv_month.setText(DateUtils.monthName(selectedTarget.indexes.get(0)));
                    selectedTarget.contractDate = selectedTarget.indexes.get(0);
                    minutePresenter.requestStatus(selectedTarget, periods);
                }else if(viewId == R.id.ll_month){
                    // position indexes selectedTarget.indexes directly, matching the unfiltered
                    // list built by selectMonth. The target stays the same and only its contract
                    // month changes.
                    selectedTarget.contractDate = selectedTarget.indexes.get(position);
                    tv_month.setText(DateUtils.monthName(selectedTarget.indexes.get(position)));
                    minutePresenter.requestStatus(selectedTarget, periods);
                }
            }
        });
        if (viewId == R.id.iv_title) {//切换标的
            dialog.setTitle("标的选择");
        } else if (viewId == R.id.ll_month) {//切换月份
            dialog.setTitle("月份选择");
        }
        dialog.show();
    }

}
