/*
 * Static helpers for the trading screens: lookup tables that turn currency, report, order and
 * market codes into labels, a pass that rebuilds the app's tradeMarketPermMap, and holding-list
 * logic that merges broker rows with quote data. requestHoldingQuotes asks a QuoteRequester for
 * quotes on every ColumnTable row. fillHoldingValues or fillHoldingValuesSimple then take a
 * Security list, match it to rows by code, pick a price per row, write derived numbers back into
 * the row maps and cell texts, and record each market's column-1898 value in permArray.
 * buildMarketHint turns that permArray plus tradeMarketPermMap into a hint string. Price selection
 * passes through the static fields lastPrice, costPrice and priceText: setPriceValues and
 * setPriceWithFallback overwrite them and the row loop reads them straight after, so per-row work
 * must not interleave across calls. Behaviour also branches on app.qsdm, with 103, 106 and 108
 * each taking their own path.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import cn.feng.skin.manager.loader.SkinManager;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.PriceInfo;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.tradenew.common.handler.QuoteRequester;
import com.obnonia.wealth.tradenew.common.jsonbean.HomePageConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.MaximumSupportMoneytypesBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TradeHqMarketConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述: 交易显示与持仓计算相关的静态工具方法
 */
public class TradeDisplayUtils {
    /**
     * Price chosen for the current holding row; fillHoldingValues resets it to 0 at the start of
     * each row and multiplies it by the hold count to get market value.
     */
    private static double lastPrice; // 最新价
    /**
     * Per-row base for today's profit and loss in fillHoldingValues; only setPriceValues and the
     * default branches write it, so on the 103 path it stays at the per-row reset of 0.
     */
    private static double costPrice;
    /**
     * Written by setPriceValues, setPriceWithFallback and by the default branches of
     * fillHoldingValuesSimple, then read once per row.
     */
    private static String priceText = "0"; // 价格文本
    /**
     * Captured once at class load, so the methods that use this field share one application
     * instance; buildMarketHint and fillHoldingValuesSimple fetch it again locally and
     * refreshMarketPerms takes it as a parameter.
     */
    public static QlMobileApp app = QlMobileApp.getInstance();

    /**
     * Also read once at class load; findMoneytypeBean searches this list and never reloads it.
     */
    public static ArrayList<MaximumSupportMoneytypesBean> maxMoneytypeBeans = JsonConfig.getInstance().getMaximumSupportMoneytypesBeans();

    /**
     * Scans the whole list and keeps the last bean whose moneytype, as a string, equals the
     * argument, so with duplicates the later entry wins. When nothing matches the result is a
     * freshly constructed bean rather than null. Example: "2" against beans with moneytype 1 and 2
     * returns the second.
     */
    public static MaximumSupportMoneytypesBean findMoneytypeBean(String moneytype) {
        MaximumSupportMoneytypesBean maxBean = new MaximumSupportMoneytypesBean();
        for (MaximumSupportMoneytypesBean bean : maxMoneytypeBeans) {
            if (TextUtils.equals(String.valueOf(bean.getMoneytype()), moneytype)) {
                maxBean = bean;
            }
        }
        return maxBean;
    }

    /**
     * Maps the string codes "1" to "13" to asset-section titles and anything else to the generic
     * title; type must be non-null because a switch on a null String throws NullPointerException.
     */
    public static String getAssetName(String type) {
        String moneytypeTitle;
        switch (type) {
            case "1":
                moneytypeTitle = "人民币资产";
                break;
            case "2":
                moneytypeTitle = "美元资产";
                break;
            case "3":
                moneytypeTitle = "欧元资产";
                break;
            case "4":
                moneytypeTitle = "港币资产";
                break;
            case "5":
                moneytypeTitle = "澳币资产";
                break;
            case "6":
                moneytypeTitle = "英镑资产";
                break;
            case "7":
                moneytypeTitle = "日元资产";
                break;
            case "8":
                moneytypeTitle = "加元资产";
                break;
            case "9":
                moneytypeTitle = "瑞士法郎资产";
                break;
            case "10":
                moneytypeTitle = "纽元资产";
                break;
            case "11":
                moneytypeTitle = "马币资产";
                break;
            case "12":
                moneytypeTitle = "星元资产";
                break;
            case "13":
                moneytypeTitle = "新元资产";
                break;
            default:
                moneytypeTitle = "其他资产";
                break;
        }
        return moneytypeTitle;
    }

    /**
     * Same code set as getAssetName but yields a three-letter currency code; null or empty input
     * returns an empty string before the switch, and unknown codes also return empty.
     */
    public static String getCurrencyCode(String code) {
        String currencyCode;
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        switch (code) {
            case "1":
                currencyCode = "CNY";
                break;
            case "2":
                currencyCode = "USD";
                break;
            case "3":
                currencyCode = "EUR";
                break;
            case "4":
                currencyCode = "HKD";
                break;
            case "5":
                currencyCode = "AUD";
                break;
            case "6":
                currencyCode = "GBP";
                break;
            case "7":
                currencyCode = "JPY";
                break;
            case "8":
                currencyCode = "CAD";
                break;
            case "9":
                currencyCode = "CHF";
                break;
            case "10":
                currencyCode = "NZD";
                break;
            case "11":
                currencyCode = "MYR";
                break;
            case "12":
                currencyCode = "SGD";
                break;
            case "13":
                currencyCode = "TWD";
                break;
            default:
                currencyCode = "";
                break;
        }
        return currencyCode;
    }

    /**
     * Maps an nt00x report code to its display title; unmatched codes return an empty string, and
     * a null code throws from the switch.
     */
    public static String getReportName(String code) {
        String nameStr;
        switch (code) {
            case "nt003":
                nameStr = "委托明细";
                break;
            case "nt005":
                nameStr = "可撤/可改订单";
                break;
            case "nt004":
                nameStr = "资金流水";
                break;
            case "nt006":
                nameStr = "成交明细";
                break;
            case "nt007":
                nameStr = "成交合并";
                break;
            case "nt008":
                nameStr = "股票来往";
                break;
            default:
                nameStr = "";
                break;
        }
        return nameStr;
    }

