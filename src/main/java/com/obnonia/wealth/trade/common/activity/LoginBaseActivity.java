/*
 * Login screen that hosts one of three login fragments in fl_content and lets the user switch
 * between them through a dropdown opened from the title. initViews sets the title and listeners,
 * commits the stock login fragment, then builds the popup once. A tap on the title toggles that
 * popup, and choosing a popup item renames the title and swaps the fragment. Pressing the system
 * back key posts AuthStatus(0) on the default EventBus before finishing, while the tv_back label
 * finishes without posting.
 */
package com.obnonia.wealth.trade.common.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.trade.login.AuthStatus;
import com.obnonia.wealth.trade.login.LoginForOptionFragment;
import com.obnonia.wealth.trade.login.LoginForRzrqFragment;
import com.obnonia.wealth.trade.login.LoginForStockFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import obnonia.qlmobile.newdongfang.hk.R;

public class LoginBaseActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    /**
     * Built once in createTitlePopup and reused for every title tap. It is closed by an item
     * click, an outside tap or the title toggle.
     */
    private PopupWindow titlePopup = null;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_login_forall;
    }

    // 设置默认标题
    private void setDefaultTitle() {
        // This title must match the fragment that initViews commits, which starts on the stock
        // login.
        tvTitle.setText("股票交易登录");
        initClickListeners();
    }

    // 设置点击监听
    private void initClickListeners(){
        tvTitle.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        setDefaultTitle();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment is in fl_content, so only one login form is shown at
        // a time.
        fragmentTransaction.replace(R.id.fl_content, new LoginForStockFragment());
        fragmentTransaction.commit();
        createTitlePopup();
    }

    // 创建标题下拉选择弹窗
    private void createTitlePopup() {
        List<String> popText = new ArrayList<String>();
        popText.add("期权交易登录");
        popText.add("股票交易登录");
        popText.add("信用交易登录");
        // If a popup is already showing when this method runs again, it is dismissed first so the
        // old window does not stay on screen.
        if (titlePopup != null && titlePopup.isShowing()) {
            titlePopup.dismiss();
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.bg_popwindow);
        int i = 0;
        for (String text : popText) {
            TextView titleText = new TextView(context);
            titleText.setPadding(20, 20, 20, 20);
            titleText.setGravity(Gravity.CENTER);
            titleText.setText(text);
            // Text size comes from the L_Font dimension in pixels, so it already reflects screen
            // density, while the padding above is in raw pixels.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources()
                            .getDimension(R.dimen.L_Font));
            titleText.setTextColor(getResources().getColor(android.R.color.white));
            titleText.setBackgroundResource(R.color.qlColorRedBG);
            // Each item gets its own listener that holds its label; the label later chooses which
            // fragment to show.
            titleText.setOnClickListener(new PopupItemListener(text));
            layout.addView(titleText);
            // A divider follows every item except the last. With three items, i = 0 and i = 1 each
            // add one, which gives five children: item, divider, item, divider, item.
            if (i < popText.size() - 1) {
                LinearLayout hl = new LinearLayout(context);
                // Divider height is 1 dp converted to pixels, at full width less 10 px of margin
                // on each side.
                LinearLayout.LayoutParams hl_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1.0F));
                hl_params.setMargins(10, 0, 10, 0);
                hl.setLayoutParams(hl_params);
                hl.setBackgroundColor(Color.LTGRAY);
                layout.addView(hl);
            }
            i++;
        }
        titlePopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        titlePopup.setOutsideTouchable(true);
        // Outside touch plus focus let a tap outside the window close it. The fully transparent
        // drawable gives the window a background without hiding bg_popwindow on the layout.
        titlePopup.setFocusable(true);
        titlePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Anything subscribed to AuthStatus receives status 0 whenever the back key leaves this
        // screen; the tv_back path in onClick does not post it.
        EventBus.getDefault().post(new AuthStatus(0));
        finish();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_title) {
            // The tap toggles the popup: a hidden popup is shown 20 px below the title, and a
            // showing one is dismissed.
            if (titlePopup != null && !titlePopup.isShowing()) {
                titlePopup.showAsDropDown(tvTitle, 0, 20);
            } else {
                if (titlePopup != null) {
                    titlePopup.dismiss();
                }
            }
        } else if (i == R.id.tv_back) {
            finish();
        }
    }

    private class PopupItemListener implements View.OnClickListener {

        private String itemText;

        public PopupItemListener(String text) {
            super();
            itemText = text;
        }

        @Override
        public void onClick(View v) {
            tvTitle.setText(itemText);
            if (titlePopup != null) {
                titlePopup.dismiss();
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The fragment is chosen by a substring of the fixed labels: "期权" picks
            // LoginForOptionFragment, "股票" picks LoginForStockFragment and "信用" picks
            // LoginForRzrqFragment. A new fragment is created on every tap, even when the label is
            // the one already shown.
            if (itemText.contains("期权")) {
                fragmentTransaction.replace(R.id.fl_content, new LoginForOptionFragment());
            } else if (itemText.contains("股票")) {
                fragmentTransaction.replace(R.id.fl_content, new LoginForStockFragment());
            } else if (itemText.contains("信用")) {
                fragmentTransaction.replace(R.id.fl_content, new LoginForRzrqFragment());
            }
            fragmentTransaction.commit();
        }
    }


}
