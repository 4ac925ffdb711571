/*
 * Trade tab container that reads the trade tab config from the app, makes one tab title and one
 * child fragment per entry, and shows the fragment at currentPosition inside rl_content. Tab taps
 * swap fragments through switchFragment, which replaces the fragment when both sides are stock or
 * rzrq fragments and otherwise hides the old one and adds or shows the new one. lastPosition holds
 * the tab that is shown and currentPosition the tab requested, and lastPosition is set to
 * currentPosition after each switch. When the container becomes visible with the quick-order flag
 * set while tab 1 is shown, it jumps back to tab 0.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.common.bean.ParamMap;
import com.obnonia.wealth.trade.optiontrade.fragment.OptionTradeChildFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqTradeChildFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockTradeBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 交易主Fragment
 * 根据配置进行加载
 */
public class TradeFragment extends BaseFragment{

    private static final String TAG = TradeFragment.class.getSimpleName();

    private QlMobileApp app;
    //记录要切换的tab位置，默认为第一个
    private int lastPosition = 0,currentPosition =0;
    private ParamMap tabConfig; // tab配置
    private List<Fragment> fragments; //tab
    @BindView(R.id.titleBar)
    HScrollTitleBar mTitleBar;

    private HScrollTitleBar.OnItemClickListener tabSelectListener = new HScrollTitleBar.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Tapping the tab that is already shown does nothing.
            currentPosition = position;
            if(currentPosition == lastPosition){
                return;
            }
            switchFragment(fragments.get(lastPosition),fragments.get(currentPosition));
            // Recorded after the switch, so the next tap hides the fragment that is now shown.
            lastPosition = currentPosition;
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // Acts only when the fragment becomes visible, not when it is hidden.
        if(!isHidden()){
            applyQuickOrder();
        }
    }

    private void applyQuickOrder(){
        // The size check keeps index 1 in range. Example: tab 1 is shown among two tabs, so
        // lastPosition becomes 1 and currentPosition 0, the title bar moves to 0, and fragment 1
        // is swapped for fragment 0.
        if(QlMobileApp.getInstance().isQuickOrder && currentPosition == 1 && fragments.size() > currentPosition){
            currentPosition = 0;
            lastPosition = 1;
            mTitleBar.setCurPosition(currentPosition);
            switchFragment(fragments.get(lastPosition),fragments.get(currentPosition));
            lastPosition = currentPosition;
        }
    }

    @Override
    protected void initViews() {
        mTitleBar.setOnItemClickListener(tabSelectListener);
        // Child fragments from an earlier initViews are removed before the list is rebuilt, so
        // stale tabs do not stay in the container.
        removeFragments();
        initFragments();

    }

    private void removeFragments(){
        if(fragments !=null)
        {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment fragment:fragments)
                ft.remove(fragment);
            ft.commit();
        }
    }

    /**
     * 根据tab配置信息加载对应的fragment
     */
    private void initFragments(){
        app = QlMobileApp.getInstance();
        tabConfig = app.configManager.getTradeConfig();
        List<String> tabNames= new ArrayList<>();
        fragments = new ArrayList<>();
        Fragment fragment =null;
        Bundle bundle = null;
        if(tabConfig !=null) {
            // Tab order follows the map's iteration order and tab titles are the keys; each key is
            // compared with three fixed names to choose the child fragment type, and the entry's
            // value is passed to that fragment as its config.
            for (Map.Entry<String, String> entry : tabConfig.params.entrySet()) {
                tabNames.add(entry.getKey());
                bundle = new Bundle();
                if (entry.getKey().equals("\u671f\u6743\u4ea4\u6613")) {
                    fragment = new OptionTradeChildFragment();
                    // The option fragment gets its config as an argument under the same key
                    // string, while the other two types are built through newInstance.
                    bundle.putString("\u671f\u6743\u4ea4\u6613",entry.getValue());
                    fragment.setArguments(bundle);
                } else if (entry.getKey().equals("\u878d\u8d44\u878d\u5238")) {
                    fragment = RzrqTradeChildFragment.newInstance("\u878d\u8d44\u878d\u5238", entry.getValue());
                } else if (entry.getKey().equals("\u80a1\u7968\u4ea4\u6613")) {
                    fragment = StockTradeBaseFragment.newInstance("\u80a1\u7968\u4ea4\u6613", entry.getValue());
                }
                fragments.add(fragment);
            }
        }
        // 初始化tabbar
        mTitleBar.setTabs(tabNames);
        // 初始化Fragment
        if(currentPosition + 1 > fragments.size()) return;
        // Reached only when currentPosition is inside the list, for example 0 with at least one
        // tab; only that tab's fragment is added now, and the others are added on their first
        // selection.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.rl_content, fragments.get(currentPosition));
        ft.commitAllowingStateLoss();
    }

    private void switchFragment(Fragment from, Fragment to) {


        // The same instance on both sides means there is nothing to swap.
        if (from != to) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            DebugLog.logInfoWithTag(TAG,
                    "to.isAdded():" + to.isAdded());
            // Between stock and rzrq fragments, replace removes the old fragment from the
            // container; any other pair is hidden and kept, so its state remains for the next
            // show.
            if(isStockOrRzrqFragment(from) && isStockOrRzrqFragment(to)){
                ft.replace(R.id.rl_content, to).commitAllowingStateLoss();
            }else {
                if (!to.isAdded()) { // 先判断是否被add过
                    ft.hide(from).add(R.id.rl_content, to).commit(); // 隐藏当前的fragment，add下一个
                } else {
                    ft.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
                }
            }
        }
    }

    private boolean isStockOrRzrqFragment(Fragment fragment) {
        return fragment instanceof StockTradeBaseFragment || fragment instanceof RzrqTradeChildFragment;
    }
}