    /**
     * Pairs with getReportName: the same nt00x codes map to protocol config names, and two
     * protocol names pass through unchanged. Example: "nt004" gives "money_history_protocol",
     * "ipo_history_protocol" returns itself, and any other code returns an empty string.
     */
    public static String getProtocolName(String code) {
        String nameStr;
        switch (code) {
            case "nt003":
                nameStr = "entrust_detail_protocol";
                break;
            case "nt005":
                nameStr = "disentrust_order_protocol";
                break;
            case "nt004":
                nameStr = "money_history_protocol";
                break;
            case "nt006":
                nameStr = "barg_detail_protocol";
                break;
            case "nt007":
                nameStr = "barg_merge_protocol";
                break;
            case "nt008": //股票来往
                nameStr = "stock_history_protocol";
                break;
            case "ipo_history_protocol":  //新股查询
                nameStr = "ipo_history_protocol";
                break;
            case "ipo_apply_page_config": //新股申购配置
                nameStr = "ipo_apply_page_config";
                break;
            default:
                nameStr = "";
                break;
        }
        return nameStr;
    }

    /**
     * Gives the order-direction label for an entrust code; getEntrustCode produces nt001, nt002,
     * nt014 and nt015, and all four have a case here.
     */
    public static String getBuySellName(String scode) {
        String name;
        switch (scode) {
            case "nt001":
                name = "买入";
                break;
            case "nt011":
                name = "暗盘买入";
                break;
            case "nt002":
                name = "卖出";
                break;
            case "nt012":
                name = "暗盘卖出";
                break;
            case "nt014":
                name = "策略买入";
                break;
            case "nt015":
                name = "策略卖出";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }
    //nt001  买入 nt002 卖出  nt011暗盘买入  nt012 暗盘卖出
    public static int getBuySellFlag(String scode) {
        // Collapses each buy code (nt001, nt011, nt014) to 1 and each sell code (nt002, nt012,
        // nt015) to 2; any other code leaves 0. As with the other lookups, a null code throws from
        // the switch.
        int flag = 0;
        switch (scode) {
            case "nt001":
            case "nt011":
                //暗盘买入
                flag = 1;
                break;
            case "nt002":
            case "nt012":
                //暗盘卖出
                flag = 2;
                break;
            case "nt014":
                // 策略买入
                flag = 1;
                break;
            case "nt015":
                // 策略卖出
                flag = 2;
                break;
        }
        return flag;
    }

    /**
     * Rebuilds app.tradeMarketPermMap from the config list, one Section per item carrying its
     * market type, count, labels and a computed permission level. A null or empty list returns
     * early and leaves the old map untouched; otherwise the map is cleared first. Types not
     * handled below keep whatever permission Section starts with.
     */
    public static void refreshMarketPerms(List<TradeConfig> tradeConfigs, QlMobileApp app) {
        if (tradeConfigs == null || tradeConfigs.isEmpty()) return;
        app.tradeMarketPermMap.clear();
        for (TradeConfig item : tradeConfigs) {
            TradeConfig.Section section = new TradeConfig.Section();
            section.marketType = item.type;
            section.count = item.count;
            section.labels = item.section;

            // 港股
            if (item.type == 9) {
                // Hong Kong gets level 4 with permission and 2 without.
                section.permission = PermissionUtils.hasHkPermission() ? 4 : 2;
            } else if (item.type == 32) { // 美股
                // US gets level 3 or 0, and the same Section object is also stored under keys 33,
                // 34 and 35, so any change to it shows under all four keys. A later config item
                // whose type is one of those keys would replace that entry.
                section.permission = PermissionUtils.hasUsPermission() ? 3 : 0;
                app.tradeMarketPermMap.put(33, section);
                app.tradeMarketPermMap.put(34, section);
                app.tradeMarketPermMap.put(35, section);
            } else if (item.type == 12 || item.type == 128 || item.type == 3 || item.type == 4) {
                // For types 12, 128, 3 and 4: trade permission 1 or 2 gives level 4, else an
                // allowed permission list gives 3, else 0. All four read the same
                // app.permissionsListStr, so they always end up on the same level.
                if (PermissionUtils.hasTradePermission(1, app.permissionsListStr) || PermissionUtils.hasTradePermission(2, app.permissionsListStr)) {
                    section.permission = 4;
                } else {
                    if (PermissionUtils.isPermissionListAllowed(app.permissionsListStr)) {
                        section.permission = 3;
                    } else {
                        section.permission = 0;
                    }
                }
            }
            // The item's own type is written last, so a later item with the same type replaces an
            // earlier one.
            app.tradeMarketPermMap.put(item.type, section);
        }
    }

    /**
     * Returns the count of the first config whose type equals code, or 0 when none matches; traits
     * must be non-null.
     */
    public static int findMarketValue(List<TradeConfig> traits, int code) {
        for (TradeConfig config : traits) {
            if (config.type == code) {
                return config.count;
            }
        }
        return 0;
    }

    /**
     * Folds keys 33 and 34 into key 32 with value 1, changing the caller's array in place. Any
     * value already stored at 32 is overwritten. Example: {33:2, 9:0} becomes {9:0, 32:1}.
     */
    private static void normalizeMarketKeys(SparseArray<Integer> permArray) {
        if (permArray.get(33) != null) {
            permArray.remove(33);
            permArray.put(32, 1);
        }
        if (permArray.get(34) != null) {
            permArray.remove(34);
            permArray.put(32, 1);
        }

    }

    /**
     * Builds the permission hint for one market, or for all markets when marketType is 0. Each
     * market's effective level is the larger of its Section permission and its permArray value,
     * and only levels 0, 1 and 2 produce text, from labels.text0, text1 or text2. A null or empty
     * permArray, or a market missing from either source, yields an empty string.
     */
    public static String buildMarketHint(int marketType, SparseArray<Integer> permArray) {
        if (permArray != null) normalizeMarketKeys(permArray);

        if (permArray == null || permArray.size() == 0) {
            return "";
        }

        String text = "";
        String hint0 = "";
        String hint1 = "";
        String hint2 = "";
        String hintAll = "";
        List<Integer> list0 = new ArrayList<>();
        List<Integer> list1 = new ArrayList<>();
        List<Integer> list2 = new ArrayList<>();
        QlMobileApp app = QlMobileApp.getInstance();

        // All-markets mode groups market keys by effective level, skipping key 0 and keys absent
        // from permArray; each group keeps the label of the last section visited, so one market's
        // text speaks for the whole group.
        if (marketType == 0) {
            //全部市场
            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry<Integer, TradeConfig.Section> entry : app.tradeMarketPermMap.entrySet()) {
                if (entry.getKey() == 0) continue;
                Integer perm = permArray.get(entry.getKey());
                TradeConfig.Section section = entry.getValue();
                if (perm != null) {
                    // Example: section.permission 2 with perm 1 gives 2, so the key joins list2;
                    // section.permission 4 gives 4 and the market is left out of every group.
                    int calPerm = maxOf(section.permission, perm);
                    if (calPerm == 0) {
                        list0.add(entry.getKey());
                        hint0 = section.labels.text0;
                    } else if (calPerm == 1) {
                        list1.add(entry.getKey());
                        hint1 = section.labels.text1;
                    } else if (calPerm == 2) {
                        list2.add(entry.getKey());
                        hint2 = section.labels.text2;
                    }
                }
            }

            String marketName = "";
            // Joins market names with the enumeration comma, drops the trailing one, then puts the
            // names and a full-width colon before the group's label. Example: list0 [9, 32] gives
            // "港股、美股：" followed by hint0.
            for (int type : list0) {
                marketName += getMarketName(type) + "、";
            }
            if (!TextUtils.isEmpty(marketName)) {
                if (marketName.endsWith("、")) {
                    marketName = marketName.substring(0, marketName.length() - 1);
                }
                hint0 = marketName + "：" + hint0;
            }
            marketName = "";
            for (int type : list1) {
                marketName += getMarketName(type) + "、";
            }
            if (!TextUtils.isEmpty(marketName)) {
                if (marketName.endsWith("、")) {
                    marketName = marketName.substring(0, marketName.length() - 1);
                }
                hint1 = marketName + "：" + hint1;
            }
            marketName = "";
            for (int type : list2) {
                marketName += getMarketName(type) + "、";
            }
            if (!TextUtils.isEmpty(marketName)) {
                if (marketName.endsWith("、")) {
                    marketName = marketName.substring(0, marketName.length() - 1);
                }
                hint2 = marketName + "：" + hint2;
            }
            // Groups are emitted highest level first, 2 then 1 then 0, each followed by a
            // semicolon; the last semicolon is trimmed below, so a single group comes out with no
            // separator.
            if (!TextUtils.isEmpty(hint2)) stringBuffer.append(hint2 + ";");
            if (!TextUtils.isEmpty(hint1)) stringBuffer.append(hint1 + ";");
            if (!TextUtils.isEmpty(hint0)) stringBuffer.append(hint0 + ";");

            hintAll = stringBuffer.toString();
            if (hintAll.endsWith(";"))
                hintAll = hintAll.substring(0, hintAll.length() - 1);
            text = hintAll;
        } else {
            // Single-market mode reads only the Section and permArray value for marketType; with
            // either missing, or an effective level above 2, the result stays empty.
            TradeConfig.Section section = app.tradeMarketPermMap.get(marketType);
            Integer perm = permArray.get(marketType);
            //描述按照模块权限和市场权限的最大值来读取提示
            if (perm != null && section != null) {
                int calPerm = maxOf(section.permission, perm);
                if (calPerm == 0) {
                    text = section.labels.text0;
                } else if (calPerm == 1) {
                    text = section.labels.text1;
                } else if (calPerm == 2) {
                    text = section.labels.text2;
                }
                if (!TextUtils.isEmpty(text)) {
                    hintAll = text;
                }
            }
            text = hintAll;
        }
        return text;
    }

