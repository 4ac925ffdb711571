/*
 * Login screen that takes a user name and password, checks them, and hands them to an
 * HqLoginManager presenter, which reports back through LoginSuccess, certFail or HqLoginFail. The
 * shared loginInfo object carries the credentials between the input handlers, the login events and
 * saved instance state, with channel holding the name and appKey the password. Credentials can
 * also arrive through a sticky StringPair event, which schedules a login after five seconds on
 * autoLoginHandler. A ThirdPartyLoginEvent either opens a phone-binding page or logs in at once.
 * The presenter is created and registered in initViews and unregistered in onDestroy, so handlers
 * that call it rely on initViews having run first.
 */
package com.obnonia.wealth.hq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import cn.feng.skin.manager.util.StringUtils;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.bean.ClientInfo;
import com.obnonia.wealth.hq.event.IndexHolder;
import com.obnonia.wealth.hq.event.StringPair;
import com.obnonia.wealth.hq.login.HqLoginManager;
import com.obnonia.wealth.hq.login.LoginCallback;
import com.obnonia.wealth.hq.login.LoginResult;
import com.obnonia.wealth.hq.login.UserStore;
import com.obnonia.wealth.main.ThirdLoginItem;
import com.obnonia.wealth.main.ThirdPartyLoginEvent;
import com.obnonia.wealth.cache.UserPrefs;
import com.fendarel.IThirdLoginCallBack;
import com.fendarel.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the LoginCallback for its own presenter, which is built with this activity in
 * initViews.
 */
public class QLHqLoginActivity extends BaseActivity implements LoginCallback {

