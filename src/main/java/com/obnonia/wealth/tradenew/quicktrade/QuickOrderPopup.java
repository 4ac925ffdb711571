/*
 * Small skinned popup with a buy and a sell entry. Tapping one reports 1 for buy or 2 for sell to
 * the OrderTypeListener given at construction, then closes the popup. The constructor inflates and
 * sizes the view before wiring clicks, because bindViews looks up the buy and sell views in the
 * inflated content.
 */
package com.obnonia.wealth.tradenew.quicktrade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * @describe 快速下单弹出窗
 */
public class QuickOrderPopup extends PopupWindow {
    private Context context;
    /**
     * 买入
     */
    private TextView buyText;
    /**
     * 卖出
     */
    private TextView sellText;
    /**
     * 主视图
     */
    private View contentView;
    /**
     * 快速下单类型监听
     */
    private OrderTypeListener listener;

    public QuickOrderPopup(Context context, OrderTypeListener listener) {
        this.context = context;
        this.listener = listener;
        initView();
        bindViews();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ql_longclick_quick_order, null);
        contentView.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.bg_border_white
                : R.drawable.bg_border_black);
        // Measured with unspecified specs so getMeasuredHeight below holds the content's natural
        // height, while the width is fixed at 110dp instead.
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        setContentView(contentView);
        setWidth(DensityUtils.dpToPx(context, 110));
        setHeight(contentView.getMeasuredHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(SkinManager.getInstance().getColor(R.color.color_main_bg)));
        setAnimationStyle(android.R.style.Animation_Dialog);
        update();
    }

    private void bindViews() {
        buyText = contentView.findViewById(R.id.tv_buy);
        sellText = contentView.findViewById(R.id.tv_sell);
        buyText.setOnClickListener(clickListener);
        sellText.setOnClickListener(clickListener);
    }

    /**
     * Toggles: a call while showing only dismisses. Otherwise the y offset of minus the anchor
     * height moves the popup from below the anchor up to the anchor's top, and the extra 25dp puts
     * the popup's top that far above it; e.g. an anchor 48px tall with 25dp equal to 50px gives a
     * y offset of -98px.
     */
    public void showAtAnchor(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            int height = anchor.getHeight();
            showAsDropDown(anchor,
                    DensityUtils.dpToPx(context, 5),
                    -height - DensityUtils.dpToPx(context, 25));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // A null listener is allowed; the popup still closes.
            if (id == R.id.tv_buy) {
                if (listener != null) {
                    listener.onOrderTypeSelected(1);
                }
                dismiss();
            } else if (id == R.id.tv_sell) {
                if (listener != null) {
                    listener.onOrderTypeSelected(2);
                }
                dismiss();
            }
        }
    };

    /**
     * Receives 1 when buy is tapped and 2 when sell is tapped.
     */
    public interface OrderTypeListener {
        void onOrderTypeSelected(int type);
    }
}
