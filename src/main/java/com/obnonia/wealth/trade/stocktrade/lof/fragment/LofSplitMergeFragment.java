/*
 * Places after-hours split or merge orders for a fund code that is typed in or picked from a child
 * stock list. A six-character code sends a stock query through TradeOrderHandler, and onTradeOrder
 * then asks LofAmountPresenter for the available figures, which onAmountsChanged caches in
 * mStockInfo. Commit checks the code and amount and shows a confirm dialog. After confirming,
 * SplitMergePresenter sends the order, and onOrderSuccess or onOrderFailed clears the form.
 * mIsMerge, set from the loaded type labels or the mode dialog, picks the figure shown, the labels
 * and the entrust type the presenters send.
 */
package com.obnonia.wealth.trade.stocktrade.lof.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.obnonia.wealth.trade.stocktrade.lof.callback.AmountCallback;
import com.obnonia.wealth.trade.stocktrade.lof.callback.SplitMergeCallback;
import com.obnonia.wealth.trade.stocktrade.lof.presenter.LofAmountPresenter;
import com.obnonia.wealth.trade.stocktrade.lof.presenter.SplitMergePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * LOF合并拆分
 */
public class LofSplitMergeFragment extends BaseFragment
        implements TradeOrderCallback, StockListWithTitleCallback, SplitMergeCallback,AmountCallback {
    private static final String LOG_TAG = "LofSplitMergeFragment";
    /**
     * Read from the "trade_type" argument; it is passed to the child stock list and filters
     * incoming ValueCodePair events in onEvent.
     */
    private int mTradeType;
    /**
     * Read from the "list_id" argument and only passed on to StockListFragment.
     */
    private int mListId;
    /**
     * Starts in split mode. onConfigsLoaded and the mode dialog switch to merge only when the
     * label is "基金合并".
     */
    private boolean mIsMerge = false;
    private ConfigListLoader mStockPresenter;
    /**
     * Created in initViews like the other presenters; this one and the next two are registered
     * while the fragment is visible and unregistered otherwise.
     */
    private TradeOrderHandler mQueryPresenter;
    private SplitMergePresenter mSplitMergePresenter;
    private LofAmountPresenter mBalancePresenter;
    /**
     * Working copy of the selected fund: replaced by onTradeOrder or a list pick, its available
     * figures filled by onAmountsChanged, and its code and amount set just before the order is
     * sent.
     */
    private StockInfo mStockInfo;
    /**
     * Holds the type options from onConfigsLoaded; until then it is an empty list, so the mode
     * dialog shows no items.
     */
    private List<PriceInfo> mTypeList;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_code_name)
    TextView mTvName;
    @BindView(R.id.trade_amount_view)
    TradeAmountView tradeAmountView;
    @BindView(R.id.tv_cfhb_type)
    TextView mTvCfhbType;

    /**
     * Stores the trade type and list id under the keys that initViews reads back.
     */
    public static LofSplitMergeFragment newInstance(int tradeType, int listId) {
        LofSplitMergeFragment fragment = new LofSplitMergeFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id",listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_lof_cfhb;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment also resumes, so subscriptions are opened here only when it is shown;
        // onHiddenChanged opens them once it becomes visible.
        if (!isHidden()) {
            // EventBus throws when the same subscriber registers twice, so the check guards
            // repeated resume or show events.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            mQueryPresenter.register();
            mSplitMergePresenter.register();
            mBalancePresenter.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The null checks let this run even if the presenters were never created.
        if (mQueryPresenter != null) {
            mQueryPresenter.unregister();
        }
        if (mSplitMergePresenter != null) {
            mSplitMergePresenter.unregister();
        }
        if (mBalancePresenter != null) {
            mBalancePresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the new visibility on to every child fragment, such as the stock list.
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);
        // Showing opens the same subscriptions as onResume and hiding closes them as onPause does,
        // so subscriptions follow visibility and not only the lifecycle.
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            mQueryPresenter.register();
            mSplitMergePresenter.register();
            mBalancePresenter.register();
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            mQueryPresenter.unregister();
            mSplitMergePresenter.unregister();
            mBalancePresenter.unregister();
        }
    }

    @Override
    public void initViews() {
        // mStockInfo and mTypeList are created here so that callbacks writing into them, and the
        // mode dialog, have an object to use.
        bindCodeWatcher();
        mStockInfo = new StockInfo();
        mTypeList = new ArrayList<>();
        mStockPresenter = new ConfigListLoader(this);
        mQueryPresenter = new TradeOrderHandler(this);
        mSplitMergePresenter = new SplitMergePresenter(this);
        mBalancePresenter = new LofAmountPresenter(this);
        // Arguments must be read before showStockList, which passes mTradeType and mListId to the
        // child list.
        Bundle args = getArguments();
        if (args != null) {
            mTradeType = args.getInt("trade_type");
            mListId = args.getInt("list_id");
        }
        // Applies the split labels first, since mIsMerge starts false.
        updateViewByMode();
        showStockList();
        // The type labels arrive later in onConfigsLoaded, which may switch the screen to merge
        // mode.
        mStockPresenter.loadConfigs("titles_基金合并拆分操作类别");
    }
    //显示股票列表
    private void showStockList() {
        // replace keeps a single list in rl_content even if this runs again.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, StockListFragment.newInstance(mTradeType, mListId)).commit();
    }
    //绑定股票号码观察者
    private void bindCodeWatcher() {
        mEtCode.addTextChangedListener(mCodeWatcher);
    }

    /**
     * 输入股票号码时
     * 查询股票信息
     */
    private TextWatcher mCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an exact length of six sends a query: "12345" does nothing and "123456"
            // queries. An emptied field, as after resetForm, has length 0 and sends nothing.
            if (s.toString().length() == 6) {
                // The handler is registered before each query, not only when the fragment is
                // shown.
                mQueryPresenter.register();
                mQueryPresenter.sendStockQuery(s.toString());
                // The old name and typed amount are cleared after the query is sent; onTradeOrder
                // sets the new name.
                clearStockInfo();
            }
        }
    };

    /**
     * All three ids get debounced listeners in the generated binding that lead here.
     */
    @OnClick({R.id.btn_commit, R.id.tv_code_name, R.id.ll_trade_cfhb})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_commit) {
            hideKeyboard();
            validateAndConfirm();
        } else if (id == R.id.tv_code_name) {
            showKeyboard(mEtCode);
        } else if (id == R.id.ll_trade_cfhb) {
            showModeDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair pair) {
        // Only pairs whose code equals this screen's trade type and that carry a StockInfo are
        // taken; fillStockCode then writes the code into the input, which fires mCodeWatcher.
        int code = pair.getCode();
        if (mTradeType == code) {
            Object value = pair.getValue();
            if (value instanceof StockInfo) {
                mStockInfo = (StockInfo) value;
                fillStockCode();
            }
        }
    }

    //操作类别弹窗
    private void showModeDialog() {
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        // Labels are listed in the order they were loaded.
        for (int i = 0; i < mTypeList.size(); i++) {
            items.add(new TextItem(mTypeList.get(i).label));
        }
        singleChoiceDialog.initViews()
                .setTitle("操作类别")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int pos, TextItem item) {
                        mTvCfhbType.setText(item.text);
                        // Mode is chosen by exact label text: "基金合并" means merge and any other
                        // label means split. The shown figure comes from the cached mStockInfo, or
                        // "0" when that field is empty, so switching sends no new query.
                        if (item.text.equals("基金合并")) {
                            mIsMerge = true;
                            tradeAmountView.setAvailableAmount(TextUtils.isEmpty(mStockInfo.availableAmount) ? "0" : mStockInfo.availableAmount);
                        } else {
                            mIsMerge = false;
                            tradeAmountView.setAvailableAmount(TextUtils.isEmpty(mStockInfo.availableShares) ? "0" : mStockInfo.availableShares);
                        }
                        updateViewByMode();
                    }
                });
        singleChoiceDialog.show();
    }

    /**
     * 查询股票信息成功
     */
    @Override
    public void onTradeOrder(StockInfo stockInfo) {
        mStockInfo = stockInfo;
        mTvName.setText(stockInfo.name);
        // Names longer than 8 characters get the smaller font.
        if (stockInfo.name != null && stockInfo.name.length() > 8) {
            mTvName.setTextSize(0, context.getResources().getDimension(R.dimen.S_Font));
        } else {
            mTvName.setTextSize(0, context.getResources().getDimension(R.dimen.M_Font));
        }
        // The amount query uses the mode at this moment; a later mode change reuses the returned
        // figures without querying again.
        mBalancePresenter.sendAmountQuery(stockInfo,mIsMerge);
    }

    /**
     * 处理合并 拆分请求
     */
    private void validateAndConfirm() {
        // Checks run in order: the code must have six characters, then the amount must be
        // non-empty and parse to a nonzero number. For example, "0.00" parses to 0 and gets the
        // mode-specific prompt.
        if (!TextUtils.isEmpty(mEtCode.getText().toString()) && mEtCode.getText().toString().length() == 6) {
            if (!TextUtils.isEmpty(tradeAmountView.getAmount()) && Double.parseDouble(tradeAmountView.getAmount()) != 0) {
                showConfirmDialog();
            } else {
                if(mIsMerge){
                    showAlertText("请输入合并数量");
                }else {
                    showAlertText("请输入拆分数量");
                }

            }

        } else {
            showAlertText("请输入正确的基金代码");
        }


    }

    /**
     * 操作确认弹窗
     */
    private void showConfirmDialog() {
        List<String> list = new ArrayList<>();
        // The code and amount are copied into mStockInfo here, so the order carries the values
        // shown in the dialog.
        mStockInfo.code =  mEtCode.getText().toString();
        mStockInfo.amount = tradeAmountView.getAmount();
        // Both branches add the same four rows and differ only in the merge or split wording.
        if(mIsMerge){
            list.add("委托类别：" + "基金盘后合并");
            list.add("基金代码：" + mEtCode.getText().toString());
            list.add("基金名称：" + mTvName.getText().toString());
            list.add("合并份额：" + tradeAmountView.getAmount());
        }else {
            list.add("委托类别：" + "基金盘后拆分");
            list.add("基金代码：" + mEtCode.getText().toString());
            list.add("基金名称：" + mTvName.getText().toString());
            list.add("拆分份额：" + tradeAmountView.getAmount());
        }
        list.add("确认委托吗？");
        ToastDialog dialog = new ToastDialog(getContext(), "基金盘后拆分合并", "", list, false);
        dialog.show();
        // Cancel dismisses the dialog; confirm only calls doCommit.
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                doCommit();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });


    }

    private void doCommit() {
        // The presenter copies the needed fields into a new request object before sending.
        mSplitMergePresenter.sendSplitMergeOrder(mStockInfo,mIsMerge);
    }

    //填充基金代码
    private void fillStockCode() {
        // An empty or null code leaves the input untouched. Otherwise the text is replaced and the
        // cursor moved to the end, and a six-character code fires mCodeWatcher's query.
        if(!TextUtils.isEmpty(mStockInfo.code)){
            mEtCode.setText(mStockInfo.code);
            mEtCode.setSelection(mEtCode.getText().toString().length());
        }
    }

    private void updateViewByMode() {
        // The available label is the same in both modes; only the hint and button text change.
        tradeAmountView.setAvailableText("可用数量");
        if (mIsMerge) {
            tradeAmountView.setAmountHint("合并份额");
            mBtnCommit.setText("合并");
        } else {
            tradeAmountView.setAmountHint("拆分份额");
            mBtnCommit.setText("拆分");
        }
    }

    //获取操作类别
    @Override
    public void onConfigsLoaded(List<PriceInfo> tradeTypeList, String title) {
        mTypeList = tradeTypeList;
        // The first label becomes the current type; with an empty list the label keeps its old
        // text.
        if (tradeTypeList.size() > 0) {
            mTvCfhbType.setText(tradeTypeList.get(0).label);
        }
        // A label other than the merge one leaves mIsMerge as it was rather than clearing it.
        if(mTvCfhbType.getText().toString().equals("基金合并")){
            mIsMerge = true;
        }

        updateViewByMode();
    }

    @Override
    public void onAmountsChanged(String sharesAvailable, String amountAvailable) {
        // Both figures are cached, with empty replaced by "0", so the mode dialog can swap between
        // them. For example, shares "500" and amount "" store "500" and "0", and merge mode shows
        // "0".
        mStockInfo.availableShares = TextUtils.isEmpty(sharesAvailable) ? "0" : sharesAvailable;
        mStockInfo.availableAmount = TextUtils.isEmpty(amountAvailable) ? "0" : amountAvailable;
        tradeAmountView.setAvailableAmount(mIsMerge ? mStockInfo.availableAmount : mStockInfo.availableShares);
    }

    /**
     * 委托成功
     */
    @Override
    public void onOrderSuccess(EntrustResult result) {
        // The alert appears only when the reply carried an entrust number, but the form resets
        // either way.
        if(result.entrustNo!=null){
            showAlertText("委托已发送，委托编号"+result.entrustNo);
        }
        resetForm();
    }

    @Override
    public void onOrderFailed(String msg) {
        showAlertText(msg);
        // A failed order also clears the code, name and amount.
        resetForm();
    }
    @Override
    public void onTradeOrderError(String msg) {

    }
    //重置数据
    private void clearStockInfo(){
        // Keeps the typed code, unlike resetForm, since it runs while a new code is being looked
        // up.
        mTvName.setText("");
        tradeAmountView.clearAmount();
    }

    private void resetForm() {
        // Emptying the code fires mCodeWatcher with length 0, so no query is sent.
        mEtCode.setText("");
        mTvName.setText("");
        tradeAmountView.clearAmount();
    }

    private void showAlertText(String msg) {
        showAlert(getContext(), "提示", msg);
    }

}
