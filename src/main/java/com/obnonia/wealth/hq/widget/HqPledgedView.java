/*
 * A list of label and value rows for pledged repo details, set up from the pledged config file.
 * The constructor runs in a fixed order: inflate, bind, then create the adapter, then load the
 * rows and the holiday code list. setStockCode loads the details for one code, and updateInfo
 * merges a quote into the rows and redraws them.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockDetailInfo;
import com.obnonia.wealth.hq.bean.TextValue;
import com.obnonia.wealth.hq.helper.RepoDateUtil;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class HqPledgedView extends LinearLayout {

    private static final String TAG = HqPledgedView.class.getSimpleName();
    @BindView(R.id.listview)
    ListView mListView;
    private Context context;
    private BaseAdapter2<TextValue> adapter;
    private List<TextValue> pledgedList;
    private QlMobileApp app;
    private StockDetailInfo stockInfo;
    private IniFile pledgedIniFile;
    private List<String> codeList;
    private String currentCode;

    public HqPledgedView(Context context) {
        this(context, null);
    }

    public HqPledgedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        app = QlMobileApp.getInstance();
        // Order matters: the layout must exist before binding, mListView must be bound before
        // initAdapter sets its adapter, and the adapter must exist before loadData hands it rows.
        initView();
        ButterKnife.bind(this);
        initAdapter();
        loadData();
    }

    private void initAdapter() {
        adapter = new BaseAdapter2<TextValue>(context, new int[]{R.layout.ql_item_hq_pledged}) {
            @Override
            protected void convert(ViewHolder holder, TextValue textValue) {
                holder.setText(R.id.tv_text, textValue.name);
                holder.setText(R.id.tv_value, textValue.value);
                View view = holder.getView(R.id.divider_line);
                // Only the row whose id is 6 shows its divider; every other row keeps the
                // divider's space but hides it.
                if (textValue.id == 6) {
                    view.setVisibility(VISIBLE);
                } else {
                    view.setVisibility(INVISIBLE);
                }


            }
        };
        mListView.setAdapter(adapter);
    }

    private void loadData() {
        pledgedList = new ArrayList<>();
        codeList = new ArrayList<>();
        // An empty StockDetailInfo stays in use until setStockCode loads a real one.
        stockInfo = new StockDetailInfo();
        //获取pledgedIniFile
        pledgedIniFile = app.getPledgedIniFile();
        //初始化展示的内容
        pledgedList = RepoDateUtil.loadPledgeItems(pledgedIniFile);
        adapter.setData(pledgedList);
        //取假期code
        codeList = RepoDateUtil.loadHolidays(pledgedIniFile);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.ql_view_hq_pledged, this, true);
        setOrientation(VERTICAL);
    }

    /**
     * 取代码，便于拿该代码从配置表中取信息
     *
     * @param code 接收股票的代码
     */
    public void setStockCode(String code) {
        if (pledgedIniFile == null || TextUtils.isEmpty(code)) {
            return;
        }
        // Repeating the current code skips the reload; currentCode is set only after the load, so
        // a blank code never becomes current.
        if (TextUtils.equals(code, currentCode)) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "initStockInfo------zqdm：" + code);

        //从配置表中加载股票信息，
        this.stockInfo = RepoDateUtil.loadRepoInfo(this.pledgedIniFile, code);
        //从假期列表中取有效信息
        RepoDateUtil.initRepoDates(stockInfo, this.codeList);
        currentCode = code;
    }


    /**
     * It can run before setStockCode, in which case the empty StockDetailInfo is used. A null info
     * is logged as "null" and is then passed on.
     */
    public void updateInfo(Security info) {
        DebugLog.logInfoWithTag(TAG, "updateDatas-->info.zqdm:" + (info == null ? "null" : info.code));

        RepoDateUtil.applyInterestInfo(pledgedList, info, stockInfo);
        // Hands pledgedList to the adapter again so the rows redraw.
        adapter.setData(pledgedList);
    }
}
