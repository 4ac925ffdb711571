/*
 * Logs in against a configurable server, or takes the tv_youke path, then stores the result and
 * notifies other screens. onClick checks the fields and posts them as JSON with OkHttp. The async
 * callback passes the outcome to the handler as message 1 (failure) or message 2 (body text).
 * Message 2 turns the result into a User cookie synced for a fixed host through
 * HaiShunLoginHelper, saves it under "HaiShunLoginInfo" and posts Offset(2), which makes
 * HaishunInvestFragment reload its home page. The tv_youke button feeds message 2 directly with a
 * fixed string.
 */
package com.obnonia.wealth.haishun;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.haishun.helper.HaiShunLoginHelper;
import com.obnonia.wealth.haishun.model.Offset;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;

import obnonia.qlmobile.newdongfang.hk.R;

public class HaishunLoginFragment extends BaseFragment {
    private static final String TAG = HaishunLoginFragment.class.getSimpleName();
    @BindView(R.id.et_user)
    EditText etUser;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.title)
    TextView tvTitle;

    private OkHttpClient client;
    /**
     * Single-slot array passed to syncCookies; slot 0 is rewritten on each accepted message 2.
     */
    private String[] cookies = new String[1];
    /**
     * A Handler made without a Looper uses the thread that creates the fragment, so messages sent
     * from OkHttp's threads are handled on that thread, where views are read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToast("");
                    break;
                case 2:
                    String result = (String) msg.obj;
                    // Removing every double quote turns a JSON string body such as "abc" into abc
                    // before the checks below.
                    result = result.replaceAll("\"", "");
                    // An empty result, "0" or "##" ends with a toast, and nothing is saved or
                    // posted.
                    if (TextUtils.isEmpty(result) || result.equals("0") || result.equals("##")) {
                        showToast("");
                        break;
                    }
                    showToast("");
                    QlMobileApp app = QlMobileApp.getInstance();
                    // The fixed string from the tv_youke button clears the cookie value; any other
                    // result is encoded together with the user name into a User cookie. The name
                    // is read from etUser now, so edits made while the request was running change
                    // the name used.
                    if (TextUtils.equals(result, "游客")) {
                        cookies[0] = "";
                    } else {
                        cookies[0] = "User=" + HaiShunLoginHelper.encodeCredentials(result, etUser.getText().toString().trim());
                    }
                    HaiShunLoginHelper.syncCookies(context, new String[]{"app.advisory.example"}, cookies);
                    app.spUtils.putString("HaiShunLoginInfo", result);
                    EventBus.getDefault().post(new Offset(2));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.haishun_login_fragment;
    }

    @Override
    protected void initViews() {
        tvTitle.setText("");
        // The builder is wrapped by ProgressManager before it is built; connect and read time out
        // after 10 seconds each.
        client = ProgressManager.getInstance().with(new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)).build();
    }

    @OnClick({R.id.btn_login, R.id.tv_youke})
    public void onClick(View view) {
        hideKeyboard();
        int viewId = view.getId();
        if (viewId == R.id.btn_login) {
            String userName = etUser.getText().toString().trim();
            String userPwd = etPwd.getText().toString().trim();
            // Because of trim above, input made only of whitespace counts as empty.
            if (userName == null || userName.length() == 0) {
                showToast("账号不能为空");
                return;
            }
            if (userPwd == null || userPwd.length() == 0) {
                showToast("密码不能为空");
                return;
            }

            // Gson writes the map as JSON, for example {"UserName":"a","PassWord":"b"}; HashMap
            // key order may vary.
            Map<String, String> map = new HashMap<>();
            map.put("UserName", userName);
            map.put("PassWord", userPwd);
            String json = new Gson().toJson(map);  //map转换成json字符串

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

            // The server base comes from the "haishun_server" setting, with a string-resource
            // fallback, and the path ends in an empty data= query.
            Request request = new Request.Builder()
                    .url(QlMobileApp.getInstance().spUtils.getString("haishun_server", getString(R.string.haishun_server)) + "/App/YLJ/GetUser?data=")
                    .post(requestBody)
                    .build();
            // enqueue runs the call on OkHttp's threads, so results go through handler instead of
            // touching views here.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure" + e.toString());
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Network failures and non-2xx statuses both end as message 1; only a 2xx body
                    // reaches the checks in handleMessage.
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.d(TAG, "response.isSuccessful()");
                        Message message = new Message();
                        message.what = 2;
                        message.obj = result;
                        handler.sendMessage(message);
                    } else {
                        String msg = response.code() + "," + "url=" + call.request().url().toString();
                        Log.d(TAG, "response.error()" + msg);
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        } else if (viewId == R.id.tv_youke) {
            // Sends the same message 2 that a successful login would send, with no network call.
            Message message = new Message();
            message.what = 2;
            message.obj = "游客";
            handler.sendMessage(message);
        }
    }
}
