/*
 * Shows a form of account details that is filled from a server reply, offers pickers for a fund
 * company, a flag and a sex, and submits the form as a FundBonusItem. initViews creates five
 * presenters with this fragment as their callback and asks the config loader for two option lists.
 * onConfigsLoaded fills the flag and sex pickers and preselects the first entry of each. onResume
 * and becoming visible register three presenters and request data; onPause and hiding unregister
 * them. The company list is filtered against the record list held in selectedFunds, and every
 * choice is written straight into the shared openOrder, which submitOpenAccount completes from the
 * form and sends.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBonusItem;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundItem;
import com.obnonia.wealth.trade.stocktrade.fund.callback.BonusOrderCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundBonusRecordCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundCancelRecordCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundSettingCallback;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundAccountPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundBonusListPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundBonusPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundCancelListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenters receive this fragment in their constructors and report back through the callback
 * methods below.
 */
public class FundOpenAccountFragment extends BaseFragment implements
        StockListWithTitleCallback,
        BonusOrderCallback,
        FundSettingCallback,
        FundBonusRecordCallback,
        FundCancelRecordCallback {

    @BindView(R.id.tv_fund_company)
    TextView mTvCompany;
    @BindView(R.id.tv_flag)
    TextView mTvFlag;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_account_name)
    TextView mTvAccountName;
    @BindView(R.id.tv_documents)
    TextView mTvDocumments;
    @BindView(R.id.tv_document_number)
    TextView mTvDocumentNumber;
    @BindView(R.id.tv_fund_account)
    TextView mTvFundAccount;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    /**
     * Bound as an EditText, unlike the other fields; submitOpenAccount reads its text back as the
     * email.
     */
    @BindView(R.id.tv_email)
    EditText mEtEamil;
    @BindView(R.id.tv_postal_code)
    TextView mTvPostalCode;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.tv_phone_number)
    TextView mTvPhoneNumber;
    /**
     * mLlRiskText and mSvContent are shown one at a time: becoming visible shows the risk text and
     * hides the form, and the bt_reject button reverses that.
     */
    @BindView(R.id.ll_risk_text)
    RelativeLayout mLlRiskText;
    @BindView(R.id.sl_content)
    ScrollView mSvContent;


    /**
     * Companies offered by the company picker, rebuilt on each onCancelRecordList reply; picker
     * indexes refer to positions in this list.
     */
    private List<FundItem> fundCompanies = new ArrayList<>();
    /**
     * Replaced by the list reference from onRecordList. It starts empty, so a company list that
     * arrives before any record list is not filtered at all.
     */
    private List<FundBonusItem> selectedFunds = new ArrayList<>();
    /**
     * Set to empty lists in initViews and replaced by the lists from onConfigsLoaded; each entry's
     * label is shown and its hint is stored in openOrder.
     */
    private List<PriceInfo> sexOptions, flagOptions;

    /**
     * The presenters are null until initViews runs, and onResume, onPause and onHiddenChanged
     * dereference them without checks.
     */
    private ConfigListLoader dictPresenter = null;
    private FundAccountPresenter accountPresenter = null;
    private FundCancelListPresenter riskPresenter = null;
    private FundBonusListPresenter tradePresenter = null;
    private FundBonusPresenter commitPresenter = null;

    /**
     * One request object for the fragment's lifetime: pickers and onConfigsLoaded write codes into
     * it as choices are made, and each submit overwrites the form fields and sends the same object
     * again.
     */
    private FundBonusItem openOrder;
    /**
     * Index into fundCompanies of the chosen company; reset to 0 whenever that list is rebuilt.
     */
    private int selectedCompanyIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_open_account;
    }

    public static FundOpenAccountFragment newInstance(int type) {
        FundOpenAccountFragment fragment = new FundOpenAccountFragment();
        Bundle data = new Bundle();
        data.putInt("fund_type", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration and requests happen only while visible; a hidden fragment waits for
        // onHiddenChanged. The account is requested only here, not when the fragment becomes
        // visible again.
        if(!isHidden()) {
            riskPresenter.register();
            tradePresenter.register();
            commitPresenter.register();

            accountPresenter.requestAccount();
            tradePresenter.requestList();
            riskPresenter.requestList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again re-registers, refreshes both lists and puts the risk text back in
        // front of the form, so the user passes through bt_reject again.
        if(!isHidden()) {
            tradePresenter.register();
            riskPresenter.register();
            commitPresenter.register();

            tradePresenter.requestList();
            riskPresenter.requestList();

            mLlRiskText.setVisibility(View.VISIBLE);
            mSvContent.setVisibility(View.GONE);
        }
        else {
            riskPresenter.unregister();
            tradePresenter.unregister();
            commitPresenter.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters every time, even if hiding has already unregistered the presenters.
        riskPresenter.unregister();
        tradePresenter.unregister();
        commitPresenter.unregister();
    }

    @Override
    protected void initViews() {
        // openOrder must exist before onConfigsLoaded or a picker writes codes into it.
        openOrder = new FundBonusItem();
        flagOptions = new ArrayList<>();
        sexOptions = new ArrayList<>();
        dictPresenter = new ConfigListLoader(this);
        accountPresenter = new FundAccountPresenter(this);
        tradePresenter = new FundBonusListPresenter(this);
        riskPresenter = new FundCancelListPresenter(this);
        commitPresenter = new FundBonusPresenter(this);
        // These two keys must match the titles compared in onConfigsLoaded, which uses them to tell the
        // two replies apart.
        dictPresenter.loadConfigs("titles_开户标志");
        dictPresenter.loadConfigs("titles_性别");
    }

    @OnClick({R.id.tv_fund_company, R.id.tv_flag,
            R.id.tv_sex, R.id.btn_commit,
            R.id.bt_reject})
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_fund_company) {
            showCompanyPicker();
        }
        else if(id == R.id.tv_flag) {
            showFlagPicker();
        }
        else if(id == R.id.tv_sex) {
            showSexPicker();
        }
        else if(id == R.id.btn_commit) {
            submitOpenAccount();
        }
        else if(id == R.id.bt_reject) {
            mLlRiskText.setVisibility(View.GONE);
            mSvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOrderResult(TradeQueryData.QueryDetail data) {
        // Copies detail fields into the form in the code's own mapping (code to account, market to
        // account name and so on). The document label is a fixed text, and mTvFundAccount is left
        // untouched.
        mTvAccount.setText(data.code);
        mTvAccountName.setText(data.market);
        mTvDocumments.setText("身份证");
        mTvDocumentNumber.setText(data.lowerLimit);
        mTvAddress.setText(data.upperLimit);
        mTvPostalCode.setText(data.stepSize);
        mEtEamil.setText(data.tickValue);
        mTvMobile.setText(data.maxQuantity);
        mTvPhoneNumber.setText(data.minQuantity);
    }

    @Override
    public void onCancelRecordList(List<FundItem> list) {
        // keep only the companies that are not in the record list yet
        boolean isExist = false;
        // A company is kept only if no entry of selectedFunds has a matching fundName. The result
        // therefore depends on what selectedFunds held when this reply arrived. The list is
        // rebuilt on each reply.
        fundCompanies.clear();
        // Resetting the index keeps it inside the rebuilt list, and the label set below shows
        // entry 0 to match.
        selectedCompanyIndex = 0;
        // Example: list [A, B, C] with one selectedFunds entry whose fundName equals B's name
        // gives fundCompanies [A, C]. isExist is set back to false after B, so C is judged on its
        // own.
        for(int i = 0; i < list.size(); i++) {

            for(int j = 0; j < selectedFunds.size(); j++) {
                if(selectedFunds.get(j).fundName.equals(list.get(i).name)) {
                    isExist = true;
                }
            }
            if(isExist) {
                isExist = false;
            }
            else {
                fundCompanies.add(list.get(i));
            }
        }
        // With no companies left, the label keeps its previous text.
        if(fundCompanies.size() > 0) {
            mTvCompany.setText(fundCompanies.get(0).name + "\t" + fundCompanies.get(0).code);
        }
    }

    @Override
    public void onRecordList(List<FundBonusItem> list) {
        // Only stores the list; fundCompanies is filtered against it on the next company list
        // reply, not now.
        selectedFunds = list;
    }

    private void submitOpenAccount() {
        // The guard skips an empty or shorter company list, which leaves fundName as an earlier
        // submit set it.
        if(fundCompanies.size() > selectedCompanyIndex) {
            openOrder.fundName = fundCompanies.get(selectedCompanyIndex).name;
        }

        // A flag whose code is "2" sends an empty remark; other codes leave the remark as it was.
        if(openOrder.flagCode.equals(String.valueOf("2"))) {
            openOrder.remark = "";
        }
        // Values are read from the views at submit time, so the typed email and the values from
        // onOrderResult go out as displayed.
        openOrder.accountName = mTvAccountName.getText().toString();
        // The document type is fixed to "0", whatever the document label shows.
        openOrder.documentType = "0";
        openOrder.documentNumber = mTvDocumentNumber.getText().toString();
        openOrder.address = mTvAddress.getText().toString();
        openOrder.postalCode = mTvPostalCode.getText().toString();
        openOrder.email = mEtEamil.getText().toString();
        openOrder.mobile = mTvMobile.getText().toString();
        openOrder.phone = mTvPhoneNumber.getText().toString();
        // The four flags are set to "1" on every submit.
        openOrder.riskFlag = "1";
        openOrder.taxFlag = "1";
        openOrder.noticeFlag = "1";
        openOrder.confirmFlag = "1";
        // onResult and onError report the outcome in an alert.
        commitPresenter.submitBonus(openOrder);
    }

    private void showCompanyPicker() {
        // Builds one item per company in fundCompanies order, so the index the dialog returns is a
        // valid position in that list as long as the list is not rebuilt.
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> fundCopanies = new ArrayList<>();
        for(int i = 0; i<fundCompanies.size(); i++) {
            fundCopanies.add(new TextItem(fundCompanies.get(i).name + "\t" + fundCompanies.get(i).code));
        }
        dialog.initViews().setTitle("基金公司").setItems(fundCopanies, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, TextItem item) {
                mTvCompany.setText(item.text);
                selectedCompanyIndex = index;
            }
        });
        dialog.show();
    }

    private void showFlagPicker() {
        // There is nothing to pick until onConfigsLoaded has delivered a non-empty list.
        if(flagOptions == null || flagOptions.size() == 0) return;
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> list = new ArrayList<>();
        for(int i = 0; i<flagOptions.size(); i++) {
            list.add(new TextItem(flagOptions.get(i).label));
        }
        dialog.initViews().setTitle("开户标志").setItems(list, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, TextItem item) {
                mTvFlag.setText(item.text);
                // Stores the chosen entry's hint, not its label, as the flag code.
                openOrder.flagCode = flagOptions.get(index).hint;
            }
        });
        dialog.show();
    }

    private void showSexPicker() {
        // Works like the flag picker: no dialog opens until a non-empty sex list has loaded.
        if(sexOptions == null || sexOptions.size() == 0) return;
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> list = new ArrayList<>();
        for(int i = 0; i<sexOptions.size(); i++) {
            list.add(new TextItem(sexOptions.get(i).label));
        }
        dialog.initViews().setTitle("性别").setItems(list, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, TextItem item) {
                mTvSex.setText(item.text);
                openOrder.sexCode = sexOptions.get(index).hint;
            }
        });
        dialog.show();
    }

    @Override
    public void onResult(EntrustResult result) {
        // Every result shows the same fixed message; the result's contents are not read.
        showDialog("开户请求已发送。");
    }

    @Override
    public void onError(String error) {
        showDialog(error);
    }

    private void showDialog(String message) {
        showAlert(getContext(), "提示", message);
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> list, String title) {
        // The title decides which list this is, and a title that matches neither key is ignored.
        // An empty list still replaces the old one but selects nothing.
        if(title.equals("titles_开户标志")) {
            flagOptions = list;
            if(flagOptions.size() > 0) {
                mTvFlag.setText(flagOptions.get(0).label);
                openOrder.flagCode = flagOptions.get(0).hint;
            }
        }
        else if(title.equals("titles_性别")) {
            sexOptions = list;
            if(sexOptions.size() > 0) {
                mTvSex.setText(sexOptions.get(0).label);
                openOrder.sexCode = sexOptions.get(0).hint;
            }
        }
    }
}
