/*
 * Holds the app's trade configuration as one lazily built singleton. The first getInstance call
 * runs the constructor, which reads the file named by QlMobileApp.qsTradeFile through ConfigReader
 * and uses Gson to turn each JSON section into a typed bean. After that the getters return the
 * parsed objects without reading again, so the file is only re-read after resetInstance drops the
 * instance and getInstance builds a new one. Whether one section is read depends on the broker
 * code in QlMobileApp.qsdm.
 */
package com.obnonia.wealth.tradenew.common.jsonbean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交易json格式配置
 */

public class JsonConfig {

    private static final String TAG = JsonConfig.class.getSimpleName();

    private boolean selfSupport;
    private HomePageConfigBean homePage;
    private IpoApplyPageConfigBean ipoApplyPage;
    private StockjobberInfoConfigBean stockjobberInfo;
    private StockjobberNomalConfigBean stockjobberNomal;
    private SettingConfigBean setting;
    private BuySellRelateDataBean buySellPage;
    private ArrayList<MarketsConfigBean> markets;
    private Map<String, TableProtocolConfigBean> tableProtocolMap;
    private ArrayList<TradeHqMarketConfigBean> tradeHqMarket;
    private ArrayList<MaximumSupportMoneytypesBean> maximumSupportMoneytypesBeans;

    public boolean isSelfSupport() {
        return selfSupport;
    }

    public HomePageConfigBean getHomePage() {
        return homePage;
    }

    public IpoApplyPageConfigBean getIpoApplyPage() {
        return ipoApplyPage;
    }

    public ArrayList<MarketsConfigBean> getMarkets() {
        return markets;
    }

    public SettingConfigBean getSetting() {
        return setting;
    }

    public StockjobberInfoConfigBean getStockjobberInfo() {
        return stockjobberInfo;
    }

    public StockjobberNomalConfigBean getStockjobberNomal() {
        return stockjobberNomal;
    }

    public BuySellRelateDataBean getBuySellPage() {
        return buySellPage;
    }

    public ArrayList<TradeHqMarketConfigBean> getTradeHqMarket() {
        return tradeHqMarket;
    }

    public Map<String, TableProtocolConfigBean> getTableProtocolMap() {
        return tableProtocolMap;
    }

    public ArrayList<MaximumSupportMoneytypesBean> getMaximumSupportMoneytypesBeans() {
        return maximumSupportMoneytypesBeans;
    }

    /**
     * volatile makes the double-checked lock in getInstance work: without it another thread could
     * see a non-null reference before the constructor's field writes are visible.
     */
    private static volatile JsonConfig mInstance = null;

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each parsing the file. The first caller pays for the full
     * parse on its own thread.
     */
    public static JsonConfig getInstance() {
        if (mInstance == null) {
            synchronized (JsonConfig.class) {
                if (mInstance == null) {
                    mInstance = new JsonConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * Callers that already hold the old instance keep its values. Only later getInstance calls
     * re-read, using whatever file qsTradeFile names at that time.
     */
    public static void resetInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    private JsonConfig() {
        Gson gson = new Gson();

        ConfigReader configReader = new ConfigReader(QlMobileApp.getInstance().getContext(), QlMobileApp.getInstance().qsTradeFile);

        // Each section is fetched as a JSON object, turned back into text with toString and parsed
        // again by Gson, which fills bean fields by name. Keys without a matching field are
        // ignored, and absent keys leave fields null or zero.
        homePage = gson.fromJson(configReader.getJsonObject("home_page_config").toString(), HomePageConfigBean.class);
        ipoApplyPage = gson.fromJson(configReader.getJsonObject("ipo_apply_page_config").toString(), IpoApplyPageConfigBean.class);
        stockjobberInfo = gson.fromJson(configReader.getJsonObject("stockjobber_info").toString(), StockjobberInfoConfigBean.class);
        stockjobberNomal = gson.fromJson(configReader.getJsonObject("stockjobber_nomal").toString(), StockjobberNomalConfigBean.class);
        setting = gson.fromJson(configReader.getJsonObject("setting").toString(), SettingConfigBean.class);
        buySellPage = gson.fromJson(configReader.getJsonObject("buy_sell_page_config").toString(), BuySellRelateDataBean.class);
        // A missing self_support key yields false.
        selfSupport = configReader.getBoolean("self_support", false);

        //行情范围市场
        Type markets_listType = new TypeToken<List<MarketsConfigBean>>() {}.getType();
        // The TypeToken subclass keeps the generic element type that erasure would drop. Gson
        // builds an ArrayList for a List type, so the result fits the ArrayList field.
        markets = gson.fromJson(configReader.getJsonObjectArray("markets").toString(), markets_listType);
        Type table_protocol_map = new TypeToken<Map<String, TableProtocolConfigBean>>() {}.getType();
        // Each key of the table_protocol object becomes a map key, with its value parsed as a
        // TableProtocolConfigBean.
        tableProtocolMap = gson.fromJson(configReader.getJsonObject("table_protocol").toString(), table_protocol_map);
        //交易页行情配置
        Type trade_hq_type = new TypeToken<List<TradeHqMarketConfigBean>>() {}.getType();
        tradeHqMarket = gson.fromJson(configReader.getJsonObjectArray("trade_hq_market").toString(), trade_hq_type);

        //部分券商有支持币种的配置
        int qsdm = QlMobileApp.getInstance().qsdm;
        // Only these qsdm values (0: the broker chosen in the app) read maximum_support_moneytypes. For any other value the field
        // stays null, so callers must check it.
        if (qsdm == 0 || qsdm == 106 || qsdm == 101 || qsdm == 103 || qsdm == 109 || qsdm == 209 || qsdm == 108 || qsdm == 210) {
            //可交易币种配置表
            Type maximum_support_type = new TypeToken<List<MaximumSupportMoneytypesBean>>() {}.getType();
            maximumSupportMoneytypesBeans = gson.fromJson(configReader.getJsonObjectArray("maximum_support_moneytypes").toString(), maximum_support_type);
        }
    }


}
