/*
 * Trading hub with four pages in a ViewPager, kept in step with a bottom bar. The bar items come
 * from the "menu_下单" config list. Tapping an item moves the pager, and swiping the pager moves the
 * bar's highlight through pageListener. The pages, in order, are order entry (which receives the
 * intent's contract_info), BankYanFragment, LockUnLockFragment and ExerciseFragment. The bar's
 * item index is used directly as the page index, so the config order must match this page order.
 */
package com.obnonia.wealth.trade.optiontrade.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.optiontrade.fragment.BankYanFragment;
import com.obnonia.wealth.trade.optiontrade.fragment.ExerciseFragment;
import com.obnonia.wealth.trade.optiontrade.fragment.LockUnLockFragment;
import com.obnonia.wealth.trade.optiontrade.fragment.OptionOrderFragment;
import com.obnonia.wealth.trade.optiontrade.widget.BottomBarView;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class OptionTradeActivity extends BaseActivity  {
    private final String TAG = OptionTradeActivity.class.getSimpleName();

    @BindView(R.id.bottomBarView)
    BottomBarView mBottomBarView;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Index i in this list is page i and bar item i.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return com.obnonia.wealth.R.layout.ql_activity_option_trade;
    }

    @Override
    protected void initViews() {
        List<PriceInfo> list = TradeConfig.getInstance(context).loadSimpleItems("menu_下单");
        mBottomBarView.setDateViews(list);
        mBottomBarView.setOnItemClickListener(new HScrollTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // ViewPager clamps out-of-range values, so if the config has more than four items,
                // any extra item just shows the last page.
                mViewPager.setCurrentItem(position);
            }
        });

        // Fragments must be added before initViewPager, which builds the adapter and the offscreen
        // limit from this list.
        initFragments();
        initViewPager();
    }

    private void initFragments() {
        Bundle bundle = new Bundle();
        // The extra is passed through unchanged. If the intent has no contract_info, the bundle
        // stores null under that key.
        bundle.putSerializable("contract_info", getIntent().getSerializableExtra("contract_info"));
        OptionOrderFragment optionOrderFragment = OptionOrderFragment.newInstance(bundle);
        BankYanFragment bankYanFragment = new BankYanFragment();
        LockUnLockFragment lockUnLockFragment = new LockUnLockFragment();
        ExerciseFragment exerciseFragment = new ExerciseFragment();
        fragments.add(optionOrderFragment);
        fragments.add(bankYanFragment);
        fragments.add(lockUnLockFragment);
        fragments.add(exerciseFragment);
    }

    private void initViewPager() {
        PageFragmentAdapter pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // With four pages the limit is 3, so every page stays alive. Switching tabs never destroys
        // a fragment, and each fragment is created only once.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        // pageListener is a field set when the object is built, so it is non-null here even though
        // it is declared further down.
        mViewPager.addOnPageChangeListener(pageListener);
    }

    // Keeps the bottom bar in step with the shown page
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int position) {
            // ViewPager positions match fragment indexes, so the same number highlights the
            // matching bar item.
            mBottomBarView.setCurPosition(position);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }
    };
}
