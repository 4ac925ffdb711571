/*
 * Builds a horizontal bottom tab bar from the "main" section of the ini file returned by
 * getMIniFile. For each non-empty "menuN" entry, up to the count "num", it adds one equal-weight
 * TextView with an icon above its text and one fragment from FragmentFactory for the same id. Tab
 * views and fragments therefore share indices. The selection lives in selectedIndex: setTab sets
 * it without notifying anyone, while a tap changes it and notifies the OnTabSelectListener.
 * updateSkin reapplies text colors and icons for the current skin.
 */
package com.obnonia.wealth.common.widget;

import com.obnonia.wealth.R;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.FragmentFactory;
import com.obnonia.wealth.common.util.ToolbarIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的底部标签栏
 */
public class BtmControlBar extends LinearLayout {
    private static final String TAG = BtmControlBar.class.getSimpleName();

    private Context context;
    private List<TextView> tabViews = new ArrayList<>();
    /**
     * Stays -1 until the first tab is selected.
     */
    private int selectedIndex = -1;
    private OnTabSelectListener tabSelectListener = null;
    private List<Fragment> fragments = new ArrayList<>();//管理Fragment
    public BtmControlBar(Context context) {
        super(context);
        init(context);
    }

    public BtmControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(HORIZONTAL);
        // Both lists are cleared so tabs and fragments stay index-aligned with each other.
        tabViews.clear();
        fragments.clear();
        QlMobileApp application = QlMobileApp.getInstance();
        String name;
        // A missing count defaults to 0, which builds no tabs.
        int num = application.getMIniFile().getInt("main", "num", 0);
        DebugLog.logInfoWithTag(TAG, "num:" + num);
        for (int i = 0; i < num; i++) {
            String menu = application.getMIniFile().getValue("main",
                    "menu" + (i + 1), "");
            // Empty entries are skipped, so tab indices can run behind menu numbers. For example,
            // if menu2 is empty, menu3 becomes tab 1.
            if (!TextUtils.isEmpty(menu)) {
                // Each entry is comma-separated: field 1 is the label and field 2 is the integer
                // id.
                name = StringUtil.getField(menu, 1, ',');
                int id = StringUtil.getIntField(menu, 2, ',');//处理图标和管理Fragment时都需要
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                TextView tabView = new TextView(context);
                //设置图标，并把文字放在图标的下方显示
                tabView.setCompoundDrawablesWithIntrinsicBounds(0,
                        ToolbarIconUtils.getToolbarIconRes(id,
                                SkinManager.getInstance().isWhiteSkin()), 0, 0);
                tabView.setGravity(Gravity.CENTER);
                tabView.setText(name);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.XS_Font));
                // The id is stored on the view so updateSkin can look up the icon again through
                // getId.
                tabView.setId(id);
                tabView.setTextColor(getResources().getColorStateList(SkinManager.getInstance().isWhiteSkin()?
                        R.color.toolbar_text_color_selector: R.color.toolbar_text_color_selector_black));
                // tabViews.size() is read before this tab is added, so it equals this tab's own
                // index.
                TabClickListener tabsListener = new TabClickListener(tabViews.size());
                tabView.setOnClickListener(tabsListener);
                addView(tabView, params);
                tabViews.add(tabView);
                // Fragments are added in the same order as tabs, so getFragmentList().get(i)
                // belongs to tab i.
                fragments.add(FragmentFactory.createFragment(id));
            }
        }
    }

    /**
     * Selects a tab from code without calling the listener. index must be within the tab list.
     */
    public void setTab(int index) {
        if (selectedIndex != -1) {
            tabViews.get(selectedIndex).setSelected(false);
        }
        tabViews.get(index).setSelected(true);
        this.selectedIndex = index;
    }

    public List<Fragment> getFragmentList() {
        return fragments;
    }

    public interface OnTabSelectListener {
        void onTabSelect(int index);
    }

    private class TabClickListener implements OnClickListener {
        private int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tap on the tab that is already selected does nothing and does not notify the
            // listener.
            if (selectedIndex == position) {
                return;
            }
            tabViews.get(position).setSelected(true);
            tabViews.get(selectedIndex).setSelected(false);
            selectedIndex = position;
            // The listener hears only taps that change the selection, and it is called after
            // selectedIndex has been updated.
            if (tabSelectListener != null) {
                tabSelectListener.onTabSelect(position);
            }
        }
    }

    public void updateSkin(){
        if(tabViews != null){
            // The isWhiteSkin value, held here in isNight, picks the same color selector as init
            // does, so the tabs match a freshly built bar.
            boolean isNight = SkinManager.getInstance().isWhiteSkin();
            int mode = isNight ?
                    R.color.toolbar_text_color_selector :R.color.toolbar_text_color_selector_black;
            for (TextView textView : tabViews){
                textView.setTextColor(getResources().getColorStateList(mode));
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        ToolbarIconUtils.getToolbarIconRes(textView.getId(),
                                isNight), 0, 0);
            }
        }
    }

    public void setOnTabSelectListener(BtmControlBar.OnTabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }
}
