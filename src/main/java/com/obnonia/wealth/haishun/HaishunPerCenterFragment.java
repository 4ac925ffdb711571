/*
 * Shows the signed-in account and its grade, read from a stored login string. Its menu rows open
 * one of three destinations: a risk check page or a contact page in HaishunWebActivity, or the
 * product list activity.
 */
package com.obnonia.wealth.haishun;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;

public class HaishunPerCenterFragment extends BaseFragment {
    @BindView(2131494143)
    TextView tvTitle;
    @BindView(2131493764)
    TextView tvAccount;
    @BindView(2131493918)
    TextView tvGrade;

    private QlMobileApp app;

    @Override
    protected int getLayoutId() {
        return R.layout.haishun_percenter_fragment;
    }

    @Override
    protected void initViews() {
        tvTitle.setText("个人中心");
        app = QlMobileApp.getInstance();
        loadLoginInfo();
    }

    /**
     * The stored value is either the visitor literal, shown with no grade, or fields joined by &.
     * Only exactly three fields are used, so a&b&c shows a as the account and b as the grade,
     * while any other count leaves both text views unchanged.
     */
    private void loadLoginInfo() {
        String info = app.spUtils.getString("HaiShunLoginInfo");
        if (info.equals("游客")) {
            tvAccount.setText("游客");
            tvGrade.setText("无");
        } else {
            String[] loginInfo = info.split("&");
            if (loginInfo.length == 3) {
                tvAccount.setText(loginInfo[0] + "");
                tvGrade.setText(loginInfo[1] + "");
            }
        }
    }

    /**
     * Each web destination is passed to HaishunWebActivity under the URL extra that it reads.
     */
    @OnClick({2131493416, 2131493409, 2131493351})
    public void onClick(View v) {
        if (v.getId() == R.id.ll_riskcheck) {
            //风险评测
            Intent intent = new Intent(context, HaishunWebActivity.class);
            intent.putExtra("URL", "http://docs.advisory.example/");
            startActivity(intent);
        } else if (v.getId() == R.id.ll_product) {
            startActivity(new Intent(context, HaishunProductListActivity.class));
        } else if (v.getId() == R.id.ll_contact) {
            //联系我们
            Intent intent = new Intent(context, HaishunWebActivity.class);
            intent.putExtra("URL", "http://app.advisory.example/aboutme.html");
            startActivity(intent);
        }
    }

}
