/*
 * Shows one security's detail on two ViewPager pages, a TrendFragment page followed by a
 * KLineFragment page, with two dots marking the selected page. A stock arrives through
 * onItemUpdated, and the arrows call MenuNavigator's prev and next. requestQuote then posts a
 * sticky OrderItem and, via RetryRequestHandler, sends a timed quote request tagged 102, or 101 in
 * plate mode. onToggle keeps only answers whose status carries that same tag, updates the labels
 * and posts a sticky ItemSelection. MenuSelectionHolder is a shared singleton, so onResume
 * restores this screen's menu, index and tab in it before rebuilding the navigator.
 */
package com.obnonia.wealth.hq.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.jsonbean.MenuBean;
import com.obnonia.wealth.hq.callback.MenuNavigatorListener;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.MenuNavigator;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.event.IndexHolder;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.fragment.KLineFragment;
import com.obnonia.wealth.hq.fragment.TrendFragment;
import com.obnonia.wealth.hq.helper.MarketStateUtil;
import com.obnonia.wealth.hq.helper.MenuSelectionHolder;
import com.fendarel.RouterForJiaYin;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 个股行情详情界面
 */
public class QLTrendKLineActivity extends BaseActivity
        implements MenuNavigatorListener, ToggleCallback {
    private static final String TAG = QLTrendKLineActivity.class.getSimpleName();
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_arrow_left)
    ImageView mIvArrowLeft;
    @BindView(R.id.tv_zqmc)
    TextView mTvZqmc;
    @BindView(R.id.tv_zqdm)
    TextView mTvZqdm;
    @BindView(R.id.iv_arrow_right)
    ImageView mIvArrowRight;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.iv_dot_trend)
    ImageView ivDotTrend;
    @BindView(R.id.iv_dot_kline)
    ImageView ivDotKLine;
    /**
     * Rebuilt on every onResume from the holder's menu and index, so arrow taps step from the
     * position stored there.
     */
    private MenuNavigator stockNavigator = null;
    private RetryRequestHandler quoteManager = null;
    /**
     * The last stock accepted by onItemUpdated. Reconnects and the entry and exit events read it,
     * and an empty code is logged while it is null.
     */
    private Security currentStock = null;
    /** The menu, index and tab this screen shows: a detail opened over it puts its own in the holder. */
    private MenuBean menu = null;
    /**
     * menuIndex follows each onItemUpdated, while tabIndex is read from the holder only on the
     * first resume. Both are written back when the holder holds another screen's menu.
     */
    private int menuIndex, tabIndex;

    @Override
    protected void onDestroy() {
        // The null check covers quoteManager still being unset.
        super.onDestroy();
        if (quoteManager != null) {
            quoteManager.unregister();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        if (currentStock != null && currentStock.typeCode == 16
                && TextUtils.isEmpty(app.mQl18User)) {
            //市场16且未登录时关闭当前页
            EventBus.getDefault().post(new IndexHolder(0));
            finish();
        } else {
            // requestQuote returns at once when no stock has been shown yet.
            requestQuote(currentStock);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_stock_detail;
    }

    @Override
    protected void initViews() {

        quoteManager = new RetryRequestHandler(this);

        initViewPager();
    }

    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        // isPlateMode() is false in this class. A subclass returning true switches the
        // TrendFragment mode, the holder mode, OrderItem.selected and the page id from 102 to 101.
        TrendFragment trendFragment = TrendFragment.newInstance(isPlateMode());
        fragmentList.add(trendFragment);
        KLineFragment kLineFragment = new KLineFragment();
        fragmentList.add(kLineFragment);
        PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 is the TrendFragment, which was added first; every other position is the
            // KLineFragment.
            if (position == 0) {
                ivDotTrend.setImageResource(R.drawable.bg_dot_red);
                ivDotKLine.setImageResource(R.drawable.bg_dot_gray);
            } else {
                ivDotTrend.setImageResource(R.drawable.bg_dot_gray);
                ivDotKLine.setImageResource(R.drawable.bg_dot_red);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Finishes directly instead of calling super, so back, including the back icon through
     * clickBack, closes the screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.iv_search)
    public void searchCode() {
        startActivity(new Intent(context, QLSearchCodeActivity.class));
    }

    @OnClick(R.id.iv_arrow_left)
    public void arrawLeft() {
        stockNavigator.prev();
    }

    @OnClick(R.id.iv_arrow_right)
    public void arrawRight() {
        stockNavigator.next();
    }

    @Override
    public void onItemUpdated(int index, Security stock) {
        // A null stock or an empty code leaves currentStock, the holder and the labels unchanged,
        // and nothing is sent.
        if (stock == null || TextUtils.isEmpty(stock.code)) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "StockChangeEvent--->zqmc:" + stock.name
                + "  zqdm:" + stock.code
                + " market:" + (int) stock.typeCode);
        currentStock = stock;

        // The holder records this index and mode, so the next onResume rebuilds the navigator at
        // this stock.
        MenuSelectionHolder holder = MenuSelectionHolder.getInstance();
        holder.setPlateMode(isPlateMode());
        holder.setIndex(index);
        menuIndex = index;
        mTvZqmc.setText(TextUtils.isEmpty(stock.name) ? "" : stock.name.trim());
        // Market 16 codes are not written here. onToggle writes them later with the exchange name
        // in front, so exchange name NAME and code " ABC " show as "NAME:ABC".
        if (stock.typeCode != 16) {
            mTvZqdm.setText(TextUtils.isEmpty(stock.code) ? "" : stock.code.trim());
        }

        requestQuote(stock);
    }

    private void requestQuote(Security stock) {
        if (stock == null) {
            return;
        }

        // Sticky posting keeps the latest OrderItem available to subscribers that register after
        // this call. rowCount carries subType, and selected carries the mode.
        OrderItem item = new OrderItem(stock.code, stock.typeCode, stock.name);
        item.rowCount = stock.subType;
        item.selected = isPlateMode();
        EventBus.getDefault().postSticky(item);

        // The page id, 101 or 102, is what onToggle later matches against stock.status.
        quoteManager.sendRequestWithTimeout(stock.typeCode, stock.code,
                isPlateMode() ? 101 : 102);
    }

    /**
     * The only switch between the two modes. This class returns false, so its requests and filters
     * use 102.
     */
    protected boolean isPlateMode() {
        return false;
    }

    @Override
    public void hideArrows() {
        //隐藏左右切换箭头
        mIvArrowLeft.setVisibility(View.GONE);
        mIvArrowRight.setVisibility(View.GONE);
    }

    @Override
    public void onToggle(boolean fresh, Security stock) {
        if (stock == null) {
            return;
        }
        // Answers are kept only when their status matches this mode's page id. Without plate mode,
        // status 102 passes and 101 is dropped.
        if ((isPlateMode()
                && stock.status == 101)
                || (!isPlateMode()
                && stock.status == 102)) {
            DebugLog.logInfoWithTag(TAG, "showHq10Info--->pageId:" + stock.status + stock.toString());
            // A fresh answer skips the label updates but is still posted, with checked set to
            // true.
            if (!fresh) {
                if (stock.typeCode == 16) {
                    String usMarketName = MarketStateUtil.getExchangeName(stock.flagE);
                    DebugLog
                            .logInfoWithTag(TAG, "usMarketName:" + usMarketName + ":usMarket:" + (int) stock.flagE);
                    mTvZqdm.setText(usMarketName + ":" + stock.code.trim());
                }
                mTvZqmc.setText(TextUtils.isEmpty(stock.name) ? "" : stock.name.trim());
            }
            ItemSelection selection = new ItemSelection(stock);
            selection.checked = fresh;
            EventBus.getDefault().postSticky(selection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MenuSelectionHolder holder = MenuSelectionHolder.getInstance();
        holder.setPlateMode(isPlateMode());
        // The first resume takes the menu and tab already in the holder as this screen's own.
        if (menu == null) {
            menu = holder.getMenu();
            tabIndex = holder.getTabIndex();
        } else if (holder.getMenu() != menu) { // back from another detail screen
            holder.setMenu(menu, menuIndex);
            holder.setTabIndex(tabIndex);
        }
        quoteManager.register(); // a paused screen takes no quote of another screen's stock
        // Built after the holder is restored, so it starts from this screen's menu and index.
        stockNavigator = new MenuNavigator(this, holder.getMenu(), holder.getIndex());

        //进入行情详情事件
        RouterForJiaYin.getInstance().recordEventToNwd("event_entryStockDetail",
                currentStock == null ? "" : currentStock.code);
    }

    @Override
    protected void onPause() {
        super.onPause();
        quoteManager.unregister();
        //退出行情详情事件
        RouterForJiaYin.getInstance().recordEventToNwd("event_exitStockDetail",
                currentStock == null ? "" : currentStock.code);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs; the new intent is not applied to the stock on screen.
        DebugLog.logInfoWithTag(TAG, "---onNewIntent---");
    }

}
