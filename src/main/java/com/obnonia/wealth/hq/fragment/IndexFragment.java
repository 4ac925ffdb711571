/*
 * Switches between a grid view and a list view of index quotes in fl_content, driven by a two-tab
 * HScrollTitleBar. loadData sets the tab titles and listener, then creates one IndexGridFragment
 * and one HqListFragment and adds only the grid. The list is added on the first switch to tab 1;
 * after that both are shown and hidden in turn. Both children go through getFragmentManager(), and
 * tab clicks rely on loadData having created them.
 */
package com.obnonia.wealth.hq.fragment;

import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;

import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class IndexFragment extends BaseLazyFragment
{
    @BindView(R.id.titleBar) HScrollTitleBar mTitleBar;

    private IndexGridFragment gridFragment;
    private HqListFragment listFragment;

    /**
     * Position 0 acts only when gridFragment.isAdded() is true. Position 1 passes fl_content with
     * listFragment only while listFragment.isAdded() is false, and reuses the instance afterwards.
     * Any other position commits an empty transaction.
     */
    private HScrollTitleBar.OnItemClickListener tabSwitchListener = new HScrollTitleBar.OnItemClickListener()
    {
        @Override
        public void onItemClick(int position)
        {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (position == 0 && gridFragment.isAdded()) {
                transaction.show(gridFragment);
                transaction.hide(listFragment);
            } else if (position == 1) {
                transaction.hide(gridFragment);
                if (!listFragment.isAdded()) {
                    transaction.add(R.id.fl_content, listFragment);
                } else {
                    transaction.show(listFragment);
                }
            }
            transaction.commit();
        }
    };

    @Override
    public int getLayoutId()
    {
        return R.layout.ql_fragment_index;
    }

    @Override
    public void loadData()
    {
        List<String> titleList = new ArrayList<>();
        // Tab 0 is the grid and tab 1 the list, matching the positions checked in
        // tabSwitchListener.
        titleList.add("宫格");
        titleList.add("列表");
        mTitleBar.setTabs(titleList);
        mTitleBar.setOnItemClickListener(tabSwitchListener);

        this.gridFragment = new IndexGridFragment();
        this.listFragment = new HqListFragment();

        // Only the grid is added here, so the list fragment is not attached until the first switch
        // to tab 1.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, gridFragment);
        transaction.commit();
    }

    @Override
    public void onVisible()
    {

    }
}
