/*
 * Drives the trend page from EventBus events. loadData builds the presenter, panels and sub-tabs,
 * then registers for events. A sticky OrderItem sets code and market, resets the chart on a change
 * and requests the trend. An ItemSelection for the same code and market fills the quote views, and
 * the presenter's answer comes back through onTypeSelected. While the page is hidden the fragment
 * and presenter are unregistered; on becoming visible both register again, so sticky events
 * redeliver the latest code and quote.
 */
package com.obnonia.wealth.hq.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.FragmentFactory;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.common.widget.StickyNavLayoutViewpager;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.hq.bean.MenuConfig;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.helper.MarketTypeResolver;
import com.obnonia.wealth.hq.helper.MenuSelectionHolder;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.hq.helper.QuickOrderPermission;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.obnonia.wealth.hq.helper.SelfStockPopup;
import com.obnonia.wealth.hq.helper.StockEwHelper;
import com.obnonia.wealth.hq.widget.IndexPopupWindow;
import com.obnonia.wealth.hq.widget.StockFiveDetailView;
import com.obnonia.wealth.hq.widget.StockHeadView;
import com.obnonia.wealth.hq.widget.StockPledgedHeadView;
import com.obnonia.wealth.hq.widget.StockSubIndicator;
import com.obnonia.wealth.hq.widget.StockTenDetailView;
import com.obnonia.wealth.hq.widget.StockUSHeadView;
import com.obnonia.wealth.hq.widget.TrendLayout;
import com.obnonia.wealth.hq.widget.USStockDetailView;
import com.obnonia.wealth.tradenew.quicktrade.QuickTradePopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Trend page of the stock detail screen: quote header, intraday trend ([145,33], page id 33), the
 * five/ten-level panel and the sub-tabs that FragmentFactory.buildMenu builds for the current
 * tab. The code comes from the sticky OrderItem and the full quote from the sticky ItemSelection
 * that QLTrendKLineActivity posts.
 */
public class TrendFragment extends BaseLazyFragment implements TypeCallback, TrendLayout.OnShowSelectListener {
    private static final String ARG_PLATE = "is_plate";

    StickyNavLayoutViewpager snLayout;
    LinearLayout llHeader;
    View dividerLine;
    TextView mTvPopAvarage;
    TextView mTvPopPrice;
    TextView mTvHkDelay;
    TrendLayout mTrendLayout;
    StockSubIndicator mIndicator;
    FrameLayout flGear;
    ViewPager viewPager;
    LinearLayout btnIndex;
    TextView tvIndexName;
    TextView tvIndexNow;
    TextView mTvAddSelf;
    FrameLayout btnOrder;
    FrameLayout btnWarning;
    ImageView ivAskStock;
    TextView tvWarning;
    TextView tvOrder;

    private SortPresenter trendPresenter;
    private IndexPopupWindow indexPopup;
    /**
     * Position marked in the index popup: 0, 1 or 2, as set by the popup's selection listener.
     */
    private int indexPosition = 0;
    private MenuConfig menuConfig;
    private String code;
    private int market;
    /**
     * Full quote for code and market; null until a matching ItemSelection arrives and cleared when
     * the code changes, and while null onTypeSelected, Order and StockWarning do nothing.
     */
    private Security stockInfo;

    /**
     * @param plate true for indexes and plates (QLPlateDetailActivity)
     */
    public static TrendFragment newInstance(boolean plate) {
        TrendFragment fragment = new TrendFragment();
        Bundle args = new Bundle();
        // Read in loadData, where true hides the order and warning buttons.
        args.putBoolean(ARG_PLATE, plate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_trend;
    }

    @Override
    public void loadData() {
        // Created once and kept across reloads; onVisible and onInvisible register and unregister
        // this same instance.
        if (trendPresenter == null) {
            trendPresenter = new SortPresenter(this);
        }
        trendPresenter.register();
        mTrendLayout.setOnShowSelectListener(this);
        // Missing arguments count as not a plate.
        boolean plate = getArguments() != null && getArguments().getBoolean(ARG_PLATE);
        // btnOrder is set again by each OrderItem, so this is only its state until the first one
        // arrives.
        btnOrder.setVisibility(plate ? View.GONE : View.VISIBLE);
        btnWarning.setVisibility(plate ? View.GONE : View.VISIBLE);
        ivAskStock.setVisibility(View.GONE);

        // The menu follows the tab index chosen in MenuSelectionHolder; its flags decide which
        // quote panel appears and its fragments fill the pager.
        menuConfig = FragmentFactory.buildMenu(app.getHqIniFile(), MenuSelectionHolder.getInstance().getTabIndex());
        flGear.findViewById(R.id.stockFiveDetailView).setVisibility(menuConfig.showFiveDetail ? View.VISIBLE : View.GONE);
        flGear.findViewById(R.id.stockTenDetailView).setVisibility(menuConfig.showTenDetail ? View.VISIBLE : View.GONE);
        flGear.findViewById(R.id.mUSStockDetailView).setVisibility(menuConfig.showUsDetail ? View.VISIBLE : View.GONE);
        mIndicator.setTitles(menuConfig.names);
        // A menu without tabs hides the indicator; the pager still gets an empty adapter.
        mIndicator.setVisibility(menuConfig.names.length == 0 ? View.GONE : View.VISIBLE);
        // The child fragment manager nests the tab fragments under this fragment.
        viewPager.setAdapter(new PageFragmentAdapter(getChildFragmentManager(), menuConfig.fragments));
        // Indicator taps move the pager and pager scrolls move the indicator, keeping both on the
        // same tab.
        mIndicator.setOnItemClickListener(new StockSubIndicator.OnIndicatorClickListener() {
            @Override
            public void onItemClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.setScrollOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setSelected(position);
            }
        });
        // Registering last delivers the sticky OrderItem and ItemSelection to ready views.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onVisible() {
        // The isRegistered check avoids EventBus's error on a second registration; registering
        // again redelivers the sticky OrderItem and ItemSelection, refreshing the page after it
        // was hidden.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (trendPresenter != null) {
            trendPresenter.register();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // While hidden, no reconnect, code or quote events are handled and the index popup stops
        // its updates.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (trendPresenter != null) {
            trendPresenter.unregister();
        }
        if (indexPopup != null) {
            indexPopup.pauseData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        // A reconnect asks again for the trend of the code already shown.
        requestTrend();
    }

