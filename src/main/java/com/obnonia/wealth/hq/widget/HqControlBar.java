/*
 * A horizontal tab bar built from the "hq" section of the main config file. The key num gives how
 * many menuN entries to read, and each non-blank entry has the form "title,id". Each tab is a
 * vertical pair of title text and cursor image, and four position-aligned lists keep each tab's
 * title, cursor, id and fragment. A click only reports the position to TabSelectListener; the
 * highlight moves when the caller then calls setTab.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class HqControlBar extends LinearLayout {
    private static final String TAG = HqControlBar.class.getSimpleName();
    /**
     * tabTitles, tabCursors, tabIds and fragments are always appended together, so one position
     * refers to the same tab in all four lists.
     */
    private List<TextView> tabTitles = new ArrayList<>();
    private List<ImageView> tabCursors = new ArrayList<>();
    /**
     * -1 means no tab has been selected yet, so setTab skips clearing the previous one.
     */
    private int currentTab = -1;
    private Context context;
    private TabSelectListener tabSelectListener = null;
    private List<Fragment> fragments = new ArrayList<>();
    private List<Integer> tabIds = new ArrayList<>();

    public HqControlBar(Context context) {
        this(context, null);
    }

    public HqControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabs(context);
    }

    private void initTabs(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        tabTitles.clear();
        tabCursors.clear();
        fragments.clear();
        tabIds.clear();

        QlMobileApp sys = QlMobileApp.getInstance();
        int numTabs = sys.getMIniFile().getInt("hq", "num", 0);
        DebugLog.logInfoWithTag(TAG, "num:" + numTabs);
        for (int n = 0; n < numTabs; n++) {
            String menuName = sys.getMIniFile().getValue("hq",
                    "menu" + (n + 1), "");
            // A blank entry is skipped without leaving a gap, so list positions shift after it
            // and TabClickListener is given the list position rather than the config index n.
            if (!TextUtils.isEmpty(menuName)) {
                // For "Quotes,3" the id is 3, which picks the fragment, and the shown title
                // becomes "Quotes".
                int menuId = StringUtil.getIntField(menuName, 2, ',');
                menuName = StringUtil.getField(menuName, 1, ',');
                // Zero width with weight 1 splits the bar's width equally among the tabs.
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                LinearLayout ll = new LinearLayout(this.context);
                ll.setOrientation(LinearLayout.VERTICAL);
                // Zero height with weight 1 gives the title all the height the cursor leaves,
                // minus a 10 px bottom margin.
                LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                lp1.weight = 1;
                lp1.setMargins(0, 0, 0, 10);
                TextView tabTitle = new TextView(this.context);
                tabTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                tabTitle.setText(menuName);
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.M_Font));
                tabTitle.setTextColor(Color.WHITE);
                // The list size before this tab is added is the position it will take, so the
                // listener reports that position.
                tabTitle.setOnClickListener(new TabClickListener(tabTitles.size()));

                ImageView tabCursor = new ImageView(this.context);
                tabCursor.setImageResource(R.drawable.cursor_bg);
                // INVISIBLE rather than GONE keeps the cursor's space, so titles do not shift when
                // the selection moves.
                tabCursor.setVisibility(View.INVISIBLE);

                ll.addView(tabTitle, lp1);
                ll.addView(tabCursor);
                addView(ll, lp);

                tabTitles.add(tabTitle);
                tabCursors.add(tabCursor);
                tabIds.add(menuId);
                fragments.add(FragmentFactory.createFragment(menuId));
            }
        }

    }

    /**
     * Unselects the old tab's title and hides its cursor, then selects the new tab. It does
     * nothing when there are no tabs or the index is already current.
     */
    public void setTab(int index) {
        if (tabTitles.size() == 0) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "setTab--->lastIndex:" + currentTab + "  index:" + index);
        if (index == currentTab) {
            return;
        }
        if (currentTab != -1) {
            tabTitles.get(currentTab).setSelected(false);
            tabCursors.get(currentTab).setVisibility(View.INVISIBLE);
        }
        tabTitles.get(index).setSelected(true);
        tabCursors.get(index).setVisibility(View.VISIBLE);
        currentTab = index;
    }

    /**
     * Gives -1 when no tabs were built; otherwise the id from the menu entry at that position.
     */
    public int getTabId(int index) {
        if (tabIds == null || tabIds.size() == 0) {
            return -1;
        }
        return tabIds.get(index);
    }

    /**
     * Fragments are in the same order as the tabs, so a tab's position also indexes its fragment.
     */
    public List<Fragment> getFragmentList() {
        return fragments;
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        tabSelectListener = listener;
    }

    public interface TabSelectListener {
        void onTabSelected(int index);
    }

    private class TabClickListener implements OnClickListener {
        private int index;

        public TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            DebugLog.logInfoWithTag(TAG, "onClick--->lastIndex:" + currentTab + "  index:" + index);
            // A tap on the current tab is ignored. currentTab is not changed here; it changes only
            // when the listener calls setTab.
            if (currentTab == index) {
                return;
            }
            if (tabSelectListener != null) {
                tabSelectListener.onTabSelected(index);
            }
            DebugLog.logInfoWithTag(TAG, "onClick2--->lastIndex:" + currentTab + "  index:" + index);
        }
    }
}