    private static final String TAG = "QLHqLoginActivity";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_user)
    EditText etUser;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.tv_register)
    TextView tvRegister;// 注册
    @BindView(R.id.tv_error)
    TextView tvError;// 错误提示
    @BindView(R.id.iv_clear)
    ImageView ivClear;// 清理输入框
    @BindView(R.id.iv_user)
    ImageView ivUser;// 用户列表
    @BindView(R.id.lv_user)
    ListView lvUser;
    @BindView(R.id.iv_clearPwd)
    ImageView ivClearPwd;
    @BindView(R.id.iv_seePwd)
    ImageView ivSeePwd;
    @BindView(R.id.ll_third)
    LinearLayout llThird;
    @BindView(R.id.gridView)
    GridView gvThirdLogin;
    @BindView(R.id.imageView)
    ImageView mIvUser;
    @BindView(R.id.imageView2)
    ImageView mIvPwd;

    /**
     * Toggled by clickSeePwd; false means the password field masks its input.
     */
    private boolean pwdVisible = false;// 密码显示状态
    /**
     * Tracks whether the history list lvUser is shown. ClickHistoryUserList toggles it, and
     * picking an entry or the keyboard Next action resets it to false.
     */
    private boolean userListVisible = false;// 用户列表状态
    /**
     * Built on the first opening of the history list and reused after that, with its data reloaded
     * from storage each time.
     */
    private BaseAdapter2<String> historyAdapter = null;
    private HqLoginManager presenter;// 登录处理类
    /**
     * Replaced as a whole by restoreState and fillLoginInfo, so code must read this field each
     * time rather than keep an older reference.
     */
    private ClientInfo loginInfo = new ClientInfo();// 登录信息


    /**
     * 延时触发登录
     */
    private Handler autoLoginHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Code 898 is the same what value posted by the StringPair handler and removed in
            // onDestroy; any other message is ignored.
            if (msg.what == 898) {
                // Runs on the thread whose looper was current when the field was set, the
                // activity's UI thread, so the presenter is called from the main thread.
                presenter.restartLogin();
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_hq_login;
    }


    @Override
    protected void initViews() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.ql_login);
        presenter = new HqLoginManager(this);
        presenter.register();

        // Pre-fills the stored user name; the stored password is only restored when that name
        // contains one of the three marker substrings checked below.
        String username = UserPrefs.getInstance().getValue("username");
        etUser.setText(TextUtils.isEmpty(username) ? "" : username);
        if (username.contains("QQ") || username.contains("WX") || username.contains("WB")) {
            etPwd.setText(UserPrefs.getInstance().getValue("userpwd"));
        }
        // Hides the history toggle when the stored user list is empty.
        ivUser.setVisibility(app.spUtils.getStringList("userlist").size() == 0 ? View.GONE : View.VISIBLE);
        //处理注册字体颜色
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                tvRegister.getText().toString());
        ForegroundColorSpan spanButton = new ForegroundColorSpan(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorTextBlue));
        // Colours the characters at indices 4 to 7 of the register label, since the end index 8 is
        // exclusive; the label text must be at least 8 characters long.
        spannableString.setSpan(spanButton, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRegister.setText(spannableString);
        // The third-party grid is only built when getQsdm returns 0; otherwise its whole container
        // is hidden.
        if (app.getQsdm() == 0) {
            initThirdLoginGrid();
        } else {
            llThird.setVisibility(View.GONE);
        }
        // Closes the history dropdown when the keyboard's Next action moves focus on; returning
        // false lets the default Next handling still run.
        etUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (userListVisible) {
                        userListVisible = false;
                        lvUser.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        // Overrides the pre-fill above with the last stored entry. ClickLogin moves a reused name
        // to the end of this list, so the last entry is the most recent one.
        List<String> userList = app.spUtils.getStringList("userlist");
        if (userList != null && userList.size() != 0) {
            String lastUser = userList.get(userList.size() - 1);
            etUser.setText(lastUser);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        applySkinIcons();
    }

    /* 按皮肤设置图标 */
    private void applySkinIcons() {
        boolean isDay = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();
        mIvUser.setImageResource(isDay ? R.mipmap.hq_login_user : R.mipmap.hq_login_user_black);
        mIvPwd.setImageResource(isDay ? R.mipmap.hq_login_pwd : R.mipmap.hq_login_pwd_black);
        ivClearPwd.setImageResource(isDay ? R.mipmap.clear : R.mipmap.clear_black);
        ivClear.setImageResource(isDay ? R.mipmap.clear : R.mipmap.clear_black);
        ivSeePwd.setImageResource(isDay ? R.mipmap.hq_login_hidepwd : R.mipmap.hq_login_hidepwd_black);
    }

    /* 第三方登录列表 */
    private void initThirdLoginGrid() {
        // Order matters here: ClickThirdLogin passes the clicked position, 0, 1 or 2 for the three
        // entries added below, to the router callback. Reordering them changes what the callback
        // receives for each label.
        BaseAdapter2<ThirdLoginItem> adapter = new BaseAdapter2<ThirdLoginItem>(context, new int[]{R.layout.ql_item_gridview_third_login}) {
            @Override
            protected void convert(ViewHolder holder, ThirdLoginItem item) {
                holder.setText(R.id.tv_label, item.label);
                holder.setImageResource(R.id.iv_img, item.iconRes);
            }
        };
        gvThirdLogin.setAdapter(adapter);
        List<ThirdLoginItem> thirdList = new ArrayList<>();
        ThirdLoginItem item = new ThirdLoginItem();
        item.iconRes = R.mipmap.third_wechat;
        item.label = "微信";
        thirdList.add(item);

        item = new ThirdLoginItem();
        item.iconRes = R.mipmap.third_qq;
        item.label = "QQ";
        thirdList.add(item);

        item = new ThirdLoginItem();
        item.iconRes = R.mipmap.third_sina;
        item.label = "微博";
        thirdList.add(item);

        adapter.setData(thirdList);
    }


    // access events ////////////////////////////////////////////////////////////////////////////////////////////


    /* 返回 */
    @OnClick(R.id.iv_back)
    public void ClickBack() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same re_login check as the title bar back icon.
        goBack();
    }

    /**
     * 返回方法处理
     */
    private void goBack() {
        // When started with re_login set to 1, going back blanks the credentials and calls
        // presenter.startCertLogin instead of closing. Any other value, including the default -1
        // for a missing extra, just finishes.
        Intent intent = getIntent();
        int type = intent.getIntExtra("re_login", -1);
        if (type == 1) {
            loginInfo.channel = "";
            loginInfo.appKey = "";
            presenter.startCertLogin();
        } else {
            finish();
        }
    }

    /* 用户名输入框 */
    @OnTextChanged(value = R.id.et_user, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void showClear(Editable s) {
        // Any edit to the user name clears the previous error message.
        tvError.setText("");
        ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
    }

    /* 清空用户名输入框 */
    @OnClick(R.id.iv_clear)
    public void clearInput() {
        etUser.setText("");
    }

    /* 密码输入框 */
    @OnTextChanged(value = R.id.et_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void showClearPwd(Editable s) {
        ivClearPwd.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
    }

    /* 清空密码输入框 */
    @OnClick(R.id.iv_clearPwd)
    public void clearPwdInput() {
        etPwd.setText("");
    }

    /* 密码输入框 */
    @OnTextChanged(value = R.id.et_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void showSeePwd(Editable s) {
        // Runs right after showClearPwd on every password edit, because both share one watcher; it
        // only clears the error text.
        tvError.setText("");
    }

    /* 查看密码 */
    @OnClick(R.id.iv_seePwd)
    public void clickSeePwd() {
        // HideReturnsTransformationMethod shows the text as typed; PasswordTransformationMethod
        // masks it.
        pwdVisible = !pwdVisible;
        ivSeePwd.setImageResource(pwdVisible ? R.mipmap.hq_login_visiblepwd : R.mipmap.hq_login_hidepwd);
        if (pwdVisible) {
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    /* 显示用户列表 */
    @OnClick(R.id.iv_user)
    public void ClickHistoryUserList() {
        // Each click flips visibility; only an opening click builds the adapter (once) and reloads
        // it.
        userListVisible = !userListVisible;
        lvUser.setVisibility(userListVisible ? View.VISIBLE : View.GONE);
        if (userListVisible) {
            if (historyAdapter == null) {
                historyAdapter = new BaseAdapter2<String>(context, new int[]{R.layout.ql_item_recyclerview_textview}) {
                    @Override
                    protected void convert(final ViewHolder holder, String item) {
                        holder.setText(R.id.tv_label, item);
                        holder.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes the entry at the position reported by the holder, then
                                // reloads the whole list from storage rather than editing the
                                // adapter in place.
                                UserStore.removeUserFromHistory(holder.getPosition());
                                List<String> datalist = app.spUtils.getStringList("userlist");
                                historyAdapter.setData(datalist);
                                // Once the last entry is gone, the toggle icon is hidden and the
                                // name field emptied, matching the empty-list state set in
                                // initViews.
                                if (datalist.size() == 0) {
                                    ivUser.setVisibility(View.GONE);
                                    etUser.setText("");
                                }
                            }
                        });
                    }
                };
                lvUser.setAdapter(historyAdapter);
                // Registered together with the adapter, so it is attached only once.
                lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        userListVisible = false;
                        lvUser.setVisibility(View.GONE);
                        String name = (String) historyAdapter.getItem(position);
                        etUser.setText(name);
                    }
                });
            }
            // Reloads from storage every time the list opens, so changes made elsewhere appear.
            historyAdapter.setData(app.spUtils.getStringList("userlist"));
        }
    }
    /*  登录 */
    @OnClick(R.id.btn_login)
    public void ClickLogin() {
        // Checks run in the order name, password, network. The first failure writes its message to
        // tvError and returns before any loading dialog appears.
        loginInfo.channel = etUser.getText().toString().trim();
        if (TextUtils.isEmpty(loginInfo.channel)) {
            tvError.setText("请输入用户名");
            return;
        }
        loginInfo.appKey = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(loginInfo.appKey)) {
            tvError.setText("请输入密码");
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(context)) {
            tvError.setText("请检查网络状态");
            return;
        }

        // The loading dialog shown here is closed by dismissLoading in LoginSuccess, certFail or
        // HqLoginFail.
        showLoading(context, "正在加载...");
        presenter.restartLogin();

        // Clears the stored search history on each login attempt, before the result is known.
        app.spUtils.putString("search_history", "");
        String username = etUser.getText().toString();
        List<String> list = app.spUtils.getStringList("userlist");
        // Only a name already in the list is moved to the end, where initViews picks it up as the
        // last user; a new name is not added here.
        if (list.contains(username)) {
            list.remove(username);
            list.add(username);
            app.spUtils.putStringList(list, "userlist");
        }
    }

    @OnClick(R.id.tv_register)
    public void Register() {
        NavigationUtils.openUrlWithTitle(context, "注册", "#/register", false);
    }

    @OnClick(R.id.tv_getPwd)
    public void GetPwd() {
        NavigationUtils.openUrlWithTitle(context, "忘记密码", "#/findPwd", false);
    }

    @Override
    public ClientInfo getUserInfo() {
        // Sets the version string on loginInfo each time it is asked for, so a loginInfo replaced
        // by restoreState or fillLoginInfo still gets it.
        loginInfo.version = getResources().getString(R.string.ql_version);
        return loginInfo;
    }

    @Override
    public void LoginSuccess(LoginResult result) {
        dismissLoading();
        // If the screen was opened with an hq_child extra, that index is posted as an IndexHolder
        // event before finishing; -1 means no index was given.
        if (getIntent() != null && getIntent().getIntExtra("hq_child", -1) != -1) {
            EventBus.getDefault().post(new IndexHolder(getIntent().getIntExtra("hq_child", -1)));
        }
        finish();
    }


    @Override
    public void certFail() {
        dismissLoading();
        tvError.setText("用户名或密码错误");
    }

    @Override
    public void HqLoginFail(String message) {
        dismissLoading();
        // Falls back to the same text as certFail when the message is empty.
        tvError.setText(TextUtils.isEmpty(message) ? "用户名或密码错误" : message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed login, so it cannot reach the presenter after unregister.
        autoLoginHandler.removeMessages(898);
        // The presenter is null if initViews never ran.
        if (presenter != null) {
            presenter.unregister();
        }
    }

    /**
     * 点击第三方登录方式
     */
    @OnItemClick(R.id.gridView)
    public void ClickThirdLogin(int pos) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            showToast("当前无网络");
            return;
        }
        // Third-party sign-in is handed to the callback the Router holds; if none is set, the
        // click does nothing.
        IThirdLoginCallBack callBack = Router.getInstance().getThirdLoginCallBack();
        if (callBack != null) {
            callBack.onLogin(context, pos);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the values last copied into loginInfo, not the live field text, so edits made
        // since then are not kept.
        outState.putString("username", loginInfo.channel);
        outState.putString("userpwd", loginInfo.appKey);
    }


    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // A fresh ClientInfo drops fields such as version from the old object until getUserInfo
        // sets them again.
        loginInfo = new ClientInfo();
        loginInfo.channel = savedInstanceState.getString("username");
        loginInfo.appKey = savedInstanceState.getString("userpwd");
        etUser.setText(loginInfo.channel);
        etPwd.setText(loginInfo.appKey);
    }

    /**
     * 自动登录事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(StringPair pair) {
        // Ignores events without a user name; the password may be empty.
        if (pair == null || TextUtils.isEmpty(pair.key)) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "autoLoginEvent--->user:" + pair.key);
        etUser.setText(pair.key);
        etPwd.setText(pair.value);
        showLoading(context, "正在登陆中....");
        loginInfo.channel = pair.key;
        loginInfo.appKey = pair.value;

        // Removing the sticky event stops EventBus from delivering it again on a later register,
        // so each posted pair triggers one login.
        EventBus.getDefault().removeStickyEvent(StringPair.class);

        //5秒后重新登录
        Message msg = new Message();
        msg.what = 898;
        // The login fires 5000 ms later through message 898 on autoLoginHandler, while the dialog
        // shown above stays up; onDestroy cancels it if the screen closes first.
        autoLoginHandler.sendMessageDelayed(msg, 5000L);
    }

    /**
     * 填充登录信息
     */
    private void fillLoginInfo(ClientInfo clientInfo) {
        if (clientInfo == null) {
            return;
        }
        etUser.setText(clientInfo.channel);
        etPwd.setText(clientInfo.appKey);
        // Adopts the given object as loginInfo, so the later getUserInfo call sets the version on
        // it.
        this.loginInfo = clientInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThirdPartyLoginEvent event) {
        if (event == null) {
            return;
        }
        // A missing user or empty userId sends the third-party account to the phone-binding page
        // instead of logging in.
        if (event.user == null || TextUtils.isEmpty(event.user.userId)) {
            //绑定手机号
            DebugLog.logInfoWithTag(TAG, "绑定手机号");
            String nickName = StringUtils.utf8Encode(event.nickname);  //昵称
            String headIcon = event.headImgUrl;  //头像链接
            String urlHeadImg = null;
            try {
                // Percent-encodes the avatar URL so it can sit inside the query string; for
                // example, a colon becomes %3A and a slash %2F. Java always supports UTF-8, so the
                // catch path is not expected to run.
                urlHeadImg = URLEncoder.encode(event.headImgUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
            DebugLog.logInfoWithTag(TAG, "headImgUrl : " + urlHeadImg);
            // Builds a hash route from type, openId, the encoded nickname and the encoded avatar
            // URL; type and openId go in as they are.
            String url = String.format("#/checkPhone?type=%s&openId=%s&nickName=%s&imgUrl=%s", event.type, event.openId, nickName, urlHeadImg);
            NavigationUtils.openUrl(context, "绑定手机号", url);
        } else {
            ClientInfo clientInfo = new ClientInfo();
            // An account that already exists logs in with userId as the name and the returned
            // password; both fields are filled before restartLogin.
            clientInfo.channel = event.user.userId;
            clientInfo.appKey = event.user.password;
            //已有用户，直接登录
            DebugLog.logInfoWithTag(TAG, "userId:" + clientInfo.channel);
            DebugLog.logInfoWithTag(TAG, "认证登录");
            fillLoginInfo(clientInfo);
            presenter.restartLogin();
        }
    }
}
