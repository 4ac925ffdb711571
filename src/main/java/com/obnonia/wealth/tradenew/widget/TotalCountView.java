/*
 * Shows a total-assets figure and a total position gain or loss, both expressed in one selectable
 * currency, together with the exchange rates used to convert the other currencies. updateData
 * takes one AccountItem per currency plus the home page config, rebuilds moneyTypeCodes and picks
 * currentType. It then follows one of three rate paths chosen by app.qsdm: two rates kept as view
 * tags (updateExchangeRates), a per-base map derived from the "4" item (updateRateMatrix into
 * rateMap), or asynchronous requests through rateLoader whose replies land in onOrderSelected and
 * fill rateInfoMap. Totals are read from moneyInfoList and from moneyDetailList, which callers
 * assign directly. updateData must run before switchMoneyType or refreshProfitLoss, because both
 * read the lists and codes it sets.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.bean.PriceInfo;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.tradenew.common.handler.BaseProtocolTask;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.HomePageConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.MaximumSupportMoneytypesBean;
import com.obnonia.wealth.tradenew.common.listener.OrderCallback;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import cn.feng.skin.manager.loader.SkinManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements OrderCallback so that rateLoader, built with this view as its callback, delivers each
 * rate reply to onOrderSelected. currentType is kept across updateData calls, so a chosen currency
 * survives a data refresh whenever that currency is still present.
 */
public class TotalCountView extends RelativeLayout implements OrderCallback {
    //顶部显示的总资产
    private TextView zzcNum,zzcNumDecimal;
    //顶部显示的总持仓盈亏
    private TextView zfdykNum,zfdykRate;
    //当前显示的货币类型
    private String currentType = "0";
    //总资产和当前持仓盈亏的标题
    private TextView zzcTitle,zfdykTitle;
    //左侧包含货币类型和汇率的容器控件
    private RelativeLayout leftLayout;
    //汇率文本控件
    private TextView huilvTextOne,huilvTextTwo,huilvTextThree,huilvTextFour;
    //用来显示按港币换算的所有汇率的控件
    private TextView matrixRateText;
    //用来显示请求得到的所有汇率的控件
    private TextView requestedRateText;
    //显示汇率控件的容器
    private View huilvLayout;

    //用来计算总持仓盈亏，需要从外部设置值
    public List<PriceInfo> moneyDetailList;
    //首页配置数据
    private HomePageConfigBean homePageConfig;
    //主要用来计算总资产的汇率字典，由货币类型代码对到对应其他货币类型的汇率
    private Map<String,Map<String,Double>> rateMap;
    //按请求编号保存的汇率请求信息
    private Map<Integer,AccountItem> rateInfoMap = new ConcurrentHashMap<>();
    //最近一次从服务器返回的汇率字符串
    private String rateString = "0";
    //保存所有货币类型的顺序列表
    private List<HomePageConfigBean.TotalmoneytypesBean> totalMoneyTypes;
    //货币信息，一个AccountItem代表一个货币类型
    private List<AccountItem> moneyInfoList;
    //所有支持的货币类型，需要根据当前账户信息更新
    private List<String> moneyTypeCodes;
    //格式化数字
    private DecimalFormat format4 = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * Both formats use Locale.ROOT symbols, so the decimal separator is always '.'. This matters
     * because formatted values are parsed back with Double.parseDouble and split on '.' in
     * setZZCNumInfo.
     */
    private DecimalFormat format2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
    //用来获取到货币类型字符串
    private ArrayList<MaximumSupportMoneytypesBean> maxSupportTypes = JsonConfig.getInstance().getMaximumSupportMoneytypesBeans();
    //用来请求汇率数据
    public BaseProtocolTask rateLoader;
    //应用程序信息单例
    private QlMobileApp app;
    //汇率更新监听器
    private RatioUpdateListener ratioListener;

    public TotalCountView(Context context) {
        this(context, null);
    }

