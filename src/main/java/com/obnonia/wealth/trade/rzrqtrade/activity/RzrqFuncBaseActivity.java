/*
 * Hosts a margin-trading function screen whose tabs come from a loaded item list. initViews reads
 * config_func and func_name from the launching Intent, sets the title and asks an ItemListLoader
 * for the items of config_func; onItemsLoaded then hands the list to setupTabs. setupTabs builds
 * one fragment and one tab title per item, selects the tab whose label matches func_name and adds
 * only that fragment. Tab clicks swap fragments by hide/show, adding each one the first time it is
 * shown, while lastPosition tracks the visible one. Events of type 3 can close the screen or show
 * a timeout alert.
 */
package com.obnonia.wealth.trade.rzrqtrade.activity;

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
import com.obnonia.wealth.trade.stocktrade.common.presenters.ItemListLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class RzrqFuncBaseActivity extends BaseActivity implements RiskListCallback {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(2131493698)
    HScrollTitleBar mTitleBar;
    @BindView(2131494143)
    TextView tv_title;
    private static final String TAG = RzrqFuncBaseActivity.class.getSimpleName();
    /**
     * One fragment per loaded item, in list order, indexed by tab position; filled by setupTabs.
     */
    protected List<Fragment> fragments;
    private List<PriceInfo> funcInfos;
    private String configFunc;
    private String funcName;
    private ItemListLoader funcLoader = null;

    /**
     * 当前选中的tab位置
     */
    private int lastPosition = 0; //由于采用fragment的show/hide进行切换，所以记录前一个选择的tab

    /**
     * Index of the tab most recently requested, set either by a click or by the label match in
     * setupTabs.
     */
    private int currentPosition = 0;
    /**
     * 标题栏tab的点击事件监听
     */
    private HScrollTitleBar.OnItemClickListener titleBarListener = new HScrollTitleBar.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Ignores positions past the end of fragments, e.g. position 3 when there are three
            // fragments (last index 2).
            if (position > fragments.size() - 1) {
                return;
            }
            currentPosition = position;
            if (currentPosition == lastPosition) {
                //重复点击就不做处理
                return;
            }
            // Hides the fragment at lastPosition and shows the clicked one; lastPosition is
            // updated only afterwards so the next switch hides the right fragment.
            switchFragment(fragments.get(lastPosition), fragments.get(currentPosition));
            lastPosition = currentPosition;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_fund;
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // Either extra may be absent; a null func_name gets the default title from
        // getTitleForFunc.
        configFunc = intent.getStringExtra("config_func");
        funcName = intent.getStringExtra("func_name");
        // Tabs and fragments are built only when onItemsLoaded gets a non-empty list.
        String title = getTitleForFunc(funcName);
        tv_title.setText(title);

        //初始页面时，先加载得到有几个tab
        funcLoader = new ItemListLoader(this);
        funcLoader.loadItems(configFunc);
        // Clicks are resolved against the fragments list that setupTabs builds.
        mTitleBar.setOnItemClickListener(titleBarListener);
    }

    /**
     * An empty list leaves the screen with no tabs and no content fragment.
     */
    @Override
    public void onItemsLoaded(List<PriceInfo> riskInfos) {
        //加载得到tab信息
        if (riskInfos.size() > 0) {
            this.funcInfos = riskInfos;
            setupTabs();
        }
    }

    private void setupTabs() {
        //由tab信息构建fragment
        List<String> tabTitle = new ArrayList<>();
        fragments = new ArrayList<>();
        for (PriceInfo info : funcInfos) {
            tabTitle.add(info.label);
            // Each item's hint and content choose the fragment through FragmentFactory, and its
            // label becomes the tab title at the same index.
            Fragment fragment = FragmentFactory.createFragment(info.hint, info.content);
            fragments.add(fragment);
        }

        mTitleBar.setTabs(tabTitle);//如果只有一个tab也添加

        // Picks the first item whose label equals func_name; with no match currentPosition keeps
        // its value, which is 0 on a fresh screen, so the first tab is shown.
        for (int i = 0; i < funcInfos.size(); i++) {
            if (TextUtils.equals(funcInfos.get(i).label, funcName)) {
                currentPosition = i;
                break;
            }
        }
        //容错处理
        if (currentPosition + 1 > fragments.size()) {
            // Stops before adding any fragment when the index lies outside the list, e.g. index 2
            // with two fragments gives 3 > 2.
            return;
        }
        mTitleBar.setCurPosition(currentPosition);
        //显示当前选中的
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the selected fragment is added now; the others are added by switchFragment on their
        // first visit.
        transaction.add(R.id.rl_content, fragments.get(currentPosition));
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost of this transaction possibly being lost on restore.
        transaction.commitAllowingStateLoss();
        // With a single fragment there is nothing to switch to, so the tab bar is hidden.
        if (fragments.size() == 1) {
            mTitleBar.setVisibility(View.GONE);
        }
        // Syncs lastPosition with the fragment just shown so that the first click hides that one.
        lastPosition = currentPosition;
    }

    /**
     * 通过显示/隐藏来切换fragment
     */
    private void switchFragment(Fragment from, Fragment to) {
        // The keyboard is hidden on every call, even when from and to are the same fragment.
        hideKeyboard(context);
        // Nothing happens for the same fragment; otherwise the branch depends on to.isAdded().
        if (from != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Fragments once added stay attached and are only hidden, so their views and input are
            // kept when the user switches back.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.rl_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * Closes the screen; the generated binding calls this when iv_back is clicked.
     */
    @OnClick(2131493212)
    public void onClick() {
        finish();
    }

    /**
     * Runs on the main thread through EventBus; only events of type 3 are handled, and any other
     * code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        int classType = event.getType();
        int type = event.getCode();
        if (classType == 3) {
            switch (type) {
                case 202:
                    // Codes 202 and 206 both close the screen, while 108 shows the
                    // trade_timeout_msg alert and leaves it open.
                    finish();
                    break;
                case 108:
                    showAlert(context, "提示", context.getString(R.string.trade_timeout_msg));
                    break;
                case 206:
                    finish();
                    break;
            }
        }
    }

    //根据功能名得到标题
    private String getTitleForFunc(String funcName) {
        // Returns 融资融券 for a null or empty name; otherwise the name itself, unless a keyword check
        // replaces it.
        String title = "融资融券";
        if (TextUtils.isEmpty(funcName)) {
            return title;
        }

        title = funcName;
        // Checks run in order and a later match overrides an earlier one, e.g. 卖券还款 gives 融资负债偿还,
        // while 融资买入 matches nothing and is returned unchanged.
        if (funcName.contains("担保品买入") || funcName.contains("担保品卖出")) {
            title = "担保品委托";
        }
        if (funcName.contains("直接还款") || funcName.contains("卖券还款")) {
            title = "融资负债偿还";
        }
        if (funcName.contains("直接还券") || funcName.contains("买券还券")) {
            title = "融券负债偿还";
        }

        return title;
    }
}
