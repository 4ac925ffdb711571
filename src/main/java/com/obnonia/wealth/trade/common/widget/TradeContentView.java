/*
 * A horizontal label and value pair. The layout is inflated into this view, the label starts from
 * the content_left_text styled attribute, and callers then set or read the two texts.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;

public class TradeContentView extends LinearLayout {

    private static final String TAG = "TradeContentView";

    private Context context;

    private String leftText;

    // 文本左边view
    private TextView textView;

    // 文本右侧view
    private TextView valueView;

    public TradeContentView(Context context) {
        this(context, null);
    }

    public TradeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        init(attrs);

    }

    private void init(AttributeSet attrs) {
        // attachToRoot true places the inflated views inside this LinearLayout, which is why
        // findViewById on this view finds them.
        LayoutInflater.from(context)
            .inflate(R.layout.ql_view_content, this, true);

        setOrientation(LinearLayout.HORIZONTAL);

        // The label is read once at construction and the TypedArray is recycled right after. A
        // missing attribute gives null, which leaves the label empty.
        TypedArray ta = context.obtainStyledAttributes(attrs,
            R.styleable.ContentView);

        leftText = ta.getString(R.styleable.ContentView_content_left_text);
        ta.recycle();
        textView = (TextView) findViewById(R.id.tv_content_text);
        valueView = (TextView) findViewById(R.id.tv_content_value);

        textView.setText(leftText);
    }

    public void setContentText(String text) {
        textView.setText(text);
    }

    public void setContentValue(String value) {
        valueView.setText(value);
    }

    public String getContentValue() {
        return valueView.getText().toString();
    }

}
