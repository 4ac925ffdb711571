/*
 * Shows a list of IPO items and lets the user pick items, set quantities and submit them in one
 * batch. IpoQueryPresenter fills the list, and IpoDetailPresenter supplies two limits that cap
 * each item's maximum quantity. Checking or unchecking items rewrites their amounts through
 * updateCommitButton, and the commit button's label records how many items are picked. On confirm,
 * OrderSubmitHandler submits the checked items, and each per-order result is collected until every
 * item has answered, when a summary dialog appears. Presenters are created in initViews and are
 * registered only while the fragment is resumed and not hidden, so initViews must run before
 * onResume or onHiddenChanged.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.PriceTextFormatter;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.ipo.bean.IpoItem;
import com.obnonia.wealth.trade.stocktrade.ipo.presenter.IpoDetailPresenter;
import com.obnonia.wealth.trade.stocktrade.ipo.presenter.IpoQueryPresenter;
import com.obnonia.wealth.trade.stocktrade.ipo.callback.AmountCallback;
import com.obnonia.wealth.trade.stocktrade.ipo.callback.StockListCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StockIPOFragment extends BaseFragment implements OrderStatusListener ,AmountCallback,StockListCallback{
    static final String TAG = "StockIPOFragment";
    
    @BindView(R.id.lv_ipo)
    ListView mLisView;
    @BindView(R.id.btn_ipo_commit)
    Button mBtnCommit;
    @BindView(R.id.iv_ipo_all_check)
    ImageView mIvAllCheck;
    @BindView(R.id.tv_acmount)
    TextView mTvAmount;
    /**
     * Keyboard popup created by the most recent touch on an amount field; it is replaced on every
     * touch and used by hideAmountKeyboard.
     */
    private KeyboardHelper amountPopup;
    /**
     * One entry per order callback, in arrival order; it is cleared at each submit.
     */
    private List<String> resultMessages;
    /**
     * Snapshot of the items checked at submit time; the result dialog pairs its entries with
     * resultMessages by index.
     */
    private List<IpoItem> selectedStocks;

    /**
     * Step used by the plus and minus buttons when an item's unit is unparsable or zero.
     */
    private int defaultUnit = 100;

    /**
     * Replaced as a whole by onStocksLoaded; its items are changed in place by checks, limit caps
     * and amount edits.
     */
    private List<IpoItem> stockList;
    private BaseAdapter2<IpoItem> stockAdapter;
    /**
     * Read from the arguments and passed to every query, to every submit and to the keyboard
     * popup.
     */
    private int tradeType;

    /**
     * Tracks whether every item is checked; updateCommitButton recomputes it after each change.
     */
    private boolean allChecked = false;
    private IpoDetailPresenter amountPresenter = null;
    private IpoQueryPresenter stockPresenter = null;
    private OrderSubmitHandler entrustPresenter = null;
    
    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_ipo;
    }

    /**
     * The value stored under "trade_type" is the one loadTradeType reads back in initViews.
     */
    public static StockIPOFragment newInstance(int tradeType){
        StockIPOFragment fragment = new StockIPOFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type",tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries run again on every visible resume, so the list and the limits reload each
        // time the fragment returns.
        if(!isHidden()){
            stockPresenter.register();
            amountPresenter.register();
            entrustPresenter.register();
            amountPresenter.query(tradeType);
            stockPresenter.query(tradeType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (amountPresenter != null) {
            amountPresenter.unregister();
        }
        if (stockPresenter != null) {
            stockPresenter.unregister();
        }
        if (entrustPresenter != null) {
            entrustPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again only re-registers the presenters and does not query, so data
        // is refreshed only on the next resume.
        if (!hidden) {
            stockPresenter.register();
            amountPresenter.register();
            entrustPresenter.register();
        } else {
            stockPresenter.unregister();
            amountPresenter.unregister();
            entrustPresenter.unregister();
        }
    }

    @Override
    public void initViews() {
        // This must run before anything uses tradeType, because the presenters and the queries
        // depend on it.
        loadTradeType();
        amountPresenter = new IpoDetailPresenter(this);
        stockPresenter = new IpoQueryPresenter(this);
        entrustPresenter = new OrderSubmitHandler(this);
        resultMessages = new ArrayList<>();
        stockList = new ArrayList<>();
        stockAdapter = new BaseAdapter2<IpoItem>(getContext(), R.layout.ql_item_ipo) {
            @Override
            protected void convert(final ViewHolder holder, final IpoItem value) {
                //股票名称
                holder.setText(R.id.tv_ipo_stock_name, value.name);
                //股票代码
                holder.setText(R.id.tv_ipo_stock_code, value.code);
                //股票价格
                holder.setText(R.id._tv_ipo_stock_price, value.price);
                //可申购数量
                holder.setText(R.id.tv_ipo_avaiable_num,"可申购" + value.maxEntrustAmount + "股");
                //选中
                if(value.checked){
                    holder.setImageResource(R.id.iv_ipo_check, R.mipmap.mgkh_radio_check);
                }else{
                    holder.setImageResource(R.id.iv_ipo_check, R.mipmap.mgkh_radio_uncheck_unable);
                }
                // The position is captured at bind time, so the listener acts on whichever item
                // occupied this row when it was bound.
                holder.setOnClickListener(R.id.iv_ipo_check, new ItemClickListener(holder.getPosition()));
                holder.setOnTouchListener(R.id.et_ipo_amount, new AmountTouchListener(holder.getView(R.id.et_ipo_amount)));
                final EditText text = (EditText) holder.getView(R.id.et_ipo_amount);
                // The tag links the recycled EditText to the item currently bound, so the watcher
                // writes into the right item.
                text.setTag(value);
                // Each bind adds another watcher to the same EditText; every watcher reads the
                // tag, so all of them write into the item bound last.
                EditTextChange(text, context);
                // Setting the text after attaching the watcher makes the watcher run on it, so an
                // amount above the maximum raises the toast when the row is drawn.
                holder.setText(R.id.et_ipo_amount,value.amount);
                holder.setOnClickListener(R.id.tv_ipo_amount_lower,new ItemClickListener(holder.getPosition(),text));
                holder.setOnClickListener(R.id.tv_ipo_amount_plus,new ItemClickListener(holder.getPosition(),text));
            }
        };
        mLisView.setAdapter(stockAdapter);
    }

    private void EditTextChange(final EditText editText, final Context context) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is ignored, so clearing the field keeps the item's previous amount.
                if(TextUtils.isEmpty(charSequence)){
                    return;
                }
                IpoItem bean = (IpoItem) editText.getTag();
                bean.amount = charSequence.toString();
                DebugLog.logInfoWithTag(TAG,"bean.amount:" +bean.amount + "bean.maxEntrustAmount:" + bean.maxEntrustAmount);
                // The typed amount is kept even when too large, and only a toast warns; for
                // example, "1500" against a maximum of "1000" warns but stays. Non-numeric text
                // counts as 0.
                if(parseAmount(bean.amount) > parseAmount(bean.maxEntrustAmount)){
                    Toast.makeText(context,"已超出最大可委托数量",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void loadTradeType(){
        Bundle args = getArguments();
        if(args != null){
            tradeType = args.getInt("trade_type");
        }
    }

    @Override
    public void onStocksLoaded(List<IpoItem> result) {
        // The adapter and this fragment share this list, and no caps or checks are applied here;
        // limits affect only the list held when onAmountUpdated runs.
        stockList = result;
        stockAdapter.setData(stockList);
    }

    @Override
    public void onAmountUpdated(String shAmount, String szAmount) {
        DebugLog.logInfoWithTag(TAG,"showTrade051fInfo:shAmount:" + shAmount + ":szAmount:" + szAmount);
        PriceTextFormatter.setPurchaseLimitText(mTvAmount,shAmount,szAmount);
        for (int i = 0;i < stockList.size();i++){
            // The limit and the item's maximum are compared, and the lower one is kept. For
            // example, shAmount "500" with an item maximum of "1000" gives "500", and an empty
            // maximum parses as 0 and stays "0". Items with a marketType other than 1 or 2 are
            // left unchanged.
            if(stockList.get(i).marketType == 1){
                stockList.get(i).maxEntrustAmount = String.valueOf(Math.min(Integer.parseInt(shAmount),parseAmount(stockList.get(i).maxEntrustAmount)));
            }else if(stockList.get(i).marketType == 2){
                stockList.get(i).maxEntrustAmount = String.valueOf(Math.min(Integer.parseInt(szAmount),parseAmount(stockList.get(i).maxEntrustAmount)));
            }
        }
        // Every item with a positive maximum ends up checked, so a limit update replaces any
        // selection the user made.
        refreshStockList();
    }
    
    private void refreshStockList() {
        for (IpoItem item : stockList) {
            item.checked = parseAmount(item.maxEntrustAmount) > 0;
        }
        // Amounts are filled before the adapter redraws, so the rows show the new quantities.
        updateCommitButton();
        stockAdapter.notifyDataSetChanged();
    }
    
    @OnClick({R.id.btn_ipo_commit,R.id.ll_check_all})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_check_all) {
            // The flag is flipped first, and toggleAllChecks then applies it to every item.
            allChecked = !allChecked;
            toggleAllChecks();
            updateCheckAllIcon();
        } else if (id == R.id.btn_ipo_commit) {
            // The custom keyboard is closed before the confirm dialog opens.
            hideAmountKeyboard();
            onCommitClicked();
        }
    }
    
    private void hideAmountKeyboard() {
        if (amountPopup != null && amountPopup.isKeyboardVisible()) {
            amountPopup.hide();
        }
    }
    
    private void updateCheckAllIcon() {
        mIvAllCheck.setImageResource(allChecked ? R.mipmap.mgkh_radio_check : R.mipmap.mgkh_radio_uncheck_unable);
    }
    
    private void onCommitClicked() {
        // The bare label is set only when no item is checked, so the button text serves as the
        // "nothing selected" test.
        if (mBtnCommit.getText().toString().equals("一键申购")) {
            return;
        }
        showConfirmDialog();
    }
    
    private void showConfirmDialog() {
        List<String> descList = new ArrayList<>();

        // Each checked item adds three lines: code and name, then price and amount, then a blank
        // separator.
        for (int i = 0; i < stockList.size(); i++) {
            if(stockList.get(i).checked == true){
                descList.add("代码：" +stockList.get(i).code + "\t\t\t\t名称：" + stockList.get(i).name);
                descList.add("价格：" +stockList.get(i).price + "\t\t\t\t\t数量：" + stockList.get(i).amount);
                descList.add("");
            }
        }
       
        descList.add("你是否确认以上新股申购确认");

        final ToastDialog dialog = new ToastDialog(getContext(), "一键新股申购确认", "", descList, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitOrders();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }
    private void submitOrders() {
        // Results from an earlier submit are dropped so that showResultDialog counts only this
        // round.
        resultMessages.clear();
        //筛选打钩的项
        selectedStocks = new ArrayList<>();
        for (IpoItem item : stockList) {
            if (item.checked) {
                selectedStocks.add(item);
            }
        }
        // Outcomes come back one per order through onOrderResult or onOrderError.
        entrustPresenter.submitIpoOrders(selectedStocks,tradeType);
    }
    
    
    private void toggleAllChecks() {
        if (allChecked) {
            for (IpoItem item : stockList) {
                item.checked = true;
            }
        } else {
            for (IpoItem item : stockList) {
                item.checked = false;
            }
        }
        // This also overwrites amounts: every item now holds either its maximum or "".
        updateCommitButton();
        stockAdapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateCommitButton() {
        int checkCount = 0;
        for(int i = 0 ; i < stockList.size(); i++){
            IpoItem entry = stockList.get(i);
            if(entry.checked){
                entry.amount = entry.maxEntrustAmount;
                checkCount = checkCount  + 1;
            }else{
                entry.amount = "";
            }
        }
        if (checkCount > 0) {
            mBtnCommit.setText("一键申购" + checkCount + "支");
            mBtnCommit.setBackground(getResources().getDrawable(R.drawable.btn_red_full));
        } else {
            mBtnCommit.setText("一键申购");
            mBtnCommit.setBackground(getResources().getDrawable(R.drawable.btn_black_light_full));
        }
        // An empty list is forced to unchecked; without this branch, 0 == 0 would mark select-all
        // as on.
        if (stockList.size() == 0 && checkCount == 0) {
            allChecked = false;
        } else {
            allChecked = checkCount == stockList.size();
        }
        updateCheckAllIcon();
    }
    
    
    @Override
    public void onOrderResult(EntrustResult entrustResult) {
        resultMessages.add("委托成功,合约编号：" + entrustResult.entrustNo);
        showResultDialog();
    }
    
    @Override
    public void onOrderError(String errMsg) {
        resultMessages.add(errMsg);
        showResultDialog();
    }
    
    private void showResultDialog() {
        if (resultMessages.size() == 0) {
            return;
        }
        // The dialog appears only once the number of results equals the number of selected items,
        // that is after the last callback. Line i pairs the i-th selected item with the i-th
        // message received.
        if (resultMessages.size() == selectedStocks.size()) {
            List<String> descList = new ArrayList<>();
            for (int i = 0; i < selectedStocks.size(); i++) {
                descList.add(selectedStocks.get(i).code + "(" + selectedStocks.get(i).name + ")");
                descList.add(resultMessages.get(i));
                descList.add("");
            }
            final ToastDialog dialog = new ToastDialog(getContext(), "提示", "", descList, true);
            dialog.show();
            dialog.setListener(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming clears every check, which also resets every amount to "".
                    setAllChecked(false);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
        }
    }
    

    private void setAllChecked(Boolean checked) {
        allChecked = checked;
        toggleAllChecks();
    }
    
    
    /**
     * Empty or null input gives 0, and "300" gives 300. "300.7" fails integer parsing and is
     * truncated through float to 300, and "abc" gives 0.
     */
    private int parseAmount(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        int amount = 0;
        try {
            amount = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            try {
                amount = (int) Float.parseFloat(string);
            } catch (NumberFormatException e1) {
            }
        }
        return amount;
    }

    /**
     * Opens the custom amount keyboard on each touch of an amount field, building a new
     * KeyboardHelper every time and storing it in amountPopup.
     */
    class AmountTouchListener implements View.OnTouchListener{
        private EditText amountEdit;

        public AmountTouchListener(View view){
            if(view instanceof  EditText) {
                amountEdit = (EditText) view;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(amountEdit != null){
                amountPopup = new KeyboardHelper(getActivity(),amountEdit,1,rootView,tradeType);
                amountPopup.disableSystemKeyboard();
                amountPopup.show();
                amountPopup.setOnConfirmListener(new KeyboardHelper.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        amountPopup.hide();
                    }
                });
            }
            // Returning false lets the EditText go on handling the touch itself.
            return false;
        }
    }

    /**
     * The one-argument constructor serves the check icon; the plus and minus buttons use the
     * two-argument form, because they read amountEdit.
     */
    class ItemClickListener implements View.OnClickListener {

        public ItemClickListener(int position) {
            this.position = position;
        }
        public ItemClickListener(int position, EditText mEditext){
            this.position = position;
            this.amountEdit = mEditext;
        }
        
        int position;
        EditText amountEdit;

        @Override
        public void onClick(View view) {
            DebugLog.logInfoWithTag(TAG,"clickPositon:" + position);
            int id = view.getId();
            if (id == R.id.iv_ipo_check) {
                // After the toggle, updateCommitButton sets this item's amount to its maximum or
                // to "".
                stockList.get(position).checked = !stockList.get(position).checked;
                updateCommitButton();
            } else if (id == R.id.tv_ipo_amount_lower) {
                decreaseAmount();
            } else if (id == R.id.tv_ipo_amount_plus) {
                increaseAmount();
            }
            // The list redraws after every click, so the changed amount or check state appears in
            // the row.
            stockAdapter.notifyDataSetChanged();
        }

        /**
         * Adds one unit to the number shown in the field, not to the item's stored amount. For
         * example, unit "100" with field "300" gives "400", and an empty field gives "100".
         * DecimalFormat("#") writes the result with no decimals.
         */
        private void increaseAmount(){
            Double unit = 0.0;
            try {
                unit = Double.parseDouble(stockList.get(position).unit);
            }catch (NumberFormatException e){
                unit = defaultUnit * 1.0;
                DebugLog.logInfoWithTag(TAG,"NumberFormatException : unit" + unit);
            }finally {
                // This runs after either branch, so a unit that parsed as zero also falls back to
                // defaultUnit.
                if(unit == 0){
                    unit = defaultUnit * 1.0;
                }
            }
            Double mCount = 0.0;
            if(TextUtils.isEmpty(amountEdit.getText().toString())){
                DecimalFormat format = new DecimalFormat("#");
                stockList.get(position).amount = format.format(unit);
            }else{
                try {
                    mCount = Double.parseDouble(amountEdit.getText().toString());

                    //点击平或者手打的数额数据
                    Double result = mCount + unit;

                    DecimalFormat format = new DecimalFormat("#");
                   
                    stockList.get(position).amount = format.format(result); 
                }catch (NumberFormatException e){
                    // Unparsable field text leaves the item's amount unchanged.
                    DebugLog.logInfoWithTag(TAG,"NumberFormatException : mEditText" + amountEdit.getText().toString());
                }
            }

        }

        /**
         * Subtracts one unit and never goes below zero. For example, unit 100 with field "50"
         * gives -50, which is stored as "0", and an empty field also becomes "0".
         */
        private void decreaseAmount(){
            Double unit = 0.0;
            try {
                unit = Double.parseDouble(stockList.get(position).unit);
            }catch (NumberFormatException e){
                unit = defaultUnit * 1.0;
                DebugLog.logInfoWithTag(TAG,"NumberFormatException : unit" + unit);
            }finally {
                if(unit == 0){
                    unit = defaultUnit * 1.0;
                }
            }
            Double mCount = 0.0;
            if(TextUtils.isEmpty(amountEdit.getText().toString())){
                stockList.get(position).amount = String.valueOf(0);
            }else{
                try {
                    mCount = Double.parseDouble(amountEdit.getText().toString());
                    //点击平或者手打的数额数据
                    Double result = mCount - unit;
                    if(result < 0){
                        stockList.get(position).amount = String.valueOf(0);
                    }else{
                        DecimalFormat format = new DecimalFormat("#");
                        
                        stockList.get(position).amount = format.format(result);
                    }
                }catch (NumberFormatException e){
                    DebugLog.logInfoWithTag(TAG,"NumberFormatException : mEditText" + amountEdit.getText().toString());
                }
            }

        }

    }


}
