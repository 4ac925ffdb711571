/*
 * A single asset cell that shows a title above an amount formatted with thousands separators. The
 * amount shows "0.00" when the value is empty.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.grantland.widget.AutofitTextView;
import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;

public class CurrencyAssetChildItemView extends RelativeLayout {
    private AutofitTextView valueView;
    private TextView titleView;

    public CurrencyAssetChildItemView(Context context) {
        this(context, null);
    }

    public CurrencyAssetChildItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurrencyAssetChildItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.currencyasset_child_item, this, true);
        valueView = findViewById(R.id.tv_content);
        titleView = findViewById(R.id.tv_title);
    }

    /**
     * Passes a null or empty value straight through as "0.00" and never sends it to
     * NumberFormatUtils.formatThousands.
     */
    public void setData(AssetItemData data) {
        titleView.setText(data.getName());
        String value = data.value;
        valueView.setText(TextUtils.isEmpty(value) ? "0.00" : NumberFormatUtils.formatThousands(value, true));
    }

    /**
     * Holds one title and amount pair. The value field is read directly by setData, since both
     * belong to the same outer class.
     */
    public static class AssetItemData {
        String name;
        String value;

        public AssetItemData(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }
    }
}
