/*
 * Builds the holdings page: a ViewPager of three StockPositionBzFragment pages, one per account
 * type, a row of dot indicators that follows the selected page, and a StockListFragment placed in
 * rl_content. initViews reads the trade type and list id from the arguments, then sets up the
 * pager, the dots and the list in that order. PageChangeListener keeps currentPosition and the dot
 * backgrounds in step with the pager. onResume clears the app-wide quick order flag while the page
 * is shown.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 持仓页面
 */
public class StockPositionFragment extends BaseFragment {

    private static final String logTag = StockPositionFragment.class.getSimpleName();

    private int tradeType;
    private int listId;
    /**
     * The order here sets the page order. setupDots sizes the dots by this array while
     * initViewPager loops a fixed 3 times, so the two counts must stay equal.
     */
    private String[] accountTypes = {"rmb_account", "hk_account", "us_account"};

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.viewGroup)
    LinearLayout mLlDotGroup;

    /**
     * 小圆点
     */
    private ImageView[] dots;
    /**
     * 当前创建的小圆点
     */
    private ImageView dotView;

    /**
     * Index of the selected page, shared by the pager setup, setupDots and PageChangeListener.
     */
    private int currentPosition = 0;
    private List<Fragment> fragments;


    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_stock_position;
    }

    public static StockPositionFragment newInstance(int tradeType, int listId) {
        StockPositionFragment fragment = new StockPositionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while hidden, so only a shown page clears the flag.
        if (!isHidden()) {
            resetQuickOrder();
        }
    }

    private void resetQuickOrder() {
        if (QlMobileApp.getInstance().isQuickOrder) {
            QlMobileApp.getInstance().isQuickOrder = false;
        }
    }

    @Override
    public void initViews() {
        readArguments();
        initViewPager();
        // The dots must exist before any page change reaches PageChangeListener, which indexes
        // them.
        setupDots();
        addListFragment();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments both values stay 0.
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }
    }

    private void addListFragment() {
        StockListFragment fragment = StockListFragment.newInstance(tradeType, listId);
        // replace keeps a single list fragment in rl_content when initViews runs again.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Fragment fragment = StockPositionBzFragment.newInstance(accountTypes[i]);
            fragments.add(fragment);
        }

        mViewPager.setAdapter(new PageFragmentAdapter(getChildFragmentManager(), fragments));
        // With a limit of 3, all three pages stay alive off screen instead of being destroyed and
        // rebuilt during swipes.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(currentPosition);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
    }


    private void setupDots() {
        dots = new ImageView[accountTypes.length];
        for (int i = 0; i < dots.length; i++) {
            // Sizes and margin are raw pixels: 15 by 15, with 15 to the right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
            lp.setMargins(0, 0, 15, 0);
            dotView = new ImageView(getContext());
            dotView.setLayoutParams(lp);
            dots[i] = dotView;
            if (i == currentPosition)
                dots[i].setBackgroundResource(R.drawable.label_circle_select);
            else
                dots[i].setBackgroundResource(R.drawable.label_circle_normal);
            mLlDotGroup.addView(dots[i]);
        }
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // E.g. selecting page 2 marks dots[2] selected and dots 0 and 1 normal.
            DebugLog.logInfo("onPageSelected--->position:" + position);
            currentPosition = position;
            for (int i = 0; i < dots.length; i++) {
                if (i == currentPosition)
                    dots[i].setBackgroundResource(R.drawable.label_circle_select);
                else
                    dots[i].setBackgroundResource(R.drawable.label_circle_normal);
            }

        }
    }

}
