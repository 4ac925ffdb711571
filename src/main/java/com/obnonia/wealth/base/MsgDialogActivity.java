/*
 * Shows a push message as a dialog-styled screen and, when the user taps the see button, routes to
 * wherever the message points. A sticky PushMsgEvent fills in the text and msgBean.
 * fetchPushAction then asks the push server for the message's action asynchronously and stores the
 * reply in pushAction. ClickSee reads pushAction: types 0 and 1 open a web page, and type 2 runs a
 * named in-app navigation; afterwards the activity finishes. If the user taps before the server
 * reply arrives, pushAction is still null and the screen simply closes.
 */
package com.obnonia.wealth.base;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnonia.wealth.common.config.PushConfig;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.ServerMessage;
import com.obnonia.wealth.hq.bean.jsonbean.PushMsgAction;
import com.obnonia.wealth.hq.bean.jsonbean.PushMsgEvent;
import com.obnonia.wealth.hq.event.IndexHolder;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.hq.helper.StockNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import obnonia.qlmobile.newdongfang.hk.R;

public class MsgDialogActivity extends BaseActivity {

    public static String TAG = "MsgDialogActivity";

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.message)
    TextView tvMessage;

    @BindView(R.id.negativeButton)
    TextView btnCancle;

    @BindView(R.id.positiveButton)
    TextView btnSee;

    /**
     * Filled from the PushMsgEvent; of its fields, only msgId is read later, to build the action
     * request.
     */
    ServerMessage msgBean = new ServerMessage();

    /**
     * Stays null until a successful server reply is parsed; ClickSee treats null as nothing to
     * route.
     */
    PushMsgAction pushAction = null;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_view_dialog_msg;
    }

    @Override
    protected void initViews() {
        tvTitle.setText("消息");
        btnCancle.setText("关闭");
        btnSee.setText("查看");
    }

    /**
     * Builds the request from PUSH_URL with the query t=2&m=<msgId>, so msgId 57 gives ?t=2&m=57.
     * The reply arrives later on the callback, so pushAction may still be null when the user taps.
     */
    private void fetchPushAction() {

        String msgId = String.valueOf(msgBean.msgId);
        String plugid = "2";
        String url = PushConfig.PUSH_URL + "?t=" + plugid + "&m=" + msgId;

        HttpClientHolder.getClient().get(url, new HttpCallback() {
            @Override
            public void onSuccess(String string) {
                DebugLog.logDebug("reg msg success : " + string);

                //解析
                if (!TextUtils.isEmpty(string)) {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(string).getAsJsonObject();

                    // Both fields must be present, because JsonObject.get returns null for a
                    // missing key.
                    int ResultCode = object.get("ResultCode").getAsInt();
                    String ExtrasContent = object.get("ExtrasContent").toString();
                    // Gson turns the content into a PushMsgAction only for a ResultCode of 100
                    // with non-empty content; any other reply leaves the previous value in place.
                    if (100 == ResultCode && !TextUtils.isEmpty(ExtrasContent)) {
                        pushAction = new Gson().fromJson(ExtrasContent, PushMsgAction.class);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

                // A failed request is only logged, so pushAction stays null and ClickSee will just
                // close the screen.
                DebugLog.logDebug("reg msg fail : " + t.toString());

            }
        });
    }

    @OnClick(R.id.negativeButton)
    public void ClickClose() {
        finish();
    }

    @OnClick(R.id.positiveButton)
    public void ClickSee() {
        // Without app or app.mHqNet nothing is routed, and the screen closes at once.
        if (null == app || null == app.mHqNet) {
            finish();
            return;
        }

        if (null == pushAction) {
            finish();
            return;
        }

        // Types 0 and 1 share the web branch and type 2 is in-app navigation; any other type
        // leaves the switch and only finishes.
        switch (pushAction.type) {
            case 1:
            case 0: {
                if (!TextUtils.isEmpty(pushAction.url)) {
                    String url = pushAction.url;
                    // A URL that contains neither "http:" nor "https:" gets a "#" prefix and opens
                    // in CordovaWebViewActivity, so "news/list" becomes "#news/list". Any other
                    // URL opens unchanged in WebViewActivity.
                    if (-1 == url.indexOf("http:")
                            && -1 == url.indexOf("https:")) {
                        Intent intent = new Intent(this, CordovaWebViewActivity.class);
                        url = "#" + url;
                        intent.putExtra("title", "消息");
                        intent.putExtra("url", url);
                        DebugLog.logInfoWithTag(TAG, "url-->" + url);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("title", "消息");
                        intent.putExtra("url", url);
                        DebugLog.logInfoWithTag(TAG, "url-->" + url);
                        startActivity(intent);
                    }

                }
            }
            break;
            case 2: {
                // With no plugin name there is nothing to run; the break still reaches finish().
                if (TextUtils.isEmpty(pushAction.plugin)) {
                    break;
                }

                String plugin = pushAction.plugin;
                JSONArray jsonArray = new JSONArray();

                // params is re-parsed from its string form into an org.json array. On a parse
                // error the array stays empty, and plugins that ignore params still run.
                try {
                    if (null != pushAction.params) {
                        String sJson = pushAction.params.toString();
                        jsonArray = new JSONArray(sJson);
                    }
                } catch (JSONException e) {
                    DebugLog.logError(e.toString());
                }

                // Tab switches are posted as sticky IndexHolder events, so a subscriber that
                // registers later still receives them. List screens are opened with a DateRange
                // whose name, indexes and type are passed exactly as set here.
                if("goSelfHq".equals(plugin)){//自选股
                    EventBus.getDefault().postSticky(new IndexHolder(2));

                }else if (TextUtils.equals(plugin, "goHq")) {// 沪深——涨跌榜
                    DateRange publicparam = new DateRange();
                    publicparam.name = "涨跌排行";
                    publicparam.startIndex = 100;
                    publicparam.endIndex = 2;
                    publicparam.type = 23;
                    NavigationUtils.openStockList(context, publicparam);

                } else if (TextUtils.equals(plugin, "goBK")) {//沪深——热门板块
                    DateRange publicparam = new DateRange();
                    publicparam.name = "热门板块";
                    publicparam.startIndex = 9;
                    publicparam.endIndex = 0;
                    publicparam.type = 23;
                    NavigationUtils.openStockList(context, publicparam);

                } else if (TextUtils.equals(plugin, "goZJJL")) {//沪深——资金流向
                    DateRange publicparam = new DateRange();
                    publicparam.name = "资金流向";
                    publicparam.startIndex = 100;
                    publicparam.endIndex = 2;
                    publicparam.type = 111;
                    NavigationUtils.openStockList(context, publicparam);

                } else if (TextUtils.equals(plugin, "goHK")) {//港股

                    // A result of 0 opens the login screen; any other result posts the tab switch.
                    if (0 == PermissionUtils.checkHkAccess(context)) {
                        NavigationUtils.openHqLogin(context);
                    } else {
                        EventBus.getDefault().postSticky(new IndexHolder(1));
                    }

                } else if (TextUtils.equals(plugin, "goGZQH")) {//股指期货
                    DateRange publicparam = new DateRange();
                    publicparam.name = "股指期货";
                    publicparam.startIndex = 4;
                    publicparam.endIndex = 40;
                    publicparam.type = 0;

                    NavigationUtils.openStockList(context, publicparam);

                } else if (TextUtils.equals(plugin, "goQQZS")) {//全球指数
                    DateRange publicparam = new DateRange();
                    publicparam.name = "全球指数";
                    publicparam.startIndex = 10;
                    publicparam.endIndex = 1;
                    publicparam.type = 0;
                    NavigationUtils.openStockList(context, publicparam);

                } else if (TextUtils.equals(plugin, "goNews")) {//头条
                    EventBus.getDefault().postSticky(new IndexHolder(3));

                } else if (TextUtils.equals(plugin, "goUS")) {//美股
                    // A result of 0 opens login and 2 posts a tab switch; any other value does
                    // nothing before the screen closes.
                    int nRet = PermissionUtils.checkUsAccess(context);
                    if (nRet == 0) {
                        NavigationUtils.openHqLogin(context);
                    } else if (nRet == 2) {
                        EventBus.getDefault().postSticky(new IndexHolder(2));
                    }

                } else if (TextUtils.equals(plugin, "goDetails")) {//股票详情

                    // Entries are read as a code followed by two strings parsed with
                    // Integer.parseInt; with fewer than two entries nothing is opened.
                    if (null == jsonArray || jsonArray.length() < 2) {
                        break;
                    }

                    String stockCode = null;
                    String stockName = null;
                    String stockType = null;
                    // A missing entry makes get() throw JSONException, which is printed, and the
                    // screen still closes.
                    try {
                        stockCode = (String) jsonArray.get(0);
                        stockName = (String) jsonArray.get(1);
                        stockType = (String) jsonArray.get(2);
                        StockNavigator.openStockByCode(this, "", stockCode
                                , Integer.parseInt(stockName), Integer.parseInt(stockType));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            break;
        }

        // Every break in the switch reaches this line, so the dialog closes once routing has
        // started.
        finish();
    }


    /**
     * Because it is sticky, an event posted before this activity registered is still delivered
     * once it registers. Removing it at the end keeps the same message from being shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PushMsgEvent event) {

        if (null == event)
            return;

        // The null checks let the event be handled even when views are not bound.
        if (null != tvTitle) {
            tvTitle.setText("消息");
        }

        if (null != tvMessage) {
            tvMessage.setText(TextUtils.isEmpty(event.message) ? "" : event.message);
        }

        // msgBean must be filled before fetchPushAction runs, because that method reads msgId from
        // it.
        msgBean.msgId = event.messageid;
        msgBean.message = event.message;
        msgBean.msgId = event.messageid;
        msgBean.msgType = event.msgtypeid;
        msgBean.flags = event.submsgtypeid;

        fetchPushAction();

        EventBus.getDefault().removeStickyEvent(PushMsgEvent.class);

    }

}
