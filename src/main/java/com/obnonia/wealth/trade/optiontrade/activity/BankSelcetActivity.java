/*
 * Shows a list of bank names sent by the launching screen and returns the index of the tapped row.
 * The names arrive in the "BankName" string-list extra. A tap sends the position back under
 * "SelcetId" with result code 101 and closes the screen. The back arrow closes it without calling
 * setResult, so the caller gets Android's default canceled result.
 */
package com.obnonia.wealth.trade.optiontrade.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.base.BaseActivity;

import java.util.ArrayList;

import obnonia.qlmobile.newdongfang.hk.R;

public class BankSelcetActivity extends BaseActivity {

    private static final String TAG = "BankSelcetActivity";
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Rows keep the order of the extra's list, so a row position is also an index into the
     * caller's list.
     */
    private BaseAdapter2<String> adapter;

    @Override
    protected int getLayoutId() {
        return com.obnonia.wealth.R.layout.ql_activity_bankselcet;
    }

    @Override
    protected void initViews() {
        tv_title.setText("选择银行");
        iv_back.setVisibility(View.VISIBLE);
        // This is null when the caller put no "BankName" extra; the check below handles that.
        ArrayList<String> bankName = getIntent().getStringArrayListExtra("BankName");
        adapter = new BaseAdapter2<String>(this, new int[]{com.obnonia.wealth.R.layout.ql_item_simple_textview}) {
            @Override
            protected void convert(ViewHolder holder, String s) {
                TextView textView = (TextView) holder.getView(com.obnonia.wealth.R.id.tv_label);
                textView.setGravity(Gravity.LEFT);
                textView.setPadding(20,20,20,20);
                // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX; using sp
                // here would scale the size a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        BankSelcetActivity.this.context.getResources().getDimension(com.obnonia.wealth.R.dimen.M_Font));
                textView.setText(s);
            }
        };
        mListView.setAdapter(adapter);
        // A null or empty list leaves the adapter without data, and the screen shows no rows.
        if (bankName!=null&&bankName.size()>0)
         adapter.setData(bankName);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent=new Intent();
                // The caller gets only an index, not the name: tapping the third bank returns 2,
                // and the caller must look that up in the list it sent.
                mIntent.putExtra("SelcetId",position);
                setResult(101,mIntent);
                finish();
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
