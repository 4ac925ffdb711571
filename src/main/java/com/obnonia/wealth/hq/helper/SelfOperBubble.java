/*
 * Shows a bubble popup above a watchlist row with delete, move-to-top and move-to-bottom buttons.
 * The buttons act through SelfStockController on the item at the stored position in a BatchResult.
 * The click handlers read quoteList, position and groupId from the shared instance when clicked,
 * so setData must come before show. Calling setData again changes which stock an open bubble acts
 * on. Each button checks the network first, dismisses the bubble, and logs any exception instead
 * of throwing it.
 */
package com.obnonia.wealth.hq.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.widget.bubbleview.BubbleLinearLayout;
import com.obnonia.wealth.common.widget.bubbleview.BubblePopupWindow;
import com.obnonia.wealth.common.widget.bubbleview.BubbleStyle;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.Security;

/**
 * 自选股操作气泡（删除、置顶、置底）
 */
public class SelfOperBubble {

    private static final String TAG = "w";

    /**
     * The application context is set in show and used only for the network check and the toast. It
     * is null before the first show.
     */
    private Context context;
    /**
     * This is the bubble currently shown. It is cleared by that bubble's own dismiss listener.
     */
    private BubblePopupWindow bubble;

    /**
     * One shared instance. setData returns it so that setData(...).show(...) can be chained.
     */
    private static SelfOperBubble instance;

    private SelfOperBubble() {

    }

    public static SelfOperBubble getInstance() {
        if (instance == null) {
            instance = new SelfOperBubble();
        }
        return instance;
    }

    private BatchResult quoteList;
    private int position;
    private int groupId;

    public SelfOperBubble setData(BatchResult result, int pos, int groupId) {
        // pos indexes result.items and groupId picks the remove call. Set them before show.
        position = pos;
        quoteList = result;
        this.groupId = groupId;
        // This returns the shared instance, which is this object because the constructor is
        // private.
        return instance;
    }

    public void show(Context context, View anchor) {
        DebugLog.logInfoWithTag(TAG, "showBubblePoupWindow--->position" + position);
        // The application context is kept for later clicks, while the passed context is still used
        // for inflation.
        this.context = context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.ql_bpw_self_oper, null);
        BubbleLinearLayout bubbleView = (BubbleLinearLayout) popupView.findViewById(R.id.bblView);

        Button btnDel = (Button) popupView.findViewById(R.id.btn_del);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没网络，直接返回
                if (!DeviceUtils.isNetworkAvailable(SelfOperBubble.this.context)) {
                    toastNoNetwork();
                    return;
                }
                if (null != bubble && bubble.isShowing()) {
                    bubble.dismiss();
                }
                // An empty quoteList or an out-of-range position throws here, and the exception is
                // only logged.
                try {
                    Security stock = quoteList.items.get(position);

                    // Custom groups use the removeStock call without groupId, and all other groups
                    // pass groupId.
                    if (SelfStockUtils.isCustomGroup(groupId)) {
                        SelfStockController.getInstance().removeStock(stock.typeCode, stock.code);
                    } else {
                        SelfStockController.getInstance().removeStock(stock.typeCode, stock.code, groupId);
                    }
                } catch (Exception e) {
                    DebugLog.logErrorWithTag(TAG, e.toString());
                }
            }
        });

        View llOper = popupView.findViewById(R.id.ll_oper);
        // The top and bottom row is hidden for custom groups, so only delete is offered there.
        llOper.setVisibility(SelfStockUtils.isCustomGroup(groupId)?View.GONE:View.VISIBLE);
        Button btnTop = (Button) popupView.findViewById(R.id.btn_top);
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没网络，直接返回
                if (!DeviceUtils.isNetworkAvailable(SelfOperBubble.this.context)) {
                    toastNoNetwork();
                    return;
                }
                if (null != bubble && bubble.isShowing()) {
                    bubble.dismiss();
                }
                try {
                    // Position 0 is already the top, so no call is made.
                    if (0 != position) {
                        Security stock = quoteList.items.get(position);
                        SelfStockController.getInstance().moveToTop(stock, groupId);
                    }
                } catch (Exception e) {
                    DebugLog.logErrorWithTag(TAG, e.toString());
                }
            }
        });

        Button btnBottom = (Button) popupView.findViewById(R.id.btn_bottom);
        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没网络，直接返回
                if (!DeviceUtils.isNetworkAvailable(SelfOperBubble.this.context)) {
                    toastNoNetwork();
                    return;
                }
                if (null != bubble && bubble.isShowing()) {
                    bubble.dismiss();
                }
                try {
                    // The last index is skipped: with 5 items, position 4 makes no call.
                    if (position != ((quoteList.items.size() - 1))) {
                        Security stock = quoteList.items.get(position);
                        SelfStockController.getInstance().moveToBottom(stock, groupId);
                    }
                } catch (Exception e) {
                    DebugLog.logErrorWithTag(TAG, e.toString());
                }
            }
        });

        final BubblePopupWindow shown = new BubblePopupWindow(popupView, bubbleView);
        bubble = shown;
        shown.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A newer bubble may already be stored, so an older bubble's dismissal clears the
                // field only if it still points to itself.
                if (bubble == shown) {
                    bubble = null;
                }
            }
        });
        bubble.setCancelOnTouch(true);
        bubble.setCancelOnTouchOutside(true);
        bubble.showArrowTo(anchor,  BubbleStyle.BubbleDirection.Down);
    }


    private void toastNoNetwork() {
        // Before the first show there is no context, so no toast appears.
        if (this.context == null) {
            return;
        }
        Toast.makeText(context, context.getString(R.string.txt_no_network), Toast.LENGTH_SHORT).show();
    }

}
