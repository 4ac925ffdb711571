/*
 * Header for a pledged repo security, laid out like the stock header but with a repo-days field in
 * place of turnover rate. setData reloads repo details from the app's pledged ini file only when
 * the security code differs from lastCode, then computes repo dates using holidays read from the
 * same file. clearData empties lastCode so the next setData reloads. All quote fields are written
 * through QuoteTextBinder on every call.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockDetailInfo;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;
import com.obnonia.wealth.hq.helper.RepoDateUtil;

public class StockPledgedHeadView extends LinearLayout {
    private static final String TAG = "StockPledgedHeadView";

    private Context context;
    /**
     * Code passed to the previous setData; it is null before the first call, so a first call with
     * a non-null code loads repo info.
     */
    private String lastCode;

    private TextView tvNow, tvZd, tvFd;
    private TextView tvHigh, tvLow, tvOpen;
    private TextView tvInterest, tvVol, tvAmount;

    public StockPledgedHeadView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public StockPledgedHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.ql_view_header_stock_pledged, this, true);

        tvNow = (TextView) this.findViewById(R.id.tv_now);
        tvZd = (TextView) this.findViewById(R.id.tv_zd);
        tvFd = (TextView) this.findViewById(R.id.tv_fd);

        tvInterest = (TextView) this.findViewById(R.id.tv_interest);
        tvOpen = (TextView) this.findViewById(R.id.tv_open);
        tvHigh = (TextView) this.findViewById(R.id.tv_high);

        tvLow = (TextView) this.findViewById(R.id.tv_low);
        tvVol = (TextView) this.findViewById(R.id.tv_vol);
        tvAmount = (TextView) this.findViewById(R.id.tv_amount);
    }

    public void setData(Security sti) {
        if (sti == null) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "updateDatas:zqdm" + sti.code + " lastZqdm:" + lastCode);

        // Repo info is only loaded when the security code changes
        StockDetailInfo stockDetailInfo = null;
        // TextUtils.equals treats two nulls as equal. For example, codes A then A load once, while
        // A then B load twice.
        if (!TextUtils.equals(sti.code, lastCode)) {
            IniFile pledgedIniFile = QlMobileApp.getInstance().getPledgedIniFile();
            stockDetailInfo = RepoDateUtil.loadRepoInfo(pledgedIniFile, sti.code);
            // Dates are computed on the freshly loaded info, using the holiday list, before it is
            // bound to tvInterest below.
            RepoDateUtil.initRepoDates(stockDetailInfo, RepoDateUtil.loadHolidays(pledgedIniFile));
        }

        lastCode = sti.code;

        QuoteTextBinder.setLastPrice(getContext(), tvNow, sti);
        QuoteTextBinder.setChangeValue(getContext(), tvZd, sti);
        QuoteTextBinder.setChangeRate(getContext(), tvFd, sti);

        QuoteTextBinder.setOpenPrice(getContext(), tvHigh, sti);
        QuoteTextBinder.setHighPrice(getContext(), tvLow, sti);
        QuoteTextBinder.setLowPrice(getContext(), tvOpen, sti);

        // stockDetailInfo reaches here as null whenever the code matched lastCode.
        QuoteTextBinder.setDaysText(tvInterest, stockDetailInfo);
        QuoteTextBinder.setAmountText(tvVol, sti);
        QuoteTextBinder.setTurnoverText(tvAmount, sti);
    }

    public void clearData() {
        // An empty string differs from any non-empty code, so the next setData with a real code
        // reloads repo info.
        lastCode = "";

        tvNow.setText("--");
        tvZd.setText("--");
        tvFd.setText("--");
        tvHigh.setText("--");
        tvLow.setText("--");
        tvOpen.setText("--");
        tvInterest.setText("--");
        tvVol.setText("--");
        tvAmount.setText("--");
    }

}
