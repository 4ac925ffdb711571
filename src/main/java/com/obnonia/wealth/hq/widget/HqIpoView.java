/*
 * A single IPO entry row: it inflates its layout, picks an icon that matches the current skin, and
 * on a tap of the row it writes one log line. updateIcon is public so the owner can call it again
 * after the skin changes.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnonia.wealth.common.util.DebugLog;

import obnonia.qlmobile.newdongfang.hk.R;

public class HqIpoView extends LinearLayout {

    private static final String TAG = HqIpoView.class.getSimpleName();
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    private Context context;

    public HqIpoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HqIpoView(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.ql_item_rank_ipo, this, true);
        setOrientation(VERTICAL);
        ButterKnife.bind(this);
        // Called after binding because it writes to the bound mIvIcon.
        updateIcon();
    }

    @OnClick(R.id.rl_ipo)
    public void onClick() {
        DebugLog.logInfoWithTag(TAG, "跳转到IPO webview界面");
    }

    /**
     * isWhiteSkin true picks ipo_hq_icon; otherwise the night icon is used.
     */
    public void updateIcon() {
        mIvIcon.setImageResource(cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin() ? R.mipmap.ipo_hq_icon
                : R.mipmap.ipo_hq_icon_nignt);
    }
}
