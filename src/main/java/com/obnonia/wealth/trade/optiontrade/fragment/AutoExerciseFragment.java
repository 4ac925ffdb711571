/*
 * Runs an exercise-settings screen: a form with three drop-down choices (setting way, operation
 * type, strategy type), a strategy value and a quantity, above a three-page pager whose tabs come
 * from a menu config. The choices come from a nested config held in settingData. Each popup stores
 * the index of the chosen item; on submit, names are looked up for the confirmation dialog and seq
 * codes for the ContractSetting that is sent. fillOrderDetail picks a contract, clears
 * selectedPosition and queries the holding; onOptionInfoLoaded stores it again, and submitOrder
 * does nothing until then. loadData must run before the other methods, because it creates both
 * presenters and loads both configs.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.widget.StickyNavLayout;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.common.bean.QueryGroup;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeOrder;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.widget.OrderConfirmDialog;
import com.obnonia.wealth.trade.optiontrade.handler.OptionSettingHandler;
import com.obnonia.wealth.trade.optiontrade.handler.OrderQueryModel;
import com.obnonia.wealth.trade.optiontrade.model.ContractSetting;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.HoldingInfo;
import com.obnonia.wealth.trade.optiontrade.view.OptionInfoListener;
import com.obnonia.wealth.trade.optiontrade.view.SettlementListener;
import com.obnonia.wealth.trade.optiontrade.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动行权Fragment
 */
public class AutoExerciseFragment extends BaseLazyFragment implements OptionInfoListener, SettlementListener {

