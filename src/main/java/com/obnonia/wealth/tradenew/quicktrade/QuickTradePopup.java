/*
 * Shared quick-trade panel that offers buy, sell, cancelable-order and go-to-buy/sell actions for
 * one stock, and shows login and connection messages. obtain hands out one static instance, and
 * bindData then supplies the stock and activity and registers the panel on EventBus. setAnchorView
 * or showAtAnchor must set the anchor before buy or sell, since the buy and sell windows open at
 * that view. Each tap goes through doTrade, which opens a QuickTradeWindow, starts an activity or
 * routes to handleNotLogin. EventBus events then either replay the stored trade after login or
 * clear the login state and close the sub-windows.
 */
package com.obnonia.wealth.tradenew.quicktrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.tradenew.common.activity.NewTradeQueryActivity;
import com.obnonia.wealth.tradenew.common.activity.TradeBuySellActivity;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.event.RefreshEvent;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;
import com.obnonia.wealth.tradenew.login.activity.QuickFullLoginActivity;
import com.obnonia.wealth.tradenew.widget.TradeLoginDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.feng.skin.manager.loader.SkinManager;

public class QuickTradePopup extends PopupWindow {
    /**
     * tradeType, remark and needConfirm keep the last doTrade arguments so a RefreshEvent can
     * repeat that call.
     */
    private int tradeType;
    private LinearLayout contentLayout;
    private QlMobileApp app;
    private QuickTradeWindow buyPopup;
    private QuickTradeWindow sellPopup;
    private boolean needConfirm;
    private int contentHeight;
    private Security stock;
    private View contentView;
    private ImageView buyIcon;
    private ImageView sellIcon;
    private ImageView cancelIcon;
    private ImageView closeIcon;
    private TextView turnTradeText;
    private TextView turnSellText;
    private Activity activity;
    public ToastDialog dialog;
    private TradeLoginDialog loginDialog;
    private Context context;
    private String remark;
    /**
     * Shared across obtain calls; dismissInstance acts on this object rather than on this.
     */
    private static QuickTradePopup instance;
    /**
     * True while the full login page opened for type 3, 4 or 5 is pending; it suppresses the
     * disconnect message and is cleared on a RefreshEvent or when the login-dialog route is taken.
     */
    private boolean loginPending;
    private View anchorView;

    /**
     * Returns the existing instance, closing it first if it is showing, or builds one on the first
     * call; later calls keep the old context until bindData replaces it.
     */
    public static QuickTradePopup obtain(Context context) {
        if (instance != null) {
            if (instance.isShowing()) {
                instance.dismiss();
            }
            return instance;
        } else {
            instance = new QuickTradePopup(context);
        }
        return instance;
    }

    public QuickTradePopup(Context context) {
        this.context = context;
        this.app = QlMobileApp.getInstance();
        // initPopup must run first because it inflates contentView, which initViews searches.
        initPopup();
        initViews();
    }

    public void bindData(Context context, Security stock, Activity activity) {
        // Registers only once, since EventBus rejects registering the same subscriber twice and
        // bindData can be called again for each new stock.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.context = context;
        this.stock = stock;
        this.activity = activity;
        contentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopup() {
        // The dimension is kept in contentHeight because showAtAnchor also uses it to place the
        // panel.
        contentHeight = (int) context.getResources()
                .getDimension(R.dimen.quick_new_order_popup_height);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ql_newtrade_quick_order, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(contentHeight);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(SkinManager.getInstance().getColor(R.color.color_main_bg)));
        setAnimationStyle(android.R.style.Animation_Dialog);
        update();
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        contentLayout = contentView.findViewById(R.id.ll_content);
        buyIcon = contentView.findViewById(R.id.iv_quick_buy);
        sellIcon = contentView.findViewById(R.id.iv_quick_sell);
        cancelIcon = contentView.findViewById(R.id.iv_quick_cancle);
        closeIcon = contentView.findViewById(R.id.iv_close);
        turnTradeText = contentView.findViewById(R.id.tv_turn_trade);
        turnSellText = contentView.findViewById(R.id.tv_turn_sell);
        // 特定券商的定制样式
        if (app.qsdm == 10024) {
            turnTradeText.setTextColor(SkinManager.getInstance().getColor(R.color.color_jiayin_clickable));
            turnSellText.setTextColor(SkinManager.getInstance().getColor(R.color.color_jiayin_sell));
            buyIcon.setImageResource(R.mipmap.jiayin_buy);
            sellIcon.setImageResource(R.mipmap.jiayin_sell);
            cancelIcon.setImageResource(R.mipmap.jiayin_cancle);
        }

        buyIcon.setOnClickListener(clickListener);
        sellIcon.setOnClickListener(clickListener);
        cancelIcon.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
        turnTradeText.setOnClickListener(clickListener);
        turnSellText.setOnClickListener(clickListener);
    }

