/*
 * Hosts a two-tab screen that pairs a tab indicator with a view pager whose pages are
 * IPOExtensiveFragment and IPOReCordFragment. Tab taps move the pager, and pager callbacks move
 * the indicator, so each follows the other. The title is chosen from app.qsdm, and the screen
 * closes on back, on certain EventMessage codes or on any CodeEvent.
 */
package com.obnonia.wealth.tradenew.ipo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.widget.MyViewPager;
import com.obnonia.wealth.tradenew.widget.TradeSubIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * description: 新股查询
 */
public class IPOQueryActivity extends BaseActivity {

    @BindView(R.id.id_viewpager)
    MyViewPager mViewPager;
    @BindView(R.id.id_indicator)
    TradeSubIndicator mIndicator;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_ipoquery;
    }

    @Override
    protected void initViews() {
        // The titles are in the same order as fragmentList below, so tab index i and page i always
        // refer to the same fragment.
        String[] titles = new String[]{"可申购新股", "申购记录"};
        mIndicator.setTitles(titles);
        mIndicator.setOnItemClickListener(new TradeSubIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                mViewPager.setCurrentItem(index);
            }
        });
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new IPOExtensiveFragment());
        fragmentList.add(new IPOReCordFragment());
        PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        // With two fragments the limit is 1, so both pages stay alive and neither is rebuilt when
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The partial offset lets the indicator follow a transition between tabs, and
                // onPageSelected sets the final highlight.
                mIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setScroll(false);

        // Only the value 108 gets the plain title; every other value gets the Hong Kong variant.
        if (app.qsdm == 108) {
            tvTitle.setText("新股查询");
        } else {
            tvTitle.setText("港股新股查询");
        }

    }


    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        int type = eventMessage.getType();
        int code = eventMessage.getCode();
        // Only messages of type 4 are examined, and within that type only codes 207, 208 and 210
        // close the screen.
        if (type == 4) {
            switch (code) {
                case 210:
                case 208:
                case 207:
                    finish();
                    break;
            }
        }

    }

    /**
     * Because the subscription is sticky, a CodeEvent posted before this object subscribes is
     * still delivered when it registers, and any CodeEvent closes the screen whatever it holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent event) {
        finish();
    }
}
