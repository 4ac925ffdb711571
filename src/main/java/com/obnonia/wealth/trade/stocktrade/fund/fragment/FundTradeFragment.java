/*
 * Shows two pages, a FundTradeOperateFragment and a FundTradeMessageFragment, in a pager with one
 * dot per page, and a StockListFragment in rl_content. newInstance stores the fund type and list
 * id in the arguments. initViews reads them back and builds the pages, the dots and the stock list
 * in that order. The page listener moves the selected dot, and hiding the fragment returns the
 * pager to page 0. The setup matches FundTradeBaseFragment's, with the two pages fixed here
 * instead of supplied by a subclass.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;

import java.util.ArrayList;
import java.util.List;

public class FundTradeFragment extends BaseFragment {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.viewGroup)
    LinearLayout mLlDotGroup;

    private int currentPage = 0;
    private List<Fragment> fragments;
    private ImageView[] dots;
    private ImageView currentDot;

    private int fundType;
    private int listId;
    private static final String TAG = "FundTradeFragment";

    /**
     * type is passed to both pages and to the stock list, while id goes only to the stock list.
     */
    public static FundTradeFragment newInstance(int type, int id) {
        FundTradeFragment fragment = new FundTradeFragment();
        Bundle data = new Bundle();
        data.putInt("fund_type", type);
        data.putInt("list_id", id);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_fund_trade;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);
        // Each call with true (the fragment is being hidden) sends the pager back to page 0.
        if(hidden) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void initViews() {
        Bundle data = getArguments();
        // Without arguments both values stay 0, the int default.
        if(data != null) {
            fundType = data.getInt("fund_type");
            listId = data.getInt("list_id");
        }
        // setupFragments must run first, because setupDots sizes the dot array from fragments.
        setupFragments();
        setupDots();
        loadStockList();
    }

    private void setupFragments() {
        fragments = new ArrayList<>();
        // Page order sets dot order: the first page is index 0 and starts selected.
        fragments.add(FundTradeOperateFragment.newInstance(fundType));
        fragments.add(FundTradeMessageFragment.newInstance(fundType));
        mViewPager.setAdapter(new PageFragmentAdapter(getChildFragmentManager(), fragments));
        // A limit equal to the page count (two) keeps both pages alive.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setCurrentItem(currentPage);
        mViewPager.addOnPageChangeListener(new DotPageListener());
    }

    private void setupDots() {
        dots = new ImageView[fragments.size()];
        for (int i = 0; i < dots.length; i++) {
            // Dots are 15 by 15 pixels with a 15 pixel gap on the right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(0, 0, 15, 0);
            currentDot = new ImageView(getContext());
            currentDot.setLayoutParams(params);
            dots[i] = currentDot;
            if (i == currentPage) {
                dots[i].setBackgroundResource(R.mipmap.label_circle_select);
            } else {
                dots[i].setBackgroundResource(R.mipmap.label_circle_normal);
            }
            mLlDotGroup.addView(dots[i]);
        }
    }

    private void loadStockList() {
        // replace swaps out whatever rl_content holds, so a repeated call still leaves one stock
        // list.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.rl_content, StockListFragment.newInstance(fundType, listId))
                .commit();
    }

    private class DotPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            DebugLog.logInfo("onPageSelected--->position:" + arg0);
            // Example: selecting page 1 marks dots[1] selected and dots[0] normal, and currentPage
            // keeps 1.
            currentPage = arg0;
            for (int i = 0; i < dots.length; i++) {
                if (i == currentPage) {
                    dots[i].setBackgroundResource(R.mipmap.label_circle_select);
                } else {
                    dots[i].setBackgroundResource(R.mipmap.label_circle_normal);
                }
            }
        }

    }
}
