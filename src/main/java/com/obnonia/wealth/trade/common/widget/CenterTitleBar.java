/*
 * Draws a row of text tabs as a segmented bar and keeps one tab highlighted. Styling comes from
 * XML attributes with drawable and color fallbacks; end tabs get rounded shapes and inner tabs
 * square shapes, chosen from the tab's index and tabCount. A selection change comes either from
 * setCurPosition or from a click, and a click also reports the new index to the registered
 * OnTabClickListener. Both paths restyle all tabs and store the index in lastSelectedIndex for the
 * next change.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;

import java.util.ArrayList;
import java.util.List;

public class CenterTitleBar extends RelativeLayout {
    private static final String TAG = "CenterTitleBar";
    private Context context;
    private LinearLayout groupLayout;

    private int selectedBackground;
    private int normalBackground;

    private int selectedTextColor;
    private int normalTextColor;

    /**
     * Only setMaxTabNum changes this, and only upward, so it never drops below 5.
     */
    private int maxTabNum = 5;
    private int tabCount;
    private int frameColor;
    /**
     * The highlighted tab; lastSelectedIndex below holds the tab highlighted before it, whose text
     * color is reset on the next change.
     */
    private int selectedIndex = 0;
    private int lastSelectedIndex = 0;

    private OnTabClickListener tabClickListener;
    private List<TextView> tabViews = new ArrayList<>();

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public CenterTitleBar(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        context = cxt;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setHorizontalScrollBarEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ql_view_center_titlebar, this, true);
        // Each attribute falls back to a built-in drawable or color when XML does not set it; the
        // array is recycled once all five are read.
        final TypedArray a= context.obtainStyledAttributes(attrs, R.styleable.CenterTitleBar);
        groupLayout = (LinearLayout) findViewById(R.id.ll_group);
        frameColor = a.getResourceId(R.styleable.CenterTitleBar_center_frame_color, R.drawable.bg_rectangle_red_radius);
        normalBackground = a.getResourceId(R.styleable.CenterTitleBar_center_background, R.drawable.bg_rectangle_red);
        selectedBackground = a.getResourceId(R.styleable.CenterTitleBar_center_background_selected, R.drawable.btn_red_full);
        normalTextColor = a.getColor(R.styleable.CenterTitleBar_center_text_color, getResources().getColor(R.color.qlColorRedBG));
        selectedTextColor = a.getColor(R.styleable.CenterTitleBar_center_text_selected_olor, getResources().getColor(R.color.qlColorTradeWhiteBG));
        a.recycle();
    }

    //外部触发
    public void setMaxTabNum(int num) {
        // Takes num only when it is larger: after the default 5, passing 3 leaves 5 and passing 8
        // sets 8.
        if (num > maxTabNum) {
            maxTabNum = num;
        }
    }

    /**
     * Chooses the selected shape from the position: with max 3, index 0 gets the left-rounded
     * shape, 1 the square one and 2 the right-rounded one, and with max 1 the single tab is fully
     * rounded. When max is 0 or index is past max, the styled selectedBackground is used.
     */
    private Integer getSelectedBackground(int index, int max) {
        if (max != 0 && (index + 1)  <= max) {
            if (index + 1 == max) {
                if(max == 1) {
                    return  R.drawable.btn_red_full;
                }
                return R.drawable.btn_red_full_right_radius;
            } else if (index == 0) {
                return R.drawable.btn_red_full_left_radius;
            }
            return R.drawable.btn_red_full_no_radius;
        }
        return selectedBackground;
    }

    /**
     * Applies the same position rules as getSelectedBackground to the outlined shapes, and falls
     * back to the styled normalBackground.
     */
    private Integer getNormalBackground(int index, int max) {
        if (max != 0 && (index + 1) <= max) {
            if (index + 1 == max) {
                if(max == 1) {
                    return R.drawable.bg_rectangle_red_radius;
                }
                return R.drawable.bg_rectangle_red_right_radius;
            } else if (index == 0) {
                return  R.drawable.bg_rectangle_red_left_radius;
            }
            return R.drawable.bg_rectangle_red;
        }
        return normalBackground;
    }

    public void setCurPosition(int pos) {
        selectedIndex = pos;
        // When both the new index and the previous one are 0, nothing is restyled, but
        // lastSelectedIndex is still updated below; this path never notifies the listener.
        if(selectedIndex == 0 && lastSelectedIndex == 0) {
        } else {
            tabViews.get(selectedIndex).setTextColor(selectedTextColor);
            tabViews.get(lastSelectedIndex).setTextColor(normalTextColor);
            tabViews.get(selectedIndex).setBackgroundResource(getSelectedBackground(selectedIndex, tabCount));
            for (int i = 0; i < tabViews.size(); i++) {
                if(i != selectedIndex) {
                    tabViews.get(i).setBackgroundResource(getNormalBackground(i, tabCount));
                }
            }
        }
        lastSelectedIndex = selectedIndex;
    }

    //外部注册点击
    public void setOnItemClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's id is used as its tab index, so each tab's id must equal its
            // position in tabViews.
            int position = v.getId();
            selectedIndex = position;
            // Clicking the tab that is already selected does nothing and does not notify the
            // listener.
            if(selectedIndex == lastSelectedIndex) {
                return;
            }
            tabViews.get(selectedIndex).setTextColor(selectedTextColor);
            tabViews.get(lastSelectedIndex).setTextColor(normalTextColor);
            //selected
            tabViews.get(selectedIndex).setBackgroundResource(getSelectedBackground(selectedIndex, tabCount));
            //normal
            for (int i = 0; i < tabViews.size(); i++) {
                if(i != selectedIndex) {
                    tabViews.get(i).setBackgroundResource(getNormalBackground(i, tabCount));
                }
            }
            // Set before the listener is notified, so a listener that calls setCurPosition sees
            // this index as the previous one.
            lastSelectedIndex = selectedIndex;
            if (tabClickListener != null) {
                tabClickListener.onTabClick(position);
            }
        }
    };
}
