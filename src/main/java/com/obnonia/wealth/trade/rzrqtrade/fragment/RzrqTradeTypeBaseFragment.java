/*
 * Builds a tabbed trading screen. The tabs are the config items listed under the parent function
 * name in the arguments. Each tab gets a child fragment from FragmentFactory, and the tab whose
 * label matches the clicked function is shown first. Switching tabs hides the shown child and
 * shows or adds the chosen one, tracked through lastPosition and currentPosition. The back arrow,
 * the hardware back key and EventBus messages of type 3 with code 202 or 206 all end in
 * closeTrade. The fragment registers with EventBus in initViews and unregisters in onDestroy.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;
import com.obnonia.wealth.trade.common.model.CountHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RzrqTradeTypeBaseFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "RzrqTradeTypeBaseFragment";
    private QlMobileApp app;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.titleBar)
    HScrollTitleBar mTitleBar;


    /**
     * Parallel to the tab labels, so index i is the child for tab i; it is built in loadTabs.
     */
    private List<Fragment> fragments;
    /**
     * Index of the child currently visible; it differs from currentPosition only while a switch is
     * in progress.
     */
    private int lastPosition = 0;
    private int currentPosition = 0;
    /**
     * funcName is stored under "funN" and selects the config items that become tabs; chlidfunc is
     * stored under "clickFuncName" and picks the starting tab and the title.
     */
    public static RzrqTradeTypeBaseFragment newInstance(String funcName,String chlidfunc) {
        RzrqTradeTypeBaseFragment fragment = new RzrqTradeTypeBaseFragment();
        Bundle args = new Bundle();
        args.putString("funN", funcName);
        args.putString("clickFuncName", chlidfunc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_type;
    }

    @Override
    protected void initViews() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initViews call safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        app = QlMobileApp.getInstance();

        iv_back.setVisibility(View.VISIBLE);
        bindListeners();
        Bundle bundle = getArguments();
        // Without a non-empty "funN", no tabs or children load and the content area stays empty.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("funN"))) {
            loadTabs(bundle.getString("funN"),bundle.getString("clickFuncName"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the key listener are set again on every resume so the back key keeps reaching
        // this view.
        setupBackKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void bindListeners() {
        iv_back.setOnClickListener(this);
        mTitleBar.setOnItemClickListener(titleBarListener);
    }

    //加载交易Tab
    private void loadTabs(String parentFuncName,String clickFuncName) {
        tv_title.setText(getTitleByFuncName(clickFuncName));

        fragments = new ArrayList<>();

        List<String> armList = new ArrayList<>();

        List<PriceInfo> priceInfos = app.configManager.getItemList(parentFuncName);
        // With a single item the tab bar is hidden, but that one child still loads below.
        if(priceInfos.size() == 1){
            mTitleBar.setVisibility(View.GONE);
        }
        for (PriceInfo priceInfo : priceInfos) {

            DebugLog.logInfoWithTag(TAG, "listname:" + priceInfo.label + "  listFunc:" + priceInfo.hint);
            armList.add(priceInfo.label);
            // hint chooses which fragment the factory builds, and content is passed to it.
            fragments.add(FragmentFactory.createFragment(priceInfo.hint, priceInfo.content));
        }
        mTitleBar.setMaxTabNum(5);
        mTitleBar.setTabs(armList);
        if (priceInfos.size() != fragments.size()) {
            return;
        }

        // The first exact label match wins. For labels [A, B, C] and clickFuncName "B", the start
        // position is 1. With no match, currentPosition keeps its earlier value, which is 0 on a
        // new instance.
        for(int i=0;i < priceInfos.size();i++){
            PriceInfo priceInfo = priceInfos.get(i);
            if(priceInfo.label.equals(clickFuncName)){
                currentPosition = i;
                break;
            }
        }

        // With zero config items, 0 + 1 > 0, so nothing is added.
        if (currentPosition + 1 > fragments.size()) {
            return;
        }

        mTitleBar.setCurPosition(currentPosition);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Only the starting child is added here; the others are added on their first switch.
        fragmentTransaction.add(R.id.rl_content, fragments.get(currentPosition));
        fragmentTransaction.commit();
        lastPosition = currentPosition;

    }

    private String getTitleByFuncName(String funcName){
        // For example, "卖券还款" becomes "融资负债偿还", and null or empty gives "融资融券". Each later line
        // overrides the earlier ones, so if a name matches two groups the last group wins.
        String title = TextUtils.isEmpty(funcName)?"融资融券":funcName;
        // contains would throw on null, so null returns the default title early.
        if (funcName == null) {
            return title;
        }
        title = funcName.contains("担保品买入")||funcName.contains("担保品卖出")?"担保品委托":title;
        title = funcName.contains("直接还款")||funcName.contains("卖券还款")?"融资负债偿还":title;
        title = funcName.contains("直接还券")||funcName.contains("买券还券")?"融券负债偿还":title;
        return title;
    }

    /**
     * Hiding instead of replacing keeps each child's state. No back stack entry is made, so the
     * back key does not step back through tabs.
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (from != to) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {        //先判断是否被add过
                fragmentTransaction.hide(from).add(R.id.rl_content, to).commit(); // 隐藏当前的fragment，add下一个
            } else {
                fragmentTransaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }
    private HScrollTitleBar.OnItemClickListener titleBarListener = new HScrollTitleBar.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {

            currentPosition = position;

            // Clicking the tab already shown does nothing.
            if (currentPosition == lastPosition) {
                return;
            }
            // An index past the last child is ignored.
            if(currentPosition+1 > fragments.size()) {
                return;
            }

            switchFragment(fragments.get(lastPosition), fragments.get(currentPosition));
            lastPosition = currentPosition;
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            closeTrade();
        }
    }

    private void setupBackKey() {
        // A view only gets key events through OnKeyListener while it is focusable and focused.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press closes once, and returning true
                // consumes the key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    closeTrade();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int type = message.getType();
        int code = message.getCode();
        // Only type 3 is handled: code 108 shows the timeout alert, and codes 202 and 206 close
        // the screen.
        switch (type) {
            case 3:
                switch (code) {
                    case 108:
                        showAlert(context, "提示", context.getString(R.string.trade_timeout_msg));
                        break;
                    case 202:
                        closeTrade();
                        break;
                    case 206:
                        closeTrade();
                        break;
                }
                break;
        }
    }

    private void closeTrade() {
        // The CountHolder is posted before the pop, so subscribers are notified while this
        // fragment is still attached.
        EventBus.getDefault().post(new CountHolder(2));
        // Pops the top back stack entry of the manager that holds this fragment.
        getFragmentManager().popBackStack();

        if (!app.isShowRzrqMainView) {
            app.isShowRzrqMainView = true;
        }
    }
}