    /**
     * 快速交易
     */
    public void doTrade(int tradeType, String remark, boolean canConform) {
        this.needConfirm = canConform;
        this.tradeType = tradeType;
        this.remark = remark;
        // Types: 1 buy and 2 sell open a QuickTradeWindow at anchorView with ids nt001 and nt002;
        // 3 opens the nt005 order query; 4 and 5 open TradeBuySellActivity with bsFlag 1 or 2; any
        // other value does nothing. Each type needs app.isNewTradeLogin, otherwise handleNotLogin
        // runs with the same type.
        switch (tradeType) {
            // 买入
            case 1:
                // 已登录
                if (app.isNewTradeLogin) {
                    // A new window is built on every call, so buyPopup only holds the latest one,
                    // which dismissSubPopups later closes.
                    buyPopup = new QuickTradeWindow(context, "nt001");
                    buyPopup.toggleShow(anchorView);
                    buyPopup.setStockQuote(stock, this.remark, this.needConfirm);
                } else {
                    // 处理未登录
                    handleNotLogin(tradeType);
                }
                break;
            // 卖出
            case 2:
                // 已登录
                if (app.isNewTradeLogin) {
                    sellPopup = new QuickTradeWindow(context, "nt002");
                    sellPopup.toggleShow(anchorView);
                    sellPopup.setStockQuote(stock, this.remark, this.needConfirm);
                } else {
                    // 处理未登录
                    handleNotLogin(tradeType);
                }
                break;
            //可撤单
            case 3:
                if (app.isNewTradeLogin) {
                    // Type 3 reads no stock; it only opens the query list.
                    Intent intent = new Intent(context, NewTradeQueryActivity.class);
                    intent.putExtra("queryid", "nt005");
                    intent.putExtra("listname", "可撤/可改订单");
                    context.startActivity(intent);
                } else {
                    // 处理未登录
                    handleNotLogin(tradeType);
                }
                break;
            // 转到买入界面
            case 4:
                if (app.isNewTradeLogin) {
                    Intent intent = new Intent(context, TradeBuySellActivity.class);
                    TradeOrder tradeOrder = new TradeOrder();
                    // bindData must have set stock before types 4 and 5, as its code and name are
                    // read here.
                    tradeOrder.code = stock.code;
                    tradeOrder.name = stock.name;
                    tradeOrder.marketId = TradeMarketUtils.getTradeMidForOrder(context, stock);
                    // bsFlag follows the action: 1 here for buy, 2 in the sell case.
                    tradeOrder.bsFlag = 1;
                    intent.putExtra("wherefrom", 2);
                    intent.putExtra("tradeOrder", tradeOrder);
                    context.startActivity(intent);
                } else {
                    // 处理未登录
                    handleNotLogin(tradeType);
                }
                break;
            // 转到卖出界面
            case 5:
                if (app.isNewTradeLogin) {
                    Intent intent = new Intent(context, TradeBuySellActivity.class);
                    TradeOrder tradeOrder = new TradeOrder();
                    tradeOrder.code = stock.code;
                    tradeOrder.name = stock.name;
                    tradeOrder.marketId = TradeMarketUtils.getTradeMidForOrder(context, stock);
                    tradeOrder.bsFlag = 2;
                    intent.putExtra("wherefrom", 2);
                    intent.putExtra("tradeOrder", tradeOrder);
                    context.startActivity(intent);
                } else {
                    // 处理未登录
                    handleNotLogin(tradeType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理未登录的情况
     */
    private void handleNotLogin(int type) {
        // Drops any stored sticky CodeEvent and closes a previous login dialog so at most one is
        // open.
        EventBus.getDefault().removeStickyEvent(CodeEvent.class);
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.cancel();
            loginDialog.dismiss();
            loginDialog = null;
        }
        // 撤单和转到买卖界面时打开完整登录页
        if (type == 4 || type == 5 || type == 3) {
            loginPending = true;
            Intent intent = new Intent(context, QuickFullLoginActivity.class);
            intent.putExtra("needsend", 2);
            context.startActivity(intent);
        } else {
            loginPending = false;

            // Saved accounts are stored as a JSON list of OrderInfo; a null result or an empty
            // list falls through to the branch without accounts.
            String json = app.spUtils.getString("logined_account_info");
            Gson gson = new Gson();
            List<OrderInfo> infos = gson.fromJson(json, new TypeToken<List<OrderInfo>>() {
            }.getType());
            if (infos != null && infos.size() > 0) {
                loginDialog = new TradeLoginDialog(context, activity);
                loginDialog.setAccounts(infos, false);
                // If the host activity is finishing, the panel is closed instead of showing a
                // dialog on it.
                if (!activity.isFinishing()) {
                    loginDialog.show();
                } else {
                    dismissInstance();
                }
            } else {
                // With no saved accounts, a dialog is shown only when app.qsdm is nonzero;
                // otherwise nothing appears.
                if (app.qsdm != 0) {
                    loginDialog = new TradeLoginDialog(context, activity);
                    loginDialog.setAccounts(null, true);
                    if (!activity.isFinishing()) {
                        loginDialog.show();
                    } else {
                        dismissInstance();
                    }
                }
            }
        }
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Stores the anchor for later buy and sell windows even when the call only dismisses an open
     * panel.
     */
    public void showAtAnchor(View anchor) {
        this.anchorView = anchor;
        if (isShowing()) {
            dismiss();
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int height = anchor.getHeight();
            // Gravity.TOP with y equal to the anchor's top plus its height minus contentHeight
            // lines the panel's bottom up with the anchor's bottom; e.g. an anchor at 800px, 100px
            // tall, with a 300px panel gives y 600, so the panel covers 600 to 900.
            showAtLocation(anchor, Gravity.TOP, 0, location[1] + height - contentHeight);
        }
    }

    /**
     * Resets each sub-window even when it isn't showing, then dismisses it if it is.
     */
    public void dismissSubPopups() {
        if (buyPopup != null) {
            buyPopup.reset();
            if (buyPopup.isShowing()) {
                buyPopup.dismiss();
            }
        }
        if (sellPopup != null) {
            sellPopup.reset();
            if (sellPopup.isShowing()) {
                sellPopup.dismiss();
            }
        }
    }

    /**
     * 显示的View点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                dismissInstance();
            } else if (id == R.id.iv_quick_buy) {
                // Buy, sell and the two go-to actions check needsNewTradeLogin first; when it is
                // true, showChangePasswordIfNeeded runs and the tap ends with the panel still
                // open. The cancelable-order action skips this check.
                if (TradePasswordHelper.needsNewTradeLogin()) {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                    return;
                }
                // Taps always pass an empty remark and no confirmation, and doTrade runs before
                // the panel is closed.
                doTrade(1, "", false);
                dismissInstance();
            } else if (id == R.id.iv_quick_sell) {
                if (TradePasswordHelper.needsNewTradeLogin()) {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                    return;
                }
                doTrade(2, "", false);
                dismissInstance();
            } else if (id == R.id.iv_quick_cancle) {
                doTrade(3, "", false);
                dismissInstance();
            } else if (id == R.id.tv_turn_trade) {
                if (TradePasswordHelper.needsNewTradeLogin()) {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                    return;
                }
                doTrade(4, "", false);
                dismissInstance();
            } else if (id == R.id.tv_turn_sell) {
                if (TradePasswordHelper.needsNewTradeLogin()) {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                    return;
                }
                doTrade(5, "", false);
                dismissInstance();
            }
        }
    };

    /**
     * Dismisses the shared static instance, which is the object obtain returns.
     */
    public void dismissInstance() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    /**
     * index 为 0 时提示登录超时，并重置登录状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
        EventBus.getDefault().removeStickyEvent(CodeEvent.class);

        // Any index, not only 0, clears the login state and closes the sub-windows;
        // isQuickTradeDialogShowed is set only for index 0.
        if (event.index == 0) {
            showMessage(context, "提示", context.getString(R.string.out_login_time));
            app.isQuickTradeDialogShowed = true;
        }
        resetLoginState();
        dismissSubPopups();
    }

    /**
     * 重新执行上一次的交易操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Replays the stored trade: e.g. a buy tap while logged out stores tradeType 1, and after
        // login this event opens the buy window. If a password change is required, only type 3 is
        // replayed after the prompt. Before any doTrade, tradeType is 0 and the replay does
        // nothing.
        dismissSubPopups();
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginPending = false;

        if (TradePasswordHelper.needsNewTradeLogin()) {
            TradePasswordHelper.showChangePasswordIfNeeded(context);
            if (tradeType == 3) {
                doTrade(tradeType, remark, needConfirm);
            }
            return;
        }
        doTrade(tradeType, remark, needConfirm);
    }

    /**
     * 交易连接状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        int face_id = event.getType();
        int ret_code = event.getCode();
        // Only type 4 is handled; codes 207 and 210 also clear the login state, while 208 only
        // shows a message and closes the sub-windows.
        switch (face_id) {
            case 4:
                switch (ret_code) {

                    case 207:
                        // 网络连接断开
                        app.isQuickTradeDialogShowed = true;
                        // No message while the full login page is pending.
                        if (!loginPending) {
                            showMessage(context, "提示", context.getString(R.string.trade_disconnect_msg));
                        }
                        resetLoginState();
                        dismissSubPopups();
                        break;
                    case 208:
                        app.isQuickTradeDialogShowed = true;
                        showMessage(context, "提示", context.getString(R.string.trade_lock_msg));
                        dismissSubPopups();
                        break;
                    case 210:
                        app.isQuickTradeDialogShowed = true;
                        showMessage(context, "提示", context.getString(R.string.trade_other_login));
                        resetLoginState();
                        dismissSubPopups();
                        break;
                }
                break;
        }

    }

    public void showMessage(Context context, String title, String message) {
        // An empty or null title shows nothing.
        if (TextUtils.isEmpty(title)) return;
        showMessageDialog(context, title, message, true);
    }


    public void showMessageDialog(Context context, String title, String message,
                                  boolean isSingle) {
        try {
            // Replaces any open message dialog, so the latest message is the one shown.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
                dialog = null;
            }
            dialog = new ToastDialog(context, title, message, null, isSingle);
            dialog.show();

            // The listener is set after show and both buttons just dismiss; any exception while
            // building or showing is caught and ignored, so callers carry on.
            dialog.setListener(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Clears the login flag, token and account list, then disconnects. newsAccountInfo.info
     * must be non-null here.
     */
    private void resetLoginState() {
        app.isNewTradeLogin = false;
        app.newsAccountInfo.info.userToken = "";
        app.loginedInfos.clear();
        app.mTradeNewNet.disconnect();
    }


    /**
     * Undoes the bindData registration; calling it when not registered does nothing.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
