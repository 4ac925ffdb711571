/*
 * Hosts a row of tab fragments whose list comes from ItemListLoader for the intent's config key,
 * and switches between them on tab clicks or bus events. initViews reads the extras, registers on
 * the EventBus and starts the load; onItemsLoaded then builds one fragment per PriceInfo through
 * FragmentFactory and shows the one at selectedPosition. The tab listener and the three select
 * methods share fragments, selectedPosition and currentPosition: each picks a new
 * selectedPosition, calls switchFragment to hide the shown fragment and add or show the new one,
 * then copies the index into currentPosition. onDestroy undoes the bus registration.
 */
package com.obnonia.wealth.trade.stocktrade.common.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskListCallback;
import com.obnonia.wealth.trade.stocktrade.common.constant.OrderCodes;
import com.obnonia.wealth.trade.stocktrade.common.fragment.FxcpBaseFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.FxcpFragment;
import com.obnonia.wealth.trade.stocktrade.common.holders.TaggedValue;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ItemListLoader;
import com.obnonia.wealth.trade.stocktrade.duojin.fragment.DuojinSignContractFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 功能：指定功能界面的基类：具体item的内容配置在config中维护
 */

public class StockFuncBaseActivity extends BaseActivity implements RiskListCallback {

    private static final String TAG = "StockFuncBaseActivity";

