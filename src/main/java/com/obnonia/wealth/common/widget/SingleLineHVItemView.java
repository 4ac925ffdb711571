/*
 * Builds one table row: the first cell comes from the layout, and one TextView per further column
 * is added to the row's group layout. Generated cells are sized to a third of the screen width
 * left after 100dp, e.g. (1080 - 300) / 3 = 260px, whatever the column count. setData then fills
 * the cells in order from a list of StockEntry values.
 */
package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.ArrayList;
import java.util.List;

public class SingleLineHVItemView extends RelativeLayout {

    /**
     * 日志的TAG
     */
    public static final String      TAG         = "SingleLineHVItemView";
    /**
     * Holds the cells in display order; index i is filled from entry i in setData.
     */
    private List<TextView> textViews = new ArrayList<>();
    private             Context     context;




    /**
     * 构造方法
     *
     * @param context  context
     * @param totleNum 列数
     */
    public SingleLineHVItemView(Context context, int totleNum) {
        super(context);
        this.context = context;
        int textColor = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color
                .qlColorTextmain);
        textViews.clear();
        int textViewWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx
              (context, 100f)) / 3;

        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.ql_item_single_line_hvlist, this, true);
        LinearLayout ll_group = (LinearLayout) findViewById(R.id.ll_group);
        TextView first = (TextView)findViewById(R.id.tv_zqmc);
        textViews.add(first);

        // Adds totleNum - 1 cells next to the first one; a totleNum of 0 or 1 leaves only the
        // first cell.
        for (int i = 0; i < totleNum - 1; i++) {
            final TextView textView = new TextView(context);
            RelativeLayout.LayoutParams params = new LayoutParams(textViewWidth, LayoutParams
                          .WRAP_CONTENT);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.context.getResources().getDimension(R.dimen.M_Font));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            ll_group.addView(textView, params);
            textViews.add(textView);
        }

    }

    /**
     * 为一条item填充数据
     *
     * @param stockEntries stockEntries
     */
    public void setData(List<StockEntry> stockEntries) {
        // stockEntries needs at least as many entries as there are non-null cells; extra entries
        // are ignored.
        int i = 0;
        for(TextView textView: textViews){
            if(textView != null){
                textView.setText(stockEntries.get(i).name.trim());
                // Sets every cell to the S_Font size, replacing the M_Font size set at
                // construction.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.S_Font));
                // A quantity of 0 leaves the cell's current colour in place, such as the skin text
                // colour given to generated cells.
                if (stockEntries.get(i).quantity != 0) {
                    textView.setTextColor(stockEntries.get(i).quantity);
                }
                i++;
            }
        }
    }
}
