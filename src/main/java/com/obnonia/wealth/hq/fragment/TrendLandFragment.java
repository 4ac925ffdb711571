/*
 * Shows a landscape trend chart together with one quote detail panel chosen by the menu config of
 * the current tab. initViews() creates and registers a SortPresenter with this fragment as its
 * TypeCallback, sets which detail views are visible and registers for EventBus. A sticky
 * ItemSelection saves the quote in stockData, requests sort group 34 for it and refreshes the
 * visible detail view. When the presenter answers onTypeSelected() for group 34, the trend is
 * drawn from that saved quote.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.BindView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.FragmentFactory;
import com.obnonia.wealth.hq.bean.MenuConfig;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.helper.MenuSelectionHolder;
import com.obnonia.wealth.hq.widget.StockFiveDetailView;
import com.obnonia.wealth.hq.widget.StockTenDetailView;
import com.obnonia.wealth.hq.widget.TrendLandLayout;
import com.obnonia.wealth.hq.widget.USStockDetailView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class TrendLandFragment extends BaseFragment implements TypeCallback {
    @BindView(R.id.stockfivdetailview)
    StockFiveDetailView mStockFiveDetailView;
    @BindView(R.id.trendLandLayout)
    TrendLandLayout mTrendLandLayout;
    @BindView(R.id.stockTenDetailview)
    StockTenDetailView mStockTenDetailView;
    @BindView(R.id.usStockDetailView)
    USStockDetailView mUSStockDetailView;
    private SortPresenter presenter;
    /**
     * Holds the last quote received by onEvent(). onTypeSelected() draws the trend from it, so it
     * must be set before group 34 arrives.
     */
    private Security stockData;


    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trend_land;
    }

    @Override
    protected void initViews() {
        // The presenter is created only here, so the null check in onDestroy() covers an instance whose
        // views were never set up.
        presenter = new SortPresenter(this);
        presenter.register();

        int tabPosition = MenuSelectionHolder.getInstance().getTabIndex();
        MenuConfig menuConfig = FragmentFactory.buildMenu(QlMobileApp.getInstance().getHqIniFile(), tabPosition);
        mStockFiveDetailView.setVisibility(menuConfig.showFiveDetail ? View.VISIBLE : View.GONE);
        mStockTenDetailView.setVisibility(menuConfig.showTenDetail ? View.VISIBLE : View.GONE);
        mUSStockDetailView.setVisibility(menuConfig.showUsDetail ? View.VISIBLE : View.GONE);
        // Registration comes last, so the sticky ItemSelection delivered during register() finds
        // the presenter and the detail views already set up.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ItemSelection selection) {
        if (selection == null || selection.item == null) {
            return;
        }

        stockData = selection.item;
        ShortKeyItem keyItem = new ShortKeyItem();
        keyItem.key = selection.item.code;
        keyItem.type = selection.item.typeCode;
        // The key carries the selected code and type code with a value of 0, and the request uses
        // the same group id 34 that onTypeSelected() accepts.
        keyItem.value = (short) 0;
        presenter.requestSortWithType(keyItem, 34);

        // Only the first visible view in the order mStockTenDetailView, mStockFiveDetailView,
        // mUSStockDetailView is updated, so if two were visible, the later one would not be
        // refreshed.
        if (mStockTenDetailView.getVisibility() == View.VISIBLE) {
            mStockTenDetailView.updateFiveData(selection.item);
        } else if (mStockFiveDetailView.getVisibility() == View.VISIBLE) {
            mStockFiveDetailView.onQuoteUpdate(selection.item);
        } else if (mUSStockDetailView.getVisibility() == View.VISIBLE) {
            mUSStockDetailView.setQuote(selection.item);
        }
    }


    @Override
    public void onTypeSelected(StockGroup group) {
        // A null group, or a group with any id other than 34, is ignored.
        if (group == null || group.id != 34) {
            return;
        }
        mTrendLandLayout.setTrendDataAndUnit(group, stockData);
        mTrendLandLayout.updateTrendInfo(stockData);
    }
}