    /**
     * A new code clears the chart and asks for its trend.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OrderItem event) {
        if (event == null || TextUtils.isEmpty(event.code)) {
            return;
        }
        // A different code or market drops the old chart and quote; the same code keeps stockInfo
        // so redelivery does not blank the page.
        if (!event.code.equals(code) || event.type != market) {
            mTrendLayout.clearTrend();
            stockInfo = null;
        }
        code = event.code;
        market = event.type;
        // Only the header kind is chosen here; its data waits for the full quote.
        updateHeadViews(new Security(event.name, event.type, event.code, event.rowCount), false);
        // Shown only when the event is not selected and quick ordering is allowed for this type
        // and row count.
        btnOrder.setVisibility(!event.selected && QuickOrderPermission.isQuickOrderEnabled(event.type, event.rowCount)
                ? View.VISIBLE : View.GONE);
        updateSelfText();
        requestTrend();
        // Sticky events reach a new subscriber in no fixed order: a quote that came before the
        // code is taken up now.
        ItemSelection quote = EventBus.getDefault().getStickyEvent(ItemSelection.class);
        // onEvent(ItemSelection) still checks code and market, so a stored quote for another
        // security is ignored.
        if (stockInfo == null && quote != null) {
            onEvent(quote);
        }
    }

    /**
     * The full quote [145,10]: header, trend axis and levels. A pushed quote (checked) also
     * refreshes the trend.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ItemSelection event) {
        // Both code and market must match the current ones; a quote that arrives before any
        // OrderItem (code null) is dropped here and picked up later by the OrderItem handler.
        if (event == null || event.item == null || !TextUtils.equals(event.item.code, code)
                || event.item.typeCode != market) {
            return;
        }
        stockInfo = event.item;
        updateHeadViews(stockInfo, true);
        mTrendLayout.setTrendInfo(stockInfo);
        StockTenDetailView tenView = (StockTenDetailView) flGear.findViewById(R.id.stockTenDetailView);
        StockFiveDetailView fiveView = (StockFiveDetailView) flGear.findViewById(R.id.stockFiveDetailView);
        USStockDetailView usView = (USStockDetailView) flGear.findViewById(R.id.mUSStockDetailView);
        // Only the first visible panel, checked in the order ten, five, US, gets the quote.
        if (tenView.getVisibility() == View.VISIBLE) {
            tenView.updateFiveData(stockInfo);
        } else if (fiveView.getVisibility() == View.VISIBLE) {
            fiveView.onQuoteUpdate(stockInfo);
        } else if (usView.getVisibility() == View.VISIBLE) {
            usView.setQuote(stockInfo);
        }
        // Classification 5, or type 3 with subType 1, marks a delayed quote; the notice stays
        // hidden for a logged-in user with HK permission.
        boolean hkDelayed = MarketTypeResolver.classifyQuote(stockInfo) == 5
                || (stockInfo.typeCode == 3 && stockInfo.subType == 1);
        mTvHkDelay.setVisibility(hkDelayed && !(app.isHqUserLogin && PermissionUtils.hasHkPermission())
                ? View.VISIBLE : View.GONE);
        // An unchecked quote updates the views only; a checked one also asks for the trend again.
        if (event.checked) {
            requestTrend();
        }
    }

    private void requestTrend() {
        // Before loadData there is no presenter, and without a code there is nothing to ask for.
        if (trendPresenter == null || TextUtils.isEmpty(code)) {
            return;
        }
        ShortKeyItem item = new ShortKeyItem();
        item.key = code;
        // The market is cut to one byte for the request.
        item.type = (byte) market;
        item.value = 0;
        trendPresenter.requestSort(item);
    }

    @Override
    public void onTypeSelected(StockGroup group) {
        // 33 is the page id requestSort sends; the popups use other ids.
        if (group == null || group.id != 33 || stockInfo == null) {
            // A trend that arrives before the quote is dropped; a later checked quote requests it
            // again.
            return;
        }
        mTrendLayout.setTrendDataAndUnit(group, stockInfo);
        mTrendLayout.setTrendInfo(stockInfo);
    }

    /**
     * Shows the head view that fits the security's kind; with setData it also fills it.
     */
    private void updateHeadViews(Security security, boolean setData) {
        // Classification 8 shows the US header, 11 the pledged one, and any other value the
        // standard one, so exactly one header is visible.
        int quoteType = MarketTypeResolver.classifyQuote(security);
        StockHeadView headView = (StockHeadView) llHeader.findViewById(R.id.mStockHeadView);
        StockUSHeadView usHeadView = (StockUSHeadView) llHeader.findViewById(R.id.mStockUSHeadView);
        StockPledgedHeadView pledgedView = (StockPledgedHeadView) llHeader.findViewById(R.id.mStockPledgedView);
        headView.setVisibility(quoteType == 8 || quoteType == 11 ? View.GONE : View.VISIBLE);
        usHeadView.setVisibility(quoteType == 8 ? View.VISIBLE : View.GONE);
        pledgedView.setVisibility(quoteType == 11 ? View.VISIBLE : View.GONE);
        if (!setData) {
            return;
        }
        if (headView.getVisibility() == View.VISIBLE) {
            headView.setData(security);
        } else if (usHeadView.getVisibility() == View.VISIBLE) {
            usHeadView.updateQuote(security);
        } else {
            pledgedView.setData(security);
        }
    }

