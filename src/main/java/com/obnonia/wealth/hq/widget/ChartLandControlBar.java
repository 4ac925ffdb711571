/*
 * A horizontal row of equal-width tabs in which at most one tab is highlighted, with blue text and
 * a visible underline. setChildGrooup rebuilds the tabs from a name list and gives each a click
 * listener that holds its index. A click moves the highlight and reports a mapped value to the
 * OnControlBarListener, while clearSelection removes the highlight without a callback. All three
 * paths share selectedIndex and itemViews, and selectedIndex is -1 whenever nothing is
 * highlighted.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;

public class ChartLandControlBar extends LinearLayout {

    /**
     * Holds the tab views in the order they were added, so a tab's position here equals its
     * ItemClickListener index.
     */
    private List<View> itemViews = new ArrayList<>();
    private int selectedIndex = 0; // 当前选中项
    /**
     * Read from the skin once in init, so a later skin change does not update this cached color.
     */
    private int normalColor; // 文本颜色值
    private Context context; // 上下文
    private OnControlBarListener listener;

    /**
     * 构造函数、传递上下文
     *
     * @param context 上下文
     */
    public ChartLandControlBar(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    /**
     * 初始化UI
     *
     */
    private void init() {
        normalColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public ChartLandControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    /**
     * 初始化子控件
     *
     * @param names         分组名字
     * @param defaultSelect 默认选中项
     */
    public void setChildGrooup(List<String> names, int defaultSelect) {
        // Rebuilds every tab. If defaultSelect matches no index, nothing is highlighted and
        // selectedIndex is -1.
        removeAllViews();
        itemViews.clear();
        selectedIndex = -1;
        int k = 0;
        // Width 0 with weight 1 splits the row equally; the same LayoutParams instance is shared
        // by every tab.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        for (String name : names) {
            // Inflated with a null parent, so the layout params are set explicitly on the next
            // line.
            View itemView = LayoutInflater.from(context).inflate(R.layout.ql_view_item_chart_control_bar, null, false); // 添加子控件
            itemView.setLayoutParams(layoutParams); // 设置等宽
            TextView text = (TextView) itemView.findViewById(R.id.tv_label); // 文本
            View line = itemView.findViewById(R.id.line_label); // 下划线
            text.setText(name); // 初始化文本
            // 设置文本颜色及下划线显示
            if (defaultSelect == k) {
                text.setTextColor(context.getResources().getColor(R.color.qlColorTextBlue));
                line.setVisibility(View.VISIBLE);
                selectedIndex = k;
            } else {
                text.setTextColor(normalColor);
                line.setVisibility(View.GONE);
            }
            itemViews.add(itemView);
            addView(itemView);
            itemView.setOnClickListener(new ItemClickListener(k));
            k++;
        }
    }

    /**
     * 清除选中
     */
    public void clearSelection() {
        // 没有任何选中
        if (selectedIndex == -1 || selectedIndex >= itemViews.size()) return;
        // 清除当前选中项
        View itemView = itemViews.get(selectedIndex);
        TextView text = (TextView) itemView.findViewById(R.id.tv_label); // 文本
        text.setTextColor(normalColor);
        View line = itemView.findViewById(R.id.line_label); // 下划线
        line.setVisibility(View.GONE); // 关闭下划线显示
        // The listener is not called here; because selectedIndex no longer matches, a later tap on
        // the tab that was just cleared is handled as a change.
        selectedIndex = -1;
    }

    /**
     * 设置监听器
     */
    public void setOnChartControlBarListener(OnControlBarListener l) {
        listener = l;
    }

    /**
     * 行情切换点击事件
     */
    class ItemClickListener implements View.OnClickListener {

        /**
         * Fixed when the tab is built; a rebuild removes the old views together with their
         * listeners.
         */
        private int index; // 当前点击项

        public ItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // 如果点击的是当前项，则不做任何处理
            if (selectedIndex == index) return;
            // 没有数据时，不做切换
            if (itemViews.size() == 0) return;
            // 选中当前项
            View itemView = itemViews.get(index);
            itemView.findViewById(R.id.line_label).setVisibility(View.VISIBLE);
            TextView text = (TextView) itemView.findViewById(R.id.tv_label);
            text.setTextColor(context.getResources().getColor(R.color.qlColorTextBlue));
            // 清除前一项选中
            if (selectedIndex != -1) {
                View preView = itemViews.get(selectedIndex);
                preView.findViewById(R.id.line_label).setVisibility(View.GONE);
                TextView preText = (TextView) preView.findViewById(R.id.tv_label);
                preText.setTextColor(normalColor);
            }
            selectedIndex = index;
            // 回调
            int value = -1;
            // Maps the tab index to the value passed to onSelected: index 0 gives -1, indices 1 to
            // 3 give themselves, index 4 gives 5, and 5 or more gives -1. For example, tapping the
            // fifth tab calls onSelected(5).
            switch (index) {
                case 0:
                    break;
                case 1:
                    value = 1;
                    break;
                case 2:
                    value = 2;
                    break;
                case 3:
                    value = 3;
                    break;
                case 4:
                    value = 5;
                    break;
            }
            // Fires only when the tab changes, since tapping the selected tab returns early above.
            if (listener != null) {
                listener.onSelected(value);
            }
        }

    }

    /**
     * 监听控件点击
     */
    public interface OnControlBarListener {
        /**
         * 选中点击项
         *
         * @param min 点击项对应的值
         */
        void onSelected(int min);
    }

}
