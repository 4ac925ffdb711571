/*
 * Shows a warning in a dialog-styled activity with a close button and a view button. The message
 * and the security to open arrive as a sticky WarningMsgEvent, which is copied into the warning
 * Security and then removed. The view button opens that security, and both buttons close the
 * activity.
 */
package com.obnonia.wealth.base;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.jsonbean.WarningMsgEvent;
import com.obnonia.wealth.hq.helper.StockNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class DialogActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.message)
    TextView tvMessage;
    @BindView(R.id.negativeButton)
    TextView btnCancle;
    @BindView(R.id.positiveButton)
    TextView btnSee;

    /**
     * Starts as an empty Security, so pressing view before any event arrives opens it with default
     * fields.
     */
    private Security warning = new Security();

    @Override
    protected int getLayoutId() {
        return com.obnonia.wealth.R.layout.ql_view_dialog_custom;
    }

    @Override
    protected void initViews() {
        tvTitle.setText("预警");
        btnCancle.setText("关闭");
        btnSee.setText("查看");

    }

    @OnClick(R.id.negativeButton)
    public void ClickClose() {
        this.finish();
    }

    @OnClick(R.id.positiveButton)
    public void ClickSee() {
        // Opening needs both the app and its mHqNet; without them the dialog only closes.
        if (app != null && app.mHqNet != null) {
            StockNavigator.openExploreItem(context, warning);
        }
        this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(WarningMsgEvent jsonBean) {
        if (jsonBean==null){
            return;
        }
        // markettype goes to subType and market goes to typeCode, each cast to byte, so only the
        // low 8 bits remain.
        warning.subType= (byte) jsonBean.markettype;
        warning.typeCode= (byte) jsonBean.market;
        warning.code= jsonBean.code;
        tvTitle.setText("预警");
        tvMessage.setText(TextUtils.isEmpty(jsonBean.message)? "":jsonBean.message);
        // Removing the sticky event stops it from being delivered again to the next subscriber
        // that registers.
        EventBus.getDefault().removeStickyEvent(WarningMsgEvent.class);
    }
}
