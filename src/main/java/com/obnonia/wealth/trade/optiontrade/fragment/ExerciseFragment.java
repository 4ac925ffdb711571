/*
 * Drives the option exercise screen. It has a header with the contract code, name, exercise price,
 * maximum exercisable quantity and a quantity field, above a title bar and a pager with three
 * child list fragments. Three presenters are created and registered in loadData, registered again
 * when the page is shown and unregistered when it is hidden. Choosing a contract runs through
 * showAccountInfo, onOptionInfoLoaded, which stores selectedContract and asks for the maximum
 * quantity, and onQuoteResult, which fills tv_max. Submitting checks the quantity against tv_max,
 * may show an out-of-the-money warning and then a confirmation dialog, and the confirm places one
 * exercise order. Replies and errors come back as alerts through onOrderQueryResult and EventBus.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.bean.jsonbean.TMenu;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.common.bean.QueryGroup;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.widget.OrderConfirmDialog;
import com.obnonia.wealth.trade.optiontrade.handler.BatchOrderModel;
import com.obnonia.wealth.trade.optiontrade.handler.OptionActionModel;
import com.obnonia.wealth.trade.optiontrade.handler.OrderQueryModel;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.HoldingInfo;
import com.obnonia.wealth.trade.optiontrade.model.MaxAmountQuery;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.OptionInfoListener;
import com.obnonia.wealth.trade.optiontrade.view.OrderQueryListener;
import com.obnonia.wealth.trade.optiontrade.view.QuoteListener;
import com.obnonia.wealth.trade.optiontrade.widget.CustomViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * ExerciseFragment 期权行权页面
 */

public class ExerciseFragment extends BaseLazyFragment implements OptionInfoListener, QuoteListener, OrderQueryListener {

