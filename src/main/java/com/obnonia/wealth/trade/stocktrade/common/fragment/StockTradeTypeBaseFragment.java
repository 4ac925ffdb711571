/*
 * Hosts the stock trading tabs: one child fragment per section from TradeConfig.getGridColumns,
 * created through FragmentFactory and titled in an HScrollTitleBar. Only the starting tab is added
 * at setup. Later tab taps hide the shown child and add or show the chosen one, so children keep
 * their state. The back icon, the back key and EventMessage codes 202 and 205 all lead to
 * closeTradeType, which posts a CountHolder, pops this screen off the back stack and sets
 * isShowTradeMainView. EventBus registration lasts from initViews to onDestroy.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.model.CountHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * @Desc 股票交易，处理Back键返回逻辑
 */

public class StockTradeTypeBaseFragment extends BaseFragment implements View.OnClickListener {

    private static final String logTag = StockTradeTypeBaseFragment.class.getSimpleName();
    private QlMobileApp app;
    /**
     * lastPosition is the tab whose fragment is shown; selectedPosition is the tab just chosen,
     * and the two are equal after each switch.
     */
    private int lastPosition = 0;
    private int selectedPosition = 0;
    private List<Fragment> fragments;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tabView)
    HScrollTitleBar mTitleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_type;
    }

    @Override
    protected void initViews() {
        // Paired with the matching guarded call in onDestroy(), so registration and removal stay balanced.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        app = QlMobileApp.getInstance();
        iv_back.setVisibility(View.VISIBLE);
        bindClickListeners();
        setupTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindBackKey(); //点击返回键按扭时，调用的方法
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void bindClickListeners() {
        iv_back.setOnClickListener(this);
        mTitleBar.setOnItemClickListener(tabSelectListener);
    }

    /**
     * 获取标题栏选择项
     */
    private HScrollTitleBar.OnItemClickListener tabSelectListener = new HScrollTitleBar.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            selectedPosition = position;
            // Tapping the tab already shown does nothing.
            if (selectedPosition == lastPosition) {
                return;
            }

            // E.g. with tab 0 shown, tapping tab 2 hides fragments[0], adds or shows fragments[2]
            // and sets lastPosition to 2.
            switchFragment(fragments.get(lastPosition), fragments.get(selectedPosition));
            lastPosition = selectedPosition;
        }
    };

    /**
     * 初始化标题栏
     */
    private void setupTabs() {
        tv_title.setText(getResources().getString(R.string.ql_zq_name));
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // When the config has no sections list, fragments stays empty and no tab or child is set
        // up.
        if (TradeConfig.getGridColumns() != null) {
            for (QueryConfig.Section section : TradeConfig.getGridColumns()) {
                titles.add(section.title);
                fragments.add(FragmentFactory.createStockFragment(section.hint, section.content));
            }
            mTitleBar.setMaxTabNum(5);
            mTitleBar.setTabs(titles);

            // The start tab comes from app.tradeTypeViewPosition and must be less than the number
            // of sections.
            selectedPosition = app.tradeTypeViewPosition;
            mTitleBar.setCurPosition(selectedPosition);

            final FragmentTransaction fm = getChildFragmentManager().beginTransaction();
            fm.add(R.id.rl_content, fragments.get(selectedPosition));
            // commitAllowingStateLoss lets this commit go through even after the state has been
            // saved, at the cost of losing it on restore.
            fm.commitAllowingStateLoss();
            lastPosition = selectedPosition;
        }
    }

    /**
     * 切换fragment
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (from == to) {
            return;
        }

        final FragmentTransaction fm = getChildFragmentManager().beginTransaction();
        // A child is added on its first visit and only shown after that.
        if (!to.isAdded()) {
            fm.hide(from).add(R.id.rl_content, to).commit();
        } else {
            fm.hide(from).show(to).commit();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            closeTradeType();
        }
    }


    /**
     * 点击返回键时，调用的方法
     */
    private void bindBackKey() {
        // The view must be focusable and focused to receive key events; this is redone on each
        // resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the release of the back key closes, so one press acts once; every other key
                // returns false and is handled elsewhere.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    closeTradeType();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 处理交易事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        int category = eventMessage.getType();
        int eventCode = eventMessage.getCode();

        // Only category 1 is handled: 202 and 205 close, 107 shows the timeout alert, and other
        // codes are ignored.
        if (category == 1) {
            switch (eventCode) {
                case 202:
                    closeTradeType();
                    break;

                case 107:
                    String message = context.getString(R.string.trade_timeout_msg);
                    showAlert(context, "提示", message);
                    break;

                case 205:
                    closeTradeType();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 退出股票交易
     */
    private void closeTradeType() {
        EventBus.getDefault().post(new CountHolder(1));

        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named after this class
        // and all entries above it are removed.
        getFragmentManager().popBackStack(StockTradeTypeBaseFragment.class.getSimpleName(), 1);

        if (!app.isShowTradeMainView) {
            app.isShowTradeMainView = true;
        }
    }
}
