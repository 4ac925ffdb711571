/*
 * A horizontal row with a title on the left and a value text whose click notifies an
 * OnSpinnerClickListener. The title comes from the "left_text" attribute read at construction, and
 * the value is written and read through setContentText and getContentText.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.QlresAttributes;

/**
 * 左侧带标题文字的 spinner 控件
 */
public class TradeSpinnerView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "TradeSpinnerView";

    private Context context;

    private String leftText;
    private TextView valueView;

    private OnSpinnerClickListener clickListener;

    public TradeSpinnerView(Context context) {
        // Passes null attrs, so no left_text attribute is read and the title is set to null.
        this(context, null);
    }

    /**
     * This constructor inflates the layout and binds valueView, so setContentText,
     * getContentText and click handling rely on it.
     */
    public TradeSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflates with attachToRoot true, so the layout's views become children of this row and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.ql_view_spinner, this, true);
        setOrientation(HORIZONTAL);

        leftText = attrs != null ? QlresAttributes.getString(attrs, "left_text") : null;

        TextView title = (TextView) findViewById(R.id.tv_spinner_text);
        valueView = (TextView) findViewById(R.id.tv_spinner);
        // Only the value text gets this click listener; the title has none.
        valueView.setOnClickListener(this);
        title.setText(leftText);
    }

    public void setContentText(String text){
        valueView.setText(text);
    }

    public String getContentText(){
        return valueView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The id check fires the callback only for the value view, and without a listener the
        // click does nothing.
        if(v.getId() == R.id.tv_spinner){
            if(clickListener != null){
                clickListener.onSpinnerClick();
            }
        }
    }

    public interface OnSpinnerClickListener{
        void onSpinnerClick();
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setSpinnerClickListener(OnSpinnerClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
