/*
 * Collects a vote order (security code, motion, meeting code, and three dictionary-backed choices:
 * plan type, opinion and relation), confirms it in a dialog and submits it through
 * RzrqEntrustPresenter. initViews creates the presenters and requests four configuration lists.
 * onConfigsLoaded stores each list and preselects its first entry; the query list also builds one
 * segment button and one RzrqListFragment per entry. Typing one to five characters into the code
 * field starts a search whose results open a popup, and picking a result or receiving a matching
 * ValueCodePair event fills the form and requests a quote that arrives in onToggle. Presenters and
 * EventBus are registered in onResume and released in onPause, and a successful submission clears
 * the form and posts an IntValue carrying tradeType.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.widget.segmented.SegmentedGroup;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.callback.ListCallback;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.RequestDictHandler;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.helper.KeyboardHelper;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.IntValue;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.SearchPopupWindow;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqCreditCallback;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;
import com.obnonia.wealth.trade.rzrqtrade.presenter.RzrqEntrustPresenter;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each presenter is constructed with this fragment as its callback, which is why it implements
 * these interfaces; results come back through onToggle, onListLoaded, onConfigsLoaded,
 * onTradeOrder, onCreditLoaded and onCreditError.
 */
public class RzrqVoteFragment extends BaseFragment implements ToggleCallback, ListCallback, TradeOrderCallback,RzrqCreditCallback, StockListWithTitleCallback {
    private static final String TAG = "RzrqVoteFragment";
    @BindView(R.id.rl_sub_code)
    LinearLayout mRlCode;
    @BindView(R.id.segmented_group)
    SegmentedGroup segmented_Group;
    @BindView(R.id.tv_code)
    EditText mEtCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.et_vote_motion)
    EditText mEtVoteMotion;//投票议案
    @BindView(R.id.et_metting_code)
    EditText mEtMettingCode;//大会代码
    @BindView(R.id.stockfiveview)
    StockFiveView mStockFiveView;
    @BindView(R.id.tv_plan_Type)
    TextView mTvPlanType;//方案类型
    @BindView(R.id.tv_opinion)
    TextView mTvOpinion;//表决意见
    @BindView(R.id.tv_relation)
    TextView mTvRelation;//存在关系

    private QlMobileApp app;
    private RetryRequestHandler hqPresenter;
    private RequestDictHandler<RzrqVoteFragment> searchPresenter;
    private ConfigListLoader dictPresenter;
    /**
     * Starts as an empty StockInfo and is replaced in onTradeOrder; a nonzero market here takes
     * precedence over the market derived from the typed code in both showConfirmDialog and
     * submitVote.
     */
    private StockInfo voteInfo;
    /**
     * Holds the last quote delivered by a non-automatic toggle, which fillStockFields copies into
     * the code and name views.
     */
    private Security stockInfo;//行情
    private RzrqEntrustPresenter votePresenter;
    private TradeOrderHandler stockQueryPresenter;

    /**
     * One entry per query page; each label becomes a segment button and each hint supplies the
     * integer passed to RzrqListFragment.newInstance.
     */
    private List<PriceInfo> queryOptions;
    private List<Fragment> segmentFragments;
    /**
     * selectedIndex is the page on screen and clickedIndex the last tapped one; both are positions
     * in segmentFragments and equal the id given to the matching RadioButton, and initSegments
     * opens the page at clickedIndex.
     */
    private int selectedIndex=0;
    private int clickedIndex=0;

    private Fragment currentFragment;
    /**
     * Read from the arguments; it filters ValueCodePair events, names the business in the confirm
     * dialog, is passed to every list page and is posted after a successful submission.
     */
    private int tradeType;

    private KeyboardHelper keyboard;
    private SearchPopupWindow codePopup;//股票代码下拉列表

    /**
     * Each code field holds the hint of the entry whose label is shown in the matching TextView;
     * the two are set together in onConfigsLoaded, restorePlanType and showTypePicker, and both
     * label and code are sent in submitVote.
     */
    private String planCode;//方案类型代码
    private List<PriceInfo> planTypes;
    private String opinionCode;//表决意见代码
    private List<PriceInfo> opinionTypes;
    private String relationCode;//存在关系代码
    private List<PriceInfo> relationTypes;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_rzrq_vote;
    }

    /**
     * The value is stored under "trade_type" and read back by readArguments; without arguments
     * tradeType stays 0.
     */
    public static RzrqVoteFragment newInstance(int tradeType) {
        RzrqVoteFragment f = new RzrqVoteFragment();

        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        f.setArguments(args);

        return f;
    }

    /**
     * Registration happens only while visible, and the isRegistered check avoids registering twice
     * with EventBus, which rejects a second registration of the same subscriber; the presenters
     * are dereferenced without null checks, so initViews must have run first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            hqPresenter.register();
            searchPresenter.register();
            votePresenter.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Each unregister mirrors a registration in onResume(); the null checks cover presenters
        // not created yet.
        if (hqPresenter != null) {
            hqPresenter.unregister();
        }
        if (searchPresenter != null) {
            searchPresenter.unregister();
        }
        votePresenter.unregister();
    }


    @Override
    protected void initViews() {
        // Kept as the owner handed to KeyboardHelper when the keyboard is first created.
        currentFragment = this;
        stockInfo = new Security();
        voteInfo = new StockInfo();
        app = QlMobileApp.getInstance();
        readArguments();
        initListeners();

        // The presenters exist from here on, so onResume and onPause can register and unregister
        // them.
        hqPresenter = new RetryRequestHandler(this);
        searchPresenter = new RequestDictHandler<>(this);
        dictPresenter = new ConfigListLoader(this);
        votePresenter = new RzrqEntrustPresenter(this);
        stockQueryPresenter = new TradeOrderHandler(this);

        // Every load answers through onConfigsLoaded with the same key, so these strings must match
        // the ones compared there character for character.
        dictPresenter.loadConfigs("titles_融资融券投票查询");//融资融券投票查询
        dictPresenter.loadConfigs("titles_融资融券投票方案类型");//方案类型
        dictPresenter.loadConfigs("titles_融资融券投票表决意见");//表决意见
        dictPresenter.loadConfigs("titles_融资融券投票存在关系");//存在关系

        segmented_Group.setTintColor(getResources().getColor(R.color.qlColorRedBG));
    }

    private void initListeners() {
        mEtCode.setOnTouchListener(codeTouchListener);
        mEtCode.addTextChangedListener(codeTextWatcher);
    }

    private void readArguments() {
        Bundle args = getArguments();

        if(args != null) {
            tradeType = args.getInt("trade_type");
        }
    }

    /**
     * The quote market is derived from the code by MarketCodes.getHqMarket before the request; the
     * reply arrives in onToggle.
     */
    private void requestDetail(int market, String code) {
        hqPresenter.sendRequest(market, code);
    }

    /**
     * Delivered on the main thread; events for another trade type, or whose value is not a
     * StockInfo, are ignored. The form is cleared first so no motion or meeting code from an
     * earlier entry survives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair item) {
        int code = item.getCode();

        if(tradeType == code) {
            Object value = item.getValue();
            if(value instanceof StockInfo) {
                StockInfo info = (StockInfo) value;
                clearForm();
                fillForm(info);

                requestDetail(MarketCodes.getHqMarket(info.code), info.code);
            }
        }
    }

    /**
     * Setting mEtCode fires codeTextWatcher, so a code shorter than six characters would also
     * start a search.
     */
    private void fillForm(StockInfo info) {
        mEtCode.setText(info.code);
        mEtVoteMotion.setText(info.voteMotion);
        mEtMettingCode.setText(info.meetingCode);
        mTvCodeName.setText(info.name);

        restorePlanType(info.planType);
    }

    /**
     * The first label that contains type as a substring wins, so with labels "10 x" and "1 y" a
     * type of "1" selects "10 x". Nothing changes when type is empty, the list is not loaded yet,
     * or no label matches.
     */
    private void restorePlanType(String type){
        if(TextUtils.isEmpty(type) || planTypes == null){
            return;
        }
        for(PriceInfo p:planTypes){
            if(p.label.contains(type)){
                mTvPlanType.setText(p.label);
                planCode=p.hint;
                break;
            }
        }
    }

    private void onCodeAreaClick() {
    }

    /**
     * Bound to the five ids by the generated view binding; the three text views open the matching
     * picker (1, 2 or 3), and the submit button validates and confirms.
     */
    @OnClick({R.id.tv_plan_Type,R.id.tv_opinion,R.id.tv_relation,R.id.btn_sub_mr,R.id.rl_sub_code})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_plan_Type) {
            showTypePicker(1);
        } else if (id == R.id.rl_sub_code) {
            onCodeAreaClick();
        } else if (id == R.id.tv_opinion) {
            showTypePicker(2);
        } else if (id == R.id.tv_relation) {
            showTypePicker(3);
        } else if (id == R.id.btn_sub_mr) {
            hideCustomKeyboard();//自定义键盘关闭
            checkInput();//输入检查
        }
    }

    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // An empty field closes the popup; one to five characters send a search whose results
        // reach onListLoaded, and six or more characters send nothing.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                if (codePopup != null && codePopup.isShowing()) {
                    codePopup.dismiss();
                }
            } else {
                if (s.toString().length() < 6) {
                    searchPresenter.sendRequestBytes(s.toString(), new byte[]{1, 2});
                } else {
                    s.toString().length();
                }
            }
        }
    };

    /**
     * Returning false leaves the touch unconsumed, so the EditText still handles it normally after
     * the custom keyboard is shown.
     */
    private View.OnTouchListener codeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            showKeyboard();
            return false;
        }
    };

    /**
     * The helper is created lazily on the first touch, and the system keyboard is disabled only at
     * that point; later touches just show it again.
     */
    private void showKeyboard() {
        if (keyboard == null) {
            keyboard = new KeyboardHelper(currentFragment, mEtCode, rootView);
            keyboard.disableSystemKeyboard();
            keyboard.showKeyboard();
        } else {
            keyboard.showKeyboard();
        }
    }

    private void hideCustomKeyboard() {
        if (keyboard != null && keyboard.isKeyboardVisible()) {
            keyboard.hideKeyboard();
        }
    }

    /**
     * Checks run in order and stop at the first failure with an alert; the code must be exactly
     * six characters, so "60051" is rejected as incorrect.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            showMessage("请输入证券代码！");
            return;
        }
        if (mEtCode.getText().toString().length() != 6) {
            showMessage("证券代码不正确！");
            return;
        }
        if (TextUtils.isEmpty(mEtVoteMotion.getText().toString())) {
            showMessage("请输入投票议案！");
            return;
        }
        if (TextUtils.isEmpty(mEtMettingCode.getText().toString())) {
            showMessage("请输入大会代码！");
            return;
        }
        showConfirmDialog();
    }

    //委托确认界面
    private void showConfirmDialog() {
        int type=tradeType;
        String hint = MarketCodes.getBusinessName(type);
        List<String> list = new ArrayList<>();
        list.add("资金账号：" + app.rzrqAccountInfo.info.account);
        // Uses the market from voteInfo unless it is 0, otherwise derives it from the typed code;
        // submitVote applies the same rule, so the dialog shows the account the request will use.
        int market = voteInfo.market;

        if (market == 0) {
            market=MarketCodes.getTradeMarket(mEtCode.getText().toString());
        }
        String shareholderAccount=app.rzrqAccountInfo.getShareholderAccount(market);
        list.add("股东账号：" + shareholderAccount);
        list.add("投票代码：" + mEtCode.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
        list.add("投票议案：" + mEtVoteMotion.getText().toString());
        list.add("大会代码：" + mEtMettingCode.getText().toString());
        list.add("投票类型：" + mTvPlanType.getText().toString());
        list.add("表决意见：" + mTvOpinion.getText().toString());
        list.add("存在关系：" + mTvRelation.getText().toString());
        // Blank entry that separates the order details from the closing question.
        list.add("");
        list.add("您是否确认以上" + hint + "委托？");
        final ToastDialog dialog = new ToastDialog(getContext(), hint, "", list, false);
        dialog.show();
        // Confirm starts submitVote and cancel dismisses the dialog.
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitVote();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }
    //发送委托请求
    private void submitVote() {
        // Values are read from the views when the user confirms, not when the dialog was built;
        // the result arrives in onCreditLoaded or onCreditError.
        MarginOrderInfo info = new MarginOrderInfo();//委托请求结构体
        info.stockCode = mEtCode.getText().toString();
        info.stockName = mTvCodeName.getText().toString();

        info.market=voteInfo.market;
        if (info.market == 0) {
            info.market=MarketCodes.getTradeMarket(info.stockCode);
        }
        info.shareholderAccount=app.rzrqAccountInfo.getShareholderAccount(info.market);

        info.voteMotion = mEtVoteMotion.getText().toString();
        info.meetingCode = mEtMettingCode.getText().toString();
        info.planCode = planCode;
        info.planType = mTvPlanType.getText().toString();
        info.opinionCode = opinionCode;
        info.opinion = mTvOpinion.getText().toString();
        info.relationCode = relationCode;
        info.relation = mTvRelation.getText().toString();

        votePresenter.sendEntrust(info);
    }

        /**
         * Type 1, 2 or 3 selects the list and title; any other value leaves rawList empty, so no
         * dialog opens. Dialog positions equal list indices, which lets the selected position map
         * back to its hint.
         */
        private void showTypePicker(final  int type) {
        List<PriceInfo> rawList = new ArrayList<>();
        String title = "";
        switch (type) {
            case 1:
                rawList = planTypes;//方案类型
                title = "方案类型";
                break;
            case 2:
                rawList = opinionTypes;//表决意见
                title = "表决意见";
                break;
            case 3:
                rawList = relationTypes;//存在关系
                title = "存在关系";
                break;
        }
        // the option lists stay null until their dictionary has been loaded
        if (rawList == null || rawList.size() == 0)
            return;
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        for (int i = 0; i < rawList.size(); i++) {
            items.add(new TextItem(rawList.get(i).label));
        }
        singleChoiceDialog.initViews().setTitle(title).setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                switch (type) {
                    case 1:
                        mTvPlanType.setText(item.text);
                        planCode=planTypes.get(position).hint;
                        break;
                    case 2:
                        mTvOpinion.setText(item.text);
                        opinionCode=opinionTypes.get(position).hint;
                        break;
                    case 3:
                        mTvRelation.setText(item.text);
                        relationCode=relationTypes.get(position).hint;
                        break;
                }
            }
        });
        singleChoiceDialog.show();
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> priceInfos, final String type) {
        if(TextUtils.equals(type,"titles_融资融券投票查询")){//查询选项，每项对应一个列表页

            queryOptions = priceInfos;
            if (queryOptions.size() > 0) {
                initSegments();
            }
        }
        if(TextUtils.equals(type,"titles_融资融券投票方案类型")){//方案类型

            planTypes=priceInfos;
            if(planTypes.size()>0){
                mTvPlanType.setText(planTypes.get(0).label);
                planCode=planTypes.get(0).hint;
            }
        }
        if(TextUtils.equals(type,"titles_融资融券投票表决意见")){//表决意见

            opinionTypes=priceInfos;
            if(opinionTypes.size()>0){
                mTvOpinion.setText(opinionTypes.get(0).label);
                opinionCode=opinionTypes.get(0).hint;
            }
        }
        if(TextUtils.equals(type,"titles_融资融券投票存在关系")){//存在关系

            relationTypes=priceInfos;
            if(relationTypes.size()>0){
                mTvRelation.setText(relationTypes.get(0).label);
                relationCode=relationTypes.get(0).hint;
            }
        }
    }

    @Override
    public void onToggle(boolean isAutoToggle, Security quote) {
        if (quote.status!= 10)
            return;
        if (!TextUtils.isEmpty(mEtCode.getText().toString())) {
            mStockFiveView.onQuoteUpdate(quote);
        }

        if (!isAutoToggle) {
            stockInfo = quote;
            fillStockFields();
        }
    }

    private void fillStockFields() {
        mEtCode.setText(stockInfo.code);
        // Moves the cursor to the end of the code just written.
        mEtCode.setSelection(mEtCode.getText().toString().length());
        mTvCodeName.setText(stockInfo.name);
    }

    @Override
    public void onTradeOrderError(String message) {

    }

    /**
     * Builds one button and one list page per query option. A button's id is its index, so a tap
     * identifies its page directly, and each page receives the integer StringUtil.getIntField
     * reads from the hint at field 2 with '_' as separator.
     */
    private void initSegments() {

        List<String> list = new ArrayList<>();
        for (int i = 0; i < queryOptions.size(); i++) {
            list.add(queryOptions.get(i).label);
            RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.ql_view_segmented_button, null);
            button.setText(list.get(i));
            button.setId(i);
            button.setOnClickListener(tabClickListener);
            segmented_Group.addView(button);
        }
        segmentFragments = new ArrayList<>();
        for (int i = 0; i < queryOptions.size(); i++)
            segmentFragments.add(RzrqListFragment.newInstance(tradeType, StringUtil.getIntField(queryOptions.get(i).hint, 2, '_')));//各个数据获取方式，按照参数进行获取，

        // With, for example, two pages, a clickedIndex of 2 fails this check and no page is shown.
        if(clickedIndex + 1 > segmentFragments.size())
            return;

        ((RadioButton)segmented_Group.getChildAt(clickedIndex)).setChecked(true);
        // The initial page is added without hiding anything, and the commit is allowed to lose
        // state.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.rl_content, segmentFragments.get(clickedIndex));
        transaction.commitAllowingStateLoss();
        selectedIndex = clickedIndex;
    }
    /**
     * A tap on the page already shown, or on an id past the last page, does nothing; otherwise the
     * old page is swapped out and selectedIndex follows.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {//按钮的id即列表页的序号
        @Override
        public void onClick(View v) {//具体点击动作
            int childId = v.getId();
            clickedIndex = childId;
            if (clickedIndex == selectedIndex) {
                return;
            }
            if (clickedIndex +1 > segmentFragments.size())
                return;
            switchFragment(segmentFragments.get(selectedIndex), segmentFragments.get(clickedIndex));
            selectedIndex = clickedIndex;
        }
    };
    /**
     * Does nothing when both pages are the same instance; otherwise one transaction per switch,
     * branching on to.isAdded().
     */
    private void switchFragment(Fragment from, Fragment to) {//由tab点击切换页面
        if (from != to) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // A page is added on its first visit and only shown later; pages left behind are
            // hidden rather than removed, so each keeps its content.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.rl_content, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }
    @Override
    public void onListLoaded(List<Security> list) {
        if (codePopup == null) {
            codePopup = SearchPopupWindow.getInstance(context, 217);
            codePopup.setListener(new SearchPopupWindow.OnItemSelectListener() {
                @Override
                public void onItemSelected(Security security) {
                    // On selection the keyboard is hidden, the form is cleared and refilled from
                    // the chosen stock, and a quote is requested using its typeCode as the market.
                    if (keyboard != null && keyboard.isKeyboardVisible()){
                        keyboard.hideKeyboard();
                    }
                    clearForm();
                    fillStock(security);
                    hqPresenter.sendRequest(security.typeCode,security.code);
                }
            });
        }
        if (!codePopup.isShowing())
            codePopup.toggle(mRlCode);
        codePopup.setStocks(list);
    }
    /**
     * The three dictionary choices and their codes are kept. Clearing mEtCode fires
     * codeTextWatcher with empty text, which closes any open search popup.
     */
    private void clearForm() {
        mEtMettingCode.setText("");
        mEtVoteMotion.setText("");
        mEtCode.setText("");
        mTvCodeName.setText("");
        mStockFiveView.refresh();
    }
    private void fillStock(Security quote) {
        mEtCode.setText(quote.code);
        mTvCodeName.setText(quote.name);
    }

    @Override
    public void onCreditLoaded(EntrustResult EntrustResult) {
        showAlert(getContext(), "提示", "委托请求已申报");//提示信息
        clearForm();
        EventBus.getDefault().post(new IntValue(tradeType));//委托完成后，更新信息
    }

    @Override
    public void onCreditError(String errMsg) {

        showMessage(errMsg);
        clearForm();
    }

    @Override
    public void onTradeOrder(StockInfo info) {
        voteInfo = info;
    }

    private void showMessage(String message) {
        showAlert(getContext(), "提示", message);
    }
}
