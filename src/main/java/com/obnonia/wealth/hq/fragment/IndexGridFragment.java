/*
 * Shows market index groups read from the hq ini file, each as a header label with a "more" link
 * over a three-column grid of six cells. initViews creates and registers the SelfStockHandler,
 * then after 500 ms reads the config on a worker thread and builds the views on the UI thread,
 * which then sends one stock-list request per group. Quote results come back through
 * onQuoteLoaded, which finds each result's group and replaces that grid's data. indexItems and
 * adapters are kept position-aligned, and the handler is registered on resume or visibility and
 * unregistered on pause or hiding.
 */
package com.obnonia.wealth.hq.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.hq.activity.QLStockListActivity;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.QuoteFieldRequest;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.DataCallback;
import com.obnonia.wealth.hq.chart.SelfStockHandler;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;
import com.obnonia.wealth.hq.helper.StockNavigator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/***
 * @Description: 指数行情
 ***/
public class IndexGridFragment extends BaseFragment implements DataCallback {
  private static final String TAG = "IndexGridFragment";
  /**
   * Created in initViews. buildIndexViews and subscribePush send requests through it, so it must
   * exist before any index data is loaded.
   */
  private SelfStockHandler dataPresenter;
  /**
   * Group i in this list is shown by adapters.get(i). It is empty until the config loads, so
   * subscribePush does nothing before then.
   */
  private List<QuoteFieldRequest> indexItems = new ArrayList<>();

  private List<BaseAdapter2> adapters = new ArrayList<>();
  @BindView(R.id.ll_group) LinearLayout llGroup;