    /**
     * Turns holding rows into PriceInfo items with cost amount, market value and money type, using
     * the column numbers configured in config.getYk_baseinfn(). A null or empty list returns null,
     * not an empty list. Rows whose cost price column reads "---" are skipped, so the result can
     * be shorter than the input.
     */
    public static List<PriceInfo> buildHoldingItems(List<ColumnTable> holdings, HomePageConfigBean config) {
        List<PriceInfo> items = new ArrayList<>();
        if (holdings == null || holdings.isEmpty()) return null;
        for (ColumnTable table : holdings) {
            Map<Integer, String> values = table.getValues();
            Map<Integer, String> defValues = table.getDefaultValues();
            String high = "0";
            String costPriceStr;
            String symbol;
            String marketValueStr;
            double currMarkValue = 0;
            double costPrice = 0;
            PriceInfo item = new PriceInfo();
            // For qsdm 103 the profit/loss comes from the configured column, falling back to the
            // default values when the value is empty or contains "--"; if both are unusable,
            // profitLoss is not set.
            if (app.qsdm == 103) { // 103 单独处理
                int gains = config.getYk_baseinfn().getHoldstockykfno();
                String fiterGains = values.get(gains);
                if (TextUtils.isEmpty(fiterGains) || fiterGains.contains("--")) fiterGains = defValues.get(gains);
                if (!TextUtils.isEmpty(fiterGains) && !fiterGains.contains("--")) {
                    item.profitLoss = Double.parseDouble(fiterGains.replaceAll(",", ""));
                }
            }
            // Commas are stripped before parsing and an empty string counts as 0; the hold count
            // column is parsed with no such empty check.
            costPriceStr = values.get(config.getYk_baseinfn().getCostpriceno());
            costPriceStr = costPriceStr.replace(",", "");
            if (costPriceStr.equals("---")) {
                continue;
            }
            if (costPriceStr.equals("")) {
                costPriceStr = "0";
            }
            currMarkValue = Double.parseDouble(costPriceStr);
            // costAmount is hold count times cost price. Example: hold "1,000" and cost price
            // "12.5" give 12500.0.
            costPrice = Double.parseDouble(values.get(config.getYk_baseinfn().getHoldcountno()).replace(",", "")) * currMarkValue;
            // Market value falls back to column 264 when the configured column is empty, and to 0
            // when still absent.
            marketValueStr = values.get(config.getYk_baseinfn().getMarketvalno()); // 市值
            if (TextUtils.isEmpty(marketValueStr)) {
                marketValueStr = values.get(264);
            }
            if (marketValueStr == null) {
                high = "0";
            } else {
                high = marketValueStr.replace(",", "");
                if (high.equals("")) {
                    high = "0";
                }
            }


            item.costAmount = costPrice;
            item.marketValue = Double.parseDouble(high);
            item.moneyType = values.get(config.getYk_baseinfn().getMoneytypeno());
            // qsdm 108 also takes close from column 9981, which fillHoldingValues writes for the
            // same qsdm; an empty value becomes 0.
            if (app.qsdm == 108) {
                symbol = values.get(9981);
                if (TextUtils.isEmpty(symbol)) symbol = "0";
                item.close = Double.parseDouble(symbol);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Shows emptyView and hides recyclerView when isEmpty is true, and the reverse when false;
     * nothing happens if either view is null.
     */
    public static void toggleEmptyView(View recyclerView, View emptyView, ImageView emptyImageView, boolean isEmpty) {
        if (recyclerView == null || emptyView == null) return;
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The empty image is swapped only when SkinManager.getInstance().isWhiteSkin() returns false. emptyImageView must
            // then be non-null.
            if (!SkinManager.getInstance().isWhiteSkin()) {
                emptyImageView.setImageResource(R.mipmap.query_empty_black);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one Security per holding row, with code from column 183 and typeCode from the hq_mid
     * of the market config found for the row's market key in column 22, then hands them to the
     * requester with a fixed list of data type ids. Column 22 must hold an integer or parseInt
     * throws. When no market config is found typeCode keeps its default. A null requester means
     * nothing is sent, though the list is still built.
     */
    public static void requestHoldingQuotes(Context context, List<ColumnTable> holdings, QuoteRequester requester, int qsdm) {
        if (holdings == null || holdings.isEmpty()) return;
        List<Security> securities = new ArrayList<>();
        for (ColumnTable table : holdings) {
            Security sec = new Security();
            sec.code = table.getValues().get(183);
            TradeHqMarketConfigBean hqMarketConfigBean = TradeMarketUtils.findTradeHqMarket(context, Integer.parseInt(table.getValues().get(22)));
            if (hqMarketConfigBean != null) {
                sec.typeCode = (byte) hqMarketConfigBean.getHq_mid();
            }
            securities.add(sec);
        }
        List<Integer> dataType = new ArrayList<>();
        dataType.add(10);
        dataType.add(12);
        dataType.add(1);
        dataType.add(5);
        dataType.add(9);
        dataType.add(19);
        if (requester != null) requester.requestQuotes(securities, dataType, qsdm);
    }

    /**
     * Recomputes every holding row from broker columns and, where present, the matching quote: it
     * picks a current price and today's base price, derives market value, holding profit and rate,
     * and today's profit and rate, and writes them into the row maps and cell texts. Rows are
     * processed in order and each starts by resetting the static lastPrice and costPrice. The
     * configured hold count column must be present in every row.
     */
    public static void fillHoldingValues(List<Security> securities,
                                         List<ColumnTable> holdings,
                                         SparseArray<Integer> permArray,
                                         HomePageConfigBean config) {
        for (ColumnTable table : holdings) {
            Map<Integer, String> values = table.getValues();
            Map<Integer, String> defValues = table.getDefaultValues();
            List<ColumnTable.Row> rows = table.getRows();
            String code = values.get(183);
            String name = values.get(184);
            if (name == null) name = defValues.get(184);
            String exLimit = values.get(1898);
            int exPermIndex = 0;
            // Column 1898 holds an integer compared with section.permission below; empty means 0.
            if (!TextUtils.isEmpty(exLimit)) exPermIndex = Integer.parseInt(exLimit);

            String marketKey = values.get(22);
            // Later rows of the same market overwrite earlier ones, so permArray ends up with the
            // last row's value per market.
            if (permArray != null)
                permArray.put(Integer.parseInt(marketKey), exPermIndex);

            // Current price comes from the default values map while amount and market value come
            // from values; a missing current price or amount becomes "0", and a missing cost price
            // becomes the "---" marker that turns off the holding profit cells.
            String hold = values.get(config.getYk_baseinfn().getHoldcountno());
            int currentPriceNo = 9994;
            int costPriceNo = config.getYk_baseinfn().getCostpriceno();
            int amountNo = 1893;
            int marketValueNo = 264;
            String currentPrice = defValues.get(currentPriceNo);
            String costPrice = defValues.get(costPriceNo);
            String amount = values.get(amountNo);
            String marketValue = values.get(marketValueNo);
            if (TextUtils.isEmpty(marketValue)) marketValue = "0";
            double lower = 0;
            double upper = 0;
            double currentBenefit = 0;
            double dailyBenefit = 0;
            double holdBenefit = 0;
            lastPrice = 0;
            // The local String costPrice shadows this static field, hence the qualified name.
            TradeDisplayUtils.costPrice = 0;
            if (costPrice == null || costPrice.equals("")) costPrice = "---";
            if (currentPrice == null) currentPrice = "0";
            if (amount == null) amount = "0";

            hold = hold.replace(",", "");
            costPrice = costPrice.replace(",", "");
            currentPrice = currentPrice.replace(",", "");
            amount = amount.replace(",", "");

            // The row's market Section decides how prices are chosen: quote-first pricing needs a
            // quote, a section with non-zero quoteFlag, and a section permission at least the
            // row's column-1898 value.
            TradeConfig.Section section = app.tradeMarketPermMap.get(Integer.parseInt(marketKey));
            Security security = findHoldingByCode(code, securities);
            byte valueType = 0; // 数值类型
            if (security != null) {
                // 行情数据有，且交易配置允许使用行情数据
                if (section != null && section.labels.quoteFlag != 0 && section.permission >= exPermIndex) {
                    // A name already on the row is kept; the quote name fills only an empty one.
                    if (TextUtils.isEmpty(name)) {
                        name = security.name;
                    }
                    // valueType is the quote's securityType and serves below as the scale passed
                    // to intToDecimalString and roundToScale.
                    valueType = security.securityType;
                    if (app.qsdm == 106) {
                        setPriceValues(currentPrice, amount);
                    } else if (app.qsdm == 103) {
                        // On the 103 path costPrice is not set and keeps the 0 reset above; the
                        // today cells that would read it are skipped for 103 further down.
                        setPriceWithFallback(amount, DecimalUtils.intToDecimalString(security.amplitude, valueType),
                                DecimalUtils.intToDecimalString(security.volume, valueType));
                    } else {

                    /* ************************
                     *  默认处理逻辑开始
                     * ************************
                     */
                        int amplitude = security.amplitude;
                        // Quote-first default path: price is amplitude, or volume when amplitude
                        // is 0; only when both are 0 does it fall back to the broker current
                        // price, then to amount if that price is not positive. Example: amplitude
                        // 0, volume 0, currentPrice "0", amount "8.8" give lastPrice 8.8.
                        if (amplitude == 0) {
                            amplitude = security.volume;
                        }
                        if (amplitude == 0) {
                            lastPrice = Double.parseDouble(currentPrice);
                            if (!TextUtils.isEmpty(currentPrice) && Double.parseDouble(currentPrice) <= 0) {
                                lastPrice = Double.parseDouble(amount);
                            }
                        } else {
                            String amplitudeStr = DecimalUtils.intToDecimalString(amplitude, valueType);
                            if (TextUtils.isEmpty(amplitudeStr)) {
                                amplitudeStr = "0";
                            }
                            lastPrice = Double.parseDouble(amplitudeStr);
                        }
                        String volumeStr = DecimalUtils.intToDecimalString(security.volume, valueType);
                        if (TextUtils.isEmpty(volumeStr)) {
                            volumeStr = "0";
                        }
                        // Today's base is the quote volume; a zero volume falls back to amount,
                        // and a non-positive amount leaves 0.
                        double closed = Double.parseDouble(volumeStr);
                        if (closed == 0) {
                            closed = Double.parseDouble(amount);
                            if (!TextUtils.isEmpty(amount) && Double.parseDouble(amount) <= 0) {
                                closed = Double.parseDouble("0");
                            }
                        }
                        TradeDisplayUtils.costPrice = closed;
                    /* ************************
                     *  默认处理逻辑结束
                     * ************************
                     */
                    }
                } else {
                    // Quote exists but may not drive pricing: name and scale still come from the
                    // quote, while the price prefers broker data.
                    if (TextUtils.isEmpty(name)) {
                        name = security.name;
                    }
                    valueType = security.securityType;
                    if (app.qsdm == 106) {
                        setPriceValues(currentPrice, amount);
                    } else if (app.qsdm == 103) {
                        setPriceWithFallback(amount, DecimalUtils.intToDecimalString(security.amplitude, valueType),
                                DecimalUtils.intToDecimalString(security.volume, valueType));
                    } else {

                    /* ************************
                     *  默认处理逻辑开始
                     * ************************
                     */
                        if (!TextUtils.isEmpty(currentPrice) && Double.parseDouble(currentPrice) <= 0) {
                            // Only a non-positive broker current price is replaced: by amount when
                            // amount is positive, otherwise by the quote amplitude, or volume when
                            // amplitude is 0. Example: currentPrice "0", amount "5.2" give 5.2;
                            // with amount "0" and amplitude 0 the volume is used.
                            if ((!TextUtils.isEmpty(amount) && Double.parseDouble(amount) <= 0) || TextUtils.isEmpty(amount)) {
                                int amplitude = security.amplitude;
                                if (amplitude == 0) {
                                    amplitude = security.volume;
                                }
                                currentPrice = DecimalUtils.intToDecimalString(amplitude, valueType);
                                if (TextUtils.isEmpty(currentPrice)) {
                                    currentPrice = "0";
                                }
                            } else {
                                currentPrice = amount;
                            }
                        }
                        // A missing or non-positive amount is replaced by the scaled quote volume.
                        // Rounding to valueType decimals follows.
                        if ((!TextUtils.isEmpty(amount) && Double.parseDouble(amount) <= 0) || TextUtils.isEmpty(amount)) {
                            amount = DecimalUtils.intToDecimalString(security.volume, valueType);
                            if (TextUtils.isEmpty(amount)) {
                                amount = "0";
                            }
                        }
                        double priceNum = Double.parseDouble(currentPrice);
                        double amountNum = Double.parseDouble(amount);

                        // Both values are rounded to valueType before being stored, so lastPrice
                        // and costPrice hold the rounded figures.
                        currentPrice = NumberFormatUtils.roundToScale(priceNum, valueType);
                        amount = NumberFormatUtils.roundToScale(amountNum, valueType);

                        lastPrice = Double.parseDouble(currentPrice);
                        TradeDisplayUtils.costPrice = Double.parseDouble(amount);
                    /* ************************
                     *  默认处理逻辑结束
                     * ************************
                     */
                    }
                }
            } else {
                // 行情数据没有，直接使用交易返回的数据
                int hqMid = Integer.parseInt(marketKey);
                // Without a quote the scale comes from the market key: 3 for 9, 4 for 32, 2 for
                // everything else.
                if (hqMid == 9) {
                    //港股
                    valueType = 3;
                } else if (hqMid == 32) {
                    //美股
                    valueType = 4;
                } else {
                    //A股
                    valueType = 2;
                }
                if (app.qsdm == 106) {
                    setPriceValues(currentPrice, amount);
                } else if (app.qsdm == 103) {
                    // With no quote, qsdm 103 has only amount to offer, so the price becomes
                    // amount when positive, else 0.
                    setPriceWithFallback(amount, "0", "0");
                } else {
                    // A non-positive broker price is replaced by amount; both strings must parse
                    // as numbers here.
                    if ((!TextUtils.isEmpty(currentPrice) && Double.parseDouble(currentPrice) <= 0))
                        currentPrice = amount;
                    double priceNum = Double.parseDouble(currentPrice);
                    double amountNum = Double.parseDouble(amount);

                    currentPrice = NumberFormatUtils.roundToScale(priceNum, valueType);
                    amount = NumberFormatUtils.roundToScale(amountNum, valueType);

                    lastPrice = Double.parseDouble(currentPrice);
                    TradeDisplayUtils.costPrice = Double.parseDouble(amount);
                }
            }

            double curNum; // 市值
            // qsdm 106 takes column 264 as given; every other qsdm multiplies the chosen price by
            // the hold count. Example: lastPrice 12.0 and hold "100" give 1200.0.
            if (app.qsdm == 106) {
                //使用的是柜台返回的市值
                curNum = Double.parseDouble(marketValue);
            } else {
                curNum = lastPrice * Double.parseDouble(hold);
            }

            /* *******************
             *  持仓盈亏计算逻辑开始
             * *******************
             */
            if (!costPrice.equals("---")) {
                // Holding profit is market value minus cost price times hold, and the rate is
                // profit over cost times 100, left at 0 when cost is not positive. Example: cost
                // price "10", hold "100", market value 1200 give cost 1000, profit 200 and rate
                // 20.0.
                upper = Double.parseDouble(costPrice) * Double.parseDouble(hold);  // 成本
                currentBenefit = curNum - upper;
                if (upper > 0) {
                    lower = currentBenefit / upper * 100;
                }
            }
            /* ************************
             *  持仓盈亏计算逻辑结束
             * ************************
             */

            /*  ************************
             *  今日盈亏计算逻辑开始
             * ************************
             */
            upper = TradeDisplayUtils.costPrice * Double.parseDouble(hold);
            // upper is reused here and now holds the static costPrice times hold, the base for
            // today's profit. Example: costPrice 11.0, hold 100, market value 1200 give base 1100,
            // today's profit 100 and rate about 9.09.
            dailyBenefit = curNum - upper;
            if (upper > 0) {
                holdBenefit = dailyBenefit / upper * 100;
            }
            /*  ************************
             *  今日盈亏计算逻辑结束
             * ************************
             */


            table.getValues().put(marketValueNo, String.valueOf(curNum)); // 市值
            // Column 286 gets holding profit even when cost price is "---", in which case it is 0.
            // For qsdm 108, column 9981 receives upper, which at this point is today's base from
            // the block above, not the holding cost.
            table.getValues().put(286, String.valueOf(currentBenefit)); // 持仓盈亏
            if (app.qsdm == 108) table.getValues().put(9981, String.valueOf(upper)); // 持仓成本

            // The holding profit rate lands in column 2065 for qsdm 103 and in column 562 for
            // every other qsdm.
            if (app.qsdm == 103) {
                table.getValues().put(2065, String.valueOf(lower)); // 盈亏率
            } else {
                table.getValues().put(562, String.valueOf(lower)); // 盈亏率
            }

            // Each row lists column ids in codes and display strings in texts at the same index;
            // only the ids handled below are rewritten, and for name, price, cost and market value
            // both maps are updated alongside the text.
            for (ColumnTable.Row row : rows) {
                List<String> texts = row.getTexts();
                List<Integer> codes = row.getCodes();
                String valueStr = "";
                for (int i = 0; i < codes.size(); i++) {
                    int idx = codes.get(i);
                    if (idx == 184) { // change name
                        texts.set(i, name);
                        values.put(idx, name);
                        defValues.put(idx, name);
                    }
                    // qsdm 106 shows the raw double as text, others round to valueType; trailing
                    // zeros are then trimmed in both cases.
                    if (idx == 9994) { // 最新价、现价
                        if (app.qsdm == 106) {
                            valueStr = String.valueOf(lastPrice);
                        } else {
                            valueStr = NumberFormatUtils.roundToScale(lastPrice, valueType);
                        }
                        valueStr = PriceFormatter.trimTrailingZeros(valueStr);
                        texts.set(i, valueStr);
                        values.put(idx, valueStr);
                        defValues.put(idx, valueStr);
                    }
                    // costPriceNo comes from config, so it can match another id handled in this
                    // loop; the "---" marker is copied through unchanged.
                    if (idx == costPriceNo) { // 成本价
                        if (costPrice.equals("---")) {
                            texts.set(i, costPrice);
                            values.put(idx, costPrice);
                            defValues.put(idx, costPrice);
                        } else {
                            if (app.qsdm == 106) {
                                valueStr = costPrice;
                            } else {
                                valueStr = NumberFormatUtils.roundToScale(Double.parseDouble(costPrice), valueType);
                            }
                            valueStr = PriceFormatter.trimTrailingZeros(valueStr);
                            texts.set(i, valueStr);
                            values.put(idx, valueStr);
                            defValues.put(idx, valueStr);
                        }
                    }
                    // Market value is rounded to 2 decimals; the cell text gets thousands
                    // separators and field formatting while the maps keep the plain rounded
                    // string.
                    if (idx == 9986) { // 市值
                        valueStr = NumberFormatUtils.roundToScale(curNum, 2);
                        texts.set(i, PriceFormatter.formatByField(NumberFormatUtils.formatThousands(valueStr, true), idx));
                        values.put(idx, valueStr);
                        defValues.put(idx, valueStr);
                    }
                    // The profit cells write only defValues, not values: the text gets field
                    // formatting of the plain string and defValues gets the thousands-separated
                    // form. A "---" cost price shows "---" in both.
                    if (idx == 9988) { // 持仓盈亏
                        if (costPrice.equals("---")) {
                            texts.set(i, "---");
                            defValues.put(idx, "---");
                        } else {
                            valueStr = NumberFormatUtils.roundToScale(currentBenefit, 2);
                            texts.set(i, PriceFormatter.formatByField(valueStr, idx));
                            defValues.put(idx, NumberFormatUtils.formatThousands(valueStr, true));
                        }
                    }
                    if (idx == 9987) { // 盈亏率
                        if (costPrice.equals("---")) {
                            texts.set(i, "---");
                            defValues.put(idx, "---");
                        } else {
                            texts.set(i, PriceFormatter.formatByField(NumberFormatUtils.roundToScale(lower, 2) + "%", idx));
                            defValues.put(idx, NumberFormatUtils.roundToScale(lower, 2) + "%");
                        }
                    }
                    // qsdm 103 leaves the today's profit and rate cells as they were.
                    if (app.qsdm != 103) { // 103 不处理今日盈亏
                        if (idx == 9999) { // 今日盈亏
                            valueStr = NumberFormatUtils.roundToScale(dailyBenefit, 2);
                            texts.set(i, PriceFormatter.formatByField(valueStr, idx));
                            defValues.put(idx, NumberFormatUtils.formatThousands(valueStr, true));
                        }
                        // The rate uses holdBenefit, which stays 0 when today's base is not
                        // positive.
                        if (idx == 9998) { // 今日盈亏率
                            texts.set(i, PriceFormatter.formatByField(NumberFormatUtils.roundToScale(holdBenefit, 2) + "%", idx));
                            defValues.put(idx, NumberFormatUtils.roundToScale(holdBenefit, 2) + "%");
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan that returns the last security whose code equals the given one, or null when
     * none does; TextUtils.equals treats two nulls as equal.
     */
    public static Security findHoldingByCode(String code, List<Security> securities) {
        Security security = null;
        for (Security item : securities) {
            if (TextUtils.equals(item.code, code)) {
                security = item;
            }
        }
        return security;
    }

    /**
     * 类描述: 持仓信息刷新（名称、最新价、持仓）
     */
    public static void fillHoldingValuesSimple(List<Security> securities, List<ColumnTable> holdings, SparseArray<Integer> permArray) {
        // Unlike fillHoldingValues it computes no profit figures; each branch leaves the row's
        // price in the static priceText, which is parsed once after the branches. permArray is
        // filled per market the same way as there.
        QlMobileApp app = QlMobileApp.getInstance();
        for (ColumnTable table : holdings) {
            Map<Integer, String> values = table.getValues();
            Map<Integer, String> defaultValues = table.getDefaultValues();
            ArrayList<ColumnTable.Row> rows = table.getRows();
            String code = values.get(183); //代码
            String name = values.get(184); //名称
            if (name == null) name = defaultValues.get(184);

            String exLimit = values.get(1898);
            int exPermIndex = 0;
            if (!TextUtils.isEmpty(exLimit)) exPermIndex = Integer.parseInt(exLimit);
            String marketKey = values.get(22);
            if (permArray != null)
                permArray.put(Integer.parseInt(marketKey), exPermIndex);

            // Hold comes from column 185 of the default values map, unlike fillHoldingValues,
            // which uses the configured column from values.
            String hold = defaultValues.get(185);
            if (TextUtils.isEmpty(hold)) hold = "0";

            String currentPrice = defaultValues.get(9994); //现价
            if (TextUtils.isEmpty(currentPrice)) currentPrice = "0";

            String amount = values.get(1893); // 可用余额

            byte valueType = 0; // 数值类型
            TradeConfig.Section section = app.tradeMarketPermMap.get(Integer.parseInt(marketKey));
            Security security = findHoldingByCode(code, securities);
            if (security != null) {
                //行情数据有，且交易配置允许使用行情数据
                if (section != null && section.labels.quoteFlag != 0 && section.permission >= exPermIndex) {
                    // Quote-first default path: the price is the quote amplitude, or volume when
                    // amplitude is 0, with no broker fallback.
                    if (TextUtils.isEmpty(name))
                        name = security.name;
                    valueType = security.securityType;
                    if (app.qsdm == 106) {
                        setPriceValues(currentPrice, amount);
                    } else if (app.qsdm == 103) {
                        // setPriceWithFallback stores the cleaned amount in priceText and the
                        // chosen price only in lastPrice, and this method reads priceText; so on
                        // the 103 path the cell shows the amount, or 0 when it is empty or
                        // contains a minus sign.
                        setPriceWithFallback(amount, DecimalUtils.intToDecimalString(security.amplitude, valueType),
                                DecimalUtils.intToDecimalString(security.volume, valueType));
                    } else {
                        /* ************************
                         *  默认处理逻辑开始
                         * ************************
                         */
                        int amplitude = security.amplitude;
                        if (amplitude == 0) {
                            amplitude = security.volume;
                        }
                        String amplitudeStr = DecimalUtils.intToDecimalString(amplitude, valueType);
                        if (TextUtils.isEmpty(amplitudeStr)) {
                            amplitudeStr = "0";
                        }
                        priceText = amplitudeStr;
                        /* ************************
                         *  默认处理逻辑结束
                         * ************************
                         */
                    }
                } else {
                    if (TextUtils.isEmpty(name))
                        name = security.name;
                    valueType = security.securityType;
                    if (app.qsdm == 106) {
                        setPriceValues(currentPrice, amount);
                    } else if (app.qsdm == 103) {
                        setPriceWithFallback(amount, DecimalUtils.intToDecimalString(security.amplitude, valueType),
                                DecimalUtils.intToDecimalString(security.volume, valueType));
                    } else {
                        /* ************************
                         *  默认处理逻辑开始
                         * ************************
                         */
                        priceText = currentPrice;
                        // A non-positive broker price is replaced by amount; if amount is also
                        // non-positive or empty, by the quote amplitude, or volume when amplitude
                        // is 0. Example: currentPrice "0" and amount "" give the converted
                        // amplitude.
                        if (!TextUtils.isEmpty(currentPrice) && Double.parseDouble(currentPrice) <= 0) {
                            priceText = amount;
                            if ((!TextUtils.isEmpty(amount) && Double.parseDouble(amount) <= 0) || TextUtils.isEmpty(amount)) {
                                int amplitude = security.amplitude;
                                if (amplitude == 0) {
                                    amplitude = security.volume;
                                }
                                String amplitudeStr = DecimalUtils.intToDecimalString(amplitude, valueType);
                                if (TextUtils.isEmpty(amplitudeStr)) {
                                    amplitudeStr = "0";
                                }
                                priceText = amplitudeStr;
                            }
                        }
                        /* ************************
                         *  默认处理逻辑结束
                         * ************************
                         */
                    }
                }
            } else {
                //行情数据没有，直接使用交易返回的数据
                int hqMid = Integer.parseInt(marketKey);
                if (hqMid == 9) {
                    //港股
                    valueType = 3;
                } else if (hqMid == 32) {
                    //美股
                    valueType = 4;
                } else {
                    //A股
                    valueType = 2;
                }
                if (app.qsdm == 106) {
                    setPriceValues(currentPrice, amount);
                } else if (app.qsdm == 103) {
                    setPriceWithFallback(amount, "0", "0");
                } else {
                    // Without quote data the default path shows the broker current price as is,
                    // even when it is 0.
                    priceText = currentPrice;
                }
            }
            // An empty priceText falls back to 0 so the parse below does not throw.
            if (TextUtils.isEmpty(priceText)) priceText = "0";
            if (TextUtils.isEmpty(hold)) hold = "0";
            // valueType widens to int here; fillRowCells rounds both price and holding to that
            // scale.
            fillRowCells(rows, values, defaultValues, Double.parseDouble(priceText), hold, valueType, name);
        }
    }

    /**
     * Rewrites the latest price (9994), holding (185) and name (184) cells in every row, keeping
     * texts, values and defaultValues in step. Price and holding are rounded to valueType and
     * trailing zeros trimmed; holdOut must parse as a number, and the name is written as given,
     * even null. defaultValues is a raw Map, so its put calls are unchecked.
     */
    private static void fillRowCells(List<ColumnTable.Row> rows, Map<Integer, String> values,
                                     Map defaultValues, double lastPriceOut, String holdOut,
                                     int valueType, String name) {
        String valueStr;
        for (ColumnTable.Row row : rows) {
            List<String> texts = row.getTexts();
            List<Integer> codes = row.getCodes();
            for (int i = 0; i < codes.size(); i++) {
                int idx = codes.get(i);
                if (idx == 9994) { // 最新价
                    valueStr = NumberFormatUtils.roundToScale(lastPriceOut, valueType);
                    valueStr = PriceFormatter.trimTrailingZeros(valueStr);
                    texts.set(i, valueStr);
                    defaultValues.put(idx, valueStr);
                    values.put(idx, valueStr);
                }
                if (idx == 185) { // 持仓
                    valueStr = NumberFormatUtils.roundToScale(Double.parseDouble(holdOut), valueType);
                    valueStr = PriceFormatter.trimTrailingZeros(valueStr);
                    texts.set(i, valueStr);
                    defaultValues.put(idx, valueStr);
                    values.put(idx, valueStr);
                }
                if (idx == 184) { // 名称
                    texts.set(i, name);
                    defaultValues.put(idx, name);
                    values.put(idx, name);
                }
            }
        }
    }


    /**
     * Each argument that is empty or contains any "-" becomes "0". The first argument sets
     * lastPrice and priceText, and the second sets the static costPrice; callers pass currentPrice
     * and amount in that order.
     */
    private static void setPriceValues(String price, String cost) {
        // Example: price "-" and cost "3.2" give lastPrice 0, priceText "0" and costPrice 3.2. A
        // minus sign anywhere drops the value, so a negative price also becomes 0.
        if (TextUtils.isEmpty(price) || price.contains("-")) price = "0";
        if (TextUtils.isEmpty(cost) || cost.contains("-")) cost = "0";
        lastPrice = Double.parseDouble(price);
        priceText = price;
        costPrice = Double.parseDouble(cost);
    }

    // 最新价优先取 fb1，其次取 key，最后取 fb2；priceText 保存清洗后的 key
    private static void setPriceWithFallback(String key, String fb1, String fb2) {
        // Example: key "5", fb1 "0", fb2 "4" give lastPrice 5 and priceText "5"; with key "0" they
        // give lastPrice 4 and priceText "0". costPrice is never touched here.
        if (TextUtils.isEmpty(key) || key.contains("-")) key = "0";
        if (TextUtils.isEmpty(fb1) || fb1.contains("-")) fb1 = "0";
        if (TextUtils.isEmpty(fb2) || fb2.contains("-")) fb2 = "0";
        String price = fb1;
        if (Double.parseDouble(fb1) <= 0) {
            if (Double.parseDouble(key) <= 0) {
                price = fb2;
            } else {
                price = key;
            }
        }
        lastPrice = Double.parseDouble(price);
        priceText = key;
    }

    /**
     * 判断条件单编码
     */
    public static String getEntrustCode(int cmd, int ifsr) {
        // cmd 1 yields the buy codes and cmd 2 the sell codes as getBuySellFlag maps them; ifsr of
        // 3 or more selects the strategy code. Example: (1, 3) gives "nt014", (2, 0) gives
        // "nt002", and any other cmd gives an empty string.
        String sCode = "";
        switch (cmd) {
            case 1: {
                sCode = ifsr >= 3 ? "nt014" : "nt001";
                break;
            }
            case 2: {
                sCode = ifsr >= 3 ? "nt015" : "nt002";
                break;
            }
        }
        return sCode;
    }

    public static boolean isSpecialMarket(int qsdm) {
        return qsdm == 101 || qsdm == 103 || qsdm == 106 || qsdm == 109;
    }

    /**
     * Returns a on ties; buildMarketHint uses it so the higher of a section's permission and the
     * per-market value wins.
     */
    private static int maxOf(int a, int b) {
        return a >= b ? a : b;
    }

    /**
     * Display name for a market type; types without a case, including 33 to 35, give an empty
     * string, which buildMarketHint then joins as an empty name.
     */
    public static String getMarketName(int mid) {
        String marketName = "";
        switch (mid) {
            case 0:
                marketName = "证券";
                break;
            case 3:
                marketName = "沪B股";
                break;
            case 4:
                marketName = "深B股";
                break;
            case 9:
                marketName = "港股";
                break;
            case 12:
                marketName = "沪股通";
                break;
            case 128:
                marketName = "深股通";
                break;
            case 32:
                marketName = "美股";
                break;
        }
        return marketName;
    }

    /**
     * Only type 1 has a label; every other value returns an empty string.
     */
    public static String getOrderTypeName(int t) {
        String type = "";
        switch (t) {
            case 1:
                type = "改单";
                break;
        }
        return type;
    }

    // 结果显示： t:转换前的序号，1~10。
    public static String getSerialCircleNumber(int t) {
        // Each case returns one escape, with code points rising by one from case 1 to case 10;
        // values outside 1 to 10 return an empty string.
        String number = "";
        switch (t) {
            case 1:
                number = "\u2460";
                break;
            case 2:
                number = "\u2461";
                break;
            case 3:
                number = "\u2462";
                break;
            case 4:
                number = "\u2463";
                break;
            case 5:
                number = "\u2464";
                break;
            case 6:
                number = "\u2465";
                break;
            case 7:
                number = "\u2466";
                break;
            case 8:
                number = "\u2467";
                break;
            case 9:
                number = "\u2468";
                break;
            case 10:
                number = "\u2469";
                break;
        }
        return number;
    }
}
