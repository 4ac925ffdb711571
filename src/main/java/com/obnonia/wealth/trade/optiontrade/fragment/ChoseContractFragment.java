/*
 * Lists option contracts and returns the one the user taps to the host activity. Three filters
 * drive one request: the 认购/认沽 tab (direction), the date index and the underlying stock. Each
 * change calls requestData, which sends these filters to HybjPresenter with the other parameters
 * fixed, and onDetailReady puts the returned items in the list. The presenter is registered in
 * onResume, which also requests data, and unregistered in onPause. Stock choices come from the
 * app's menu or, when that menu is empty, from the JSON saved under txbj_menu.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.bean.jsonbean.HybjBean;
import com.obnonia.wealth.hq.bean.jsonbean.TMenu;
import com.obnonia.wealth.hq.callback.DetailCallback;
import com.obnonia.wealth.hq.chart.HybjPresenter;
import com.obnonia.wealth.trade.optiontrade.widget.MarketPickerPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class ChoseContractFragment extends BaseFragment implements DetailCallback {
  private final String TAG = ChoseContractFragment.class.getSimpleName();
  @BindView(R.id.tv_stock)
  TextView tv_stock;
  @BindView(R.id.tv_date)
  TextView tv_date;
  @BindView(R.id.listView)
  ListView mListView;
  @BindView(R.id.tv_rengu)
  TextView tv_rengu;
  @BindView(R.id.tv_rengou)
  TextView tv_rengou;
  private QlMobileApp app;
  /**
   * 0 for 认购 and 1 for 认沽, matching the tab taps.
   */
  private byte direction = 0;
  /**
   * Offset by one from dateOptions: the entry at dateIndex + 1 is the one shown, so the initial 0
   * displays the second date option and a pick at position 0 gives -1.
   */
  private byte dateIndex = 0;
  private List<String> dateOptions = new ArrayList<>();       //日期选项
  /**
   * stockNames and stockOptions stay index-aligned, with the 全部 default at index 0, so a picker
   * position maps straight to a StockListQuery.
   */
  private List<String> stockNames = new ArrayList<>();          //股票名字数据
  private List<StockListQuery> stockOptions = new ArrayList<>();     // 股票数据
  private StockListQuery selectedStock;  //要查询的个股
  private HybjPresenter presenter;
  private HybjBean hybjBean;
  private com.base.adapter.BaseAdapter2<Security> adapter;
  private boolean isRengouSelected = false;
  private TMenu menu;
  @Override
  protected int getLayoutId() {
    return R.layout.ql_fragment_chose_contract;
  }
  @Override
  protected void initViews() {
    app= QlMobileApp.getInstance();
    List<String> dates = Arrays.asList(getResources().getStringArray(R.array.chose_contract_date));
    presenter = new HybjPresenter(this);
    hybjBean = new HybjBean();
    // An empty in-memory menu falls back to the stored JSON; if that parse yields null, only 全部 is
    // offered.
    if (app.mTMenu.menuList.size() <= 0) {
      menu = new Gson().fromJson(app.spUtils.getString("txbj_menu"), TMenu.class);
    } else {
      menu = app.mTMenu;
    }
    //个股选择默认值
    StockListQuery query = new StockListQuery();
    query.name = "全部";
    query.code = "";
    query.market = 0;
    selectedStock = query;
    stockOptions.add(selectedStock);
    stockNames.add(selectedStock.name);
    //菜单中的个股
    if (menu != null) {
      for (StockListQuery stock : menu.menuList) {
        stockNames.add(stock.name);
        stockOptions.add(stock);
      }
    }
    dateOptions.clear();
    dateOptions.addAll(dates);
    initAdapter();
    // direction starts at 0, so the 认购 tab starts selected.
    if (direction == 0) {
      isRengouSelected = true;
    }
    tv_rengou.setSelected(isRengouSelected);
    tv_rengu.setSelected(!isRengouSelected);
    tv_stock.setText(selectedStock.name);
    // For dateIndex 0 this shows the entry at index 1, so the date array needs at least two
    // options.
    tv_date.setText(dateOptions.get(dateIndex + 1));
  }
  @Override
  public void onResume() {
    super.onResume();
    presenter.register();
    requestData();
  }
  /**
   * Only direction, date, market and code vary between calls; the other fields are set to the same
   * values every time, and an empty id list is passed.
   */
  private void requestData() {
    hybjBean.xsd = -1;
    hybjBean.hyd = -1;
    hybjBean.sortType = -0x45;
    hybjBean.flag = (byte) 1;
    hybjBean.startPos = 0;
    hybjBean.num = -1;
    hybjBean.direction = direction;
    hybjBean.date = dateIndex;
    hybjBean.market = selectedStock.market;
    hybjBean.code = selectedStock.code;
    presenter.requestHybj(hybjBean,new ArrayList<Integer>());
  }
  @Override
  public void onPause() {
    super.onPause();
    presenter.unregister();
  }
  private void initAdapter() {
    adapter = new com.base.adapter.BaseAdapter2<Security>(context, new int[]{R.layout.ql_item_simple_textview}) {
      @Override
      protected void convert(com.base.adapter.ViewHolder holder, Security item) {
        holder.setText(R.id.tv_label, item.name);
      }
    };
    mListView.setAdapter(adapter);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returns the tapped Security under the key ChoseContractFragment with result code 111 and
        // closes the activity; the cast needs the item to be Serializable.
        Intent data = new Intent();
        data.putExtra("ChoseContractFragment", (Serializable) adapter.getItem(i));
        getActivity().setResult(111, data);
        getActivity().finish();
      }
    });
  }
  @OnClick({R.id.tv_rengu, R.id.tv_rengou, R.id.rl_date,R.id.rl_stock})
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.tv_rengu) {
      // tv_rengu (认沽) sends direction 1 and tv_rengou (认购) sends direction 0. Each tap re-queries at once.
      direction = 1;
      isRengouSelected = false;
      tv_rengou.setSelected(isRengouSelected);
      tv_rengu.setSelected(!isRengouSelected);
      requestData();
    } else if (id == R.id.tv_rengou) {
      direction = 0;
      isRengouSelected = true;
      tv_rengou.setSelected(isRengouSelected);
      tv_rengu.setSelected(!isRengouSelected);
      requestData();
    } else if (id == R.id.rl_date) {
      MarketPickerPopup popup = new MarketPickerPopup(context, dateOptions);
      popup.selectItem(dateOptions.get(0));
      popup.setSelectListener(new MarketPickerPopup.OnMarketSelectListener() {
        @Override
        public void onMarketSelected(int position) {
          tv_date.setText(dateOptions.get(position));
          // Maps position to date index: picking position 3 shows dateOptions at 3 and sends date
          // 2.
          dateIndex = (byte) (position - 1);
          requestData();
        }
      });
      popup.show(getView());
    } else if (id == R.id.rl_stock) {
      MarketPickerPopup popup = new MarketPickerPopup(context, stockNames);
      popup.selectItem(selectedStock.name);
      popup.setSelectListener(new MarketPickerPopup.OnMarketSelectListener() {
        @Override
        public void onMarketSelected(int position) {
          // The position indexes stockOptions directly because stockNames was built in the same
          // order.
          selectedStock = stockOptions.get(position);
          tv_stock.setText(selectedStock == null ? "" : selectedStock.name);
          requestData();
        }
      });
      popup.show(getView());
    }
  }
  /**
   * Replaces the list contents with the returned items; a tap then returns one of these.
   */
  @Override
  public void onDetailReady(BatchResult batchResult) {
    adapter.setData(batchResult.items);
  }
}
