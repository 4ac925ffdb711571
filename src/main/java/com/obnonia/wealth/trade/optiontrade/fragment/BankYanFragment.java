/*
 * Drives a bank-to-derivatives transfer screen. When the lazy fragment loads, initView builds four
 * request models and a BankAccountHandler, loads the "menu_银衍转账" column config and lays out a
 * table with one fixed column. Button taps pass a code to transferPresenter.showPrompt: 0 for the
 * balance query, 1 and 2 for the two transfer directions. showTradeResult collects both passwords
 * and hands them to showTradeError, which builds the request from the selected bank and sends it
 * by the same code. Results return through the listener callbacks, and the models are registered
 * while the page is visible and unregistered while it is hidden.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.optiontrade.activity.BankSelcetActivity;
import com.obnonia.wealth.trade.optiontrade.activity.MoneyDetailActivity;
import com.obnonia.wealth.trade.optiontrade.model.BankAccountInfo;
import com.obnonia.wealth.trade.optiontrade.model.OptionDetail;
import com.obnonia.wealth.trade.optiontrade.handler.BankAccountHandler;
import com.obnonia.wealth.trade.optiontrade.handler.HoldingsModel;
import com.obnonia.wealth.trade.optiontrade.handler.OrderCancelModel;
import com.obnonia.wealth.trade.optiontrade.handler.OrderModifyModel;
import com.obnonia.wealth.trade.optiontrade.handler.PositionListModel;
import com.obnonia.wealth.trade.optiontrade.view.OptionCancelListener;
import com.obnonia.wealth.trade.optiontrade.view.OptionDetailListener;
import com.obnonia.wealth.trade.optiontrade.view.OptionListListener;
import com.obnonia.wealth.trade.optiontrade.view.OptionRefreshListener;
import com.obnonia.wealth.trade.optiontrade.view.TradeResultView;
import com.obnonia.wealth.trade.optiontrade.widget.BankInputDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 银衍转账
 */