  @Override public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Shared by every grid; it passes the clicked grid's current rows and the tapped position to the
   * explore list.
   */
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      if (parent.getAdapter() instanceof BaseAdapter2) {
        BaseAdapter2 adapter = (BaseAdapter2) parent.getAdapter();
        StockNavigator.openExploreList(context, adapter.getData(), position);
      }
    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.ql_fragment_index_gird;
  }

  @Override
  protected void initViews() {
    dataPresenter = new SelfStockHandler(this);

    dataPresenter.register();
    // Runs after the handler is registered, because building the views ends by sending requests
    // through it.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        loadIndexData();
      }
    }, 500);
  }

  /**
   * Fills the grid with six blank Security rows, so six "--" cells show until quotes arrive; six
   * matches the num set in subscribePush. The adapter is appended, so calls must follow the order
   * of indexItems to keep indices aligned.
   */
  private void setupGridView(ExpandGridView gridView) {
    gridView.setNumColumns(3);
    List<Security> data = new ArrayList<>();
    for (int i = 0; i < 6; i++) {
      data.add(new Security());
    }

    BaseAdapter2<Security> stockAdapter = new BaseAdapter2<Security>(context, new int[] { R.layout.ql_item_girdview_plate_info }) {
      @Override
      protected void convert(ViewHolder holder, Security me) {
        holder.setText(R.id.tv_name, TextUtils.isEmpty(me.name) ? "--" : me.name);
        TextView tvNow = (TextView) holder.getView(R.id.tv_now);
        QuoteTextBinder.setLastPrice(IndexGridFragment.this.getContext(), tvNow, me);
        TextView tvZd = (TextView) holder.getView(R.id.tv_zd);
        QuoteTextBinder.setChangeValue(IndexGridFragment.this.getContext(), tvZd, me);

        TextView tvFd = (TextView) holder.getView(R.id.tv_fd);
        QuoteTextBinder.setChangeRate(IndexGridFragment.this.getContext(), tvFd, me);
      }
    };

    gridView.setAdapter(stockAdapter);
    stockAdapter.setData(data);
    adapters.add(stockAdapter);
    gridView.setOnItemClickListener(itemClickListener);
  }

  /**
   * Null or empty results are ignored, leaving the current cells. A result is applied to every
   * group whose mainNo equals res.sortField and whose secondNo equals res.sortOrder. Since all
   * groups share mainNo, secondNo selects the group. For example, if the second group has secondNo
   * 5, a result with sortOrder 5 (and the matching main number) fills adapters.get(1). Any
   * exception is logged and dropped.
   */
  @Override public void onQuoteLoaded(BatchResult res) {
    try {
      if (res == null || res.items == null || res.items.size() == 0) {
        return;
      }
      int i = 0;
      for (QuoteFieldRequest item : indexItems) {
        if (item.mainNo == res.sortField && item.secondNo == res.sortOrder) {
          adapters.get(i).setData(res.items);
        }
        i++;
      }
    } catch (Exception e) {
      DebugLog.logErrorWithTag(TAG, e.toString());
    }
  }

  @Override public void onResume() {
    super.onResume();
    // A hidden fragment stays unsubscribed even when resumed.
    if (!isHidden()) {
      dataPresenter.register();
      //订阅推送
      subscribePush();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (dataPresenter != null) {
      dataPresenter.unregister();
    }
  }

  /**
   * Can be called before initViews, hence the null checks. Becoming visible re-registers and
   * re-sends the requests; becoming invisible only unregisters.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      if (dataPresenter != null) {
        dataPresenter.register();
        //订阅推送
        subscribePush();
      }
    } else if (dataPresenter != null) {
      dataPresenter.unregister();
    }
  }

  /**
   * Reading the ini file happens off the main thread, and the result is handed back to the UI
   * thread for buildIndexViews.
   */
  public void loadIndexData() {
    new RxJavaUtils<List<QuoteFieldRequest>>().handleDataByThread(new RxScheduler<List<QuoteFieldRequest>>() {
      @Override
      public List<QuoteFieldRequest> doInThread() {
        return readIndexConfig();
      }

      @Override
      public void doInUI(List<QuoteFieldRequest> quoteFieldRequests) {
        buildIndexViews(quoteFieldRequests);
      }
    });
  }

  /**
   * Reads the "index" section: num gives the group count, main_no is shared by all groups, and
   * keys c1..cN each hold comma-separated name, market, stock type and second number at positions
   * 1 to 4. For example, num = 3 reads c1, c2 and c3. The byte casts keep only the low 8 bits, so
   * a value of 200 becomes -56.
   */
  private List<QuoteFieldRequest> readIndexConfig() {
    List<QuoteFieldRequest> items = new ArrayList<>();

    IniFile iniFile = QlMobileApp.getInstance().getHqIniFile();
    int marketTotal = iniFile.getInt("index", "num", 0);
    byte mainNo = (byte) iniFile.getInt("index", "main_no", 0);
    for (int i = 0; i < marketTotal; i++) {
      QuoteFieldRequest requestData = new QuoteFieldRequest();
      String text = iniFile.getValue("index", "c" + (i + 1), "");
      requestData.name = StringUtil.getField(text, 1, ',');
      requestData.market = (byte) StringUtil.getIntField(text, 2, ',');
      requestData.stockType = (byte) StringUtil.getIntField(text, 3, ',');
      requestData.mainNo = mainNo;
      requestData.secondNo = (byte) StringUtil.getIntField(text, 4, ',');
      items.add(requestData);
    }
    for (QuoteFieldRequest item : items) {
      // field_push is parsed again for each item, so every item gets its own array with the same
      // values. A missing field_push gives no fields; a non-numeric token makes parseByte throw
      // NumberFormatException.
      String tmp_txt = iniFile.getValue("index", "field_push", "");
      String[] filed = tmp_txt.isEmpty() ? new String[0] : tmp_txt.split(",");
      item.filed = new byte[filed.length];
      int i = 0;
      for (String str : filed) {
        item.filed[i] = Byte.parseByte(str);
        i++;
      }
    }
    return items;
  }

  /**
   * A null or empty list keeps the current views. Otherwise it replaces indexItems and clears the
   * adapters and child views before rebuilding, so the positions in both lists restart at 0
   * together.
   */
  private void buildIndexViews(List<QuoteFieldRequest> quoteFieldRequests) {
    if (quoteFieldRequests == null || quoteFieldRequests.size() == 0) {
      return;
    }
    indexItems = quoteFieldRequests;
    adapters.clear();
    llGroup.removeAllViews();
    int i = 0;
    for (QuoteFieldRequest quoteFieldRequest : quoteFieldRequests) {
      View group = LayoutInflater.from(context).inflate(R.layout.ql_item_index_grid_label, null);
      TextView title = (TextView) group.findViewById(R.id.tv_label);
      title.setText(quoteFieldRequest.name);
      View ibMore = group.findViewById(R.id.tv_more);
      ibMore.setOnClickListener(new MoreClickListener(quoteFieldRequest.market, quoteFieldRequest.stockType, quoteFieldRequest.name));
      llGroup.addView(group);

      ExpandGridView gridView = new ExpandGridView(context);
      // Grid ids are simply the group positions 0, 1, 2 and so on.
      gridView.setId(i);
      setupGridView(gridView);
      llGroup.addView(gridView);
      i++;
    }
    //订阅推送
    subscribePush();
  }

  /**
   * Called after building, on resume and on becoming visible. Each group asks for six rows,
   * matching the six cells in its grid.
   */
  private void subscribePush() {
    if (indexItems == null || indexItems.size() == 0) {
      return;
    }
    for (QuoteFieldRequest item : indexItems) {
      item.num = 6;
      dataPresenter.sendStockList(item);
    }
  }

  /**
   * Opens QLStockListActivity for one group. The market travels in DateRange.startIndex and the
   * stock type in endIndex, under the extra key "stockcfginfo".
   */
  class MoreClickListener implements View.OnClickListener {
    private byte market;
    private byte stockType;
    private String name;

    public MoreClickListener(byte market, byte stockType, String name) {
      this.market = market;
      this.stockType = stockType;
      this.name = name;
    }

    @Override public void onClick(View v) {
      Intent intent = new Intent(context, QLStockListActivity.class);
      DateRange dateRange = new DateRange();
      dateRange.name = name;
      dateRange.startIndex = market;
      dateRange.endIndex = stockType;
      intent.putExtra("stockcfginfo", dateRange);
      startActivity(intent);
    }
  }
}