    public TotalCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain into this one. rateMap is created before initView, so it is
     * never null when any update path reads it.
     */
    public TotalCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rateMap = new HashMap<>();
        initView(context);
    }

    /**
     * 设置首页配置
     * @param homeConfig
     */
    public void setHomePageConfigBean(HomePageConfigBean homeConfig) {
        this.homePageConfig = homeConfig;
    }

    /**
     * 设置货币信息列表
     * @param moneyInfo
     */
    public void setMoneyInfoList(List<AccountItem> moneyInfo) {
        this.moneyInfoList = moneyInfo;
    }

    private void initView(Context context) {
        app = QlMobileApp.getInstance();
        // Inflating with attachToRoot true makes the layout's children children of this
        // RelativeLayout, which is why the findViewById calls below can resolve them on this view.
        LayoutInflater.from(context).inflate(R.layout.total_count_view, this, true);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);

        zzcTitle = (TextView) findViewById(R.id.zzc_title);
        zfdykTitle = (TextView) findViewById(R.id.zfdyk_title);

        zfdykNum = (TextView) findViewById(R.id.zfdyk_num);
        zfdykRate = (TextView) findViewById(R.id.zfdyk_bl);
        zzcNum = (TextView) findViewById(R.id.zzc_num);
        zzcNumDecimal = (TextView) findViewById(R.id.zzc_num_1);

        huilvTextOne = (TextView) findViewById(R.id.tv_huilv_1);
        huilvTextTwo = (TextView) findViewById(R.id.tv_huilv_2);
        huilvTextThree = (TextView) findViewById(R.id.tv_huilv_3);
        huilvTextFour = (TextView) findViewById(R.id.tv_huilv_4);
        huilvLayout = findViewById(R.id.ll_huilv);
        matrixRateText = (TextView) findViewById(R.id.huilv_guoyuan);
        requestedRateText = (TextView) findViewById(R.id.huilv_dongfang);

        // Tapping the left area, which holds the currency and rate display, moves to the next
        // currency code.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMoneyType();
            }
        });

        //用来获取汇率数据
        rateLoader = new BaseProtocolTask(this);
    }

    /**
     * homePageConfig must be non-null, because getTotalmoneytypes is called on it at once.
     * moneyTypeCodes is rebuilt from scratch on every call, while currentType carries over from
     * the previous call.
     */
    public void updateData(List<AccountItem> list,HomePageConfigBean configBean) {
        this.homePageConfig = configBean;
        moneyTypeCodes = new ArrayList<>();
        moneyInfoList = list;
        totalMoneyTypes = homePageConfig.getTotalmoneytypes();
        // The rate strip is shown only when more than one currency is listed. With zero or one
        // currency, the drawable beside the total title is also removed.
        if(null!=list && !list.isEmpty() && list.size() > 1) {
            huilvLayout.setVisibility(VISIBLE);
        }else {
            zzcTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            huilvLayout.setVisibility(GONE);
        }
        if(null!=list && !list.isEmpty()) {
            // With one currency nothing is converted, so its type becomes both the only code and
            // the current base. In this branch only 106 and 109 update the asset figure. The other
            // branches only compute and show rates.
            if(list.size() == 1) {
                AccountItem accountItem = list.get(0);
                //只有一个货币信息的情况下，总资产和当前持仓盈亏都是以该货币为基准
                moneyTypeCodes.add(accountItem.moneyType);
                currentType = accountItem.moneyType;
                if(app.qsdm==106 || app.qsdm==109) {
                    updateAssetsForCurrency(accountItem);
                }else if(isSpecialBroker() || app.qsdm==108) {
                    updateRateMatrix();
                }else {
                    updateExchangeRates();
                }
            }else {
                // "0" is the field's initial value and is treated as not yet chosen, so the first
                // multi-currency load starts on "4".
                if(TextUtils.equals(currentType,"0")) {
                    currentType = "4";
                }
                AccountItem currentAccount = null;
                //支持多货币
                boolean isValid = false;
                // Only types that have an entry in the config's total money types enter
                // moneyTypeCodes, in list order. That order is the order switchMoneyType cycles
                // through.
                for(AccountItem accountInfo : list) {
                    HomePageConfigBean.TotalmoneytypesBean totalBean = findTotalMoneyType(accountInfo.moneyType);
                    if(totalBean==null) {
                        continue;
                    }
                    moneyTypeCodes.add(accountInfo.moneyType);
                    if(TextUtils.equals(accountInfo.moneyType,currentType)) {
                        isValid = true;
                        currentAccount = accountInfo;
                    }
                }
                // When the previous currentType is not among the listed types, the first item of
                // the list becomes the base, whether or not its type passed the config filter
                // above.
                if(!isValid) {
                    currentAccount = list.get(0);
                }
                currentType = currentAccount.moneyType;
                // 106 and 109 fetch rates by request rather than computing them. Their totals are
                // drawn again once every reply has arrived in onOrderSelected.
                if(app.qsdm!=106 && app.qsdm!=109) {
                    if(!isSpecialBroker() && app.qsdm!=108) {
                        updateExchangeRates();
                    }else {
                        updateRateMatrix();
                    }
                }else {
                    getRateInfo_DongFang();
                }
                // The asset total is drawn at once with whatever rates exist now: tags, a cached
                // rateMap entry, or none.
                updateAssetsForCurrency(currentAccount);
            }
        }
    }

    /**
     * 点击切换当前货币类型
     */
    private void switchMoneyType() {
        // Moves currentType to the next code in moneyTypeCodes and wraps from the last to the
        // first. For ["4","1","2"]: "1" at index 1 becomes index 2, "2". "2" at index 2 fails i<=1
        // and wraps to index 0, "4". After the switch the loop keeps running, but with distinct
        // codes no later entry matches the new type.
        if (moneyTypeCodes == null || moneyTypeCodes.isEmpty()) {
            return;
        }
        String[] moneyTypes = new String[moneyTypeCodes.size()];
        moneyTypeCodes.toArray(moneyTypes);
        // With a single code there is nothing to cycle to.
        if(moneyTypes.length<2) {
            return;
        }
        for(int i=0; i<moneyTypes.length; i++) {
            if(!TextUtils.equals(currentType,moneyTypes[i])) {
                continue;
            }
            if(i==0 || i<=moneyTypes.length-2) {
                i++;
            }else if(i==moneyTypes.length-1) {
                i=0;
            }
            // The codes were taken from moneyInfoList in updateData, so the lookup finds the item
            // as long as the list has not been replaced since.
            AccountItem accountInfo = findMoneyInfo(moneyTypes[i]);
            currentType = accountInfo.moneyType;
            if(app.qsdm!=106 && app.qsdm!=109) {
                if(!isSpecialBroker() && app.qsdm!=108) {
                    updateExchangeRates();
                }else {
                    updateRateMatrix();
                }
            }else {
                // In the request path, switching only redraws the already fetched rates for the
                // new base. No new requests are sent.
                setHuiLv_DongFang();
            }
            updateAssetsForCurrency(accountInfo);
            // The gain or loss is recomputed for the new base. For 106 and 109, refreshProfitLoss
            // first rebuilds rateMap from rateInfoMap.
            refreshProfitLoss();
        }
    }

    /**
     * Sends one rate request for every ordered pair of currencies and records each pair under a
     * request id in rateInfoMap. For three currencies that makes 3 × 2 = 6 requests, with ids 0x62
     * to 0x67. The replies fill the entries in onOrderSelected.
     */
    private void getRateInfo_DongFang() {
        // Once a batch is registered, later updateData calls reuse its rates and do not request
        // again.
        if(!rateInfoMap.isEmpty()) {
            return;
        }
        // The base/target pairs are built on the calling thread, so the background thread does not
        // read moneyTypeCodes or moneyInfoList. Targets come from every item in moneyInfoList, not
        // only from the filtered codes.
        final Map<String,List<String>> targets = new HashMap<>();
        for(String moneyType : moneyTypeCodes) {
            List<String> otherList = new ArrayList<>();
            for(AccountItem info : moneyInfoList) {
                if(TextUtils.equals(info.moneyType,moneyType)) {
                    continue;
                }
                otherList.add(info.moneyType);
            }
            targets.put(moneyType,otherList);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both collections are cleared before issuing, so onOrderSelected waits only for
                // this batch's rates.
                BaseProtocolTask.cachedIds.clear();
                rateInfoMap.clear();
                // Ids rise by one per pair from this start value. Each id keys both the cachedIds
                // entry and the rateInfoMap entry that the matching reply fills.
                int requestId = 0x62;
                for(Map.Entry<String,List<String>> item : targets.entrySet()) {
                    String moneyType = item.getKey();
                    List<String> targetString = item.getValue();
                    for(String otherType : targetString) {
                        AccountItem rateItem = new AccountItem();
                        rateItem.baseType = moneyType;
                        rateItem.targetType = otherType;
                        BaseProtocolTask.cachedIds.add(requestId);
                        // The entry is stored before its request goes out, so a reply always finds
                        // its id. rateInfoMap is a ConcurrentHashMap because this background
                        // thread writes it while other methods read it.
                        rateInfoMap.put(requestId,rateItem);
                        // The target type is passed first and the base type second, with the
                        // request id last, so each reply can be matched back to its pair.
                        rateLoader.requestWithParams(otherType,moneyType,"0",requestId);
                        requestId++;
                    }
                }
            }
        }).start();
    }

    /**
     * Computes the total assets in currentType. 101, 103 and 109 always use the rateMap path. 108
     * uses it only when the current item's asset is empty or "0". Every other case adds the
     * current currency's own asset to the two other currencies converted with the rates stored as
     * tags on huilvTextOne and huilvTextTwo.
     */
    private void updateAssetsForCurrency(AccountItem accountInfo) {
        if (isSpecialBroker() || app.qsdm==109) {
            updateAssetsForMoney(accountInfo);
            return;
        } else if(app.qsdm==108 && (TextUtils.isEmpty(accountInfo.asset) || accountInfo.asset.equals("0"))) {
            updateAssetsForMoney(accountInfo);
            return;
        }
        updateTotalTitle();
        // currentType must be a numeric string, because it is parsed here to look up its market
        // section.
        TradeConfig.Section currentSection = TradeMarketUtils.findMarketPerm(Integer.parseInt(currentType));
        double allMoney = 0;
        // Conversion is skipped for a single currency, and for 106 and 108. In those cases the
        // total is only the current currency's own amount.
        if(moneyTypeCodes.size()>1 && app.qsdm!=106 && app.qsdm!=108) {
            String rateText1 = "0", rateText2 = "0";
            // Tags hold the raw rate strings shown by showExchangeRate. A missing tag means no
            // positive rate was shown, so it reads as "0" and that currency adds nothing.
            if (huilvTextOne.getTag() != null) {
                rateText1 = huilvTextOne.getTag().toString();
            }
            if (huilvTextTwo.getTag() != null) {
                rateText2 = huilvTextTwo.getTag().toString();
            }
            // Each other currency's section decides whether its quoteFlag swaps the raw asset for
            // convertedAsset before conversion.
            TradeConfig.Section permHKD = TradeMarketUtils.findMarketPerm(Integer.parseInt("4"));
            TradeConfig.Section permRMB = TradeMarketUtils.findMarketPerm(Integer.parseInt("1"));
            TradeConfig.Section permUSD = TradeMarketUtils.findMarketPerm(Integer.parseInt("2"));
            // The tag-to-currency pairing follows the labels in showExchangeRate. With base "4",
            // tag one converts "1" and tag two converts "2". With base "1", they convert "4" and
            // "2". With base "2", they convert "1" and "4". For example, base "4" with "1" asset
            // 1000 at 1.08 and "2" asset 100 at 7.8 gives 1080 + 780 = 1860.
            if (TextUtils.equals(currentType, "4")) {
                double accountRMB = 0;
                double accountUSD = 0;
                for (AccountItem info : moneyInfoList) {
                    if (TextUtils.equals(info.moneyType, "1")) {
                        // An empty asset string counts as 0. When the section's quoteFlag is 1,
                        // convertedAsset replaces the raw asset even if that raw asset was empty.
                        double money = (info.asset.equals("")) ? 0 : Double.parseDouble(info.asset);
                        if (TextUtils.isEmpty(rateText1)) {
                            rateText1 = "0";
                        }
                        double rate1 = Double.parseDouble(rateText1);
                        if (permRMB != null && permRMB.labels.quoteFlag == 1) {
                            //权限标志为1时使用换算后的资金
                            money = Double.parseDouble(info.convertedAsset);
                        }
                        accountRMB = money * rate1;
                    } else if (TextUtils.equals(info.moneyType, "2")) {
                        if (TextUtils.isEmpty(rateText2)) {
                            rateText2 = "0";
                        }
                        double rate2 = Double.parseDouble(rateText2);
                        double money = (info.asset.equals("")) ? 0 : Double.parseDouble(info.asset);
                        if (permUSD != null && permUSD.labels.quoteFlag == 1) {
                            money = Double.parseDouble(info.convertedAsset);
                        }
                        accountUSD = money * rate2;
                    }
                }
                allMoney = accountRMB + accountUSD;
            } else if (TextUtils.equals(currentType, "1")) {
                double accountHKD = 0;
                double accountUSD = 0;
                for (AccountItem info : moneyInfoList) {
                    if (TextUtils.equals(info.moneyType, "4")) {
                        if (TextUtils.isEmpty(rateText1)) {
                            rateText1 = "0";
                        }
                        double rate1 = Double.parseDouble(rateText1);
                        double money = (info.asset.equals("")) ? 0 : Double.parseDouble(info.asset);
                        if (permHKD != null && permHKD.labels.quoteFlag == 1) {
                            money = Double.parseDouble(info.convertedAsset);
                        }
                        accountHKD = money * rate1;
                    } else if (TextUtils.equals(info.moneyType, "2")) {
                        double money = (info.asset.equals("")) ? 0 : Double.parseDouble(info.asset);
                        if (TextUtils.isEmpty(rateText2)) {
                            rateText2 = "0";
                        }
                        double rate2 = Double.parseDouble(rateText2);
                        if (permUSD != null && permUSD.labels.quoteFlag == 1) {
                            money = Double.parseDouble(info.convertedAsset);
                        }
                        accountUSD = money * rate2;
                    }
                }
                allMoney = accountHKD + accountUSD;
            } else if (TextUtils.equals(currentType, "2")) {
                double account1 = 0;
                double account4 = 0;
                for (AccountItem info : moneyInfoList) {
                    if (TextUtils.equals(info.moneyType, "1")) {
                        double money = (info.asset.equals("")) ? 0 : Double.parseDouble(info.asset);
                        if (TextUtils.isEmpty(rateText1)) {
                            rateText1 = "0";
                        }
                        double rate1 = Double.parseDouble(rateText1);
                        if (permRMB != null && permRMB.labels.quoteFlag == 1) {
                            money = Double.parseDouble(info.convertedAsset);
                        }
                        account1 = money * rate1;
                    } else if (TextUtils.equals(info.moneyType, "4")) {
                        double money = (info.asset.equals("")) ? 0 : Double.parseDouble(info.asset);
                        if (TextUtils.isEmpty(rateText2)) {
                            rateText2 = "0";
                        }
                        double rate2 = Double.parseDouble(rateText2);
                        if (permHKD != null && permHKD.labels.quoteFlag == 1) {
                            money = Double.parseDouble(info.convertedAsset);
                        }
                        account4 = money * rate2;
                    }
                }
                allMoney = account1 + account4;
            }
        }
        // 213 always takes convertedAsset for the current currency. Every other case takes asset,
        // where "" counts as 0, and switches to convertedAsset on quoteFlag 1, except for 108.
        double moneyIncurrency = 0;
        if(213 == app.qsdm) {
            moneyIncurrency = Double.parseDouble(accountInfo.convertedAsset);
        }else {
            moneyIncurrency = (accountInfo.asset.equals("")) ? 0 : Double.parseDouble(accountInfo.asset);
            if(app.qsdm!=108 && null!=currentSection && currentSection.labels.quoteFlag == 1) {
                moneyIncurrency = Double.parseDouble(accountInfo.convertedAsset);
            }
        }
        allMoney += moneyIncurrency;
        // Continuing the example, an own "4" asset of 500 makes 1860 + 500 = 2360, shown as
        // "2360.00".
        setZZCNumInfo(format2.format(allMoney));
    }

    /**
     * Total assets through the cached rateMap. rateMap.get(currentType) maps each other type to
     * the rate into the base. With several currencies and no map yet for the base, the method
     * returns and the displayed figure is left unchanged until rates arrive.
     */
    private void updateAssetsForMoney(AccountItem accountInfo) {
        updateTotalTitle();
        TradeConfig.Section currentSection = TradeMarketUtils.findMarketPerm(Integer.parseInt(currentType));
        double allOtherMoney = 0;
        if (moneyTypeCodes.size() > 1) {
            Map<String, Double> rateInfo = rateMap.get(currentType);
            if (rateInfo == null) {
                return;
            }
            for (AccountItem info : moneyInfoList) {
                //其他货币
                if (info.moneyType.equals(currentType)) {
                    continue;
                }
                //该字段有时为""，需要判断
                double money = (info.asset.equals("")) ? 0 : Double.parseDouble(info.asset);
                // The quoteFlag check here is made per other currency, so each item may contribute
                // either its raw asset or its convertedAsset.
                TradeConfig.Section permision = TradeMarketUtils.findMarketPerm(Integer.parseInt(info.moneyType));
                if (permision != null && permision.labels.quoteFlag == 1) {
                    //权限标志为1时使用换算后的资金
                    money = Double.parseDouble(info.convertedAsset);
                }
                // A currency with no rate in the map adds nothing. A stored rate of 0 also adds
                // nothing.
                Double itemRate = rateInfo.get(info.moneyType);
                if (itemRate != null) {
                    allOtherMoney += money * itemRate;
                }
            }
        }
        double moneyIncurrency = 0;
        if (213 == app.qsdm) {
            moneyIncurrency = Double.parseDouble(accountInfo.convertedAsset);
        } else {
            // Same choice as in updateAssetsForCurrency, except that quoteFlag 1 also applies to
            // 108 here.
            moneyIncurrency = (!accountInfo.asset.equals("")) ? Double.parseDouble(accountInfo.asset) : 0;
            if (null != currentSection && currentSection.labels.quoteFlag == 1) {
                moneyIncurrency = Double.parseDouble(accountInfo.convertedAsset);
            }
        }
        double allMoney = allOtherMoney + moneyIncurrency;
        setZZCNumInfo(format2.format(allMoney));
    }
    /**
     * format2 output always contains '.', so the amount is split into an integer part, shown with
     * thousands separators, and a decimal part, shown in its own view. The else branch only
     * handles strings without a separator.
     */
    private void setZZCNumInfo(String currency) {
        if(currency.indexOf(".")!=-1) {
            String[] num = currency.split("\\.");
            zzcNum.setText(NumberFormatUtils.formatThousands(num[0],false));
            String s = NumberFormatUtils.shiftDecimalByLength(num[1],2);
            zzcNumDecimal.setText(s.substring(1));
        }else{
            zzcNum.setText(currency);
        }
    }
    /**
     * One currency gets a fixed title. With several currencies, the title comes from the config
     * entry for currentType, and the old title stays when there is no entry.
     */
    private void updateTotalTitle(){
        if(moneyTypeCodes.size()==1) {
            zzcTitle.setText("总资产");
        }else {
            HomePageConfigBean.TotalmoneytypesBean totalMoneyItem = findTotalMoneyType(currentType);
            if(totalMoneyItem!=null) {
                zzcTitle.setText(totalMoneyItem.getMoneytitle());
            }
        }
    }
    /**
     * Matches by turning the entry's numeric moneytype into a string. totalMoneyTypes must already
     * have been set by updateData. Returns the first match, or null.
     */
    private HomePageConfigBean.TotalmoneytypesBean findTotalMoneyType(String moneytype) {
        for(HomePageConfigBean.TotalmoneytypesBean item : totalMoneyTypes) {
            if(TextUtils.equals(String.valueOf(item.getMoneytype()),moneytype)) {
                return item;
            }
        }
        return null;
    }
    public void refreshProfitLoss(){
        // These codes convert through rateMap in calculateProfitLoss. 106 and 109 first rebuild
        // rateMap from the requested rates, because their rates live in rateInfoMap. Everything
        // else uses the tag rates below.
        if(app.qsdm==106 || app.qsdm==109 || app.qsdm==108 || isSpecialBroker()) {
            if(app.qsdm==106 || app.qsdm==109){
                cacheRateMap();
            }
            calculateProfitLoss();
            return;
        }
        // Nothing is drawn until callers have set moneyDetailList. An empty or null list leaves
        // the previous figures in place.
        if(null==moneyDetailList || moneyDetailList.isEmpty()) {
            return;
        }
        double total1 = 0, total1Amount = 0;
        double total2 = 0, total2Amount = 0;
        double total4 = 0, total4Amount = 0;
        String rateText1 = "0", rateText2 = "0";
        if(huilvTextOne.getTag()!=null){
            rateText1 = huilvTextOne.getTag().toString();
        }
        if(huilvTextTwo.getTag()!=null){
            rateText2 = huilvTextTwo.getTag().toString();
        }
        // Market value and cost are summed separately for "4", "1" and "2". Any other type is
        // ignored.
        for(PriceInfo moneyInfo : moneyDetailList) {
            if(TextUtils.equals(moneyInfo.moneyType, "4")){
                total4 += moneyInfo.marketValue;
                total4Amount += moneyInfo.costAmount;
            }else if(TextUtils.equals(moneyInfo.moneyType, "1")) {
                total1 += moneyInfo.marketValue;
                total1Amount += moneyInfo.costAmount;
            }else if(TextUtils.equals(moneyInfo.moneyType, "2")) {
                total2 += moneyInfo.marketValue;
                total2Amount += moneyInfo.costAmount;
            }
        }
        double marketValueTotal = 0;
        double costAmountTotal = 0;
        // Uses the same tag pairing as the asset total. With base "1", an HKD market value of 1000
        // at tag rate 0.9259 adds 925.9, while CNY values are added unconverted.
        if(TextUtils.equals(currentType, "4")) {
            // A missing rate, or a rate of exactly "0", leaves that currency out of both market
            // value and cost, so the gain ratio stays consistent.
            if (!TextUtils.isEmpty(rateText1)&&!TextUtils.equals(rateText1,"0")){
                double rate = Double.parseDouble(rateText1);
                marketValueTotal += total1 * rate;
                costAmountTotal += total1Amount * rate;
            }
            if (!TextUtils.isEmpty(rateText2)&&!TextUtils.equals(rateText2,"0")){
                double rate = Double.parseDouble(rateText2);
                marketValueTotal += total2 * rate;
                costAmountTotal += total2Amount * rate;
            }
            marketValueTotal += total4;
            costAmountTotal += total4Amount;
        } else if(TextUtils.equals(currentType,"1")) {
            if (!TextUtils.isEmpty(rateText1)&&!TextUtils.equals(rateText1,"0")){
                double rate = Double.parseDouble(rateText1);
                marketValueTotal += total4 * rate;
                costAmountTotal += total4Amount * rate;
            }
            if (!TextUtils.isEmpty(rateText2)&&!TextUtils.equals(rateText2,"0")){
                double rate = Double.parseDouble(rateText2);
                marketValueTotal += total2 * rate;
                costAmountTotal += total2Amount * rate;
            }
            marketValueTotal += total1;
            costAmountTotal += total1Amount;
        } else if(TextUtils.equals(currentType,"2")) {
            if (!TextUtils.isEmpty(rateText1)&&!TextUtils.equals(rateText1,"0")){
                double rate = Double.parseDouble(rateText1);
                marketValueTotal += total1 * rate;
                costAmountTotal += total1Amount * rate;
            }
            if (!TextUtils.isEmpty(rateText2)&&!TextUtils.equals(rateText2,"0")){
                double rate = Double.parseDouble(rateText2);
                marketValueTotal += total4 * rate;
                costAmountTotal += total4Amount * rate;
            }
            marketValueTotal += total2;
            costAmountTotal += total2Amount;
        }
        // Market value is rounded to two decimals first. Gain is market value minus cost, and the
        // rate is a percentage of market value. Value 1200 against cost 1000 gives 200, or 16.67%.
        // The rate is 0 when market value is not positive.
        double marketValueTotalRey = Double.parseDouble(format2.format(marketValueTotal));
        double gainValueTotal = marketValueTotalRey - costAmountTotal;
        double gainValueRate = marketValueTotalRey > 0 ? (gainValueTotal / marketValueTotalRey) * 100 : 0;
        setZFDYKInfo(gainValueTotal,gainValueRate);
    }
    //使用汇率、持仓数据、各个货币的成本价市值分别计算总盈亏、总市值、总成本
    public void calculateProfitLoss(){
        // Sums market value, cost and, for 103, profitLoss per currency type from moneyDetailList.
        // Each sum is then converted into currentType with rateMap. Types without a rate are left
        // out of every total.
        if(null==moneyDetailList || moneyDetailList.isEmpty()) {
            return;
        }
        // The distinct types are collected first. Each type's rows are then summed into the three
        // maps, with the first row of a type seeding its entry.
        List<String> codes = new ArrayList<>();
        Map<String,Double> marketValueMap = new HashMap<>();
        Map<String,Double> costAmountMap = new HashMap<>();
        Map<String,Double> pfOrLMap = new HashMap<>();
        for(PriceInfo moneyInfo : moneyDetailList) {
            if(!codes.contains(moneyInfo.moneyType)) {
                codes.add(moneyInfo.moneyType);
            }
        }
        for(String code : codes) {
            for (PriceInfo moneyInfo : moneyDetailList) {
                if(TextUtils.equals(moneyInfo.moneyType,code)) {
                    if(marketValueMap.get(moneyInfo.moneyType)==null) {
                        marketValueMap.put(moneyInfo.moneyType,moneyInfo.marketValue);
                    }else{
                        double allValue = marketValueMap.get(moneyInfo.moneyType) + moneyInfo.marketValue;
                        marketValueMap.put(moneyInfo.moneyType,allValue);
                    }
                    if(costAmountMap.get(moneyInfo.moneyType)==null) {
                        costAmountMap.put(moneyInfo.moneyType,moneyInfo.costAmount);
                    }else{
                        double allValue = costAmountMap.get(moneyInfo.moneyType) + moneyInfo.costAmount;
                        costAmountMap.put(moneyInfo.moneyType,allValue);
                    }
                    if(app.qsdm == 103) {
                        if(pfOrLMap.get(moneyInfo.moneyType)==null) {
                            pfOrLMap.put(moneyInfo.moneyType,moneyInfo.profitLoss);
                        }else{
                            double allValue = pfOrLMap.get(moneyInfo.moneyType) + moneyInfo.profitLoss;
                            pfOrLMap.put(moneyInfo.moneyType,allValue);
                        }
                    }
                }
            }
        }

        double allMarketValue = 0;
        // When no rates are cached for the base, an empty map is used, so only positions already
        // in currentType count.
        Map<String,Double> rateInfo = rateMap.get(currentType);
        if(rateInfo == null) {
            rateInfo = new HashMap<>();
        }
        for(Map.Entry<String,Double> markeValueItem : marketValueMap.entrySet()) {
            String moneyType = markeValueItem.getKey();
            Double value = markeValueItem.getValue();
            if(TextUtils.equals(moneyType,currentType)) {
                allMarketValue += value;
            }else {
                Double rate = rateInfo.get(moneyType);
                if(null!=rate) {
                    allMarketValue += value * rate;
                }
            }
        }
        double allCostAmount = 0;
        for(Map.Entry<String,Double> costItem : costAmountMap.entrySet()) {
            String moneyType = costItem.getKey();
            Double value = costItem.getValue();
            if(TextUtils.equals(moneyType,currentType)) {
                allCostAmount += value;
            }else {
                Double rate = rateInfo.get(moneyType);
                if(null!=rate) {
                    allCostAmount += value * rate;
                }
            }
        }
        double allIncome = 0;
        // Only 103 uses the summed profitLoss values as the gain. The others derive the gain as
        // market value minus cost.
        if(app.qsdm == 103) {
            for(Map.Entry<String,Double> pfOrLItem : pfOrLMap.entrySet()) {
                String moneyType = pfOrLItem.getKey();
                Double value = pfOrLItem.getValue();
                if(TextUtils.equals(moneyType,currentType)) {
                    allIncome += value;
                }else {
                    Double rate = rateInfo.get(moneyType);
                    if(null!=rate) {
                        allIncome += value * rate;
                    }
                }
            }
        }
        // As in refreshProfitLoss, market value is rounded to two decimals before the gain and its
        // percentage are taken. For example, 103 with converted profitLoss 150 against a market
        // value of 3000 gives 5.00%.
        double marketValueTotalRey = Double.parseDouble(format2.format(allMarketValue));
        double gainValueTotal = 0;
        if(app.qsdm == 103) {
            gainValueTotal = allIncome;
        }else {
            gainValueTotal = marketValueTotalRey - allCostAmount;
        }
        double gainValueRate = marketValueTotalRey > 0 ? (gainValueTotal / marketValueTotalRey) * 100 : 0;
        setZFDYKInfo(gainValueTotal,gainValueRate);
    }
    /**
     * homePageConfig must be set, because the title is read from it. Both numbers are rounded to
     * two decimals and parsed back, so the sign test uses the displayed value. A gain of -0.004
     * formats to "-0.00", parses to -0.0, compares equal to 0 and shows as "0".
     */
    public void setZFDYKInfo(double totalP,double totalPL){
        zfdykTitle.setText(homePageConfig.getYk_baseinfn().getTitle());
        String gainValue = format2.format(totalP);
        String gainRate = format2.format(totalPL);
        double gainValueRey = Double.parseDouble(gainValue);
        double gainRateRey = Double.parseDouble(gainRate);

        // A positive gain gets an explicit "+" and the up color. A negative gain already carries
        // its minus sign from formatting and gets the down color.
        if(gainValueRey > 0) {
            zfdykNum.setText("+" + NumberFormatUtils.formatThousands(gainValue, true));
            zfdykNum.setTextColor(getResources().getColor(R.color.qlColorUp));
            zfdykRate.setText("+" + gainRate + "%");
            zfdykRate.setTextColor(getResources().getColor(R.color.qlColorUp));
        }else if(gainValueRey == 0) {
            zfdykNum.setText("0");
            zfdykNum.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        }else {
            zfdykNum.setText(NumberFormatUtils.formatThousands(gainValue,true));
            zfdykRate.setText(gainRate + "%");
            zfdykNum.setTextColor(getResources().getColor(R.color.qlColorDown));
            zfdykRate.setTextColor(getResources().getColor(R.color.qlColorDown));
        }
        // A rate that rounds to zero always shows "0%" in the main text color, whatever branch ran
        // above.
        if(gainRateRey == 0) {
            zfdykRate.setText("0%");
            zfdykRate.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        }
    }
    /**
     * 计算并显示当前货币与人民币、美元或港币之间的汇率
     */
    private void updateExchangeRates() {
        // Produces the two rates that showExchangeRate labels and stores as tags. Each item's
        // exchangeRate is treated as that currency's value in "4" units, which the base "4" case
        // uses directly. With "1" at 1.08 and "2" at 7.8: base "1" gives 1/1.08 ≈ 0.9259 and 7.8 ×
        // 0.9259 ≈ 7.2222. Base "2" gives 1/7.8 ≈ 0.1282 for the second rate and 1.08 × 0.1282 ≈
        // 0.1385 for the first.
        AccountItem accountRMB = findMoneyInfo("1");
        AccountItem accountUSD = findMoneyInfo("2");
        double rateToRMB, rateToUSD;
        if (TextUtils.equals(currentType, "4")) {
            rateToRMB = accountRMB != null && !TextUtils.isEmpty(accountRMB.exchangeRate) ? Double.parseDouble(accountRMB.exchangeRate) / 1 : 0;
            if (accountUSD != null) {
                if (TextUtils.isEmpty(accountUSD.exchangeRate)) {
                    // The empty value is written back onto the shared item itself, so later reads
                    // of that item also see "0".
                    accountUSD.exchangeRate = "0";
                }
                rateToUSD = Double.parseDouble(accountUSD.exchangeRate) / 1;
            } else {
                rateToUSD = 0;
            }
        } else if (TextUtils.equals(currentType, "1")) {
            rateToRMB = accountRMB != null ? 1 / Double.parseDouble(accountRMB.exchangeRate) : 0;
            rateToUSD = accountUSD != null ? 1 / (1 / Double.parseDouble(accountUSD.exchangeRate)) * rateToRMB : 0;
        } else if (TextUtils.equals(currentType, "2")) {
            rateToUSD = accountUSD != null ? 1 / Double.parseDouble(accountUSD.exchangeRate) : 0;
            rateToRMB = accountRMB != null ? 1 / (1 / Double.parseDouble(accountRMB.exchangeRate)) * rateToUSD : 0;
        } else {
            // An unknown base yields zeros. showExchangeRate then clears the tags and hides the
            // second rate.
            rateToRMB = 0;
            rateToUSD = 0;
        }
        // Whatever rate is computed first fills the first label and tag, whatever its variable
        // name says.
        showExchangeRate(currentType,String.valueOf(rateToRMB),String.valueOf(rateToUSD));
    }

    /**
     * 根据港币汇率换算当前货币对其他货币的汇率
     */
    private void updateRateMatrix() {
        // Every rate here is taken relative to the "4" item, so nothing is computed when that
        // item is missing from moneyInfoList.
        AccountItem accountHKD = findMoneyInfo("4");
        // Nothing is shown or cached when the "4" item is absent.
        if (accountHKD == null) {
            return;
        }
        AccountItem accountCurrency = findMoneyInfo(currentType);
        // rate4_1 is the "4" item's exchangeRate. For a base other than "4", the long expression
        // reduces to the other rate divided by the current one. With "4" at 1, "1" at 1.08 and "2"
        // at 7.8, base "1" gives 7.8/1.08 ≈ 7.2222 for "2" and 1/1.08 ≈ 0.9259 for "4".
        double rate4_1 = Double.parseDouble(accountHKD.exchangeRate);
        Map<String, Double> rateMap = new ConcurrentHashMap<>();
        for (AccountItem currencyInfo : moneyInfoList) {
            if (TextUtils.equals(currentType, currencyInfo.moneyType)) {
                continue;
            }
            double itemRate = 0;
            // An empty rate, or one containing '-', is stored as 0, so that currency drops out of
            // the totals.
            if(TextUtils.isEmpty(currencyInfo.exchangeRate) || currencyInfo.exchangeRate.contains("-")) {
                //无效汇率时按0处理
            }else if(TextUtils.equals(currentType, "4")) {
                //HKD-OTHER
                itemRate = Double.parseDouble(currencyInfo.exchangeRate) / rate4_1;
            }else {
                //经港币换算当前货币到其他货币的汇率
                itemRate = rate4_1 / Double.parseDouble(accountCurrency.exchangeRate)
                        * (rate4_1 / (rate4_1 / Double.parseDouble(currencyInfo.exchangeRate) * rate4_1));
            }
            // Each rate is rounded to four decimals through format4 before it is stored and shown.
            rateMap.put(currencyInfo.moneyType, Double.parseDouble(format4.format(itemRate)));
        }
        // Only the entry for the current base is replaced. Maps cached earlier for other bases
        // stay in rateMap.
        this.rateMap.put(currentType, rateMap);
        showRateMatrix(rateMap);
    }

    /**
     * Returns the first item of the given type from moneyInfoList, or null when there is none.
     */
    private AccountItem findMoneyInfo(String revCurrencyType) {
        for (AccountItem ai : moneyInfoList) {
            if (TextUtils.equals(ai.moneyType, revCurrencyType)) {
                return ai;
            }
        }
        return null;
    }
    /**
     * A label prefix is used only when that currency is among moneyTypeCodes. Otherwise the number
     * is shown without a label. An unknown base leaves both labels empty.
     */
    private void showExchangeRate(String baseType, String rate1, String rate2) {
        String label1 = "", label2 = "";
        if(TextUtils.equals(baseType,"4")) {
            //基准为HKD
            if(moneyTypeCodes.contains("1")){
                label1 = "CNY/HKD: ";
            }
            if(moneyTypeCodes.contains("2")){
                label2 = "USD/HKD: ";
            }
        }else if(TextUtils.equals(baseType,"1")) {
            //基准为CNY
            if(moneyTypeCodes.contains("4")){
                label1 = "HKD/CNY: ";
            }
            if(moneyTypeCodes.contains("2")){
                label2 = "USD/CNY: ";
            }
        }else if(TextUtils.equals(baseType,"2")) {
            //基准为USD
            if(moneyTypeCodes.contains("1")){
                label1 = "CNY/USD: ";
            }
            if(moneyTypeCodes.contains("4")){
                label2 = "HKD/USD: ";
            }
        }
        // A tag is only set when its rate is positive. A zero rate clears the tag, so that
        // currency adds nothing to totals. The listener is only notified when the
        // first rate is positive.
        if(Double.parseDouble(rate1) > 0) {
            huilvTextOne.setText(label1 + format4.format(Double.parseDouble(rate1)));
            huilvTextOne.setTag(rate1);
            if(ratioListener!=null) ratioListener.onRatioChanged();
        }else {
            huilvTextOne.setTag(null);
        }
        if(Double.parseDouble(rate2) > 0) {
            huilvTextTwo.setVisibility(VISIBLE);
            huilvTextTwo.setText(label2 + format4.format(Double.parseDouble(rate2)));
            huilvTextTwo.setTag(rate2);
        }else {
            huilvTextTwo.setVisibility(GONE);
            huilvTextTwo.setTag(null);
        }
    }

    /**
     * Lists the rates as "other/current: rate" using the configured short names, skipping types
     * that have no config entry. The text replaces huilvLayout. If the base itself has no entry,
     * nothing changes. Entries follow the map's iteration order, which is not guaranteed to match
     * moneyInfoList.
     */
    private void showRateMatrix(Map<String,Double> rateMap) {
        StringBuilder sb = new StringBuilder();
        MaximumSupportMoneytypesBean currentBean = findMaxSupportMoneyType(currentType);
        if(currentBean==null) {
            return;
        }
        for(Map.Entry<String,Double> entry : rateMap.entrySet()) {
            MaximumSupportMoneytypesBean otherBean = findMaxSupportMoneyType(entry.getKey());
            if(otherBean==null) {
                continue;
            }
            sb.append(otherBean.getSimplified() + "/" + currentBean.getSimplified() + ": "
                    + entry.getValue()+" ");
        }
        huilvLayout.setVisibility(GONE);
        matrixRateText.setVisibility(VISIBLE);
        matrixRateText.setText(sb.toString());
    }
    /**
     * Each code must be a numeric string, because it is compared after Integer.parseInt.
     */
    private MaximumSupportMoneytypesBean findMaxSupportMoneyType(String moneytype) {
        for(MaximumSupportMoneytypesBean bean : maxSupportTypes) {
            if(Integer.parseInt(moneytype)==bean.getMoneytype()) {
                return bean;
            }
        }
        return null;
    }
    /**
     * Builds the rate text from the requested pairs whose base is currentType, with a missing rate
     * shown as 0.0000. The text replaces huilvLayout, and the listener is notified on every call.
     */
    public void setHuiLv_DongFang() {
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<Integer,AccountItem> entry : rateInfoMap.entrySet()) {
            AccountItem info = entry.getValue();
            if(!TextUtils.equals(currentType,info.baseType)) {
                continue;
            }
            MaximumSupportMoneytypesBean fromBean = TradeDisplayUtils.findMoneytypeBean(info.targetType);
            MaximumSupportMoneytypesBean toBean = TradeDisplayUtils.findMoneytypeBean(currentType);
            String rate = info.exchangeRate;
            if(TextUtils.isEmpty(rate)) {
                rate = "0";
            }
            sb.append(fromBean.getSimplified() + "/" + toBean.getSimplified() + ": "
                    + format4.format(Double.parseDouble(rate))+" ");
        }
        huilvLayout.setVisibility(GONE);
        requestedRateText.setVisibility(VISIBLE);
        requestedRateText.setText(sb.toString());
        if(ratioListener!=null) ratioListener.onRatioChanged();
    }

    /**
     * Puts placeholder dashes into both parts of the asset figure.
     */
    public void resetAssetsText() {
        zzcNum.setText("----");
        zzcNumDecimal.setText("--");
    }

    /**
     * Errors are ignored. A pair whose reply never arrives keeps a null exchangeRate, so the
     * completeness check in onOrderSelected does not pass for that batch.
     */
    @Override
    public void onError(String msg) {

    }

    @Override
    public void onOrderSelected(AccountItem orderBean, int id) {
        // With rateMode 0 the value is used as is. With rateMode 1 it is divided by rateUnit, e.g.
        // 7.8 / 100 = 0.078, stored as "0.0780". If rateUnit is not positive, or the mode is
        // neither, the rate is stored as 0.
        rateString = "0";
        if(Double.parseDouble(orderBean.rateMode)==0) {
            rateString = orderBean.rateValue;
        }else if(Double.parseDouble(orderBean.rateMode)==1) {
            double outPrice = Double.parseDouble(orderBean.rateUnit);
            if(outPrice > 0) {
                rateString = String.valueOf(Double.parseDouble(orderBean.rateValue) / outPrice);
            }
        }
        // The id must be one registered in getRateInfo_DongFang, because the entry is looked up
        // and filled in place with a four-decimal string.
        rateInfoMap.get(id).exchangeRate = format4.format(Double.parseDouble(rateString));
        //所有请求返回后刷新显示
        boolean ratesComplete = true;
        // The batch counts as complete only when every registered pair has a rate, so the display
        // refreshes once, after the last reply.
        for(AccountItem rateItem : rateInfoMap.values()) {
            if(rateItem.exchangeRate == null) {
                ratesComplete = false;
            }
        }
        // With all rates present, the rate text is redrawn first. refreshProfitLoss then rebuilds
        // rateMap from rateInfoMap, and for 109 the asset total is recomputed from the first item
        // in moneyInfoList.
        if(ratesComplete) {
            setHuiLv_DongFang();
            refreshProfitLoss();
            if(app.qsdm==109) {
                updateAssetsForMoney(moneyInfoList.get(0));
            }
        }
    }
    public void setRatioUpdateListener(RatioUpdateListener l) {
        this.ratioListener = l;
    }
    private void setHuiLvTextSize(float size) {
        huilvTextOne.setTextSize(size);
        huilvTextTwo.setTextSize(size);
        huilvTextThree.setTextSize(size);
        huilvTextFour.setTextSize(size);
    }
    /**
     * Rebuilds rateMap for every code from the requested pairs: base type maps to target type and
     * its parsed rate. The loop variable shadows the field, so currentType itself is not changed.
     * Every matching pair needs a non-null exchangeRate for the parse to succeed.
     */
    private void cacheRateMap() {
        for(String currentType : moneyTypeCodes) {
            Map<String,Double> baseRateMap = new HashMap<>();
            for(Map.Entry<Integer,AccountItem> entry : rateInfoMap.entrySet()) {
                AccountItem info = entry.getValue();
                if(!TextUtils.equals(info.baseType,currentType)) {
                    continue;
                }
                baseRateMap.put(info.targetType,Double.parseDouble(info.exchangeRate));
            }
            rateMap.put(currentType,baseRateMap);
        }
    }
    /**
     * Only 101 and 103 return true. These codes take the rateMap paths for both the asset total
     * and the gain or loss.
     */
    private boolean isSpecialBroker() {
        return app.qsdm==101 || app.qsdm==103;
    }

    /**
     * Called after a positive first tag rate is shown, and each time the requested rates are
     * redrawn.
     */
    public interface RatioUpdateListener {
        public void onRatioChanged();
    }
}
