/*
 * Shows one value in a single TextView, whose formatted text is produced by
 * TradeHtmlFormatter.setDetailHtml. setData() keeps value, highlight and flag so updateText() can
 * re-render with only note, detail and color changed. setData() must therefore come first, or
 * updateText() renders with a null value and both flags false.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.common.helper.TradeHtmlFormatter;

/**
 * <p>通用的在TextView上显示多个数据的控件
 */
public class TradeRelatedView extends LinearLayout {
    private TextView valueView;
    private Context context;

    private boolean highlight, flag;
    private String value;

    public TradeRelatedView(Context context) {
        this(context, null);
    }

    public TradeRelatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeRelatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.ql_view_trade_related, this, true);
        valueView = (TextView) findViewById(R.id.tv_value);
    }

    /**
     * 设置显示内容，并保存value、highlight、flag供updateText使用
     */
    public void setData(String value, String note, boolean highlight, String detail, boolean flag, String color) {
        this.value = value;
        this.highlight = highlight;
        this.flag = flag;
        TradeHtmlFormatter.setDetailHtml(valueView, value, note, highlight, detail, flag, color);
    }

    //更改valueView的显示内容,保持highlight，flag，value不变
    public void updateText(String note, String detail, String color) {
        TradeHtmlFormatter.setDetailHtml(valueView, value, note, highlight, detail, flag, color);
    }

    public void setTvGravityRight() {
        valueView.setGravity(Gravity.RIGHT);
    }

    /**
     * Returns the TextView's current formatted text, not the raw value passed to setData.
     */
    public String getValue() {
        return valueView.getText().toString();
    }
}
