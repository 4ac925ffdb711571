/*
 * Shows a titled strategy field holding the current choice, a dropdown to change it and a help
 * icon. setStrategyInfo loads the title and strategy list from a Region, selects the first
 * strategy and reports it to the listener right away. Tapping the field opens an OptionPopupWindow
 * whose pick replaces the selection and is reported the same way. The listener should be set
 * before setStrategyInfo if it must see the initial selection, since that call reports it only
 * once. The hint icon opens a dialog with the region's strategy hint text.
 */
package com.obnonia.wealth.tradenew.widget;

import com.obnonia.wealth.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.tradenew.common.bean.Option;
import com.obnonia.wealth.tradenew.common.bean.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：策略View 包含策略类型
 */
public class   StrategyView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "StrategyView";

    private Context context;

    private QlMobileApp app;

    private TextView tvTitle;
    private TextView tvStrategy;
    private ImageView ivHint;
    /**
     * The drawables attached to the strategy text in the layout, captured once so they can be put
     * back after a single-option list removed them.
     */
    private Drawable[] strategyDrawables;
    private Region strategyInfo;

    /**
     * Local copy of the region's strategies; the field itself is never reassigned, so it is never
     * null.
     */
    private List<Option> strategies = new ArrayList<>();
    private Option selectedStrategy;
    private OptionPopupWindow strategyPopup;

    private TradeHintDialog messageDialog;

    private OnStrategyListener listener;

    public StrategyView(Context context) {
        this(context, null);
    }

    public StrategyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        app = QlMobileApp.getInstance();
        LayoutInflater.from(context).inflate(R.layout.ql_view_strategy_view, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvStrategy = (TextView) findViewById(R.id.tv_strategy);
        ivHint = (ImageView) findViewById(R.id.iv_hint);
        // Read right after inflation, before setStrategyInfo can clear the drawables.
        strategyDrawables = tvStrategy.getCompoundDrawables();

        boolean isDay = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();
        ivHint.setImageResource(isDay ? R.mipmap.question_icon : R.mipmap.question_icon_night);
    }

    private void bindClickListeners() {
        tvStrategy.setOnClickListener(this);
        ivHint.setOnClickListener(this);
    }

    /**
     * Null is ignored. Otherwise the list is copied; with one strategy the text drawables are
     * cleared so it does not look like a dropdown, and with two or more the saved drawables are
     * restored. Example: a region with options A and B shows A, restores the drawables and calls
     * the listener with A; an empty list clears the text and calls it with null.
     */
    public void setStrategyInfo(Region region) {
        if (region == null) {
            return;
        }
        this.strategyInfo = region;
        tvTitle.setText(strategyInfo.title);
        strategies.clear();
        // The region's strategies list must be non-null for addAll.
        strategies.addAll(strategyInfo.strategies);
        if (strategies.size() > 0) {
            //设置静态背景
            if(strategies.size() == 1)
                TextViewDrawables.setDrawables(getContext(),tvStrategy,0,0,0,0);
            else
                tvStrategy.setCompoundDrawables(strategyDrawables[0], strategyDrawables[1], strategyDrawables[2], strategyDrawables[3]);
            selectedStrategy = strategies.get(0);
            tvStrategy.setText(selectedStrategy.label);
            if (listener != null) {
                listener.onStrategySelected(selectedStrategy);
            }
        } else {
            selectedStrategy = null;
            tvStrategy.setText("");
            if (listener != null) {
                listener.onStrategySelected(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_strategy) {
            showStrategyPopup();

        } else if (i == R.id.iv_hint) {
            if (strategyInfo == null) {
                return;
            }
            showMessage(strategyInfo.strategyHint);

        }
    }

    /**
     * 显示委托方式
     */
    private void showStrategyPopup() {
        // No popup without a current selection, and none for a single option since there is
        // nothing to switch to.
        if (selectedStrategy == null) {
            return;
        }
        if (strategies == null || strategies.size() == 1) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The popup is a third of the screen width, and a new one is built on each tap.
        strategyPopup = new OptionPopupWindow(context, screenWidth / 3, new OptionPopupWindow.OptionSelectListener() {
            @Override
            public void onItemSelected(Option selectedItem) {
                selectedStrategy = selectedItem;
                tvStrategy.setText(selectedStrategy.label);
                if (listener != null) {
                    listener.onStrategySelected(selectedStrategy);
                }
            }
        });
        // The current selection is passed so the popup can mark it; toggle anchors the popup on
        // the strategy text.
        strategyPopup.showItems(strategies, selectedStrategy);
        strategyPopup.toggle(tvStrategy);
    }

    /**
     * 弹窗 显示信息
     */
    private void showMessage(String content) {
        try {
            // Same replace-then-show logic as the GTC/GTD hint: a dialog still on screen is closed
            // first, and exceptions are caught and ignored.
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.cancel();
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = new TradeHintDialog(context, content, "关闭", false, null);
            messageDialog.show();
        }catch (Exception e){
        }

    }

    public void setStrategyListener(OnStrategyListener listener) {
        this.listener = listener;
    }

    public interface OnStrategyListener {
        /**
         * 策略类型选择回调
         */
        void onStrategySelected(Option item);
    }
}
