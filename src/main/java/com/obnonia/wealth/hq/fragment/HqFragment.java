/*
 * Runs a tabbed quote screen in which an HqControlBar tab strip and a ViewPager stay in step: a
 * tab tap moves the pager, and each accepted page change reselects the matching tab. Page changes
 * to tab ids 11 and 10 are checked through PermissionUtils. A refused change sends the pager back
 * to currentTabIndex, the last accepted position. A sticky IndexHolder event from EventBus can
 * switch pages from elsewhere, and hide/show changes are forwarded to the current child page.
 * initViews must run before any of this, since it installs the adapter, listeners and EventBus
 * registration.
 */
package com.obnonia.wealth.hq.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.hq.event.IndexHolder;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.hq.widget.HqControlBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class HqFragment extends BaseFragment
{
    private static final String TAG = HqFragment.class.getSimpleName();

    @BindView(R.id.hqCtrlBar) HqControlBar mHqCtrlBar;
    @BindView(R.id.viewPager) ViewPager mViewPager;

    /**
     * Position of the last page that passed the permission checks; restoreCurrentTab returns here,
     * and onHiddenChanged uses it to index the child fragment list.
     */
    private int currentTabIndex = 0;

    /**
     * Only moves the pager; the tab highlight follows from onPageSelected calling setTab, so tab
     * taps go through the same permission checks as swipes.
     */
    private HqControlBar.TabSelectListener tabSelectListener = new HqControlBar.TabSelectListener()
    {
        @Override
        public void onTabSelected(int tabId)
        {
            DebugLog.logInfoWithTag(TAG, "onTabSelected--->tabId:" + tabId);
            mViewPager.setCurrentItem(tabId);
        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.ql_fragment_hq;
    }

    @Override
    protected void initViews()
    {
        DebugLog.logInfoWithTag(TAG, "initData");

        mHqCtrlBar.setOnTabSelectListener(tabSelectListener);
        // The control bar's fragment list feeds both the adapter and onHiddenChanged, so pager
        // positions and list indexes refer to the same children.
        mViewPager.setAdapter(new PageFragmentAdapter(getChildFragmentManager(), mHqCtrlBar.getFragmentList()));
        // Keeps up to five pages on each side of the current one alive, so switching tabs normally
        // does not recreate child fragments.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        mHqCtrlBar.setTab(0);

        // The guard avoids a second register call, which EventBus rejects, when initViews runs
        // again for a recreated view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick({ R.id.iv_search })
    public void onClick()
    {
        startActivity(new Intent(getActivity(),QLSearchCodeActivity.class));
    }

    /**
     * Cleared only while restoreCurrentTab moves the pager back, so the delayed-quote toast is not
     * shown for that restoring move.
     */
    private boolean notifyOnPageSelect = true;

    private class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        // Called when a page becomes selected
        @Override
        public void onPageSelected(int position)
        {
            DebugLog.logInfoWithTag(TAG, "onPageSelected--->position:" + position);
            // The control bar maps the pager position to a tab id; only ids 11 and 10 carry
            // checks, and every other id is accepted directly.
            int tabId = mHqCtrlBar.getTabId(position);

            if (tabId == 11) {
                // When redirectIfNotUs returns true the change is refused: the pager goes back and
                // neither currentTabIndex nor the tab bar is updated.
                if (PermissionUtils.redirectIfNotUs(context)) {
                    restoreCurrentTab();
                    return;
                }
            } else if (tabId == 10) {
                // 港股权限控制
                if (PermissionUtils.redirectIfNotHk(context)) {
                    restoreCurrentTab();
                    return;
                }
                // Reached only when no redirect happened; without hasHkPermission the toast is
                // shown, except during a restoring move.
                if (!PermissionUtils.hasHkPermission() && notifyOnPageSelect) {
                    showToast("当前港股行情是延迟15分钟数据");
                }
            }

            // Recorded only after the checks pass, so a refused page never becomes the restore
            // target.
            currentTabIndex = position;
            mHqCtrlBar.setTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    }

    /**
     * ViewPager.setCurrentItem dispatches onPageSelected synchronously, so the nested call runs
     * while notifyOnPageSelect is false and re-accepts currentTabIndex.
     */
    private void restoreCurrentTab()
    {
        notifyOnPageSelect = false;
        mViewPager.setCurrentItem(currentTabIndex);
        notifyOnPageSelect = true;
    }

    /**
     * BackPreEvent的响应方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(IndexHolder indexHolder)
    {
        int index = indexHolder.getIndex();
        // An index of -1 means no switch. Because the subscription is sticky, an event posted
        // before initViews registers is still delivered on registration.
        if (index == -1) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "BackPreEvent--->index:" + index);
        // Saves the page being left before jumping, so if onPageSelected refuses the target it
        // returns to this page.
        currentTabIndex = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        DebugLog.logInfoWithTag(TAG, "onDetach");

        // Matches the registration in initViews; the guard makes a detach without registration
        // harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // The cast requires every fragment in the control bar's list to be a BaseLazyFragment, and
        // get throws if currentTabIndex is outside the list.
        BaseLazyFragment fragment = (BaseLazyFragment) mHqCtrlBar.getFragmentList().get(currentTabIndex);

        if (!hidden) {
            // Children that have not yet had their first visible call are skipped; only pages
            // already shown receive onVisible or onInvisible.
            if (fragment != null && !fragment.isFirstVisible()) {
                fragment.onVisible();
            }
        } else {
            if (fragment != null && !fragment.isFirstVisible()) {
                fragment.onInvisible();
            }
        }

    }
}
