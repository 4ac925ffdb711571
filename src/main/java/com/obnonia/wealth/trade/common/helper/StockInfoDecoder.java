/*
 * Turns one record of a trading reply into order and account beans; each value is carried in an
 * entry's name field. Every decode method walks the id list and stores the matching entry's text
 * in the bean field chosen for that id, skipping ids it does not handle. All except decodeFundInfo
 * may then read one extra entry at the index equal to the id list's size. Every decoder except
 * decodeMarginInfo also copies the account number from the app's current stock or margin account.
 * toSparseArray instead flattens one FieldTable row into a map from field id to text.
 */
package com.obnonia.wealth.trade.common.helper;

import android.util.SparseArray;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceOrder;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;

import java.util.List;

// Each value in the entry list belongs to the protocol field id at the same index of the id list;
// a value past the end of the id list is handled separately.
public class StockInfoDecoder {
    /**
     * Tag used for every log message written by this class.
     */
    private static final String TAG = "e";

    /**
     * QlMobileApp's stockAccountInfo and its info must be non-null before this runs, because the
     * account number is read first.
     */
    public static StockInfo decodeStockInfo(List<StockEntry> list, List<Integer> list2) {
        StockInfo stockInfo = new StockInfo();
        stockInfo.accountId = QlMobileApp.getInstance().stockAccountInfo.info.account;
        // The loop runs over list2, not list, so list must hold an entry at every position where
        // list2 has a handled id, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < list2.size(); i++) {
            switch (list2.get(i).intValue()) {
                case 22:
                    // A non-numeric value for id 22 is logged and leaves field22 unchanged; the
                    // loop then carries on with the next id.
                    try {
                        stockInfo.field22 = Integer.parseInt(list.get(i).name);
                        break;
                    } catch (NumberFormatException e) {
                        DebugLog.logErrorWithTag(TAG, "decodeStockInfo:NumberFormatException");
                        break;
                    }
                case 137:
                    stockInfo.field137 = list.get(i).name;
                    break;
                case 183:
                    stockInfo.code = list.get(i).name;
                    break;
                case 184:
                    stockInfo.name = list.get(i).name;
                    break;
                case 185:
                    stockInfo.field185 = list.get(i).name;
                    break;
                case 190:
                    stockInfo.holderAccount = list.get(i).name;
                    break;
                case 193:
                    stockInfo.field193 = list.get(i).name;
                    break;
                case 220:
                    stockInfo.field220 = list.get(i).name;
                    break;
                case 242:
                    stockInfo.field242 = list.get(i).name;
                    break;
                case 360:
                    stockInfo.field360 = list.get(i).name;
                    break;
                case 1149:
                    stockInfo.behaviorCode = list.get(i).name;
                    break;
                case 1151:
                    stockInfo.noticeCode = list.get(i).name;
                    break;
                case 1172:
                    stockInfo.field1172 = list.get(i).name;
                    break;
                case 1173:
                    stockInfo.field1173 = list.get(i).name;
                    break;
                case 1183:
                    stockInfo.protocolNo = list.get(i).name;
                    break;
                case 1185:
                    stockInfo.field1185 = list.get(i).name;
                    break;
            }
        }
        // The trailing entry is parsed into field22 too and, being read last, overrides id 22: ids
        // [183, 22] with entries ["X", "1", "2"] end with field22 = 2.
        if (list.size() > list2.size()) {
            try {
                stockInfo.field22 = Integer.parseInt(list.get(list2.size()).name);
            } catch (NumberFormatException e) {
                DebugLog.logErrorWithTag(TAG, "decodeStockInfo:NumberFormatException");
            }
        }
        return stockInfo;
    }

    /**
     * Differs from decodeStockInfo in where ids go: 185 fills price, 190 fills account, 193 fills
     * orderNo and 220 fills orderStatus. Ids 24, 212 and 219 are read as well. The parameter i
     * matters only for the trailing entry.
     */
    public static StockInfo decodeStockInfoWithIndex(List<StockEntry> list, List<Integer> list2, int i) {
        StockInfo stockInfo = new StockInfo();
        stockInfo.accountId = QlMobileApp.getInstance().stockAccountInfo.info.account;
        for (int i2 = 0; i2 < list2.size(); i2++) {
            switch (list2.get(i2).intValue()) {
                case 22:
                    try {
                        stockInfo.field22 = Integer.parseInt(list.get(i2).name);
                        break;
                    } catch (NumberFormatException e) {
                        DebugLog.logErrorWithTag(TAG, "decodeStockInfo:NumberFormatException");
                        break;
                    }
                case 24:
                    stockInfo.field24 = list.get(i2).name;
                    break;
                case 183:
                    stockInfo.code = list.get(i2).name;
                    break;
                case 184:
                    stockInfo.name = list.get(i2).name;
                    break;
                case 185:
                    stockInfo.price = list.get(i2).name;
                    break;
                case 190:
                    stockInfo.account = list.get(i2).name;
                    break;
                case 193:
                    stockInfo.orderNo = list.get(i2).name;
                    break;
                case 212:
                    stockInfo.field212 = list.get(i2).name;
                    break;
                case 219:
                    stockInfo.direction = list.get(i2).name;
                    break;
                case 220:
                    stockInfo.orderStatus = list.get(i2).name;
                    break;
                case 242:
                    stockInfo.field242 = list.get(i2).name;
                    break;
                case 360:
                    stockInfo.field360 = list.get(i2).name;
                    break;
            }
        }
        // For 100020 the trailing value replaces whatever id 184 wrote into name.
        if (list.size() > list2.size() && i == 100020) {
            stockInfo.name = list.get(list2.size()).name;
        }
        return stockInfo;
    }

    /**
     * Takes the account from rzrqAccountInfo rather than the stock account; i decides where id 185
     * and the trailing entry are stored.
     */
    public static StockInfo decodeRzrqInfo(List<StockEntry> list, List<Integer> list2, int i) {
        StockInfo stockInfo = new StockInfo();
        stockInfo.accountId = QlMobileApp.getInstance().rzrqAccountInfo.info.account;
        for (int i2 = 0; i2 < list2.size(); i2++) {
            switch (list2.get(i2).intValue()) {
                case 22:
                    try {
                        stockInfo.field22 = Integer.parseInt(list.get(i2).name);
                        break;
                    } catch (NumberFormatException e) {
                        DebugLog.logErrorWithTag(TAG, "decodeStockInfo:NumberFormatException");
                        break;
                    }
                case 24:
                    stockInfo.field24 = list.get(i2).name;
                    break;
                case 183:
                    stockInfo.code = list.get(i2).name;
                    break;
                case 184:
                    stockInfo.name = list.get(i2).name;
                    break;
                case 185:
                    // With i at 217, ids 185 and 1159 both write voteMotion, so whichever comes
                    // later in list2 wins.
                    if (i == 217) {
                        stockInfo.voteMotion = list.get(i2).name;
                        break;
                    } else {
                        stockInfo.field185 = list.get(i2).name;
                        break;
                    }
                case 190:
                    stockInfo.field190 = list.get(i2).name;
                    break;
                case 193:
                    stockInfo.field193 = list.get(i2).name;
                    break;
                case 219:
                    stockInfo.direction = list.get(i2).name;
                    break;
                case 220:
                    stockInfo.field220 = list.get(i2).name;
                    break;
                case 237:
                    stockInfo.field237 = list.get(i2).name;
                    break;
                case 242:
                    stockInfo.field242 = list.get(i2).name;
                    break;
                case 360:
                    stockInfo.field360 = list.get(i2).name;
                    break;
                case 699:
                    stockInfo.contractNo = list.get(i2).name;
                    break;
                case 1159:
                    stockInfo.voteMotion = list.get(i2).name;
                    break;
                case 1161:
                    // Parsed as an int like id 22; a bad number is logged and field1161 keeps its
                    // earlier value.
                    try {
                        stockInfo.field1161 = Integer.parseInt(list.get(i2).name);
                        break;
                    } catch (NumberFormatException e) {
                        DebugLog.logErrorWithTag(TAG, "decodeStockInfo:NumberFormatException");
                        break;
                    }
                case 1426:
                    stockInfo.planType = list.get(i2).name;
                    break;
                case 1698:
                    stockInfo.field1698 = list.get(i2).name;
                    break;
            }
        }
        // The trailing entry becomes field1698 when i is 217, overwriting any id 1698 value, and
        // field22 when i is 100021; for any other i it is ignored. Any exception here, including a
        // bad number, is logged at info level, and the partly filled bean is still returned.
        try {
            if (list.size() > list2.size()) {
                if (i == 217) {
                    stockInfo.field1698 = list.get(list2.size()).name;
                } else if (i == 100021) {
                    stockInfo.field22 = Integer.parseInt(list.get(list2.size()).name);
                }
            }
        } catch (Exception e) {
            DebugLog.logInfoWithTag(TAG, "decodeRzrqInfo");
        }
        return stockInfo;
    }

    /**
     * Has no trailing-entry step, so entries past the end of the id list are ignored; the account
     * comes from the stock account.
     */
    public static FundBean decodeFundInfo(List<StockEntry> list, List<Integer> list2) {
        FundBean fundBean = new FundBean();
        fundBean.capitalAccount = QlMobileApp.getInstance().stockAccountInfo.info.account;
        for (int i = 0; i < list2.size(); i++) {
            switch (list2.get(i).intValue()) {
                case 193:
                    fundBean.entrustNo = list.get(i).name;
                    break;
                case 209:
                    fundBean.state = list.get(i).name;
                    break;
                case 212:
                    fundBean.availableAmount = list.get(i).name;
                    break;
                case 220:
                    fundBean.entrustStatus = list.get(i).name;
                    break;
                case 242:
                    fundBean.fundAccount = list.get(i).name;
                    break;
                case 261:
                    fundBean.prePrice = list.get(i).name;
                    break;
                case 405:
                    fundBean.entrustType = list.get(i).name;
                    break;
                case 406:
                    fundBean.code = list.get(i).name;
                    break;
                case 407:
                    fundBean.name = list.get(i).name;
                    break;
                case 430:
                    fundBean.risk = list.get(i).name;
                    break;
            }
        }
        return fundBean;
    }

    /**
     * The nested ifs send id 22 to accountType (parsed as an int), 183 to stockCode, 1162 to
     * meetingId and 1518 to title; no account number is set on this bean.
     */
    public static MarginOrderInfo decodeMarginInfo(List<StockEntry> list, List<Integer> list2) {
        MarginOrderInfo marginOrderInfo = new MarginOrderInfo();
        for (int i = 0; i < list2.size(); i++) {
            int intValue = list2.get(i).intValue();
            if (intValue != 22) {
                if (intValue != 183) {
                    if (intValue != 1162) {
                        if (intValue == 1518) {
                            marginOrderInfo.title = list.get(i).name;
                        }
                    } else {
                        marginOrderInfo.meetingId = list.get(i).name;
                    }
                } else {
                    marginOrderInfo.stockCode = list.get(i).name;
                }
            } else {
                try {
                    marginOrderInfo.accountType = Integer.parseInt(list.get(i).name);
                } catch (NumberFormatException e) {
                    DebugLog.logErrorWithTag(TAG, "NumberFormatException");
                }
            }
        }
        // The trailing value is parsed after the loop, so it overrides any accountType from id 22. A
        // bad number leaves the earlier value.
        if (list.size() > list2.size()) {
            try {
                marginOrderInfo.accountType = Integer.parseInt(list.get(list2.size()).name);
            } catch (NumberFormatException e) {
                DebugLog.logErrorWithTag(TAG, "NumberFormatException");
            }
        }
        return marginOrderInfo;
    }

    /**
     * The nested ifs map ids 190, 193, 553, 558, 1177 and 1203. The trailing value always replaces
     * protocolList from id 558.
     */
    public static com.obnonia.wealth.trade.stocktrade.common.model.StockInfo decodeStockOrderInfo(List<StockEntry> list, List<Integer> list2) {
        // The full name is needed because the imported StockInfo is the bean class returned by the
        // other decoders, not this model class.
        com.obnonia.wealth.trade.stocktrade.common.model.StockInfo orderInfo =
                new com.obnonia.wealth.trade.stocktrade.common.model.StockInfo();
        orderInfo.fundAccount = QlMobileApp.getInstance().stockAccountInfo.info.account;
        for (int i = 0; i < list2.size(); i++) {
            int intValue = list2.get(i).intValue();
            if (intValue != 190) {
                if (intValue != 193) {
                    if (intValue != 553) {
                        if (intValue != 558) {
                            if (intValue != 1177) {
                                if (intValue == 1203) {
                                    orderInfo.code = list.get(i).name;
                                }
                            } else {
                                orderInfo.productCode = list.get(i).name;
                            }
                        } else {
                            orderInfo.protocolList = list.get(i).name;
                        }
                    } else {
                        orderInfo.orgCode = list.get(i).name;
                    }
                } else {
                    orderInfo.entrustNo = list.get(i).name;
                }
            } else {
                orderInfo.stockAccount = list.get(i).name;
            }
        }
        if (list.size() > list2.size()) {
            orderInfo.protocolList = list.get(list2.size()).name;
        }
        return orderInfo;
    }

    /**
     * Sends 406 to productCode, 407 to field407, 558 to field558, 699 to orderNo and 1442 to
     * field1442; as in decodeStockOrderInfo, the trailing entry replaces the id 558 value.
     */
    public static FinanceOrder decodeFinanceInfo(List<StockEntry> list, List<Integer> list2) {
        FinanceOrder financeOrder = new FinanceOrder();
        financeOrder.accountId = QlMobileApp.getInstance().stockAccountInfo.info.account;
        for (int i = 0; i < list2.size(); i++) {
            int intValue = list2.get(i).intValue();
            if (intValue != 406) {
                if (intValue != 407) {
                    if (intValue != 558) {
                        if (intValue != 699) {
                            if (intValue == 1442) {
                                financeOrder.field1442 = list.get(i).name;
                            }
                        } else {
                            financeOrder.orderNo = list.get(i).name;
                        }
                    } else {
                        financeOrder.field558 = list.get(i).name;
                    }
                } else {
                    financeOrder.field407 = list.get(i).name;
                }
            } else {
                financeOrder.productCode = list.get(i).name;
            }
        }
        if (list.size() > list2.size()) {
            financeOrder.field558 = list.get(list2.size()).name;
        }
        return financeOrder;
    }

    /**
     * Returns an empty map for a null table or a row index not below the record count, so with 3
     * records, i = 3 gives an empty map. Otherwise it calls seekRecord(i) before reading, so each
     * field id is mapped to its string from row i.
     */
    public static SparseArray<String> toSparseArray(FieldTable fieldTable, int i) {
        SparseArray<String> sparseArray = new SparseArray<>();
        if (fieldTable == null) {
            return sparseArray;
        }
        if (fieldTable.getRecordCount() > i) {
            fieldTable.seekRecord(i);
            int fieldCount = fieldTable.getFieldCount();
            for (int i2 = 0; i2 < fieldCount; i2++) {
                int fieldId = fieldTable.getFieldId(i2);
                sparseArray.put(fieldId, fieldTable.getFieldString(fieldId));
            }
        }
        return sparseArray;
    }
}