    private void updateSelfText() {
        // The label is refreshed on each OrderItem and after the self-stock popup saves.
        boolean inSelf = SelfStockController.getInstance().isInAnyGroup(market, code);
        mTvAddSelf.setText(inSelf ? "删自选" : "加自选");
    }

    @Override
    public void onShowSelect(StockEntry avgEntry, StockEntry priceEntry) {
        mTvPopAvarage.setText(avgEntry.name);
        mTvPopPrice.setText(priceEntry.name);
    }

    public void showDelayDiglog() {
        // Only market 3 without HK permission leads anywhere; any other case does nothing.
        if (market == 3 && !PermissionUtils.hasHkPermission()) {
            NavigationUtils.openHkStockPage(context);
        }
    }

    public void showIndexTrend() {
        // Created on first use and reused; onInvisible pauses its data.
        if (indexPopup == null) {
            indexPopup = new IndexPopupWindow(context);
            indexPopup.setOnIndexSelectedListener(new IndexPopupWindow.IndexSelectListener() {
                @Override
                public void onItemSelected(int type, String indexCode) {
                    // Maps the chosen code to the popup position: "000001" to 0, "399001" to 1,
                    // any other to 2.
                    indexPosition = "000001".equals(indexCode) ? 0 : "399001".equals(indexCode) ? 1 : 2;
                }
            });
        }
        indexPopup.showAtView(btnIndex, indexPosition);
    }

    public void operSelfCode() {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        SelfStockPopup popup = SelfStockPopup.getInstance();
        popup.load(market, code);
        // After a save the label is recomputed from the self-stock groups.
        popup.setOnSavedListener(new SelfStockPopup.OnSavedListener() {
            @Override
            public void onSaved() {
                updateSelfText();
            }
        });
        popup.show(context, mTvAddSelf);
    }

    public void Order() {
        // Quick trade needs the full quote, so before the first ItemSelection a tap does nothing.
        if (stockInfo == null) {
            return;
        }
        QuickTradePopup popup = QuickTradePopup.obtain(context);
        popup.bindData(context, stockInfo, getActivity());
        popup.showAtAnchor(btnOrder);
    }

    public void StockWarning() {
        if (stockInfo == null) {
            return;
        }
        // Without a quote-server login the user is sent to the login page instead of the settings.
        if (!app.isHqUserLogin) {
            NavigationUtils.openHqLogin(context);
            return;
        }
        // The settings url is built from the full quote and opened with a null title argument.
        NavigationUtils.openUrlWithTitle(context, null, StockEwHelper.getInstance().buildSettingUrl(stockInfo), true);
    }

    /**
     * No screen in the app answers the ask-stock icon, so it stays hidden (see loadData) and a tap
     * does nothing.
     */
    public void entryAskStock() {
    }
}
