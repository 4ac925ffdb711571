/*
 * Base for fragments without lazy loading. onAttach keeps the context; onCreateView inflates
 * getLayoutId, binds it with ButterKnife, calls restoreState and then initViews; onDestroyView
 * unbinds. A layout id of 0 falls back to the parent's onCreateView and skips binding,
 * restoreState and initViews. Loading and alert dialogs are replaced rather than stacked, and are
 * held per instance. The keyboard helpers share one InputMethodManager fetched on first use, and
 * once showKeyboard has been called, each onPause hides the keyboard.
 */
package com.obnonia.wealth.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.feng.skin.manager.base.SkinBaseFragment;

import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.LoadingDialog;
import com.obnonia.wealth.trade.common.helper.ToastDialog;

import java.util.List;

public abstract class BaseFragment extends SkinBaseFragment {

    protected Context context;
    public LoadingDialog loadingDialog;
    public ToastDialog alertDialog;
    private Unbinder unbinder;
    /**
     * Fetched from context on first use, so onAttach must have run first.
     */
    private InputMethodManager inputMethodManager;


    protected View rootView = null;
    /**
     * Set by showKeyboard and not reset anywhere, so after the first showKeyboard every later
     * onPause hides the keyboard.
     */
    private boolean keyboardPending;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            rootView = inflater.inflate(layoutId, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // On a first creation savedInstanceState is null. restoreState runs before initViews,
            // so views can be set up from restored values.
            restoreState(savedInstanceState);
            initViews();
            return rootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }


    /**
     * 请将界面初始化逻辑写在该方法中,该方法在布局加载并绑定后调用
     */
    protected abstract void initViews();

    protected abstract int getLayoutId();

    /**
     * Empty by default; subclasses override it to read their own saved values.
     */
    protected void restoreState(Bundle savedInstanceState) {

    }

    protected void showToast(final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A loading dialog still showing is cancelled and dropped first, so at most one is held.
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

    public void showAlert(Context context, String logoName, String msg) {
        if (TextUtils.isEmpty(logoName)) {
            return;
        } else {
            showAlert(context, logoName, msg, true);
        }
    }

    /**
     * Exceptions are swallowed. Both buttons dismiss whatever alertDialog holds at click time.
     */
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
        } catch (Exception ignored) {
        }
    }

    /**
     * Applies the current skin (and what depends on it) to the views; runs each time the
     * fragment comes to the front.
     */
    public void refreshSkin() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSkin();
    }

    // 隐藏键盘
    @Override
    public void onPause() {
        super.onPause();
        if (keyboardPending) {
            hideKeyboard();
        }
    }

    protected void hideKeyboard() {
        // Without a view there is no window token, so nothing happens.
        if (getView() != null) {
            initInputMethodManager();
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    protected void showKeyboard(final View view) {
        if (view == null) {
            return;
        }
        initInputMethodManager();
        view.requestFocus();
        keyboardPending = true;
        // Focus is taken at once, and the keyboard is requested 200 ms later from the view's
        // queue. keyboardPending makes onPause() hide it again.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which is why
                // onPause hides it.
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
    }

    private void initInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Each non-null child's option menu items are shown or hidden with menuVisible; a null list
     * does nothing.
     */
    public void setChildrenMenuVisible(List<Fragment> fragmentList, boolean menuVisible) {
        if (fragmentList == null) {
            return;
        }
        for (Fragment f : fragmentList) {
            if (f != null) {
                f.setMenuVisibility(menuVisible);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null when the layout id was 0, because no binding was made.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


}