    /**
     * Filled by the view binding from the layout; the title bar is hidden in setupTabs when there
     * is only one tab.
     */
    @BindView(R.id.titleBar)
    HScrollTitleBar mTitleBar;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_title)
    TextView tv_title;

    private ItemListLoader presenter = null;
    /**
     * Intent extra "config_func", handed to loadItems to choose which items are loaded.
     */
    private String configFunc;
    private String funcName;
    /**
     * Set only when onItemsLoaded receives a non-empty list.
     */
    private List<PriceInfo> tabInfos;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded the same way as the register call in initViews, so the bus stops delivering
        // events to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_fund;
    }

    @Override
    protected void initViews() {
        // EventBus throws if an already registered subscriber is registered again, so the check
        // keeps a repeated initViews from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iv_back.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        configFunc = intent.getStringExtra("config_func");
        funcName = intent.getStringExtra("func_name");
        tv_title.setText(funcName);

        // The loader is given this activity as its RiskListCallback. Tabs are only built once
        // onItemsLoaded is called with the items.
        presenter = new ItemListLoader(this);
        // The result arrives later through onItemsLoaded; until then fragments stays null.
        presenter.loadItems(configFunc);

        mTitleBar.setOnItemClickListener(tabClickListener);
    }

    /**
     * Null until tabs are built; index i matches tab i in mTitleBar.
     */
    protected List<Fragment> fragments;
    /**
     * Index of the fragment now on screen; selectedPosition is the target of the next switch. Both
     * start at 0, so the first tab is shown first.
     */
    private int currentPosition = 0;
    private int selectedPosition = 0;

    //根据预加载的item，创建fragment
    @Override
    public void onItemsLoaded(List<PriceInfo> infos) {
        // An empty list builds no tabs, leaving fragments null; the select methods check for null
        // and return.
        if (infos.size() > 0) {
            tabInfos = infos;
            setupTabs();
        }
    }

    //创建tabs，实例化fragment，设置选中的fragment为显示fragment
    private void setupTabs() {
        // Labels and fragments are filled in the same loop, which keeps tab positions and fragment
        // indexes aligned.
        List<String> categories = new ArrayList<>();
        fragments = new ArrayList<>();
        for (PriceInfo tab : tabInfos) {
            categories.add(tab.label);
            fragments.add(FragmentFactory.createFragment(tab.hint, tab.content));
        }
        mTitleBar.setTabs(categories);
        // Only the fragment at selectedPosition is added now; the others are added lazily by
        // switchFragment on first selection. commitAllowingStateLoss lets the commit go through
        // even if the items arrive after the state was saved.
        if (fragments.size() > 0) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.rl_content, fragments.get(selectedPosition));
            fragmentTransaction.commitAllowingStateLoss();
        }
        // With a single tab there is nothing to switch to, so the strip is hidden.
        if (fragments.size() == 1) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    private HScrollTitleBar.OnItemClickListener tabClickListener = new HScrollTitleBar.OnItemClickListener() {

        @Override
        public void onItemClick(int postion) {
            // Clicks past the last fragment are ignored; with 3 fragments, position 3 is greater
            // than 2 and returns.
            if (postion > fragments.size() - 1) {
                return;
            }
            selectedPosition = postion;
            // Clicking the tab already shown does nothing.
            if (selectedPosition == currentPosition) {
                return;
            }
            //执行切换
            switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
            //更新当前postion
            currentPosition = selectedPosition;
        }
    };

    //切换fragment
    private void switchFragment(Fragment fromFragment, Fragment toFragment) {
        //执行切换
        hideKeyboard(context);
        // A fragment is added to rl_content the first time it is shown; after that it is only
        // hidden and shown, so its views and state stay alive between switches.
        if (fromFragment != toFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!toFragment.isAdded()) {//判断toFragment是否已经添加 ，没添加
                transaction.hide(fromFragment).add(
                        R.id.rl_content,
                        toFragment).commit();// 隐藏当前的fragment ,add下一个。
            } else {
                transaction.hide(fromFragment).show(toFragment)
                        .commit();// 隐藏当前的fragment ,显示下一个fragment。
            }
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }


    /**
     * Only type 1 messages act: 107 shows the session timeout alert, 202 and 205 close the
     * activity, others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int messageType = message.getType();
        int code = message.getCode();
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


    /**
     * Codes 170 and 172 carry an AccountInfo whose orderCode picks the selection method; 132, 134
     * and 500 jump to the first FxcpBaseFragment tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedValue taggedValue){
        int key = taggedValue.getCode();
        switch (key) {
            case 172:
            case 170:
                if (taggedValue.getPayload() instanceof AccountInfo) {
                    AccountInfo accountInfo = (AccountInfo) taggedValue.getPayload();
                    if (accountInfo.orderCode == OrderCodes.STATUS) {
                        selectTabByStatus(accountInfo.status);
                    } else if (accountInfo.orderCode == OrderCodes.DUOJIN_SIGN){ //夺金授权
                        selectDuojinTab();
                    } else if (accountInfo.orderCode == OrderCodes.FXCP_CODE){
                        // The numeric code is turned into text so selectTabByCode can compare it
                        // with its string codes.
                        selectTabByCode(String.valueOf(accountInfo.code));
                    }
                }
                break;
            case 134:
            case 132:
            case 500:
                // "else" contains neither "29" nor "30", so selectTabByStatus falls through to its
                // search for the first FxcpBaseFragment.
                selectTabByStatus("else");
                break;
        }
    }

    private void selectDuojinTab(){
        // Events that arrive before the tabs are built are dropped.
        if (fragments == null) {
            return;
        }
        //选择夺金授权
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof DuojinSignContractFragment) {
                selectedPosition = i;
                break;
            }
        }
        // The index must be below the fragment count; index 8 with 8 fragments returns without
        // switching.
        if (selectedPosition + 1 > fragments.size()) {
            return;
        }
        // Moves the tab highlight so it matches the fragment about to be shown.
        mTitleBar.setCurPosition(selectedPosition);
        //执行切换
        switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
        //更新当前postion
        currentPosition = selectedPosition;
    }

    //选择特定的状态tab
    private void selectTabByStatus(String status) {
        if (TextUtils.isEmpty(status) || fragments == null) {
            return;
        }
        // "29" is tested before "30", so a status containing both, such as "2930", selects index
        // 7.
        if (status.contains("29")) {
            selectedPosition = 7;
        }else if(status.contains("30")) {
            selectedPosition = 8;
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof FxcpBaseFragment) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        // For example status "30" with 6 fragments gives 8 + 1 > 6, so nothing changes.
        if (selectedPosition + 1 > fragments.size()) {
            return;
        }
        mTitleBar.setCurPosition(selectedPosition);
        //执行切换
        switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
        //更新当前postion
        currentPosition = selectedPosition;
    }

    private void selectTabByCode(String code){
        if (TextUtils.isEmpty(code) || fragments == null) {
            return;
        }
        // "27802" maps to index 7, "27803" to 8, "27801" to the first FxcpFragment; any other code
        // leaves selectedPosition at its earlier value before the bounds check.
        if (TextUtils.equals(code, "27802")) {
            selectedPosition = 7;
        }else if(TextUtils.equals(code, "27803")) {
            selectedPosition = 8;
        } else if(TextUtils.equals(code, "27801")) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof FxcpFragment) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        if (selectedPosition + 1 > fragments.size()) {
            return;
        }
        mTitleBar.setCurPosition(selectedPosition);
        //执行切换
        switchFragment(fragments.get(currentPosition), fragments.get(selectedPosition));
        //更新当前postion
        currentPosition = selectedPosition;
    }
}
