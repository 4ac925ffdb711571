/*
 * Form for locking and unlocking holdings: a list of holdings, a code input, a quantity input with
 * ±step buttons, and a submit button that leads to a confirmation dialog. initView creates the
 * handlers, queries with unlockMenu and wires up the list and the code watcher; rows arrive
 * through onOrderListRefreshed or onOrderListResult. Picking a row, typing a code that matches
 * one, or switching mode calls requestStockInfo. Its answer, in onAccountInfoResult, stores the
 * lockable or unlockable quantity on selectedStock and fills the form. Confirming sends an order
 * of kind 43 in lock mode and 44 otherwise. selectedStock, lockMode, quotePending and
 * textChangeEnabled are the state shared by these steps.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListCallback;
import com.obnonia.wealth.hq.chart.RequestDictHandler;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.widget.OrderConfirmDialog;
import com.obnonia.wealth.trade.optiontrade.handler.ExerciseModel;
import com.obnonia.wealth.trade.optiontrade.handler.OptionDeliveryListHandler;
import com.obnonia.wealth.trade.optiontrade.handler.OptionEntrustHandler;
import com.obnonia.wealth.trade.optiontrade.handler.OptionLockHandler;
import com.obnonia.wealth.trade.optiontrade.handler.OptionOrderHandler;
import com.obnonia.wealth.trade.optiontrade.model.OptionDeliveryItem;
import com.obnonia.wealth.trade.optiontrade.model.OptionExtra;
import com.obnonia.wealth.trade.optiontrade.view.AccountErrorListener;
import com.obnonia.wealth.trade.optiontrade.view.AccountInfoListener;
import com.obnonia.wealth.trade.optiontrade.view.OrderListListener;
import com.obnonia.wealth.trade.optiontrade.view.OrderRefreshListener;
import com.obnonia.wealth.trade.optiontrade.view.OrderSelectionView;
import com.obnonia.wealth.trade.optiontrade.widget.ListTopView;

import io.reactivex.Observable;

import obnonia.qlmobile.newdongfang.hk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LockUnLockFragment extends BaseLazyFragment implements ListCallback, AccountInfoListener,
        AccountErrorListener, OrderListListener, OrderRefreshListener, OrderSelectionView {
    private final String tag = LockUnLockFragment.class.getSimpleName();
    /**
     * Amount each tap on the plus or minus button adds to or takes from the quantity field.
     */
    private final int step = 10000;

    @BindView(R.id.iv_back)           ImageView     iv_back;
    @BindView(R.id.listView)        ListView      mListView;
    @BindView(R.id.et_num)            EditText      et_num;
    @BindView(R.id.et_zqdm)            EditText      et_zqdm;
    @BindView(R.id.btn_submit)            Button        btn_submit;

    @BindView(R.id.btn_sub_add)                TextView      btn_sub_add;

    @BindView(R.id.btn_sub_delete)                TextView      btn_sub_delete;
    @BindView(2131493977)                TextView      tv_lock;
    @BindView(2131494161)              TextView      tv_unlock;
    @BindView(2131494143)               TextView      tv_title;
    @BindView(2131494198)                TextView      tv_zqmc;
    @BindView(2131493968)     TextView      tv_kssl;
    @BindView(2131493967)   TextView      tv_ksname;
    @BindView(2131494086)   TextView      tv_sdname;
    @BindView(2131493707)             ListTopView   mListTopView;

    private ExerciseModel                   lockPresenter;
    private OptionLockHandler                submitPresenter;
    private OptionDeliveryListHandler        tradePresenter;
    /**
     * Stays null until the first 6-character code is typed, which is why onVisible and onInvisible
     * check for null.
     */
    private RequestDictHandler<LockUnLockFragment>  stockQuotePresenter;
    /**
     * True while a code lookup is waiting for its response and the quote handler should be registered.
     */
    private boolean                          quotePending        = false;
    private OptionEntrustHandler menuPresenter;
    private OptionOrderHandler orderPresenter;

    /**
     * unlockMenu drives the first list query and the columns for its non-empty result; lockMenu
     * drives the fallback entrust query, the columns for that result and the header text it sets.
     */
    private QueryResult                      unlockMenu;
    private QueryResult                      lockMenu;

    private BaseAdapter2<OptionDeliveryItem> lockAdapter;
    /**
     * Value keys for the five row columns, copied from the menu behind the current rows. They are
     * set before showOrders so that convert reads the right keys.
     */
    private List<Integer>                    columnIndexes       = new ArrayList<>();

    /**
     * The holding the form works on. It is null before any choice and after a typed code matches
     * no row; the step buttons and submit then do nothing beyond checking the input.
     */
    private OptionDeliveryItem                         selectedStock;
    private boolean                          lockMode            = true;
    /**
     * While false, the next afterTextChanged on the code field is skipped. It starts false, so the
     * first change is skipped too.
     */
    private boolean                          textChangeEnabled   = false;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_lockunlock;
    }

    @Override
    public void loadData() {
        initView();
    }

    /**
     * Relies on initView having already created the four handlers. The quote handler is registered
     * again only while a lookup is waiting, matching onInvisible.
     */
    @Override
    public void onVisible() {
        tradePresenter.register();
        lockPresenter.register();
        menuPresenter.register();
        orderPresenter.register();
        if (stockQuotePresenter != null && quotePending) {
            stockQuotePresenter.register();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        tradePresenter.unregister();
        lockPresenter.unregister();
        menuPresenter.unregister();
        orderPresenter.unregister();
        if (stockQuotePresenter != null && quotePending) {
            stockQuotePresenter.unregister();
        }
    }

    /**
     * The handlers must exist and be registered before the first query, and both menus must be
     * loaded before the adapter renders, since rows and header read from them.
     */
    private void initView() {
        tv_title.setText("锁定解锁");
        iv_back.setVisibility(View.VISIBLE);

        tv_lock.setSelected(lockMode);
        tv_unlock.setSelected(!lockMode);
        lockMenu = TradeConfig.getInstance(context).loadQueryWithFields("menu_锁定2");
        unlockMenu = TradeConfig.getInstance(context).loadQueryWithFields("menu_锁定");

        submitPresenter = new OptionLockHandler(this);
        tradePresenter = new OptionDeliveryListHandler(this);
        lockPresenter = new ExerciseModel(this);
        menuPresenter = new OptionEntrustHandler(this);
        orderPresenter = new OptionOrderHandler(this);

        orderPresenter.register();
        tradePresenter.register();
        lockPresenter.register();
        menuPresenter.register();

        tradePresenter.query(unlockMenu);
        // The list header starts with the account names built from unlockMenu; onOrderListResult
        // may later replace them with lockMenu's.
        mListTopView.populate(submitPresenter.buildAccountNames(unlockMenu), true);

        lockAdapter = new BaseAdapter2<OptionDeliveryItem>(context, new int[]{R.layout.ql_item_listview_lockunlock}) {
            @Override
            protected void convert(ViewHolder holder, OptionDeliveryItem order) {
                List<TextView> views = new ArrayList<>();
                views.add((TextView) holder.getView(R.id.tv_name));
                views.add((TextView) holder.getView(R.id.tv_zqdm));

                views.add((TextView) holder.getView(R.id.tv_lock));
                views.add((TextView) holder.getView(R.id.tv_unlock));

                views.add((TextView) holder.getView(R.id.tv_market));

                int index = 0;
                for (TextView txt : views) {
                    // Any value containing a dot is cut at the first dot, so "20000.00" shows as
                    // "20000".
                    String text = order.values.get(columnIndexes.get(index));
                    if(text.indexOf(".")!= -1){
                        text = text.substring(0,text.indexOf("."));
                    }
                    txt.setText(text);
                    index++;
                }
            }
        };
        mListView.setAdapter(lockAdapter);
        mListView.setOnItemClickListener(itemClickListener);
        et_zqdm.addTextChangedListener(stockCodeWatcher);
    }

    @OnClick({
            2131493212, 2131493977, 2131494161, 2131492994, 2131492993, 2131492997
    })
    public void onClick(View v) {
        // Each branch compares the clicked view's id with a resource id, so the ids listed in
        // @OnClick must resolve to these same views.
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();

        } else if (id == R.id.tv_lock) {
            setLockMode(true);
        } else if (id == R.id.tv_unlock) {
            setLockMode(false);

        } else if (id == R.id.btn_sub_delete) {
            // Needs a non-empty quantity and a selected holding. It subtracts step and floors the
            // result at 0: 15000 becomes 5000, and 8000 becomes 0. Text that is not an int shows
            // the too-large alert.
            String quantity = et_num.getText().toString().trim();
            if (!TextUtils.isEmpty(quantity) && quantity.length() > 0) {
                if (selectedStock == null) {
                    return;
                }
                try {
                    int orderNum = Integer.parseInt(quantity);
                    orderNum = orderNum - step;
                    if (orderNum <= 0) {
                        orderNum = 0;
                    }
                    et_num.setText(orderNum + "");
                    et_num.setSelection((orderNum + "").length());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showAlert(context, "提示", "输入数值大于最大值");
                }
            }

        } else if (id == R.id.btn_sub_add) {
            // Adds step and caps the result at the selected holding's lockableQty in lock mode, or
            // unlockableQty otherwise. Example with 25000 lockable: 20000 + 10000 = 30000, which
            // is capped to 25000. If the quantity or the cap is not an int, the same too-large
            // alert appears.
            String quantity = et_num.getText().toString().trim();
            if (!TextUtils.isEmpty(quantity) && quantity.length() > 0) {
                if (selectedStock == null) {
                    return;
                }
                try {
                    int orderNum = Integer.parseInt(quantity);
                    orderNum = orderNum + step;
                    if (orderNum >= Integer.parseInt(lockMode ?
                                    selectedStock.lockableQty :
                                    selectedStock.unlockableQty) ) {
                        orderNum = Integer.parseInt(lockMode ? selectedStock.lockableQty : selectedStock.unlockableQty);
                    }
                    et_num.setText(orderNum + "");
                    et_num.setSelection((orderNum + "").length());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showAlert(context, "提示", "输入数值大于最大值");
                }
            }
        } else if (id == R.id.btn_submit) {
            // Rejects empty input, zero and text that is not an int. Only then is the quantity
            // copied onto selectedStock, where removeOrder later reads it as the remark.
            String quantity = et_num.getText().toString().trim();
            if (TextUtils.isEmpty(quantity)) {
                showAlert(context, "提示", lockMode ? "请输入锁定量" : "请输入解锁量");
                return;
            }
            try {
                int val = Integer.parseInt(quantity);
                if (val == 0) {
                    showAlert(context, "提示", lockMode ? "锁定数量不能为0" : "解锁数量不能为0");
                    return;
                }
            }catch (NumberFormatException e) {
                e.printStackTrace();
                showAlert(context, "提示", "输入数值大于最大值");
                return;
            }


            if (selectedStock != null ) {
                selectedStock.quantity = quantity;
                submitPresenter.showOperationDialog();
            }
        }
    }

    /**
     * After the labels change, the quantity for the current holding is asked for again in the new
     * mode. requestStockInfo returns at once if no holding is selected.
     */
    private void setLockMode(boolean lock) {
        lockMode = lock;
        tv_lock.setSelected(lockMode);
        tv_unlock.setSelected(!lockMode);

        if (lock) {
            tv_ksname.setText("可锁数量");
            tv_sdname.setText("锁定数量");
            btn_submit.setText("锁定");
        } else {
            tv_ksname.setText("可解数量");
            tv_sdname.setText("解锁数量");
            btn_submit.setText("解锁");
        }

        requestStockInfo(selectedStock);
    }

    /**
     * This result renders with lockMenu's columns and header names; columnIndexes is set before
     * showOrders so rows read the right keys.
     */
    @Override
    public void onOrderListResult(List<OptionDeliveryItem> results, FieldTable fields) {
        mListTopView.updateTexts(submitPresenter.buildAccountNames(lockMenu));
        columnIndexes.clear();
        columnIndexes.addAll(lockMenu.ids);
        submitPresenter.showOrders(results);

    }

    /**
     * An empty result does not clear the list. It starts a second query with lockMenu, whose rows
     * come back through onOrderListResult. A non-empty result renders with unlockMenu's columns.
     */
    @Override
    public void onOrderListRefreshed(List<OptionDeliveryItem> orders, FieldTable fields) {
        if (orders.size() == 0) {
            menuPresenter.queryEntrusts(lockMenu);
        } else {
            columnIndexes.clear();
            columnIndexes.addAll(unlockMenu.ids);
            submitPresenter.showOrders(orders);
        }
    }

    @Override
    public void setOrders(List<OptionDeliveryItem> orders) {
        lockAdapter.setData(orders);
    }

    /**
     * Selecting only starts the quantity request. The form fields are filled later, when
     * onAccountInfoResult arrives.
     */
    @Override
    public void addOrder(OptionDeliveryItem order) {
        selectedStock = order;
        requestStockInfo(selectedStock);
    }

    /**
     * Confirming in the dialog calls removeOrder with selectedStock as it stands at that moment.
     */
    @Override
    public void showConfirmDialog(Bundle bundle) {
        OrderConfirmDialog orderConfirmDialog = OrderConfirmDialog.newInstance(bundle);
        orderConfirmDialog.setConfirmListener(confirmListener);
        orderConfirmDialog.show(getFragmentManager(), "orderConfirmDialog");
    }

    /**
     * Builds the order from the account and password in app.optionAccountInfo. contractCode gets
     * the holding's own stockholderAccount, or the account for its market when that is empty.
     * accountNo gets the holding's code, kind is 43 in lock mode or 44 otherwise, and remark
     * carries the quantity stored at submit.
     */
    @Override
    public void removeOrder(OptionDeliveryItem order) {
        if (order != null) {
            OptionExtra kaccountInfo = new OptionExtra();
            kaccountInfo.fundAccount = app.optionAccountInfo.info.account;
            kaccountInfo.tradePassword = app.optionAccountInfo.info.password;
            kaccountInfo.contractCode = TextUtils.isEmpty(order.stockholderAccount) ? app.optionAccountInfo.getShareholderAccount(order.market) : order.stockholderAccount;
            kaccountInfo.flag = order.market;
            kaccountInfo.accountNo = order.code;
            kaccountInfo.kind = lockMode ? 43 : 44;
            kaccountInfo.remark = order.quantity;

            orderPresenter.sendOrder(kaccountInfo);
        }
    }

    @Override
    public boolean isLockMode() {
        return lockMode;
    }

    @Override
    public OptionDeliveryItem getSelectedOrder() {
        return selectedStock;
    }

    private OrderConfirmDialog.OnConfirmListener confirmListener = new OrderConfirmDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            removeOrder(selectedStock);
        }
    };

    /**
     * Sends the same account, code and kind fields as removeOrder but with no quantity. A null
     * holding sends nothing.
     */
    private void requestStockInfo(OptionDeliveryItem order) {
        if (order == null) {
            return;
        }
        OptionExtra kaccountInfo = new OptionExtra();
        kaccountInfo.fundAccount = app.optionAccountInfo.info.account;
        kaccountInfo.tradePassword = app.optionAccountInfo.info.password;
        kaccountInfo.flag =order.market;
        kaccountInfo.contractCode = TextUtils.isEmpty(order.stockholderAccount) ? app.optionAccountInfo.getShareholderAccount(order.market) : order.stockholderAccount;
        kaccountInfo.accountNo = order.code;
        kaccountInfo.kind = lockMode ? 43 : 44;

        lockPresenter.sendExercise(kaccountInfo);
    }

    /**
     * Only the first security returned is used. If its code matches a listed holding, that holding
     * is selected just like a row tap. Otherwise the form shows the security's name with zero
     * quantities and clears the selection. In both cases the quote handler is unregistered and the
     * pending flag is cleared.
     */
    @Override
    public void onListLoaded(List<Security> array) {
        if (array != null && array.size() > 0) {
            Security stock = array.get(0);
            boolean found = false;
            for (OptionDeliveryItem order : lockAdapter.getData()) {
                if (TextUtils.equals(stock.code, order.code)) {
                    found = true;
                    selectedStock = order;
                    addOrder(selectedStock);
                    break;
                }
            }
            if (!found) {
                tv_zqmc.setText(stock.name);
                tv_kssl.setText("0");
                et_num.setText("0");
                selectedStock = null;
            }
        }
        stockQuotePresenter.unregister();
        quotePending = false;
    }

    /**
     * The string returned here is stored as the quantity: in lockableQty in lock mode, otherwise
     * in unlockableQty. selectedStock must be set when this arrives.
     */
    @Override
    public void onAccountInfoResult(String orderID, FieldTable fields) {
        if (lockMode) {
            selectedStock.lockableQty = orderID;
        } else {
            selectedStock.unlockableQty = orderID;
        }

        fillStockFields();
    }

    private void fillStockFields() {
        // 代码由程序填入，跳过下一次输入监听的查询
        textChangeEnabled = false;

        // Because textChangeEnabled was just cleared, this write does not start a new code lookup;
        // the watcher turns the flag back on afterwards.
        et_zqdm.setText(selectedStock.code);
        et_zqdm.setSelection(selectedStock.code.length());
        tv_zqmc.setText(selectedStock.name);

        tv_kssl.setText(lockMode ? "" + selectedStock.lockableQty : "" + selectedStock.unlockableQty);
        // The quantity resets to 0 and takes focus with the cursor at the end, ready for typing or
        // the step buttons.
        et_num.setText("0");

        et_num.setSelection(et_num.getText().toString().trim().length());
        et_num.setFocusable(true);
        et_num.setFocusableInTouchMode(true);
        et_num.requestFocus();
    }

    @Override
    public void onAccountInfoFailed(final String message, FieldTable fields) {
        showAlert(context, "提示", "委托编号为:" + message);
        // One second after the alert, on the main thread, the quantity for the current holding is
        // asked for again and the unlockMenu list query is repeated.
        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object aLong) {
                        onTick((Long) aLong);
                    }

                    public void onTick(Long aLong) {
                        requestStockInfo(selectedStock);
                        tradePresenter.query(unlockMenu);
                    }
                });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping a row goes through the same path as a matched code: select it, then request
            // its quantity.
            OptionDeliveryItem order = lockAdapter.getItem(position);
            addOrder(order);
        }
    };

    /**
     * 证券代码输入监听
     * 输入满6位时查询该代码
     */
    private TextWatcher stockCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textChangeEnabled) {
                // Any other length clears the name and zeroes both quantities. The quote handler
                // is created on the first 6-character code and registered for each lookup.
                if (s.toString().length() == 6) {
                    if (stockQuotePresenter == null) {
                        stockQuotePresenter = new RequestDictHandler<>(LockUnLockFragment.this);
                    }
                    // Repeated 6-character edits before a reply register the handler only once;
                    // onListLoaded clears quotePending and unregisters it.
                    if (!quotePending) {
                        stockQuotePresenter.register();
                        quotePending = true;
                    }
                    stockQuotePresenter.sendRequestBytes(s.toString(), new byte[]{1, 2});
                } else {
                    tv_zqmc.setText("");
                    tv_kssl.setText("0");
                    et_num.setText("0");
                }
            }
            // Turned back on after every callback, so a skipped write by the code itself does not
            // silence later typing.
            textChangeEnabled = true;
        }
    };
}
