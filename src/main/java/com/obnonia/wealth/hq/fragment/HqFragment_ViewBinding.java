/*
 * Binds HqFragment's views: the constructor looks up the pager and control bar by id into the
 * fragment's fields and wires the search icon to onClick. unbind clears those fields and the click
 * listener. unbind may run only once, because a second call finds target null and throws.
 */
package com.obnonia.wealth.hq.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.HqControlBar;

public class HqFragment_ViewBinding<T extends HqFragment> implements Unbinder
{
    protected T target;

    private View searchView;

    public HqFragment_ViewBinding(final T target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, naming
        // the field in the message.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mHqCtrlBar = Utils.findRequiredViewAsType(source, R.id.hqCtrlBar, "field 'mHqCtrlBar'", HqControlBar.class);
        searchView = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
        // DebouncingOnClickListener drops taps that follow in quick succession, so a double tap
        // starts the search activity once.
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
    }

    @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewPager = null;
        target.mHqCtrlBar= null;

        // Removing the listener drops its reference to the fragment before the view reference is
        // cleared.
        searchView.setOnClickListener(null);
        searchView = null;

        this.target = null;
    }
}
