/*
 * Base for the app's screens: onCreate sets the layout from getLayoutId, binds views with
 * ButterKnife, records the activity in the application's activity list, restores shared state from
 * a saved Bundle, registers with EventBus and only then calls the subclass's initViews. The same
 * three singletons (self-stock controller, menu selection holder, login manager) are written into
 * the Bundle on save and read back on restore, in the same order. Loading and alert dialogs are
 * replaced rather than stacked. Sticky CodeItem events lead to a re-login prompt or a toast.
 * RxJava disposables and the EventBus registration are released in onDestroy.
 */
package com.obnonia.wealth.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.feng.skin.manager.base.SkinBaseFragmentActivity;

import com.baidu.mobstat.StatService;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.common.widget.ConfirmDialog;
import com.obnonia.wealth.hq.event.CodeItem;
import com.obnonia.wealth.hq.helper.MenuSelectionHolder;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.LoadingDialog;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.fendarel.RouterForJiaYin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends SkinBaseFragmentActivity {
    private static final String TAG = "BaseActivity";
    public LoadingDialog loadingDialog;
    protected ConfirmDialog alertDialog;
    protected QlMobileApp app;
    protected IniFile iniFile;
    protected Context context;

    /**
     * Static, so one alert dialog is shared by every activity; a showAlert call in any activity
     * cancels an alert still showing from another.
     */
    public static ToastDialog tradeDialog;

    /**
     * A subclass sets this to false before onResume to keep its status bar from being tinted with
     * the skin's title color.
     */
    protected boolean tintTitleBar = true;
    /**
     * Kept beside the bus's own isRegistered check, so register and unregister each take effect at
     * most once per instance.
     */
    private boolean registered = false;
    /**
     * Created by the first addDisposable call, and null until then.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the bound views in it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        // Runs before restoreState and initViews, so context, app and iniFile are already set when
        // subclass code uses them.
        initBaseFields();

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // Registering delivers any sticky CodeItem already posted, so onEvent can run here, before
        // initViews.
        registerEventBus();
        initViews();
    }

    private void registerEventBus() {
        // A second call, or a subscriber the bus already holds, does nothing.
        if (!EventBus.getDefault().isRegistered(this) && !registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this) && registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
    }

    /**
     * 请将界面初始化逻辑写在该方法中,该方法在onCreate()中最后调用
     *
     * @see #onCreate(Bundle)
     */
    protected abstract void initViews();

    protected abstract int getLayoutId();

    /**
     * Besides setting the shared fields, this records the activity in the application's
     * mActivityList and binds the routers through initRouter.
     */
    private void initBaseFields() {
        context = this;
        app = QlMobileApp.getInstance();
        app.mActivityList.add(this);
        iniFile = app.getMIniFile();
        initRouter();
    }

    /**
     * An override that skips super leaves the three singletons unrestored.
     */
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            SelfStockController.getInstance().restoreState(savedInstanceState);
            MenuSelectionHolder.getInstance().restoreState(savedInstanceState);
            LoginManager.getInstance().restoreLoginState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SelfStockController.getInstance().saveState(outState);
        MenuSelectionHolder.getInstance().saveState(outState);
        LoginManager.getInstance().saveLoginState(outState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void showToast(final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog still showing is cancelled and dropped first, so the activity holds at most one
     * loading dialog.
     */
    public void showLoading(Context context, String text) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(context, text);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * A null or empty logoName shows nothing; otherwise the alert shows with its cancel button.
     */
    public void showAlert(Context context, String logoName, String msg) {
        if (TextUtils.isEmpty(logoName)) {
            return;
        } else {
            showAlert(context, logoName, msg, true);
        }
    }

    public void showAlert(Context context, String logoName, String msg,
                          boolean isShowCancel) {

        // Any exception while replacing or showing the dialog is swallowed, so a failed call
        // leaves no alert and reports nothing.
        try {
            if (tradeDialog != null && tradeDialog.isShowing()) {
                tradeDialog.cancel();
                tradeDialog.dismiss();
                tradeDialog = null;
            }

            tradeDialog = new ToastDialog(context,
                    logoName, msg, null, isShowCancel);
            tradeDialog.show();
            // Both buttons only dismiss. The listener reads the static field at click time, so it
            // closes whichever dialog that field holds then.
            tradeDialog.setListener(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    tradeDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    tradeDialog.dismiss();
                }
            });
        } catch (Exception ignored) {
        }
    }

    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus, getCurrentFocus returns null; the resulting exception is
        // swallowed and the keyboard stays as it is.
        if (imm.isActive()) {
            try {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sticky, so the event stays on the bus and also reaches each activity that registers later,
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeItem code) {
        // Code 1 is handled only by the activity at the top of the task, and only when getQsdm()
        // is not 10024. That activity removes the sticky event, so activities registering later
        // are not prompted again. Example: code 1 reaching a background activity does nothing
        // there.
        if (code.code == 1 && QlMobileApp.getInstance().getQsdm() != 10024
                && isTopActivity(this.getClass())) {
            EventBus.getDefault().removeStickyEvent(CodeItem.class);
            // Built once per activity and reused on later events. Confirming opens the login
            // activity with "re_login" and 1.
            if (alertDialog == null) {
                alertDialog = new ConfirmDialog(context, "提示", "您的账号已在其它设备登录", "重新登录", "").setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(View view, DialogInterface dialog, int whichButton) {
                                NavigationUtils.openHqLoginActivity(context, "re_login", 1);
                            }

                            @Override
                            public void onCancel(View view, DialogInterface dialog, int whichButton) {

                            }
                        });
            }
            alertDialog.showDialog();
        } else if (code.code != 1 && !TextUtils.isEmpty(code.text)) {
            showToast(code.text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, so a skin changed on another screen is applied on return.
        if (tintTitleBar) {
            // 状态栏颜色跟随皮肤的标题颜色
            com.jaeger.library.StatusBarUtil.setColor(this, cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorTitle));
        }

        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animations switch off the transition for the activity change now pending.
        overridePendingTransition(0, 0);
        StatService.onPause(this);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();     // 防止修改系统字体大小
        if (res != null) {
            Configuration config = res.getConfiguration();
            // Forces fontScale back to 1.0 so the system font size setting does not resize text.
            // Skipping the update when it is already 1.0 avoids repeated configuration writes.
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }

    private void initRouter() {
        LoginManager.getInstance().register();
        // Each onCreate overwrites this static reference with the newest activity before the
        // bridge's router is handed to RouterForJiaYin.
        partner.sdk.bridge.api.HostBridge.activity = this;
        RouterForJiaYin.getInstance().setRouter(partner.sdk.bridge.api.HostBridge.getRouter());
    }

    private boolean isTopActivity(Class clazz) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) lists a single task, and the name of its top activity is compared
        // with clazz.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        return runningTaskInfos.get(0).topActivity.getClassName().equals(clazz.getName());
    }

    /**
     * CompositeDisposable.clear in onDestroy disposes of everything added here.
     */
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending RxJava callbacks into the destroyed activity, and unregistering
        // stops further events.
        clearDisposables();
        unregisterEventBus();
    }
}
