/*
 * Header view for the alert settings list. It inflates its row layout into itself and binds five
 * text views. getLittlePositionCount derives the number of decimals from the price text shown in
 * tvNow.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;


import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 预警设置页listview头视图
 */
public class WarningSettingHeadView extends RelativeLayout {

    private Context context;
    @BindView(R.id.tv_zqmc)
    TextView tvZqmc;
    @BindView(R.id.tv_zqdm)
    TextView tvZqdm;
    @BindView(R.id.tv_now)
    TextView tvNow;
    @BindView(R.id.tv_zd)
    TextView tvZd;
    @BindView(R.id.tv_fd)
    TextView tvFd;

    public WarningSettingHeadView(Context context) {
        super(context);
        this.initView(context);
    }

    public WarningSettingHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with attachToRoot true puts the layout's views under this RelativeLayout,
        // where ButterKnife.bind then looks for them.
        LayoutInflater.from(context).inflate(R.layout.ql_item_recyclerview_warning1, this, true);
        ButterKnife.bind(this);
    }

    // 预警设置页面listview 头视图价位小数点后位数获取，出错时默认两位
    public int getLittlePositionCount() {
        try {
            String pricevalue = tvNow.getText().toString();
            int dotPosition = pricevalue.indexOf(".");
            // "12.345" gives 6 - 2 - 1 = 3. Text without a dot has indexOf -1, so the result is
            // the full length: "15" gives 2 and empty text gives 0.
            int verifyCount = pricevalue.length() - dotPosition - 1;
            return verifyCount;
        } catch (Exception e) {
            // The default applies only when reading tvNow throws, for example while the field is
            // still null before binding.
            return 2;
        }
    }
}