    /**
     * Tag for the DebugLog calls in fillOrderDetail(EntrustInfo) and createPopup.
     */
    private final String logTag = AutoExerciseFragment.class.getSimpleName();

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_back)
    ImageView iv_back;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.id_stickynavlayout_viewpager)
    CustomViewPager viewPager;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.ll_exercise)
    LinearLayout ll_group;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.ll_parm)
    LinearLayout ll_parm;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_title)
    TextView tv_title;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_hyName)
    TextView tv_hyName;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_settingWay)
    TextView tv_settingWay;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_operType)
    TextView tv_operType;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_clType)
    TextView tv_clType;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_percent)
    TextView tv_percent;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_hydm)
    TextView tv_hydm;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.et_clValue)
    EditText et_clValue;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.et_num)
    EditText et_num;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.titleBar)
    HScrollTitleBar mIndicator;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_item1)
    TextView tv_item1;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_item2)
    TextView tv_item2;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_item3)
    TextView tv_item3;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.tv_item4)
    TextView tv_item4;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.stickyNavLayout)
    StickyNavLayout mStickyNavLayout;

    /**
     * Holds the tab titles (names) and one group of items per tab; updateMenuTexts needs each
     * group to have at least four items.
     */
    private QueryGroup menuData;
    /**
     * Groups 0, 1 and 2 hold the setting-way, operation and strategy-type choices. Each item's
     * name is shown to the user, and its seq is the value submitted. Each selected*Index field
     * indexes one of these groups.
     */
    private QueryGroup settingData;
    /**
     * Filled in initMenu in the order tv_item1 to tv_item4; position i shows item i of the current
     * tab's group.
     */
    private List<TextView> menuTextViews = new ArrayList<>();

    /**
     * Created in loadData with this fragment as listener; registered in onVisible and unregistered
     * in onInvisible.
     */
    private OrderQueryModel positionPresenter;
    private OptionSettingHandler orderPresenter;
    /**
     * A popup stays null if createPopup caught an exception; every use of these fields checks for
     * null first.
     */
    private PopupWindow settingWayPopup, operTypePopup, clTypePopup;
    /**
     * Holding for the contract in the form. It is null between a fillOrderDetail call and the next
     * onOptionInfoLoaded, and submitOrder returns early while it is null.
     */
    private HoldingInfo selectedPosition;

    //选中的项的序号
    private int selectedSettingIndex = 0;
    /**
     * All start at 0, matching the labels createPopup sets from each group's first item.
     */
    private int selectedOperIndex = 0;
    private int selectedClIndex = 0;

    /**
     * Captured when submit is clicked, so the confirmation text and the ContractSetting sent later
     * carry the same values.
     */
    private String strategyValue;
    private String exerciseNum;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_auto_execise;
    }

    @Override
    public void loadData() {
        // The check is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // onVisible and onInvisible dereference these presenters, so loadData must have run before
        // either is called.
        positionPresenter = new OrderQueryModel(this);
        orderPresenter = new OptionSettingHandler(this);
        positionPresenter.register();
        orderPresenter.register();
        // initTitleAndMenus loads settingData. fillOrderDetail(TradeOrder), onClick and the popups read
        // it without a null check.
        initTitleAndMenus();
        initViewPager();
    }

    @Override
    public void onVisible() {
        // Pairs with onInvisible, so the presenters are registered again each time the page
        // becomes visible.
        positionPresenter.register();
        orderPresenter.register();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        positionPresenter.unregister();
        orderPresenter.unregister();
    }

    /**
     * Loads code and name from an entrust record, empties both inputs and queries the holding for
     * that contract and market.
     */
    public void fillOrderDetail(EntrustInfo entrust) {
        DebugLog.logErrorWithTag(logTag, entrust.toString());
        tv_hydm.setText(entrust.contractCode);
        tv_hyName.setText(entrust.contractName);
        et_clValue.setText("");
        et_num.setText("");
        // The field was just emptied, so this places the cursor at position 0.
        et_num.setSelection(et_num.getText().toString().trim().length());
        // Cleared so that a submit before the new holding arrives cannot use the previous
        // contract.
        selectedPosition = null;
        positionPresenter.sendQuery(entrust.contractCode, entrust.market);
    }

    /**
     * Fills the form from an existing order. direction is matched against the seq values of group
     * 0 and orderType against those of group 2. If nothing matches, the label and the selected
     * index keep their earlier values. Group 1 (operation) is never changed here. The order's
     * contract is queried as in fillOrderDetail(EntrustInfo), and submitOrder waits for it.
     */
    public void fillOrderDetail(TradeOrder order) {
        tv_hydm.setText(order.hint);
        tv_hyName.setText(order.code);
        et_clValue.setText(order.account);
        et_num.setText(order.price);
        List<StockEntry> settingItems = settingData.groups.get(0).items;
        List<StockEntry> clItems = settingData.groups.get(2).items;
        // Example: if group 0 has seqs 1, 2 and 3 and order.direction is 2, the label shows the
        // second item's name and selectedSettingIndex becomes 1.
        for (int i = 0; i < settingItems.size(); i++) {
            if (settingItems.get(i).seq == order.direction) {
                tv_settingWay.setText(settingItems.get(i).name);
                selectedSettingIndex = i;
                break;
            }
        }
        for (int i = 0; i < clItems.size(); i++) {
            if (clItems.get(i).seq == order.orderType_merce) {
                tv_clType.setText(clItems.get(i).name);
                // Same "%" rule as createPopup and OptionItemClickListener, so the percent sign
                // follows the chosen strategy type.
                tv_percent.setVisibility(clItems.get(i).name.contains("%") ? View.VISIBLE : View.GONE);
                selectedClIndex = i;
                break;
            }
        }
        selectedPosition = null;
        positionPresenter.sendQuery(order.hint, order.exchange);
    }

    /**
     * initSettings runs before the tab listener is attached, so settingData and the popups exist
     * before any user input.
     */
    private void initTitleAndMenus() {
        tv_title.setText("协议行权");
        iv_back.setVisibility(View.VISIBLE);
        initMenu();
        initSettings();
        initIndicatorListener();
    }

    /**
     * Page order must match the tab order from menuData, because a tab position is passed straight
     * to setCurrentItem.
     */
    private void initViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new AutoExercisePositionsFragment());
        fragmentList.add(new ExerciseEntrustFragment());
        fragmentList.add(new AutoExerciseQueryFragment());
        PageFragmentAdapter fragmentAdapter = new PageFragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // A limit of size - 1 (here 2) keeps all three pages alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
    }

    private void initMenu() {
        menuData = TradeConfig.getInstance(context).loadNestedConfig("menu_协议行权");
        // Cleared first so that repeated calls keep exactly four entries instead of adding
        // duplicates.
        menuTextViews.clear();
        menuTextViews.add(tv_item1);
        menuTextViews.add(tv_item2);
        menuTextViews.add(tv_item3);
        menuTextViews.add(tv_item4);
        ll_group.setBackgroundResource(R.color.qlColorTitleBar);
        mIndicator.setTabs(menuData.names);
        // Starts on tab 0, matching the pager's default first page.
        updateMenuTexts(0);
    }

    /**
     * createPopup reads settingData, so the config must be loaded first. Each createPopup call
     * also sets its label to the group's first item.
     */
    private void initSettings() {
        settingData = TradeConfig.getInstance(context).loadNestedConfig("AutoExercise_设置");
        settingWayPopup = createPopup(0);
        operTypePopup = createPopup(1);
        clTypePopup = createPopup(2);
    }

    private void initIndicatorListener() {
        mIndicator.setOnItemClickListener(new HScrollTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Relabels the four item views and switches the page together, so text and page
                // stay in step.
                updateMenuTexts(position);
                viewPager.setCurrentItem(position);
            }
        });
    }

    /**
     * Text view i gets the name of item i in group index. For example, index 2 labels tv_item1 to
     * tv_item4 with items 0 to 3 of group 2. A group with fewer than four items makes get(i) throw
     * IndexOutOfBoundsException.
     */
    private void updateMenuTexts(int index) {
        int i = 0;
        for (TextView textView : menuTextViews) {
            textView.setText(menuData.groups.get(index).items.get(i).name);
            i++;
        }
    }

    @OnClick({obnonia.qlmobile.newdongfang.hk.R.id.iv_back, obnonia.qlmobile.newdongfang.hk.R.id.ll_settingWay,
            obnonia.qlmobile.newdongfang.hk.R.id.ll_operType, obnonia.qlmobile.newdongfang.hk.R.id.ll_clType,
            obnonia.qlmobile.newdongfang.hk.R.id.btn_submit})
    public void onClick(View v) {
        // Compares against the same ids the binding wires up; each popup row toggles its own popup
        // open or closed.
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.btn_submit) {
            String operType = settingData.groups.get(1).items.get(selectedOperIndex).name;
            // Delete or cancel operations need no input: both values are sent as "0" and the field
            // checks are skipped.
            if (operType.contains("删除") || operType.contains("取消")) {
                strategyValue = "0";
                exerciseNum = "0";
                submitOrder();
            } else {
                // Otherwise both trimmed fields are required, and only the first missing one is
                // reported.
                strategyValue = et_clValue.getText().toString().trim();
                exerciseNum = et_num.getText().toString().trim();
                if (TextUtils.isEmpty(strategyValue)) {
                    showAlert(context, "提示", "请输入策略值");
                } else if (TextUtils.isEmpty(exerciseNum)) {
                    showAlert(context, "提示", "请输入协议数量");
                } else {
                    submitOrder();
                }
            }
        } else if (id == R.id.ll_settingWay) {
            // If createPopup failed the popup is null and the click does nothing.
            if (null != settingWayPopup && settingWayPopup.isShowing()) {
                settingWayPopup.dismiss();
            } else if (null != settingWayPopup) {
                settingWayPopup.showAsDropDown(v);
            }
        } else if (id == R.id.ll_operType) {
            if (null != operTypePopup && operTypePopup.isShowing()) {
                operTypePopup.dismiss();
            } else if (null != operTypePopup) {
                operTypePopup.showAsDropDown(v);
            }
        } else if (id == R.id.ll_clType) {
            if (null != clTypePopup && clTypePopup.isShowing()) {
                clTypePopup.dismiss();
            } else if (null != clTypePopup) {
                clTypePopup.showAsDropDown(v);
            }
        }
    }

    private void submitOrder() {
        // Returns silently while the holding query for the chosen contract has not come back.
        if (null == selectedPosition) {
            return;
        }
        // Names are used only for display here; confirmListener sends the seq values of the same
        // selections.
        String settingWay = settingData.groups.get(0).items.get(selectedSettingIndex).name;
        String operType = settingData.groups.get(1).items.get(selectedOperIndex).name;
        String clType = settingData.groups.get(2).items.get(selectedClIndex).name;

        ArrayList<String> orderContents = new ArrayList<>();
        Bundle params = new Bundle();
        params.putString("order_name", "自动行权设置");

        orderContents.add("资金账号：" + app.optionAccountInfo.info.account);
        orderContents.add("股东账号：" + app.optionAccountInfo.getShareholderAccount(selectedPosition.market));
        // Market 1 is labelled Shanghai, and any other value is labelled Shenzhen.
        orderContents.add("市场类别：" + (selectedPosition.market == 1 ? "上海期权" : "深圳期权"));
        orderContents.add("设置方式：" + settingWay);
        orderContents.add("合约类别：" + selectedPosition.optionType);
        // A holding whose contractName is "全部" is shown as that word alone; otherwise it is shown
        // as code(name).
        orderContents.add("合约代码：" + (TextUtils.equals(selectedPosition.contractName, "全部") ? "全部" : (selectedPosition.contractCode + "(" + selectedPosition.contractName + ")")));
        orderContents.add("操作类别：" + operType);
        // Uses the same delete/cancel test as onClick and OptionItemClickListener, so lines for
        // hidden inputs are left out.
        if (!operType.contains("删除") && !operType.contains("取消")) {
            orderContents.add("策略类别：" + clType);
            orderContents.add("策略值：" + strategyValue);
            orderContents.add("协议数量：" + exerciseNum);
        }
        params.putStringArrayList("order_content", orderContents);

        // Nothing is sent here; the request is built only when the user confirms and
        // confirmListener runs.
        OrderConfirmDialog orderConfirmDialog = OrderConfirmDialog.newInstance(params);
        orderConfirmDialog.setConfirmListener(confirmListener);
        orderConfirmDialog.show(getFragmentManager(), "orderConfirmDialog");
    }

    /**
     * Reads the selection indices when the user confirms and uses the strategyValue and
     * exerciseNum captured at click time. It needs selectedPosition to still be set.
     */
    private OrderConfirmDialog.OnConfirmListener confirmListener = new OrderConfirmDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            int setting = settingData.groups.get(0).items.get(selectedSettingIndex).seq;
            int oper = settingData.groups.get(1).items.get(selectedOperIndex).seq;
            int cl = settingData.groups.get(2).items.get(selectedClIndex).seq;
            ContractSetting settingParams = new ContractSetting();
            // Account, password and shareholder account come from the shared app state, with the
            // shareholder account chosen by the holding's market.
            settingParams.fundAccount = app.optionAccountInfo.info.account;
            settingParams.tradePassword = app.optionAccountInfo.info.password;
            settingParams.shareholderAccount = app.optionAccountInfo.getShareholderAccount(selectedPosition.market);
            settingParams.contractCode = selectedPosition.contractCode;
            settingParams.market = selectedPosition.market;
            settingParams.securityCode = selectedPosition.securityCode;
            settingParams.contractType = selectedPosition.optionType;
            settingParams.settingWay = setting;
            settingParams.controlSwitch = oper;
            settingParams.clearingType = cl;
            settingParams.extraInfo = strategyValue;
            settingParams.note = exerciseNum;
            orderPresenter.submitSetting(settingParams);
        }
    };

    @Override
    public void onOptionInfoLoaded(HoldingInfo holding, FieldTable othFt) {
        // Stores the holding that submitOrder and confirmListener read, and replaces the name
        // label with the holding's contract name.
        tv_hyName.setText(holding.contractName);
        this.selectedPosition = holding;
    }

    /**
     * Builds a scrollable white-text list of one settings group and sets that group's label to its
     * first item. It returns null if anything throws, after logging the exception.
     */
    private PopupWindow createPopup(int group) {
        try {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.color.qlColorTextRed);
            // A missing group or an empty item list throws here and ends in the catch, leaving
            // both the label and the popup unset.
            QueryResult resultGroup = settingData.groups.get(group);
            String firstItem = resultGroup.items.get(0).name;
            if (group == 0) {
                tv_settingWay.setText(firstItem);
            } else if (group == 1) {
                tv_operType.setText(firstItem);
            } else if (group == 2) {
                tv_clType.setText(firstItem);
                if (firstItem.contains("%")) {
                    tv_percent.setVisibility(View.VISIBLE);
                } else {
                    tv_percent.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < resultGroup.items.size(); i++) {
                TextView textView = new TextView(context);
                textView.setPadding(0, 15, 0, 15);
                textView.setGravity(Gravity.CENTER);
                textView.setText(resultGroup.items.get(i).name);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.M_Font)); //设置字体大小
                textView.setTextColor(getResources().getColor(android.R.color.white));
                // Each row gets its own listener holding its index and group, so one class serves
                // all three popups.
                textView.setOnClickListener(new OptionItemClickListener(i, group));
                linearLayout.addView(textView);
                // Separators go only between rows: n items get n - 1 lines.
                if (i < resultGroup.items.size() - 1) {
                    LinearLayout line = new LinearLayout(context);
                    LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1.0F));
                    lineParam.setMargins(10, 0, 10, 0);
                    line.setLayoutParams(lineParam);
                    line.setBackgroundColor(Color.WHITE);
                    linearLayout.addView(line);
                }
            }
            ScrollView scrollView = new ScrollView(context);
            // The list is 40% of the screen width; on a 1080-pixel-wide screen that is 1080 * 4 /
            // 10 = 432 px.
            int itemWidth = getResources().getDisplayMetrics().widthPixels * 4 / 10;
            scrollView.addView(linearLayout, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            PopupWindow popupWindow = new PopupWindow(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // A background drawable, here transparent, is what lets touches outside dismiss the
            // popup on older Android versions.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            return popupWindow;
        } catch (Exception e) {
            DebugLog.logErrorWithTag(logTag, e.toString());
        }
        return null;
    }

    /**
     * Writes the tapped row's index into the selection field for its group, updates the label and
     * closes the popup.
     */
    private class OptionItemClickListener implements View.OnClickListener {
        private int index;
        private int group;

        public OptionItemClickListener(int index, int group) {
            this.index = index;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            // Reads the name from settingData again rather than from the row, so label and index
            // come from the same item.
            String name = settingData.groups.get(group).items.get(index).name;
            if (group == 0) {
                selectedSettingIndex = index;
                tv_settingWay.setText(name);
                if (null != settingWayPopup && settingWayPopup.isShowing()) {
                    settingWayPopup.dismiss();
                }
            } else if (group == 1) {
                selectedOperIndex = index;
                tv_operType.setText(name);
                // Delete or cancel hides the input block; submitOrder skips the inputs for the
                // same names.
                if (name.contains("删除") || name.contains("取消")) {
                    ll_parm.setVisibility(View.GONE);
                } else {
                    ll_parm.setVisibility(View.VISIBLE);
                }
                // Called after ll_parm may have changed visibility, which changes the height of
                // the scrolled content.
                mStickyNavLayout.resetScroll();
                if (null != operTypePopup && operTypePopup.isShowing()) {
                    operTypePopup.dismiss();
                }
            } else if (group == 2) {
                selectedClIndex = index;
                tv_clType.setText(name);
                if (name.contains("%")) {
                    tv_percent.setVisibility(View.VISIBLE);
                } else {
                    tv_percent.setVisibility(View.GONE);
                }
                if (null != clTypePopup && clTypePopup.isShowing()) {
                    clTypePopup.dismiss();
                }
            }
        }
    }

    @Override
    public void onSettlementResult(String message, FieldTable updateFt) {
        // The message is shown as an alert.
        showAlert(context, "提示", message);
    }

    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Only type 5, main type 16 and result 102 produce an alert. The data must then be a
        // String, or the cast throws ClassCastException.
        if (messageEvent.getType() == 5) {
            if (messageEvent.getMainType() == 16) {
                if (messageEvent.getResult() == 102) {
                    showAlert(context, "提示", (String) messageEvent.getData());
                }
            }
        }
    }
}
