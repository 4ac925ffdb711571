/*
 * Shows one protocol fragment chosen by the int extra "tradeType" and closes on the back button or
 * on certain bus events. initViews registers with the EventBus, reads the extra, then sets the
 * title and fragment; onDestroy unregisters. Only tradeType 301 maps to a fragment,
 * ProtocalOpenCloseFragment built with 167; any other value leaves the title unchanged and the
 * content area empty.
 */
package com.obnonia.wealth.trade.stocktrade.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.trade.stocktrade.common.fragment.ProtocalOpenCloseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class StockShowBaseActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView   iv_back;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_title)
    TextView tv_title;

    private static String TAG = "StockShowBaseActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_show;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iv_back.setVisibility(View.VISIBLE);
        // Must run before showProtocolFragment, whose switch reads tradeType.
        readTradeType();
        showProtocolFragment();
    }

    /**
     * Stays 0 when the intent has no extras, which matches no case.
     */
    private int     tradeType;

    private void readTradeType() {
        Bundle data = getIntent().getExtras();
        if (null != data) {
            // Bundle.getInt returns 0 when the key is missing.
            tradeType = data.getInt("tradeType");
        }
    }

    private void showProtocolFragment() {
        ProtocalOpenCloseFragment currentFragment = null;
        switch (tradeType) {
            case  301:
                tv_title.setText("电子协议签订");
                currentFragment = ProtocalOpenCloseFragment.newInstance(167);
                break;
            default:
                break;
        }
        if (null != currentFragment) {
            // replace swaps out any fragment already in rl_content instead of stacking a second
            // one on top.
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.rl_content,
                    currentFragment).commit();
        }
    }


    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int messageType = message.getType();
        int code = message.getCode();
        // Same handling as StockFuncBaseActivity: 107 shows the session timeout alert, 202 and 205
        // close the screen, other types and codes are ignored.
        if (messageType == 1) {
            switch (code) {
                case 107:  //session失效
                    showAlert(context, "提示", context.getString(R.string.trade_timeout_msg));
                    break;
                case 202:
                    finish();
                    break;
                case 205:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
