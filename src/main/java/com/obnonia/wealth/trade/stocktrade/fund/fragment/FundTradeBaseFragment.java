/*
 * Base for a fragment that shows a pager with a row of dots marking the current page, plus a stock
 * list in a separate container. initViews reads fund_type and list_id from the arguments and
 * builds the pager from the pages a subclass adds in createFragments. It then sizes the dot row to
 * that page list and puts a StockListFragment into rl_content. The page listener keeps the dots in
 * step with the selected page, and hiding the fragment returns the pager to its first page.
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

public abstract class FundTradeBaseFragment extends BaseFragment {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.viewGroup)
    LinearLayout mLlDotGroup;

    /**
     * Both stay 0 when there are no arguments and default to 0 when a key is missing. They are set
     * before createFragments runs, so subclasses can use them there.
     */
    protected int fundType;
    protected int listId;
    /**
     * Index of the selected page; it also picks the dot drawn as selected when the dots are first
     * built.
     */
    private int currentPage = 0;
    private ImageView[] dots;
    private ImageView currentDot;

    /**
     * Set to a new empty list just before createFragments fills it.
     */
    protected List<Fragment> fragments;
    private static final String TAG = "FundTradeBaseFragment";

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_fund_trade;
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initViews() {
        Bundle data = getArguments();
        if(data != null) {
            fundType = data.getInt("fund_type");
            listId = data.getInt("list_id");
        }
        // Order matters: setupDots sizes the dot array from fragments, which setupViewPager fills.
        setupViewPager();
        setupDots();
        loadStockList();
    }

    private void loadStockList() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.rl_content, StockListFragment.newInstance(fundType, listId))
                .commit();
    }

    private void setupViewPager() {
        fragments = new ArrayList<>();
        createFragments();
        mViewPager.setAdapter(new PageFragmentAdapter(getChildFragmentManager(), fragments));
        // The offscreen limit equals the page count, so every page stays alive instead of being
        // recreated when it is swiped away.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // The listener is added after this call, so the starting page is not passed through
        // onPageSelected; setupDots marks it instead.
        mViewPager.setCurrentItem(currentPage);
        mViewPager.addOnPageChangeListener(new DotPageListener());
    }

    /**
     * Subclasses add their pages to fragments here; an empty list gives an empty pager and no
     * dots.
     */
    public abstract void createFragments();

    private void setupDots() {
        dots = new ImageView[fragments.size()];
        for (int i = 0; i < dots.length; i++) {
            // Each dot is 15 by 15 with a right margin of 15. LayoutParams take pixels, so the
            // visible size changes with screen density.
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
            // Example: with three pages, selecting page 2 marks dots[2] selected and resets
            // dots[0] and dots[1] to normal.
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
