/*
 * Shows one trade query: intent extras give the title and a function id, the app's config manager
 * maps that id to a query type, and a TradeQueryFragment built from them fills fl_content. A query
 * type containing "history" adds a date row preset to one month back through today. Tapping a date
 * opens a DatePickerPopup that updates both the label and the compact date field. The query button
 * checks the range and hands it to the QueryCallback, and some EventBus messages close the screen.
 */
package com.obnonia.wealth.trade.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.fragment.TradeQueryFragment;
import com.obnonia.wealth.trade.common.widget.DatePickerPopup;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 交易查询分转发页面(只有历史查询页面传递日期字段)
 */
public class TradeQueryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both are read from the launching intent by readIntentExtras, which initViews runs before
     * anything uses them.
     */
    private String listName, funcId;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.ll_date)
    LinearLayout ll_date;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_back)
    ImageView tv_back;
    @BindView(R.id.tv_start)
    TextView tv_start;
    @BindView(R.id.tv_end)
    TextView tv_end;
    @BindView(R.id.tv_query)
    TextView tv_query;
    private BaseFragment contentFragment;

    /**
     * Config value found for funcId; a "history" substring in it switches on the date row and the
     * date arguments.
     */
    private String queryType;

    /**
     * Range start in yyyyMMdd form, set by the history preset and by the start picker, and parsed
     * by onClick.
     */
    private String startDate;

    /**
     * Range end in yyyyMMdd form, kept in step with tv_end the way startDate is with tv_start.
     */
    private String endDate;

    private static final String TAG = "TradeQueryActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_query;
    }


    /**
     * Order matters: readIntentExtras must run first, because the title, the query type lookup
     * and the bundle all use the intent values it sets.
     */
    @Override
    protected void initViews() {
        readIntentExtras();
        initClickListeners();
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(TextUtils.isEmpty(listName) ? "" : listName);

        queryType = QlMobileApp.getInstance().configManager.getQueryType(funcId);
        // Every query gives the fragment query_type, fun_id_name and trade_query_type; startdate
        // and enddate are added only for history queries.
        Bundle bundle = new Bundle();
        bundle.putString("query_type", queryType);
        bundle.putString("fun_id_name", funcId);
        bundle.putString("trade_query_type", tradeQueryType);
        // Presets a one-month range ending today. The labels use the 年月日 pattern that
        // showDatePicker parses back, while startDate and endDate use yyyyMMdd for onClick, so
        // changing either format means changing its reader too.
        if (queryType.contains("history")) {
            tv_start.setText(DateUtils.reformatDate(DateUtils.getMonthsAgo(1, "yyyyMMdd"), "yyyyMMdd", "yyyy年MM月dd日"));
            tv_end.setText(DateUtils.reformatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyy年MM月dd日"));
            startDate = DateUtils.getMonthsAgo(1, "yyyyMMdd");
            endDate = DateUtils.reformatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyyMMdd");
            bundle.putString("startdate", startDate);
            bundle.putString("enddate", endDate);
            ll_date.setVisibility(View.VISIBLE);
            contentFragment = TradeQueryFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, contentFragment).commit();
        } else {
            // Non-history queries get no dates, and ll_date keeps its layout visibility.
            contentFragment = TradeQueryFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, contentFragment).commit();

        }
    }

    private String tradeQueryType;

    /**
     * Copies the three intent extras into fields. A missing extra leaves its field null, and a
     * null or empty listName shows as an empty title.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        listName = intent.getStringExtra("listName");
        funcId = intent.getStringExtra("listFunc");
        tradeQueryType = intent.getStringExtra("trade_query_type");
    }

    private void initClickListeners() {
        tv_back.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_start) {
            showDatePicker(tv_start.getText().toString().trim(), tv_start);
        } else if (i == R.id.tv_end) {
            showDatePicker(tv_end.getText().toString().trim(), tv_end);
        } else if (i == R.id.tv_query) {

            // Both strings are parsed as yyyyMMdd, so they must hold the compact form, not the
            // label text.
            long start = DateUtils.parseCalendar(startDate, "yyyyMMdd").getTimeInMillis();
            long end = DateUtils.parseCalendar(endDate, "yyyyMMdd").getTimeInMillis();

            // The range is rejected only when the end is more than a second before the start, and
            // equal dates give 0 and pass. An end one day before the start gives -86,400,000 ms,
            // shows the toast and skips the callback.
            if ((end-start)<-1000){
                Toast.makeText(this, "结束日期小于开始日期", Toast.LENGTH_LONG).show();
                return;
            }
            callback.onQuery(startDate, endDate);
        }
    }

    /**
     * Seeds the popup by parsing the label's current text with the 年月日 pattern, so the label must
     * stay in that pattern.
     */
    private void showDatePicker(String current, final TextView textView) {
        Calendar calendar = DateUtils.parseCalendar(current, "yyyy年MM月dd日");

        // Dims the window to 70% while the popup is open; the dismiss listener below sets alpha
        // back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // Calendar months run 0 to 11, hence the +1. The listener's month is then written back
        // without a shift.
        DatePickerPopup popup = new DatePickerPopup(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), new DatePickerPopup.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                textView.setText(year + "年" + DateUtils.padTwoDigits(month) + "月" + DateUtils.padTwoDigits(day) + "日");
                // The label's id picks the field: tv_start updates startDate and any other label
                // updates endDate.
                if (textView.getId() == R.id.tv_start) {
                    startDate = year + "" + DateUtils.padTwoDigits(month) + "" + DateUtils.padTwoDigits(day);
                    DebugLog.logErrorWithTag(TAG, startDate);
                } else {
                    endDate = year + "" + DateUtils.padTwoDigits(month) + "" + DateUtils.padTwoDigits(day);
                    DebugLog.logErrorWithTag(TAG, endDate);
                }
            }
        });


        popup.toggle(llRoot);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private QueryCallback callback;

    public void setQueryCallback(QueryCallback callback) {
        this.callback = callback;
    }

    public interface QueryCallback {
        public void onQuery(String start, String end);
    }

    /**
     * Runs on the main thread. Type 1 closes on codes 202 and 205, type 3 on 202 and 206, and
     * every other pair is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        int mainType = msg.getType();
        int action = msg.getCode();
        // close the page for these type/code pairs
        switch (mainType) {
            case 1:
                switch (action) {
                    case 202:
                    case 205:
                        finish();
                        break;
                }
                break;
            case 3:
                switch (action) {
                    case 202:
                    case 206:
                        finish();
                        break;
                }
                break;
        }
    }
}
