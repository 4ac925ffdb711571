/*
 * Chooses which child screen fills rl_content. At startup it shows the personal-centre fragment
 * when the WebView cookie for the app host carries a User entry, and the login fragment otherwise.
 * It listens on EventBus for an Offset event, which HaishunWebActivity posts after a login page
 * hands back a User cookie, and then swaps in a fresh personal-centre fragment. Registration
 * happens in initViews and is undone in onDestroy.
 */
package com.obnonia.wealth.haishun;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.haishun.model.Offset;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HaishunMineFragment extends BaseFragment {
    private QlMobileApp app;
    private BaseFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.haishun_fragment_mine;
    }

    @Override
    protected void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        app = QlMobileApp.getInstance();
        String keyString = CookieManager.getInstance().getCookie("app.advisory.example");
        // The centre is shown only when the cookie is non-empty and contains User; a null cookie,
        // or one without User, falls through to the login screen.
        if (!(TextUtils.isEmpty(keyString) || !keyString.contains("User"))) {
            currentFragment = new HaishunPerCenterFragment();
        } else {
            currentFragment = new HaishunLoginFragment();
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_content, currentFragment)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Offset offset) {
        currentFragment = new HaishunPerCenterFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.rl_content, currentFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
