/*
 * A full-screen chart screen that shows one security's header quote, a chart fragment and, when
 * several securities are on offer, a drop-down list of them. It reads its starting market type,
 * code and list position from the shared MenuSelectionHolder. It then keeps marketType and
 * stockCode current as the user toggles securities, and feeds that pair to the RetryRequestHandler
 * on resume and on network reconnect. Header views and the ItemSelection EventBus post are updated
 * from onToggle. The presenter has to be created in initViews before onResume runs, because
 * onResume uses it without a null check.
 */
package com.obnonia.wealth.hq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.feng.skin.manager.loader.SkinManager;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.jsonbean.MenuBean;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.fragment.TrendLandFragment;
import com.obnonia.wealth.hq.helper.MenuSelectionHolder;
import com.obnonia.wealth.hq.widget.ChartLandControlBar;
import com.obnonia.wealth.hq.widget.StockHeadView;
import com.obnonia.wealth.hq.widget.StockUSHeadView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class QLTrendKLineLandActivity extends BaseActivity implements ToggleCallback {
    private static final String LOG_TAG = QLTrendKLineLandActivity.class.getSimpleName();

    @BindView(R.id.stockheadview)
    StockHeadView mStockHeadView;

    @BindView(R.id.stockUSHeadView)
    StockUSHeadView mStockUSHeadView;

    @BindView(R.id.radiogroupview)
    ChartLandControlBar mChartLandControlBar;

    @BindView(R.id.tv_zqmc)
    TextView tv_zqmc;
    @BindView(R.id.tv_zqdm)
    TextView tv_zqdm;

    @BindView(R.id.lv_code)
    ListView lv_code;

    @BindView(R.id.lvDivider)
    View lvDivider;

    @BindView(R.id.lvDivider2)
    View lvDivider2;

    /**
     * List adapter for the security drop-down; it must be created by initListAdapter before
     * initStockViews calls setData on it.
     */
    private BaseAdapter2<Security> adapter;

    /**
     * Together with stockCode, this is the request key sent to the presenter and saved in the
     * instance state; onToggle and initStockViews overwrite both.
     */
    private int marketType;
    private String stockCode;
    private int defaultTextColor;
    /**
     * Index into the menu's security list taken from the holder; the adapter uses it to paint the
     * matching row in the highlight colour.
     */
    private int selectedPosition;


    /**
     * Set when the menu list has exactly one entry, so tapping the title does nothing and no
     * expand arrow is shown.
     */
    private boolean singleStock = false;

    /**
     * Created in initViews, registered in onResume and unregistered in onPause, so requests only
     * go out while the screen is in the foreground.
     */
    private RetryRequestHandler presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so the call only happens when this instance is actually subscribed at teardown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 网络重连
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(LOG_TAG, "网络重连");
        // The event can arrive before initViews has created the presenter, so a null presenter
        // simply skips the resend.
        if (presenter != null) {
            presenter.sendRequest(marketType, stockCode);
        }
    }

    public QLTrendKLineLandActivity() {
        // The default row text colour is read once here, at construction, from the skin manager;
        // later skin changes do not update it.
        defaultTextColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
    }

    @Override
    protected int getLayoutId() {

        // The full-screen flag is set here because this method runs during setup, before the
        // layout it returns is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return R.layout.ql_activity_trendkline_land;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState, or a recreated screen
        // would request an empty code.
        stockCode = savedInstanceState.getString("zqdm");
        marketType = savedInstanceState.getInt("market");
    }

    @Override
    protected void initViews() {
        presenter = new RetryRequestHandler(this);
        // Order matters: the adapter has to exist before initStockViews may hand it the menu list.
        initListAdapter();
        initStockViews();
    }

    @Override
    public void onToggle(boolean checked, Security security) {
        // Only a non-null security whose status equals 10 is applied; anything else leaves the
        // current code, headers and title untouched.
        if (security == null || security.status != 10) {
            return;
        }

        stockCode = security.code;
        marketType = security.typeCode;

        // 更新上半部份行情
        if (mStockHeadView.getVisibility() == View.VISIBLE) {
            // Only the header that initStockViews made visible is refreshed, and each header takes
            // the security through its own method.
            mStockHeadView.setData(security);
        }
        if (mStockUSHeadView.getVisibility() == View.VISIBLE) {
            mStockUSHeadView.updateQuote(security);
        }

        // The title name and code change only on an unchecked toggle; a checked toggle still
        // updates the headers and posts the event.
        if (!checked) {
            tv_zqmc.setText(security.name);
            tv_zqdm.setText(security.code);
        }

        // Subscribers receive the selected security together with the checked flag through the
        // default EventBus.
        ItemSelection event = new ItemSelection(security);
        event.checked = checked;
        EventBus.getDefault().post(event);
    }

    private void initStockViews() {
        MenuSelectionHolder holder = MenuSelectionHolder.getInstance();

        int menuIndex = holder.getTabIndex();
        // Exactly one of the two header views is shown: the tab index 8 selects the US-style
        // header, and every other index selects the standard one.
        mStockHeadView.setVisibility(menuIndex == 8 ? View.GONE : View.VISIBLE);
        mStockUSHeadView.setVisibility(menuIndex == 8 ? View.VISIBLE : View.GONE);
        MenuBean menu = holder.getMenu();
        selectedPosition = holder.getIndex();

        // The holder's index is used directly on the menu list, so it must lie within the list's
        // bounds; with no menu or an empty list, the restored or default code is kept.
        if (menu != null && menu.mExploreList.size() > 0) {
            Security security = menu.mExploreList.get(selectedPosition);
            marketType = security.typeCode;
            stockCode = security.code;
        }


        TrendLandFragment trendLandFragment = new TrendLandFragment();

        FragmentTransaction fragmentTransition = getSupportFragmentManager().beginTransaction();
        // The chart fragment is added, not replaced, into the content container each time this
        // runs.
        fragmentTransition.add(R.id.fl_content, trendLandFragment);
        fragmentTransition.commit();

        if (menu != null && menu.mExploreList.size() > 0) {
            // With two or more securities the list is filled and scrolled to the selection; with
            // one, singleStock is set and the title's drawables are cleared.
            if (menu.mExploreList.size() > 1) {
                singleStock = false;
                adapter.setData(menu.mExploreList);
                lv_code.setSelection(selectedPosition);
            } else {
                singleStock = true;
                tv_zqdm.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is registered before the first request so that the response has a
        // receiver.
        presenter.register();
        presenter.sendRequest(marketType, stockCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These are the same keys that restoreState reads back.
        savedInstanceState.putString("zqdm", stockCode);
        savedInstanceState.putInt("market", marketType);
    }


    @OnClick(R.id.rl_title)
    public void selectStock() {
        // The list cannot be opened for a single security; otherwise each tap flips between the
        // collapsed and expanded states.
        if (singleStock) {
            return;
        }

        if (expanded) {
            expanded = false;
            // Collapsing shows the show arrow under the code and hides the list and both dividers;
            // the branch below does the reverse with the fold arrow.
            tv_zqdm.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.show);
            lv_code.setVisibility(View.GONE);
            lvDivider.setVisibility(View.GONE);
            lvDivider2.setVisibility(View.GONE);
        } else {
            expanded = true;
            tv_zqdm.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.fold);
            lv_code.setVisibility(View.VISIBLE);
            lvDivider.setVisibility(View.VISIBLE);
            lvDivider2.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tv_close)
    public void ClickClose() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called again after the default back handling, so the screen closes even if the
        // base class does not close it itself.
        finish();
    }

    /**
     * Tracks whether the drop-down list is open; it starts closed, matching a layout in which the
     * list is hidden.
     */
    private boolean expanded = false;


    private void initListAdapter() {
        adapter = new BaseAdapter2<Security>(this, new int[]{R.layout.ql_item_simple_textview}) {
            @Override
            protected void convert(ViewHolder holder, Security s) {

                holder.setText(R.id.tv_label, s.name);

                // The row whose adapter position equals selectedPosition is painted blue; every
                // other row gets the skin's default text colour.
                if (holder.getPosition() == selectedPosition) {
                    holder.setTextColor(R.id.tv_label, getResources().getColor(R.color.qlColorTextBlue));
                } else {
                    holder.setTextColor(R.id.tv_label, defaultTextColor);
                }
            }
        };

        lv_code.setAdapter(adapter);
    }
}
