/*
 * Generic host screen that chooses one fragment from the "name" intent extra and places it in
 * fl_container. An optional "parameter" extra is passed on to the query and password fragments.
 * The "isHaveTitle" extra decides whether the activity's own title bar is shown.
 */
package com.obnonia.wealth.trade.common.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.trade.common.fragment.ModifyPWDFragment;
import com.obnonia.wealth.trade.optiontrade.fragment.AutoExerciseFragment;
import com.obnonia.wealth.trade.optiontrade.fragment.BankYanFragment;
import com.obnonia.wealth.trade.optiontrade.fragment.ChoseContractFragment;
import com.obnonia.wealth.trade.optiontrade.fragment.ExerciseFragment;
import com.obnonia.wealth.trade.optiontrade.fragment.LockUnLockFragment;
import com.obnonia.wealth.trade.optiontrade.fragment.OptionOpenFragment;
import com.obnonia.wealth.trade.optiontrade.fragment.OptionSettingFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockQueryFragment;

import obnonia.qlmobile.newdongfang.hk.R;

public class MultifunctionActivity extends BaseActivity {
    private  final  String TAG=MultifunctionActivity.class.getSimpleName();

    @BindView(R.id.iv_back) ImageView iv_back;
    @BindView(R.id.rl_title) RelativeLayout rl_title;

    private Fragment currentFragment;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_multifunction;
    }

    @Override
    protected void initViews() {
        String name = getIntent().getStringExtra("name");
        String parameter = getIntent().getStringExtra("parameter");
        // This defaults to true when the extra is absent, and true hides the title bar. Only an
        // explicit false shows rl_title, with name as its text, and the back icon.
        boolean isHaveTitle = getIntent().getBooleanExtra("isHaveTitle", true);
        if(isHaveTitle){
            rl_title.setVisibility(View.GONE);
        }else{
            tv_title.setText(name);
            iv_back.setVisibility(View.VISIBLE);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // TextUtils.equals accepts null, so a missing name falls through every branch to the final
        // else and gets OptionSettingFragment. For example, name "查询" with parameter p builds
        // StockQueryFragment.newInstanceWithType(p, "trade_query_option"), while "修改密码" passes the
        // same two strings in the opposite order to ModifyPWDFragment.newInstance.
        if(TextUtils.equals(name,"委托设置")){currentFragment = new OptionSettingFragment();}
        else if (TextUtils.equals(name,"行权")){currentFragment = new ExerciseFragment();currentFragment.setUserVisibleHint(true);}
        else if (TextUtils.equals(name,"协议行权")){currentFragment = new AutoExerciseFragment();currentFragment.setUserVisibleHint(true);}
        else if (TextUtils.equals(name,"锁定")){currentFragment = new LockUnLockFragment();currentFragment.setUserVisibleHint(true);}
        else if (TextUtils.equals(name,"银衍转账")){currentFragment = new BankYanFragment();currentFragment.setUserVisibleHint(true);}
        else if (TextUtils.equals(name,"查询")){currentFragment = StockQueryFragment.newInstanceWithType(parameter,"trade_query_option");}
        else if (TextUtils.equals(name,"修改密码")){currentFragment = ModifyPWDFragment.newInstance("trade_query_option",parameter);}
        else if (TextUtils.equals(name,"合约选择")){currentFragment = new ChoseContractFragment();}
        else if (TextUtils.equals(name,"持仓")){currentFragment = new OptionOpenFragment();}
        else {currentFragment = new OptionSettingFragment();}
        // replace leaves only currentFragment in the container. The four fragments marked with
        // setUserVisibleHint(true) above carry that flag before they are attached.
        fragmentTransaction.replace(R.id.fl_container, currentFragment);
        fragmentTransaction.commit();
    }


    /**
     * Called from the generated binder's click listener on iv_back.
     */
    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
