/*
 * Runs the first-launch introduction as a swipeable ViewPager of full-screen image pages followed
 * by a final page, with a row of dots that tracks the current page. initViews fills the page list,
 * initIndicators builds one dot per page from that list and hooks page changes, and only then is
 * the adapter attached. The activity listens on the default EventBus for IntroDoneEvent, which the
 * final page posts, and then opens QLMainActivity and finishes. It registers while building its
 * views and unregisters in onDestroy.
 */
package com.obnonia.wealth.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.main.QLMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppIntroActivity extends FragmentActivity
{
    /**
     * Pages in display order; the dot at child index i of pointGroup belongs to the page at index
     * i.
     */
    private List<Fragment> fragments;
    /**
     * Index of the page whose dot is drawn as selected. It starts at 0 to match the pager's first
     * page and is changed only by onPageSelected.
     */
    private int currentPage = 0;
    private LinearLayout pointGroup;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // set fullScreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ql_activity_app_intro);
        initViews();
    }

    private void initViews()
    {
        // EventBus throws if the same subscriber is registered twice, so this check keeps a
        // repeated call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragments = new ArrayList<>();

        // When getQsdm returns 106, a different set of four images is shown. Either branch adds
        // four image pages, so with the final page the pager always has five.
        if (QlMobileApp.getInstance().getQsdm()==106)
        {
            fragments.add(IntroImageFragment.newInstance(R.mipmap.intro_0));
            fragments.add(IntroImageFragment.newInstance(R.mipmap.intro_2));
            fragments.add(IntroImageFragment.newInstance(R.mipmap.intro_df_2));
            fragments.add(IntroImageFragment.newInstance(R.mipmap.intro_df_3));

        }else{
            fragments.add(IntroImageFragment.newInstance(R.mipmap.intro_0));
            fragments.add(IntroImageFragment.newInstance(R.mipmap.intro_1));
            fragments.add(IntroImageFragment.newInstance(R.mipmap.intro_2));
            fragments.add(IntroImageFragment.newInstance(R.mipmap.intro_3));

        }
        // Appended after both branches so it is always the last page, the one whose entry button
        // ends the intro.
        fragments.add(new IntroFinalFragment());
        // Needs the finished list, since the dot count comes from its size.
        initIndicators();
        PageFragmentAdapter mAdapter = new PageFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
    }


    private void initIndicators()
    {
        int count = fragments.size();
        // getDimension returns pixels; the value is used as both width and height, so each dot is
        // square.
        int width = (int) getResources().getDimension(R.dimen.SPACE_10);
        for (int i = 0; i < count; i++) {
            View v = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            // A raw 20 pixels, not scaled by screen density.
            lp.leftMargin = 20;
            v.setLayoutParams(lp);
            // The dots only show position, so they are disabled.
            v.setEnabled(false);
            pointGroup.addView(v);
            if (i == currentPage) {
                v.setBackgroundResource(R.drawable.intro_point_selected);
            } else {
                v.setBackgroundResource(R.drawable.intro_point_normal);
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping from page 1 to page 3 resets dot 1 to the normal drawable, marks dot 3
                // selected and stores 3, so exactly one dot is selected after each change.
                pointGroup.getChildAt(currentPage).setBackgroundResource(R.drawable.intro_point_normal);
                pointGroup.getChildAt(position).setBackgroundResource(R.drawable.intro_point_selected);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 完成新特性引导页事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntroDoneEvent event)
    {
        // The subscription runs this on the main thread, so the next screen can be started here.
        // finish removes the intro so back does not return to it.
        startActivity(new Intent(this, QLMainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // super finishes this activity, then ExitApp is also called on the application.
        QlMobileApp.getInstance().ExitApp();
    }
}