    @BindView(R.id.ll_exercise)
    LinearLayout ll_group;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.titleBar)
    HScrollTitleBar mIndicator;
    @BindView(R.id.id_stickynavlayout_viewpager)
    CustomViewPager viewPager;

    @BindView(R.id.tv_item1)
    TextView tv_item1;
    @BindView(R.id.tv_item2)
    TextView tv_item2;
    @BindView(R.id.tv_item3)
    TextView tv_item3;
    @BindView(R.id.tv_item4)
    TextView tv_item4;

    @BindView(R.id.tv_hydm)
    TextView tv_hydm;
    @BindView(R.id.tv_hyName)
    TextView tv_hyName;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_max)
    TextView tv_max;
    @BindView(R.id.et_num)
    EditText et_num;
    private final String tag = ExerciseFragment.class.getSimpleName();

    /**
     * Nested tab config loaded in initTitleAndMenus. Its names label the title bar, and
     * groups[position].items supply the four header labels for tab position.
     */
    private QueryGroup tabInfo;
    /**
     * Quote list that is only read in getRiskWarning, to find the previous close of the contract's
     * underlying.
     */
    private TMenu menu;
    private List<TextView> tabViews = new ArrayList<>();
    private OptionActionModel orderPresenter;
    private BatchOrderModel exercisePresenter;
    /**
     * Set only in onOptionInfoLoaded. While it is null, getRiskWarning returns no warning and
     * showConfirmDialog returns at once, so submitting opens nothing.
     */
    private HoldingInfo selectedContract;
    private OrderQueryModel queryPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_execise;
    }

    @Override
    public void loadData() {
        // EventBus throws if the same subscriber registers twice, so the check lets loadData run
        // again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        queryPresenter = new OrderQueryModel(this);
        orderPresenter = new OptionActionModel(this);
        exercisePresenter = new BatchOrderModel(this);
        queryPresenter.register();
        orderPresenter.register();
        exercisePresenter.register();

        initTitleAndMenus();

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new ExercisePositionsFragment());
        fragments.add(new ExerciseEntrustFragment());
        fragments.add(new ExerciseAssignedFragment());
        PageFragmentAdapter mFragmentListAdapter = new PageFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(mFragmentListAdapter);
        // A limit of size minus one, here 2, keeps all three child pages alive while switching
        // between them.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    @Override
    public void onVisible() {
        // Re-registers the presenters that onInvisible unregistered, so their results reach this
        // fragment again.
        queryPresenter.register();
        orderPresenter.register();
        exercisePresenter.register();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        queryPresenter.unregister();
        orderPresenter.unregister();
        exercisePresenter.unregister();
    }

    /**
     * Starts a chain of calls. sendQuery leads to onOptionInfoLoaded, which sends the
     * max-amount query, and its result reaches onQuoteResult and fills tv_max. The quantity field
     * is prefilled with the available amount, and the cursor is placed at the end.
     */
    public void showAccountInfo(EntrustInfo data) {
        tv_hydm.setText(data.contractCode);
        et_num.setText(String.valueOf(DecimalUtils.parseStringToInt(data.availableAmount)));
        et_num.setSelection(et_num.getText().toString().trim().length());

        //请求更新行权委托价格最大可行权数量
        queryPresenter.sendQuery(data.contractCode, data.market);
    }


    private void initTitleAndMenus() {
        tv_title.setText("行权");
        iv_back.setVisibility(View.VISIBLE);
        // The in-memory menu is used when it has entries. Otherwise the menu saved as JSON is
        // parsed, and Gson returns null for null or empty input, which the next check replaces
        // with app.mTMenu.
        menu = app.mTMenu.menuList.size() > 0 ? app.mTMenu : (new Gson()).fromJson(app.spUtils.getString("txbj_menu"), TMenu.class);
        if (menu == null) {
            menu = app.mTMenu;
        }
        tabInfo = TradeConfig.getInstance(context).loadNestedConfig("menu_行权");

        tabViews.clear();
        tabViews.add(tv_item1);
        tabViews.add(tv_item2);
        tabViews.add(tv_item3);
        tabViews.add(tv_item4);

        ll_group.setBackgroundResource(R.color.qlColorTitleBar);
        mIndicator.setTabs(tabInfo.names);
        // Labels the header with tab 0 so that it matches the pager's first page before any click.
        updateTabText(0);
        bindIndicatorClick();
    }


    /**
     * 点击指标栏，改变viewpager显示内容
     */
    private void bindIndicatorClick() {
        mIndicator.setOnItemClickListener(new HScrollTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                updateTabText(position);
                viewPager.setCurrentItem(position);
            }
        });

    }

    private void updateTabText(int position) {
        int i = 0;
        for (TextView tabView : tabViews) {
            // Relies on tabInfo.groups[position] having at least four items. Labels are assigned
            // in order to tv_item1 through tv_item4, and any extra items are ignored.
            tabView.setText(tabInfo.groups.get(position).items.get(i++).name);
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.btn_submit) {
            String num = et_num.getText().toString();
            String max = tv_max.getText().toString();
            // The checks run in this order: a blank quantity, then a blank maximum, then a
            // quantity above the maximum.
            if (TextUtils.isEmpty(num)) {
                showAlert(context, "提示", "请输入行权数量");
            } else if (TextUtils.isEmpty(max)) {
                showAlert(context, "提示", "无可行权数量");
            } else if (Float.parseFloat(max) < Float.parseFloat(num)) {
                showAlert(context, "提示", "可行权数量大于最大可行权数量");
            } else {
                confirmSubmit();
            }
        }
    }

    private void confirmSubmit() {
        String riskWarning = getRiskWarning();
        // With no warning the confirmation dialog opens straight away. Otherwise it opens only
        // after the user confirms the warning.
        if (TextUtils.isEmpty(riskWarning)) {
            showConfirmDialog();
        } else {
            final ToastDialog toast = new ToastDialog(context, "提醒", riskWarning, null, false);
            toast.show();
            toast.setListener(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    showConfirmDialog();
                }

                @Override
                public void onCancel() {
                    toast.dismiss();
                }
            });
        }
    }

    /**
     * Builds the order from the stored option account, selectedContract and the quantity as it
     * reads at confirm time. It is reached only through showConfirmDialog, which has already
     * checked that selectedContract is set.
     */
    private OrderConfirmDialog.OnConfirmListener confirmListener = new OrderConfirmDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            OptionOrder order = new OptionOrder();
            order.fundAccount = app.optionAccountInfo.info.account;
            order.tradePassword = app.optionAccountInfo.info.password;
            order.shareholderAccount = app.optionAccountInfo.getShareholderAccount(selectedContract.market);
            order.contractCode = selectedContract.contractCode;
            order.market = selectedContract.market;
            order.note = selectedContract.optionType;
            // Uses the same buySellType value that onOptionInfoLoaded sends in the maximum
            // quantity query.
            order.buySellType = 39;
            order.entrustPrice = selectedContract.exercisePrice;
            order.entrustQuantity = DecimalUtils.parseStringToInt(et_num.getText().toString());
            exercisePresenter.placeSingleOrder(order);

        }
    };

    /**
     * 显示确认递交页面
     */
    private void showConfirmDialog() {
        if (selectedContract == null) return;
        ArrayList<String> content = new ArrayList<>();
        Bundle args = new Bundle();
        args.putString("order_name", "委托确认");

        content.add("资金账号：" + app.optionAccountInfo.info.account);
        content.add("股东账号：" + app.optionAccountInfo.getShareholderAccount(selectedContract.market));
        content.add("合约代码：" + selectedContract.contractCode + "(" + selectedContract.contractName + ")");
        content.add("行权类型：" + selectedContract.optionType);
        content.add("行权价格：" + selectedContract.exercisePrice);
        content.add("行权数量：" + et_num.getText().toString());

        args.putStringArrayList("order_content", content);
        OrderConfirmDialog dialog = OrderConfirmDialog.newInstance(args);
        dialog.setConfirmListener(confirmListener);
        dialog.show(getFragmentManager(), "orderConfirmDialog");
    }

    /**
     * 行权日为当日时，行权虚值期权需提示确认
     */
    private String getRiskWarning() {

        if (selectedContract == null) return "";
        String warning = "";
        // A warning is only possible when the contract's exercise date equals today's date string.
        // On any other day the result is an empty string.
        if (TextUtils.equals(selectedContract.exerciseDate, DateUtils.getCurrentDate())) {
            double price = DecimalUtils.parseStringToDouble(selectedContract.exercisePrice);
            double referPrice = 0.0D;
            // Looks for the underlying code in the menu and takes its previous close. If no entry
            // matches, referPrice stays 0.
            for (StockListQuery item : this.menu.menuList) {
                if (TextUtils.equals(item.code, selectedContract.underlyingCode)) {
                    referPrice = DecimalUtils.parseStringToDouble(item.prevClose);
                    break;
                }
            }

            // For "C" a warning is raised when referPrice is below price. For example, referPrice
            // 9.5 and price 10 give -5.0. If referPrice stayed 0 and price is positive, the result
            // is -100.0, which also warns.
            if (TextUtils.equals(selectedContract.optionType, "C")) {
                if (this.calcPercentDiff(referPrice, price) < 0.0D) {
                    warning = "您行权的是虚值期权,请确认是否要行权!";
                }
            } else if (this.calcPercentDiff(price, referPrice) < 0.0D) {
                warning = "您行权的是虚值期权,请确认是否要行权!";
            }
        }

        return warning;
    }

    /**
     * Returns (a - b) / b * 100, rounded to one decimal place, and returns 0 when b is 0 or a
     * equals b. For example, a = 10.5 and b = 10 give 5.0, and a = 9.87 and b = 10 give -1.3.
     */
    private double calcPercentDiff(double a, double b) {
        if (b != 0.0D) {
            if (a == b) {
                return 0.0D;
            }
            BigDecimal decimal = new BigDecimal((a - b) / b * 100.0D);
            DebugLog.logInfo("a=" + a + ",---b=" + b);
            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP.
            return decimal.setScale(1, 4).doubleValue();
        }
        return 0.0D;
    }

    @Override
    public void onOptionInfoLoaded(HoldingInfo data, FieldTable header) {
        // Builds the maximum quantity request from the loaded contract and the stored option
        // account. Its answer comes back through onQuoteResult into tv_max.
        MaxAmountQuery query = new MaxAmountQuery();
        query.fundAccount = app.optionAccountInfo.info.account;
        query.tradePassword = app.optionAccountInfo.info.password;
        query.shareholderAccount = app.optionAccountInfo.getShareholderAccount(data.market);
        query.market = data.market;
        query.buySellType = 39;
        query.contractType = data.optionType;
        query.contractCode = data.contractCode;
        query.entrustPrice = data.exercisePrice;
        query.openCloseFlag = 0;
        orderPresenter.sendAction(query);

        tv_hyName.setText(data.contractName);
        tv_price.setText(data.exercisePrice);
        // Stored last. From here on, submit can reach the risk check and the confirmation dialog
        // for this contract.
        selectedContract = data;
    }

    @Override
    public void onQuoteResult(String data, FieldTable header) {
        // tv_max holds the text that onClick later parses as the maximum quantity.
        tv_max.setText(data);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(MessageEvent event) {
        // Only events that match all three codes are handled, and because delivery is on the main
        // thread the views can be updated here.
        if (event.getType() == 5 && event.getMainType() == 16 && event.getResult() == 102) {
            if (event.getSubType() == 2) {
                // For this subtype the maximum is reset to 0, so any positive quantity then fails
                // the check in onClick. For example, a quantity of 5 against a maximum of 0 is
                // rejected.
                tv_max.setText("0");
            }
            showAlert(context, "提示", (String) event.getData());
        }
    }

    @Override
    public void onOrderQueryResult(String msg, FieldTable header) {
        // Hides the loading indicator before the reply message is shown.
        dismissLoading();
        showAlert(context, "提示", msg);
    }
}
