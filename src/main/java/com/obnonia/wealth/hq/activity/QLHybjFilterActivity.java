/*
 * Lets the user choose a market, a stock from the menu passed in by QLHybjActivity, and one option
 * in each of four button groups, then returns the choice as a HybjBean. initViews parses the menu
 * JSON and defaults to its first entry. When the save toggle is on, it restores the stored choice;
 * it then highlights the chosen buttons and fills stockList with that market's stocks. The group
 * handlers move the highlight and track positions, and OK turns each position into its stored
 * value and finishes with RESULT_OK. The toggle writes its flag to preferences at once, and
 * onDestroy stores the current choice whenever the toggle is on.
 */
package com.obnonia.wealth.hq.activity;

import com.obnonia.wealth.app.QlMobileApp;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.bean.jsonbean.HybjBean;
import com.obnonia.wealth.hq.bean.jsonbean.TMenu;
import com.obnonia.wealth.hq.widget.MarketPickerPopup;
import com.obnonia.wealth.hq.widget.MarketPickerPopupWindow;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class QLHybjFilterActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_save)
    ImageView iv_save;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.tv_market)
    TextView tv_market;
    @BindView(R.id.tv_stock)
    TextView tv_stock;

    @BindView(R.id.type_1)
    TextView type_1;
    @BindView(R.id.type_2)
    TextView type_2;
    @BindView(R.id.type_3)
    TextView type_3;

    @BindView(R.id.date_1)
    TextView date_1;
    @BindView(R.id.date_2)
    TextView date_2;
    @BindView(R.id.date_3)
    TextView date_3;
    @BindView(R.id.date_4)
    TextView date_4;
    @BindView(R.id.date_5)
    TextView date_5;
    @BindView(R.id.xsd_1)
    TextView xsd_1;
    @BindView(R.id.xsd_2)
    TextView xsd_2;
    @BindView(R.id.xsd_3)
    TextView xsd_3;
    @BindView(R.id.xsd_4)
    TextView xsd_4;
    @BindView(R.id.xsd_5)
    TextView xsd_5;
    @BindView(R.id.xsd_6)
    TextView xsd_6;
    @BindView(R.id.xsd_7)
    TextView xsd_7;
    @BindView(R.id.hyd_1)
    TextView hyd_1;
    @BindView(R.id.hyd_2)
    TextView hyd_2;
    @BindView(R.id.hyd_3)
    TextView hyd_3;
    @BindView(R.id.hyd_4)
    TextView hyd_4;

    /**
     * The stock menu from the calling screen. It is never filtered, so market changes can always
     * rebuild stockList from it.
     */
    private TMenu menu;
    /**
     * Holds the stocks of the market now shown; it feeds the stock picker and supplies the default
     * stock after a market change.
     */
    private List<StockListQuery> stockList = new ArrayList<>();
    private boolean saved = false;//是否保存
    private boolean confirmed = false;//是否确定
    /**
     * Each group keeps a current position and the position now highlighted; the two differ only
     * inside a handler, which uses the highlighted one to clear the old button. Positions run from
     * 0 to the group size minus one and equal the stored value plus one.
     */
    private int lastTypeIndex = 0;
    private int typeIndex = 0;
    private int lastDateIndex = 0;
    private int dateIndex = 0;
    private int lastXsdIndex = 0;
    private int xsdIndex = 0;
    private int lastHydIndex = 0;
    private int hydIndex = 0;
    /**
     * Starts from the first menu entry and is replaced whole by a restored choice. Its direction,
     * date, xsd and hyd are set only on OK or when saving.
     */
    private HybjBean choice;//用户选择
    /**
     * Each array is ordered so that an array position matches the corresponding position field.
     */
    private TextView[] dateViews;
    private TextView[] xsdViews;
    private TextView[] hydViews;
    private TextView[] typeViews;

    @Override
    protected int getLayoutId() {
        return com.obnonia.wealth.R.layout.ql_activity_hybj_filter;
    }

    @Override
    protected void initViews() {
        String json = getIntent().getStringExtra("hybj_filter_menu");
        menu = new Gson().fromJson(json, TMenu.class);
        choice = new HybjBean();
        // The menu must have at least one entry, since its first entry seeds the choice.
        choice.code = menu.menuList.get(0).code;
        choice.market = menu.menuList.get(0).market;
        choice.name = menu.menuList.get(0).name;

        typeViews = new TextView[3];
        typeViews[0] = type_1;
        typeViews[1] = type_2;
        typeViews[2] = type_3;

        dateViews = new TextView[5];
        dateViews[0] = date_1;
        dateViews[1] = date_2;
        dateViews[2] = date_3;
        dateViews[3] = date_4;
        dateViews[4] = date_5;

        xsdViews = new TextView[7];
        xsdViews[0] = xsd_1;
        xsdViews[1] = xsd_2;
        xsdViews[2] = xsd_3;
        xsdViews[3] = xsd_4;
        xsdViews[4] = xsd_5;
        xsdViews[5] = xsd_6;
        xsdViews[6] = xsd_7;

        hydViews = new TextView[4];
        hydViews[0] = hyd_1;
        hydViews[1] = hyd_2;
        hydViews[2] = hyd_3;
        hydViews[3] = hyd_4;

        if (QlMobileApp.getInstance().spUtils.getBoolean("hybj_is_save")) {//保存了选择条件
            iv_save.setImageResource(com.obnonia.wealth.R.mipmap.rbtn_on);
            saved = true;
            //读取保存的筛选条件
            String savedJson = QlMobileApp.getInstance().spUtils.getString("hybj_chose");
            HybjBean savedChoice = new Gson().fromJson(savedJson, HybjBean.class);
            if (savedChoice != null) {
                // The stored bean replaces the default whole, including its market, code and name.
                choice = savedChoice;
                // Stored date 1 gives dateIndex 2, which highlights the third date button; a
                // stored -1 gives position 0. Stored values must lie between -1 and the group size
                // minus two, or the highlight lookups below go out of range.
                lastTypeIndex = typeIndex = choice.direction + 1;
                lastDateIndex = dateIndex = choice.date + 1;
                lastXsdIndex = xsdIndex = choice.xsd + 1;
                lastHydIndex = hydIndex = choice.hyd + 1;
            }
        }
        typeViews[typeIndex].setSelected(true);
        dateViews[dateIndex].setSelected(true);
        xsdViews[xsdIndex].setSelected(true);
        hydViews[hydIndex].setSelected(true);

        // Limits stockList to the chosen market's stocks, matching tv_market.
        stockList.clear();
        for (StockListQuery item : menu.menuList) {
            if (item.market == choice.market) {
                stockList.add(item);
            }
        }
        // Market 1 is shown as 上海 and every other value as 深圳; SelectMarket uses the same mapping.
        String marketName = choice.market == 1 ? "上海" : "深圳";
        tv_market.setText(marketName);
        tv_stock.setText(choice.name);
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("修改筛选条件");
    }

    @OnClick({R.id.iv_back, R.id.iv_save, R.id.btn_ok})
    public void onClick(View view) {
        int i = view.getId();
        if (i == com.obnonia.wealth.R.id.iv_back) {
            finish();
        } else if (i == com.obnonia.wealth.R.id.iv_save) {
            // Flips the toggle and writes the flag at once; the choice itself is written only in
            // onDestroy.
            if (saved) {
                iv_save.setImageResource(com.obnonia.wealth.R.mipmap.rbtn_off);
                saved = false;
                QlMobileApp.getInstance().spUtils.putBoolean("hybj_is_save", false);
            } else {
                iv_save.setImageResource(com.obnonia.wealth.R.mipmap.rbtn_on);
                saved = true;
                QlMobileApp.getInstance().spUtils.putBoolean("hybj_is_save", true);
            }
        } else if (i == com.obnonia.wealth.R.id.btn_ok) {
            // Makes onDestroy skip setting RESULT_CANCELED, so this result stays.
            confirmed = true;
            // Positions become stored values by subtracting one: xsdIndex 3 gives xsd 2, and
            // position 0 gives -1.
            choice.direction = (byte) (typeIndex - 1);
            choice.date = (byte) (dateIndex - 1);
            choice.xsd = (byte) (xsdIndex - 1);
            choice.hyd = (byte) (hydIndex - 1);
            Intent intent = new Intent();
            intent.putExtra("hybj_chose", choice);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void SelectMarket(View view) {
        MarketPickerPopupWindow marketPopupWindow = new MarketPickerPopupWindow(this);
        marketPopupWindow.selectMarket(choice.market == 1 ? "上海" : "深圳");
        marketPopupWindow.setOnMarketSelectedListener(new MarketPickerPopupWindow.MarketSelectListener() {
            @Override
            public void onMarketSelected(String market) {
                stockList.clear();
                if (TextUtils.equals(market, "全部")) {//全部表示深圳加上海
                    for (StockListQuery item : menu.menuList) {
                        stockList.add(item);
                    }
                } else {
                    // Any name other than 深圳 counts as market 1.
                    int mar = TextUtils.equals(market, "深圳") ? 2 : 1;
                    for (StockListQuery item : menu.menuList) {
                        if (item.market == mar) {
                            stockList.add(item);
                        }
                    }
                    if (stockList.size() == 0 && mar == 2) {//当前为深圳市场但没有标的
                        showToast("当前深圳市场无标的");
                        for (StockListQuery item : menu.menuList) {
                            if (item.market == 1) {//直接添加上海的标的
                                stockList.add(item);
                            }
                        }
                        // Returns before the label and choice change, so tv_market and choice keep
                        // the old market while stockList holds the other market's stocks. For
                        // example, picking 深圳 with no market-2 entries keeps the old label and
                        // lists the market-1 stocks.
                        return;
                    } else if (stockList.size() == 0 && mar == 1) {//当前为上海市场但没有标的
                        showToast("当前上海市场无标的");
                        for (StockListQuery item : menu.menuList) {
                            if (item.market == 2) {//直接添加深圳的标的
                                stockList.add(item);
                            }
                        }
                        return;
                    }
                }
                // With 全部, the first menu entry of either market becomes the choice; otherwise the
                // first stock of the picked market does.
                tv_market.setText(TextUtils.isEmpty(market) ? "" : market);
                choice.code = stockList.get(0).code;
                choice.market = stockList.get(0).market;
                choice.name = stockList.get(0).name;
                tv_stock.setText(choice.name);
            }
        });
        marketPopupWindow.toggle(ll_root);
    }

    public void SelectStock(View view) {
        // With an empty list there is nothing to pick, so no popup opens.
        if (stockList.size() == 0) {
            return;
        }
        MarketPickerPopup mPickCodeWindow = new MarketPickerPopup(this, stockList);
        // The picker preselects the list's first stock, not the current choice.
        mPickCodeWindow.selectItem(stockList.get(0).name);//默认显示第0个
        mPickCodeWindow.setListener(new MarketPickerPopup.OnPickListener() {
            @Override
            public void onPicked(StockListQuery item) {
                // A null pick leaves the choice and the label unchanged.
                if (item == null) {
                    return;
                }
                if (choice == null) {
                    choice = new HybjBean();
                }
                choice.code = item.code;
                choice.market = item.market;
                choice.name = item.name;
                tv_stock.setText(item == null ? "" : item.name);
            }
        });
        mPickCodeWindow.toggle(ll_root);
    }

    public void SelectHyType(View view) {
        // An id outside this group leaves typeIndex unchanged, so the equality check below turns
        // the click into a no-op.
        int i = view.getId();
        if (i == com.obnonia.wealth.R.id.type_1) {
            typeIndex = 0;
        } else if (i == com.obnonia.wealth.R.id.type_2) {
            typeIndex = 1;
        } else if (i == com.obnonia.wealth.R.id.type_3) {
            typeIndex = 2;
        }

        // Tapping the highlighted button again does nothing. Otherwise the new button is
        // highlighted, the old one is cleared, and the new position is remembered.
        if (typeIndex == lastTypeIndex) {
            return;
        }
        typeViews[typeIndex].setSelected(true);
        typeViews[lastTypeIndex].setSelected(false);
        lastTypeIndex = typeIndex;
    }

    public void SelectHyDate(View view) {
        int i = view.getId();
        if (i == com.obnonia.wealth.R.id.date_1) {
            dateIndex = 0;
        } else if (i == com.obnonia.wealth.R.id.date_2) {
            dateIndex = 1;
        } else if (i == com.obnonia.wealth.R.id.date_3) {
            dateIndex = 2;
        } else if (i == com.obnonia.wealth.R.id.date_4) {
            dateIndex = 3;
        } else if (i == com.obnonia.wealth.R.id.date_5) {
            dateIndex = 4;
        }

        // Uses the same swap as SelectHyType, over the five date buttons.
        if (dateIndex == lastDateIndex) {
            return;
        }
        dateViews[dateIndex].setSelected(true);
        dateViews[lastDateIndex].setSelected(false);
        lastDateIndex = dateIndex;
    }

    public void SelectHyXsd(View view) {
        int i = view.getId();
        if (i == com.obnonia.wealth.R.id.xsd_1) {
            xsdIndex = 0;
        } else if (i == com.obnonia.wealth.R.id.xsd_2) {
            xsdIndex = 1;
        } else if (i == com.obnonia.wealth.R.id.xsd_3) {
            xsdIndex = 2;
        } else if (i == com.obnonia.wealth.R.id.xsd_4) {
            xsdIndex = 3;
        } else if (i == com.obnonia.wealth.R.id.xsd_5) {
            xsdIndex = 4;
        } else if (i == com.obnonia.wealth.R.id.xsd_6) {
            xsdIndex = 5;
        } else if (i == com.obnonia.wealth.R.id.xsd_7) {
            xsdIndex = 6;
        }
        // Uses the same swap, over the seven xsd buttons.
        if (xsdIndex == lastXsdIndex) {
            return;
        }
        xsdViews[xsdIndex].setSelected(true);
        xsdViews[lastXsdIndex].setSelected(false);
        lastXsdIndex = xsdIndex;
    }

    public void SelectHyHyd(View view) {
        int i = view.getId();
        if (i == com.obnonia.wealth.R.id.hyd_1) {
            hydIndex = 0;
        } else if (i == com.obnonia.wealth.R.id.hyd_2) {
            hydIndex = 1;
        } else if (i == com.obnonia.wealth.R.id.hyd_3) {
            hydIndex = 2;
        } else if (i == com.obnonia.wealth.R.id.hyd_4) {
            hydIndex = 3;
        }
        // Uses the same swap, over the four hyd buttons.
        if (hydIndex == lastHydIndex) {
            return;
        }
        hydViews[hydIndex].setSelected(true);
        hydViews[lastHydIndex].setSelected(false);
        lastHydIndex = hydIndex;
    }

    /**
     * Applies the same conversion as OK (position minus one) and stores the choice as JSON under
     * "hybj_chose", which both screens read back in initViews.
     */
    private void saveChoice() {
        choice.direction = (byte) (typeIndex - 1);
        choice.date = (byte) (dateIndex - 1);
        choice.xsd = (byte) (xsdIndex - 1);
        choice.hyd = (byte) (hydIndex - 1);
        QlMobileApp.getInstance().spUtils.putString("hybj_chose", new Gson().toJson(choice));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!confirmed) {
            setResult(RESULT_CANCELED);
        }
        // Runs whether or not OK was pressed, so with the toggle on, the stored choice reflects
        // the buttons highlighted when the screen closes, even after backing out.
        if (saved) {//保存筛选条件
            saveChoice();
        }
    }
}