public class BankYanFragment extends BaseLazyFragment implements  OptionListListener, OptionDetailListener, OptionCancelListener
        , OptionRefreshListener,TradeResultView{
    private final String TAG = BankYanFragment.class.getSimpleName();
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_bank)
    ImageView iv_bank;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_query_hyzj)
    TextView tv_query_hyzj;

    @BindView(R.id.tv_zjye)
    TextView tv_zjye;
    @BindView(R.id.et_input)
    EditText et_input;
    @BindView(R.id.scrollListView)
    SigleLineHVScrollView mScrollListView;
    /**
     * queryPresenter sends both transfer directions and positionPresenter sends the code-0
     * request; all four models are created in initView, so they are null until loadData has run.
     */
    private PositionListModel balancePresenter;
    private OrderModifyModel queryPresenter;
    private OrderCancelModel positionPresenter;
    private BankAccountHandler transferPresenter;
    /**
     * Parallel lists rebuilt together in onOptionListLoaded: bankNames at index i is the name of
     * bankAccounts at i, so the index returned by BankSelcetActivity addresses bankAccounts
     * directly.
     */
    private List<BankAccountInfo> bankAccounts = new ArrayList<>();
    private ArrayList<String> bankNames = new ArrayList<>();
    /**
     * Supplies bank code, bank account and currency for every request; stays null until the first
     * non-empty account list arrives.
     */
    private BankAccountInfo selectedBank;
    private HoldingsModel depositPresenter;
    /**
     * Column config for the table: items give the headers and ids give the field positions read
     * from each result row.
     */
    private QueryResult menu;
    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_bankyan;
    }

    @Override
    public void loadData() {
        initView();
    }

    /**
     * Registers the models again each time the page becomes visible; relies on initView having
     * already created them.
     */
    @Override
    public void onVisible() {
        balancePresenter.register();
        queryPresenter.register();
        positionPresenter.register();
        depositPresenter.register();
    }
    /**
     * Pairs with onVisible, undoing its four register calls while the page is hidden.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        balancePresenter.unregister();
        queryPresenter.unregister();
        positionPresenter.unregister();
        depositPresenter.unregister();
    }
    private void initView(){
        // The guard avoids a second registration of this subscriber, which EventBus rejects with
        // an exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        tv_title.setText("银衍转账");
        iv_back.setVisibility(View.VISIBLE);
        balancePresenter = new PositionListModel(this);
        queryPresenter = new OrderModifyModel(this);
        depositPresenter = new HoldingsModel(this);
        positionPresenter = new OrderCancelModel(this);
        positionPresenter.register();
        depositPresenter.register();
        queryPresenter.register();
        balancePresenter.register();
        transferPresenter = new BankAccountHandler(this);
        menu = TradeConfig.getInstance(context).loadQueryWithFields("menu_银衍转账");
        mScrollListView.setScrollFiledNum(3);
        // The first config item becomes the fixed left column and the rest become scrolling
        // headers, so items A, B, C, D give fixed head A and scrolling B, C, D.
        mScrollListView.setHeadGroupData(menu.items.subList(1, menu.items.size()));
        mScrollListView.setFixHead(menu.items.get(0).name);
        mScrollListView.setIsSupportSort(false);
        mScrollListView.setIsShowFixTextView(true);
        mScrollListView.setHeadGroupBackColor(R.color.qlColorTitleBar);
        // Starts the first loads; their results arrive through the listener callbacks below.
        balancePresenter.requestPositions();
        depositPresenter.queryHoldings(menu);
    }
    /**
     * Dispatches every bound view by id. The codes passed to showPrompt (0, 1, 2) are the same
     * values showTradeError switches on.
     */
    @OnClick({R.id.iv_back,R.id.tv_query_zjxx,R.id.rl_bank,
            R.id.tv_query_hyzj,R.id.tv_frombank,R.id.tv_tobank})
    public void onClick(View view){
        int viewId = view.getId();
        if(viewId == R.id.iv_back){
            getActivity().finish();
        }else if(viewId == R.id.tv_query_zjxx){
            startActivity(new Intent(context,MoneyDetailActivity.class));
        }else if(viewId == R.id.rl_bank){
            //选择银行
            if (bankAccounts.size() > 0) {
                // Reached only after onOptionListLoaded has filled the lists; request code 100 is
                // matched in onActivityResult.
                Intent intent = new Intent(context,BankSelcetActivity.class);
                intent.putStringArrayListExtra("BankName",bankNames);
                startActivityForResult(intent,100);
            }
        }else if(viewId == R.id.tv_query_hyzj){
            transferPresenter.showPrompt(0);
        }else if(viewId == R.id.tv_frombank){
            // Both transfer buttons need a non-blank amount; the trimmed text is what
            // showTradeError later sends as amount.
            if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
                showToast("请输入转账金额！");
                return;
            }
            transferPresenter.showPrompt(1);
        }else if(viewId == R.id.tv_tobank){
            if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
                showToast("请输入转账金额！");
                return;
            }
            transferPresenter.showPrompt(2);
        }
    }
    /**
     * Replaces the lists only when data is non-empty, so an empty reply keeps the previous
     * accounts and selection. Each new list resets the selection to its first account.
     */
    @Override
    public void onOptionListLoaded(List<BankAccountInfo> data, FieldTable fields) {
        if (data.size() > 0) {
            bankAccounts.clear();
            bankNames.clear();
            bankAccounts.addAll(data);
            for (BankAccountInfo bankAccountInfo : data) {
                bankNames.add(bankAccountInfo.name);

            }
            selectedBank = data.get(0);
        }
        if (selectedBank != null) {
            tv_name.setText(selectedBank.name);
        }
    }
    @Override
    public BankAccountInfo getSelectedBank() {
        return selectedBank;
    }
    /**
     * Every message in this fragment goes through showAlert with the title 提示.
     */
    @Override
    public void showToast(String message) {
        showAlert(context,"提示",message);
    }
    /**
     * Opens the password dialog and captures type, so that on confirm both entered passwords and
     * the same type reach showTradeError.
     */
    @Override
    public void showTradeResult(int type, String bankPwdHint, String passwordHint) {
        BankInputDialog dialog = new BankInputDialog(context);
        dialog.setTitle("请输入密码");
        dialog.setHintsAndCallback(bankPwdHint, passwordHint, new BankInputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String bankPwd, String password) {
                showTradeError(type,bankPwd, password);
            }
        });
        dialog.show();
    }
    /**
     * Builds one BankAccountInfo per request from the option account (clientId into branch, plus
     * account) and from selectedBank, so selectedBank must be non-null here. The loading indicator
     * shown first is dismissed in the result callbacks or in onEvent.
     */
    @Override
    public void showTradeError(int type,  String bankPwd, String password){
        showLoading(context, "请求数据,请稍后...");
        BankAccountInfo info =new BankAccountInfo();
        info.branch = app.optionAccountInfo.info.clientId;
        info.account = app.optionAccountInfo.info.account;
        info.bankCode = selectedBank.bankCode;
        info.bankAccount= selectedBank.bankAccount;
        info.currency = selectedBank.currency;

        info.password = password;
        info.bankPassword = bankPwd;
        // Type 0 carries no amount. Type 1 (tv_frombank) sends direction 1 and type 2 (tv_tobank)
        // sends direction 0, both through queryPresenter.
        switch (type){
            case 0:
                positionPresenter.sendCancelOrder(info);
                break;
            case 1:
                info.amount = et_input.getText().toString().trim();
                info.direction = 1;
                queryPresenter.sendModifyOrder(info);
                break;

            case 2:
                info.amount = et_input.getText().toString().trim();
                info.direction = 0;
                queryPresenter.sendModifyOrder(info);
                break;
        }
    }

    /**
     * Shows the serial number, then waits 1000 ms and, on the main thread, reruns the same table
     * query as initView.
     */
    @Override
    public void onOptionDetailLoaded(OptionDetail bankResult, FieldTable fields) {
        dismissLoading();
        OptionDetail result = bankResult;
        showToast("流水号:" + result.serialNo);
        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object aLong) {
                        // The timer emits a single Long, 0, which onTick does not use.
                        onTick((Long)aLong);
                    }
                    public void onTick(Long tick) {
                        depositPresenter.queryHoldings(menu);
                    }
                });
    }
    /**
     * Swaps the query button for the balance text, so the balance stays on screen after one query.
     */
    @Override
    public void onOptionCancelResult(OptionDetail bankResult, FieldTable fields) {
        dismissLoading();
        tv_query_hyzj.setVisibility(View.GONE);
        tv_zjye.setVisibility(View.VISIBLE);
        tv_zjye.setText(bankResult.balance);
    }

    /**
     * Builds one row per result, with one cell for each id in menu.ids in order; for example, ids
     * 2, 5, 9 give the field values at 2, 5 and 9. Null or empty data leaves the current table
     * unchanged.
     */
    @Override
    public void onOptionListRefreshed(List<OptionDetail> data, FieldTable fields) {
        if (data == null || data.size() <= 0) {
            return;
        }
        List<List<StockEntry>> listData = new ArrayList<>();
        for (OptionDetail orderResul : data) {
            List<StockEntry> row = new ArrayList<>();
            for (Integer id : menu.ids) {
                StockEntry entry = new StockEntry();
                entry.name = orderResul.fieldValues.get(id.intValue());
                row.add(entry);
            }
            listData.add(row);
        }
        mScrollListView.setListData(listData);
    }

    /**
     * Applies the pick from BankSelcetActivity; SelcetId defaults to 0, so a missing extra selects
     * the first account.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            int position = data.getIntExtra("SelcetId", 0);
            selectedBank = bankAccounts.get(position);
            tv_name.setText(selectedBank.name);
        }
    }

    /**
     * Only an event with type 5, main type 8 and result 102 stops the loading indicator, and only
     * a String payload is shown as an alert.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getType() == 5
                && event.getMainType() == 8
                && event.getResult() == 102) {
            dismissLoading();
            if (event.getData() instanceof String) {
                showToast((String) event.getData());
            }
        }
    }
}
