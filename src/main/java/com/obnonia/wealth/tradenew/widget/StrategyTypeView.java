/*
 * Lets the user pick one of two order validity types, GTC or GTD, or neither, and shows a help
 * dialog for the choice. The two selection flags work like a radio pair that can also be cleared:
 * tapping the chosen option again resets both. After every GTC or GTD tap the listener gets a
 * code, 2 for GTC, 1 for GTD and 0 for none. The help text comes from the Region passed to
 * setStrategyInfo, and until one is set the hint icon does nothing.
 */
package com.obnonia.wealth.tradenew.widget;

import com.obnonia.wealth.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnonia.wealth.tradenew.common.bean.Region;

/**
 * 功能：交易有效类型View 包含有效期【GTC GTD】
 */
public class StrategyTypeView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "StrategyTypeView";

    private ImageView hintIcon;
    private RelativeLayout layoutGtc;
    private RelativeLayout layoutGtd;
    private ImageView btnGtc;
    private ImageView btnGtd;

    /**
     * Source of the hint text; replaced only by a non-null Region.
     */
    private Region strategyInfo;

    private TradeHintDialog messageDialog;

    private OnStrategyTypeListener typeListener;

    /**
     * At most one of these two flags is true at any time.
     */
    private boolean gtcSelected;
    private boolean gtdSelected;


    private Context context;

    public StrategyTypeView(Context context) {
        this(context, null);
    }

    public StrategyTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ql_view_strategy_type_view, this, true);
        hintIcon = (ImageView) findViewById(R.id.iv_strategy_type_hint);
        layoutGtc = (RelativeLayout) findViewById(R.id.rl_gtc);
        layoutGtd = (RelativeLayout) findViewById(R.id.rl_gtd);
        btnGtc = (ImageView) findViewById(R.id.btn_gtc);
        btnGtd = (ImageView) findViewById(R.id.btn_gtd);
        boolean isDay = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();
        // The hint icon picks its day or night image once, from the skin state at construction.
        hintIcon.setImageResource(isDay ? R.mipmap.question_icon : R.mipmap.question_icon_night);
    }

    private void bindClickListeners() {
        hintIcon.setOnClickListener(this);
        layoutGtc.setOnClickListener(this);
        layoutGtd.setOnClickListener(this);
    }

    /**
     * A null region is ignored, keeping whatever info was set before.
     */
    public void setStrategyInfo(Region region) {
        if (region == null) {
            return;
        }
        this.strategyInfo = region;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_strategy_type_hint) {
            if (strategyInfo == null) {
                return;
            }
            showMessage(strategyInfo.typeHint);

        } else if (i == R.id.rl_gtc) {
            // Selecting GTC clears GTD and swaps both indicator images; tapping GTC while it is
            // already selected clears both instead.
            if (!gtcSelected) {
                gtcSelected = true;
                gtdSelected = false;
                btnGtc.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_select));
                btnGtd.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_unselected));
            } else {
                resetSelection();
            }
            if (typeListener != null) {
                // Example: GTC unselected, tap it, gtcSelected becomes true and 2 is sent; tap it
                // again, both flags reset and 0 is sent.
                typeListener.onTypeSelected(gtcSelected ? 2 : 0);
            }

        } else if (i == R.id.rl_gtd) {
            if (!gtdSelected) {
                gtdSelected = true;
                gtcSelected = false;
                btnGtd.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_select));
                btnGtc.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_unselected));
            } else {
                resetSelection();
            }
            if (typeListener != null) {
                typeListener.onTypeSelected(gtdSelected ? 1 : 0);
            }
        }
    }

    /**
     * 弹窗 显示信息
     */
    private void showMessage(String content) {
        try {
            // A dialog still on screen is closed before a new one is created, so repeated taps
            // never stack dialogs.
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.cancel();
                messageDialog.dismiss();
                messageDialog = null;
            }
            // The dialog offers a single close button; any exception from building or showing it
            // is caught and ignored.
            messageDialog = new TradeHintDialog(context, content, "关闭", false, null);
            messageDialog.show();
        } catch (Exception e) {
        }

    }

    public void setStrategyTypeListener(OnStrategyTypeListener listener) {
        this.typeListener = listener;
    }

    /**
     * 重置选择态
     */
    private void resetSelection() {
        // Clears both flags and shows both indicators as unselected.
        gtcSelected = false;
        gtdSelected = false;
        btnGtc.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_unselected));
        btnGtd.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_unselected));
    }

    public interface OnStrategyTypeListener {
        /**
         * 选中回调  0-不选中 1-gtd  2-gtc
         */
        void onTypeSelected(int type);
    }
}
