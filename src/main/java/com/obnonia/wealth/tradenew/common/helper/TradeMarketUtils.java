/*
 * Maps quote-side securities to trade market ids using the market list from JsonConfig, and builds
 * ordered ClientRecord lists from securities. The same mapping appears twice: a config entry whose
 * hq_mid equals the security's typeCode must exist, then typeCodes 1, 2 and 16 are translated by
 * subType or flagE into fixed ids, while other typeCodes take that entry's trade_mid.
 * buildFilteredTradeItems runs on top of buildTradeItems, and findMarketPerm looks up a
 * TradeConfig.Section in the QlMobileApp singleton's tradeMarketPermMap.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.content.Context;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.tradenew.common.bean.ClientRecord;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.TradeHqMarketConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TradeMarketUtils {

    /**
     * 委托交易面板市场
     * Quote markets 1, 2 and 16 map to a trade market by sub type or flag; other markets use the configured trade id.
     */
    public static int getTradeMidForOrder(Context context, Security security) {
        List<TradeHqMarketConfigBean> tradeMarketBeanList = JsonConfig.getInstance().getTradeHqMarket();

        // Only the first config entry whose hq_mid matches is used; when none matches the method
        // returns 0, even for typeCodes 1, 2 and 16, whose fixed ids need the entry to exist
        // although its trade_mid is ignored.
        for (TradeHqMarketConfigBean bean : tradeMarketBeanList) {
            if (security.typeCode != bean.getHq_mid()) {
                continue;
            }
            // E.g. typeCode 1 with subType 3 gives 3 and with any other subType 12; typeCode 2
            // gives 4 or 128 the same way; typeCode 16 with flagE 3 gives 34, else 32.
            if (security.typeCode == 1) {
                if (security.subType == 3) {
                    return 3;
                }
                return 12;
            } else if (security.typeCode == 2) {
                if (security.subType == 3) {
                    return 4;
                }
                return 128;
            } else if (security.typeCode == 16) {
                if (security.flagE == 3) {
                    return 34;
                } else {
                    return 32;
                }
            }
            return bean.getTrade_mid();
        }
        return 0;
    }

    public static TradeHqMarketConfigBean findTradeHqMarket(Context context, int type) {

        List<TradeHqMarketConfigBean> tradeMarketBeanList = JsonConfig.getInstance().getTradeHqMarket();

        for (TradeHqMarketConfigBean bean : tradeMarketBeanList) {
            // Linear scan that returns the first entry whose trade_mid equals type.
            if (bean.getTrade_mid() == type) {
                return bean;
            }
        }

        // An unknown type falls back to the first list entry rather than null; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        return tradeMarketBeanList.get(0);
    }

    /**
     * Builds at most one ClientRecord per security that has a matching config entry and a subType
     * other than 1; records whose marketId equals tradeType come first, in security order,
     * followed by the rest unless withTradeType is set.
     */
    public static List<ClientRecord> buildTradeItems(int tradeType, boolean withTradeType,
                                                     List<Security> securities,
                                                     List<TradeHqMarketConfigBean> tradeHqMarketConfigBeans) {
        List<ClientRecord> mAllItems = new ArrayList<>();
        List<ClientRecord> selectedTypes = new ArrayList<>();
        List<ClientRecord> otherTypes = new ArrayList<>();

        // A null or empty config list yields an empty list before securities is touched.
        if (tradeHqMarketConfigBeans == null || tradeHqMarketConfigBeans.isEmpty()) {
            return mAllItems;
        }

        for (Security security : securities) {
            for (final TradeHqMarketConfigBean tradeMarketBean : tradeHqMarketConfigBeans) {
                if (tradeMarketBean.getHq_mid() == security.typeCode) {
                    // entries with sub type 1 are skipped
                    if (security.subType != 1) {
                        int type;
                        // Same mapping as getTradeMidForOrder; both must change together for the
                        // order panel and this list to give the same id.
                        if (security.typeCode == 1) {
                            if (security.subType == 3) {
                                type = 3;
                            } else {
                                type = 12;
                            }
                        } else if (security.typeCode == 2) {
                            if (security.subType == 3) {
                                type = 4;
                            } else {
                                type = 128;
                            }
                        } else if (security.typeCode == 16) {
                            if (security.flagE == 3) {
                                type = 34;
                            } else {
                                type = 32;
                            }
                        } else {
                            type = tradeMarketBean.getTrade_mid();
                        }
                        ClientRecord ClientRecord = new ClientRecord(security.name, security.code,
                                security.typeCode,
                                type,
                                security.subType);
                        // Example: with tradeType 12, a record with marketId 12 goes to
                        // selectedTypes and one with marketId 4 to otherTypes, giving [the 12
                        // record, the 4 record], or only the 12 record when withTradeType is true.
                        if (ClientRecord.marketId == tradeType) {
                            selectedTypes.add(ClientRecord);
                        } else {
                            otherTypes.add(ClientRecord);
                        }
                        // Stops at the first matching config entry, so duplicate hq_mid entries do
                        // not duplicate a security; a subType 1 security never reaches this break,
                        // but every further match is skipped too, so it adds nothing.
                        break;
                    }
                }
            }
        }
        mAllItems.addAll(selectedTypes);
        if (!withTradeType) {
            mAllItems.addAll(otherTypes);
        }
        return mAllItems;
    }

    public static List<ClientRecord> buildFilteredTradeItems(int tradeType, boolean withTradeType,
                                                             List<Security> securities,
                                                             List<Integer> filterSecurityMidList,
                                                             List<TradeHqMarketConfigBean> tradeHqMarketConfigBeans) {

        List<ClientRecord> result = new ArrayList<>();
        List<ClientRecord> tradeItems = TradeMarketUtils.buildTradeItems(tradeType, withTradeType, securities, tradeHqMarketConfigBeans);

        // A null filter returns the unfiltered list itself; an empty filter list returns an empty
        // result.
        if (filterSecurityMidList == null) {
            return tradeItems;
        }

        for (ClientRecord item : tradeItems) {
            // There is no break here, so an item matching a value listed twice in
            // filterSecurityMidList is added twice; item order follows tradeItems.
            for (Integer filterType : filterSecurityMidList) {
                if (item.marketId == filterType) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    public static TradeConfig.Section findMarketPerm(int type) {
        QlMobileApp app = QlMobileApp.getInstance();
        if (app.tradeMarketPermMap.isEmpty()) {
            return null;
        }
        // Keys are ignored; the first section whose count equals type wins, so with several
        // matches the result depends on the map's iteration order, and null means an empty map or
        // no match.
        for (Map.Entry<Integer, TradeConfig.Section> entry : app.tradeMarketPermMap.entrySet()) {
            TradeConfig.Section section = entry.getValue();
            if (section.count == type) {
                return section;
            }
        }
        return null;
    }


}
