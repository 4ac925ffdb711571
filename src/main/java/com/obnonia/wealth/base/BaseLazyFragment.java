/*
 * Base for pager fragments that load data lazily and report changes in their visibility. The root
 * view is inflated once and reused when the view is recreated, after being detached from its old
 * parent. Data loads through lazyLoad, which needs one call from onActivityCreated and one from
 * the first visible hint before loadData runs. After that, hints and onResume/onPause turn into
 * onVisible and onInvisible, and the first hidden hint goes to onFirstInvisible instead. The alert
 * dialog is static and shared by all instances.
 */
package com.obnonia.wealth.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.feng.skin.manager.base.SkinBaseFragment;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.LoadingDialog;
import com.obnonia.wealth.trade.common.helper.ToastDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseLazyFragment extends SkinBaseFragment {
    protected Context context;
    protected QlMobileApp app;
    /**
     * Static: an alert shown by any lazy fragment cancels one still showing from another.
     */
    public static ToastDialog alertDialog;
    private boolean lazyInitialized;
    public LoadingDialog loadingDialog;
    /**
     * firstVisible and firstHidden each flip once, on the first true hint and the first false
     * hint.
     */
    private boolean firstVisible = true;
    private boolean firstHidden = true;

    protected View rootView = null;

    /**
     * The first onResume after creation reports no onVisible; later resumes, for example after
     * returning from another screen, do.
     */
    private boolean skipFirstResume = true;

    // 数据加载
    public abstract void loadData();

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // The layout is inflated and bound only once. Later calls with rootView already set reuse
        // it, so initFields runs only the first time.
        if (layoutId != 0 && rootView == null) {
            rootView = inflater.inflate(layoutId, container, false);
            ButterKnife.bind(this, rootView);
            initFields();
            return rootView;
        } else if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            // With a layout id of 0 nothing is bound and initFields never runs, so context and app
            // stay null.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One of the two calls lazyLoad needs. Example: if setUserVisibleHint(true) came earlier,
        // this call runs loadData; if the fragment was never shown, this call only marks it ready.
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume ignores its first call, so onVisible is not reported for it.
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }
        // Only the fragment the pager shows reports onVisible; siblings kept alive with a false
        // hint stay silent.
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same rule on pause: only the visible fragment reports onInvisible.
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subclasses that registered with EventBus are unregistered here; the check skips
        // fragments that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean viewPagerVisible) {
        super.setUserVisibleHint(viewPagerVisible);
        // Example: the first false hint calls onFirstInvisible, whether or not a true hint came
        // before it; each later false calls onInvisible, and each true after the first calls
        // onVisible.
        if (viewPagerVisible) {
            if (firstVisible) {
                firstVisible = false;
                lazyLoad();

            } else {
                onVisible();
            }
        } else {
            if (firstHidden) {
                firstHidden = false;
                onFirstInvisible();

            } else {
                onInvisible();
            }
        }
    }

    private static final String TAG = "BaseLazyFragment";

    /**
     * The first call only marks the fragment ready, and loadData runs from the second call on.
     * With calls from onActivityCreated and the first setUserVisibleHint(true), data loads when
     * the later of the two arrives, and every further call loads again. Synchronized so two
     * callers cannot both see the flag unset.
     */
    public synchronized void lazyLoad() {
        if (lazyInitialized) {
            loadData();
        } else {
            lazyInitialized = true;
        }
    }

    /**
     * 初始化 Fragment 中使用到的所有的关键变量
     */
    private void initFields() {
        // Set from getActivity when the view is first inflated, so context is null before that.
        context = getActivity();
        app = QlMobileApp.getInstance();
    }

    public void showAlert(Context context, String logoName, String msg) {
        if (TextUtils.isEmpty(logoName)) {
            return;
        } else {
            showAlert(context, logoName, msg, true);
        }
    }

    public void showAlert(Context context, String logoName, String msg,
                          boolean isShowCancel) {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.cancel();
                alertDialog.dismiss();
                alertDialog = null;
            }

            alertDialog = new ToastDialog(context,
                    logoName, msg, null, isShowCancel);
            alertDialog.show();
            alertDialog.setListener(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    alertDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Unlike the other bases, a failed show is logged through DebugLog with this class's
            // tag.
            DebugLog.logErrorWithTag(TAG, "DialogShow--->"
                    + e.toString());
        }
    }

    /**
     * A dialog still showing is cancelled and dropped first, so at most one loading dialog is
     * held.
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

    public void showKeyboard(EditText editText) {
        // Unlike BaseFragment, the keyboard is requested at once, with no delay and no hiding on
        // pause. context must already be set by initFields.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard() {
        // Needs context from initFields and a live view; without a view nothing happens.
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }


    /**
     * 后续显示
     */
    public abstract void onVisible();

    /**
     * 第一次隐藏
     */
    public void onFirstInvisible() {

    }

    /**
     * 后续隐藏
     */
    public void onInvisible() {

    }

    /**
     * Stays true until the first setUserVisibleHint(true) call.
     */
    public boolean isFirstVisible() {
        return firstVisible;
    }
}
