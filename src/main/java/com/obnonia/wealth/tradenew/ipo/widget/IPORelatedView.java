/*
 * A titled value row with an optional "more" icon. The host sets the title and value text and may
 * register a listener, which receives the icon's clicks. This class only ever makes the icon
 * visible; its starting state comes from the layout.
 */
package com.obnonia.wealth.tradenew.ipo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;

public class IPORelatedView extends LinearLayout {
    private static final String TAG = IPORelatedView.class.getSimpleName();
    private TextView titleView;
    private TextView valueView;
    private Context context;
    private ImageView moreIcon;
    //点击监听
    private OnMoreClickListener listener;

    public IPORelatedView(Context context) {
        this(context, null);
    }

    public IPORelatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IPORelatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.ql_view_ipo_related, this, true);
        titleView = (TextView) findViewById(R.id.title);
        valueView = (TextView) findViewById(R.id.value);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        // The handler is installed once and reads the listener field at click time, so a listener
        // set later still receives clicks. With no listener set, the click is ignored.
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    public void setTitle(String str) {
        titleView.setText(str);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public String getValue() {
        return valueView.getText().toString();
    }

    /**
     * Reflects only the value TextView's own visibility, not whether this row or its parents are
     * shown.
     */
    public boolean isValueVisible() {
        return valueView.getVisibility() == View.VISIBLE ? true : false;
    }

    public void setIvMoreVisiable() {
        moreIcon.setVisibility(View.VISIBLE);
    }

    //设置点击监听事件
    public void setMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

}
