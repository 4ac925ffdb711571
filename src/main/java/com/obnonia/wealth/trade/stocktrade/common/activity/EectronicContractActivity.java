/*
 * Walks the user through an ordered list of contract pages, one step at a time, and signals
 * completion over EventBus. loadContractPages reads the trade type and a protocol list from the
 * intent extras, then asks the config manager for the pages. showCurrentStep shows each page
 * either as a URL in the WebView or as a list, which FinanceQueryPresenter fills by calling
 * showItems back. Ticking the checkbox enables commit, and commit calls nextStep, which either
 * shows the next page or posts a TypedCode and finishes. initViews must fill the page list and
 * create the presenter before the first showCurrentStep, and before onResume registers the
 * presenter.
 */
package com.obnonia.wealth.trade.stocktrade.common.activity;

import com.obnonia.wealth.app.QlMobileApp;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.holders.TypedCode;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractPage;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceItem;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceOrder;
import com.obnonia.wealth.trade.stocktrade.finance.presenter.FinanceQueryPresenter;
import com.obnonia.wealth.trade.stocktrade.finance.view.FinanceQueryView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Implements FinanceQueryView so the presenter can hand back list items through showItems and
 * failures through onError.
 */
public class EectronicContractActivity extends BaseActivity implements FinanceQueryView{
    private static final String TAG = EectronicContractActivity.class.getSimpleName();
    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.layout_scroll)
    ScrollView mSrollView;
    @BindView(R.id.checkbox)
    CheckBox mCheckBox;
    @BindView(R.id.button_commit)
    Button mBtnCommit;
    @BindView(R.id.listview)
    ListView mListView;

    /**
     * Pages in display order; the page for the current step is at index currentStep - 1.
     */
    private List<ContractPage> contractList;
    /**
     * Always equals contractList.size(), because the ternary gives the size in both branches (e.g.
     * 3 pages gives 3, none gives 0).
     */
    public int totalSteps = 0;
    private String protocolList;
    private int currentStep = 1; //从第一步到确认
    /**
     * Starts as an empty order and is replaced only for trade type 174, when the extras carry a
     * FinanceOrder under "FinanceBean"; it is what queryItems receives.
     */
    private FinanceOrder financeBean;
    private FinanceQueryPresenter presenter = null;
    /**
     * Stays 0 when there are no extras. It picks the extras key for the protocol list, decides
     * whether list pages query items, and is the code posted when the last step is committed.
     */
    private int tradeType;

    /**
     * Keeps commit enabled only while the box is ticked, so each page must be confirmed before the
     * flow can advance.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mBtnCommit.setEnabled(isChecked);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_contract;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is created in initViews; this registration is paired with the unregister in
        // onPause.
        presenter.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the conditional register in initViews, so the activity is unsubscribed only when
        // it is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initViews() {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Must run before showCurrentStep, which indexes contractList, and the presenter must
        // exist before it too, because list pages call queryItems.
        loadContractPages();
        bindCheckBox();
        presenter = new FinanceQueryPresenter(this);
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");
        WebSettings mWebSettings = mWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);	//设置Web视图是否允许Javascript执行，默认是false
        mWebSettings.setAllowFileAccess(true);	//设置可以访问文件
        // The cache is emptied first, so LOAD_CACHE_ELSE_NETWORK fetches from the network on first
        // load and then reuses whatever this WebView has cached since.
        mWebview.clearCache(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Keeps link navigation inside this WebView and drives the loading indicator while pages
        // load.
        mWebview.setWebViewClient(new ContractWebViewClient());

        showCurrentStep();
    }

     /**
      * Trade types 170, 172 and 500 read the key "protocalListInfo", while 174, 176 and 506 read
      * "protocallist". Any other type leaves protocolList null, and it is passed to
      * getContractPages as it is.
      */
     private void loadContractPages(){

        contractList = new ArrayList<ContractPage>();
        financeBean = new FinanceOrder();

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            tradeType = extras.getInt("tradeType");
            // the extras key of the protocol list depends on the trade type
            if (tradeType == 170 ||
                    tradeType == 172 || tradeType==500){
                protocolList = extras.getString("protocalListInfo");
            }else if(tradeType == 176 || tradeType == 506){
                protocolList = extras.getString("protocallist");
            } else if(tradeType == 174){
                protocolList = extras.getString("protocallist");
                Serializable s = extras.getSerializable("FinanceBean");
                if(s instanceof FinanceOrder)
                    this.financeBean = (FinanceOrder)s;
            }
        }

        // Replaces the empty list created above with whatever the config manager returns for this
        // protocol list.
        this.contractList = QlMobileApp.getInstance().configManager.getContractPages(protocolList);
        totalSteps = contractList.size() > 0 ? contractList.size() : 0;
    }

    private void bindCheckBox() {
        mCheckBox.setOnCheckedChangeListener(checkChangeListener);
    }


    /**
     * The title reads step N of M followed by a line break and the page title; e.g. currentStep 2
     * with 3 pages gives "第2步(共3步)" then the title. With an empty list or a step past the end, it
     * returns before touching any view.
     */
    private void showCurrentStep() {
        if (contractList.size() > currentStep-1) {
            tv_title.setText("第" + currentStep + "步(共" + totalSteps + "步)\r\n" + contractList.get(currentStep - 1).title);
        }else{
            return;
        }
        //需要跳转到协议页面
        if(!TextUtils.isEmpty(contractList.get(currentStep-1).url) && ! contractList.get(currentStep-1).title.contains("信息确认")) {
            mListView.setVisibility(View.GONE);
            mSrollView.setVisibility(View.VISIBLE);
            loadWebUrl(contractList.get(currentStep-1).url);
        }else{
            mListView.setVisibility(View.VISIBLE);
            mSrollView.setVisibility(View.GONE);
            if(tradeType == 174 || tradeType==506) {
                presenter.queryItems(financeBean);
            }
        }

        // Each new page starts unconfirmed. The button is disabled explicitly because
        // setChecked(false) fires the listener only when the box was ticked.
        mCheckBox.setChecked(false);
        mBtnCommit.setEnabled(false);
    }


    /**
     * Ignores a null or empty URL. The scroll view is moved to the top so a new page does not open
     * at the previous page's scroll offset.
     */
    public void loadWebUrl(final String url){
        if(url !=null && url.length()>0){
            mWebview.loadUrl(url);
            mSrollView.fullScroll(View.FOCUS_UP);
        }
    }

    private class ContractWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.logInfoWithTag(TAG, "shouldOverrideUrlLoading--->url = " + url);
            // Requests for about:blank are dropped. Every other URL is loaded in this same
            // WebView, and returning true tells the WebView the host has handled the navigation.
            if (url.equalsIgnoreCase("about:blank")) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DebugLog.logInfoWithTag(TAG, "onPageStarted--->url = " + url);
            // The loading indicator shown here is dismissed either in onPageFinished or in
            // onReceivedError.
            showLoading(context, "");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DebugLog.logInfoWithTag(TAG, "onPageFinished--->url = " + url);
            // Clearing history after each load leaves the WebView with no back stack of earlier
            // pages.
            view.clearHistory();
            dismissLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            dismissLoading();
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,	SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(EectronicContractActivity.this);
            builder.setMessage("ssl证书验证失败");

            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            // A back-key release cancels the request and closes the dialog, and is consumed; all
            // other keys fall through to the default handling.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Reset leaves without posting anything; commit advances through nextStep.
     */
    @OnClick({R.id.button_reset, R.id.button_commit})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_reset) {
            finish();
        }  else if (id == R.id.button_commit) {
            nextStep();
        }
    }

    /**
     * With 3 pages, commits at steps 1 and 2 show steps 2 and 3. The commit at step 3 makes
     * currentStep 4, which is greater than 3, so TypedCode(tradeType) is posted and the activity
     * finishes.
     */
    private void nextStep() {
        ++currentStep;
        if (currentStep > totalSteps) {
            EventBus.getDefault().post(new TypedCode(tradeType));
            finish();
        }else{
            showCurrentStep();
        }
    }

    /**
     * Builds a new adapter on each call, replacing the previous list; each row shows the item's
     * name in tv_list_name.
     */
    @Override
    public void showItems(List<FinanceItem> result) {
        BaseAdapter2<FinanceItem> adapter = new BaseAdapter2<FinanceItem>(context,new int[]{R.layout.ql_item_confirm_content}){
            @Override
            protected void convert(ViewHolder holder, FinanceItem item) {
                holder.setText(R.id.tv_list_name,item.name);
            }
        };
        mListView.setAdapter(adapter);
        adapter.setData(result);
    }

    @Override
    public void onError(String msg) {
        // Shows the presenter's message in an alert titled "提示".
        showAlert(context,"提示",msg);
    }
}
