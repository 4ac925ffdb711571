/*
 * Collects one account's login reply and its shareholder accounts from PackageAssembler rows, and
 * answers lookups on them. loadAccount reads row 0 by field id into info and replaces queryDetail
 * with a new object. loadExtra or setHoldings rebuild shareholderAccounts, from reply rows or from
 * StockEntry values, and getShareholderAccount then searches that list by market code. The three
 * inner classes are not static, so they are created through a TradeQueryData instance.
 */
package com.obnonia.wealth.trade.common.bean;

import android.text.TextUtils;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TradeQueryData {

    public QueryParams info = new QueryParams();
    public List<QueryItem> shareholderAccounts = new ArrayList<>();
    public QueryDetail queryDetail = new QueryDetail();
    public QueryItem currentItem = new QueryItem();


    public void loadAccount(PackageAssembler pa) {

        // Every field below comes from the first row; moveTo(0) sets that position before any
        // read.
        pa.moveTo(0);
        // account is overwritten only by a non-empty value, so an earlier account survives a reply
        // that leaves field 1 blank; queryDetail.code below copies the result.
        if (!TextUtils.isEmpty(pa.getString(1))) {
            info.account = pa.getString(1);
        }

        // Field 23 fills both customerName and, further down, queryDetail.market.
        info.customerName = pa.getString(23);
        info.clientKey = pa.getString(2);
        info.branchCode = pa.getString(20);
        info.type = pa.getString(4);
        info.sortFlag = pa.getInt(34);
        info.pageSize = pa.getInt(35);
        info.status = pa.getString(50);
        info.price = pa.getString(21);
        info.quantity = pa.getString(56);
        info.amount = pa.getString(59);
        info.lastLoginDate = pa.getString(57);
        info.lastLoginTime = pa.getString(58);
         info.remark  =pa.getString(86);
        info.flag  =  pa.getInt(86);
        // The five limit and step fields are read only when the app's qsdm is 108; otherwise they
        // keep whatever they held before.
        if (108 == QlMobileApp.getInstance().qsdm) {

            info.limitPrice=pa.getString(90);
            info.minVolume= pa.getString(92);
            info.maxVolume= pa.getString(94);
            info.stepVolume= pa.getString(93);
            info.tickSize=pa.getString(95);
        }

        info.exchange= pa.getString(89);
        info.currency= pa.getString(96);
        info.channel= pa.getString(97);
        info.note= pa.getString(98);
        info.priority= pa.getInt(99);

        info.defaultValue= pa.getString(61);
        info.verifyType = pa.getInt(1959);
        info.verifyFlag = pa.getString(1960);
        // A fresh QueryDetail is built and swapped in at the end, so a caller holding the old
        // queryDetail still sees the previous values.
        QueryDetail queryDetail = new QueryDetail();
        queryDetail.code = info.account;
        queryDetail.market = pa.getString(23);
        queryDetail.lowerLimit = pa.getString(28);
        queryDetail.upperLimit = pa.getString(29);
        queryDetail.stepSize = pa.getString(30);
        queryDetail.tickValue = pa.getString(31);
        queryDetail.maxQuantity = pa.getString(32);
        queryDetail.minQuantity = pa.getString(33);
        this.queryDetail = queryDetail;
    }

    /**
     * Rebuilds the list from every row in the reply, one QueryItem per row in row order; a reply
     * with zero rows leaves it empty.
     */
    public void loadExtra(PackageAssembler pa) {
        shareholderAccounts.clear();
        int size = pa.getCount();
        DebugLog.logDebugWithTag("TAG"," ----- num = " + size);
        for (int i = 0; i < size; i++) {
            pa.moveTo(i);
            QueryItem item = new QueryItem();
            // Per row, field 5 is the account, 7 the market code, 4 the market name and 6 the
            // status.
            item.account = pa.getString(5);
            item.market = pa.getInt(7);
            item.marketName = pa.getString(4);
            item.status = pa.getInt(6);
            DebugLog.logInfoWithTag("股东:",""+item.account);
            shareholderAccounts.add(item);
        }
    }

    /**
     * Replaces the list. account takes the entry's value and marketName its label; a null list
     * throws.
     */
    public void setHoldings(List<StockEntry> entries) {
        shareholderAccounts.clear();
        for (int i = 0; i < entries.size(); i++) {
            QueryItem item = new QueryItem();
            item.account = entries.get(i).value;
            item.market = entries.get(i).code;
            item.marketName = entries.get(i).label;
            shareholderAccounts.add(item);
        }
    }

    /**
     * Returns the account of the first shareholder of that market, or "" when none matches.
     */
    public String getShareholderAccount(int code) {
        // When a market has several entries, list order decides: loadExtra's row order or
        // setHoldings' entry order.
        String name = "";
        for (QueryItem item : shareholderAccounts) {
            if (code == item.market) {
                name = item.account;
                break;
            }
        }
        return name;
    }

    /**
     * Login and account values. Fields that loadAccount does not read keep their defaults: null,
     * zero, or the preset shown.
     */
    public class QueryParams {

        public String account;
        public String customerName;
        public String category;
        public String code;
        public String type;
        public int sortFlag;
        public int pageSize;
        public String status;
        public String price;
        public String quantity;
        public String amount;
        public String lastLoginDate;
        public String lastLoginTime;
        public String remark;
        /**
         * Starts as "0" and is overwritten by field 61 on each loadAccount.
         */
        public String defaultValue = "0";

        public int flag;

        public String limitPrice;
        public String minVolume;
        public String maxVolume;
        public String stepVolume;
        public String tickSize;

        public String exchange;
        public String currency;
        public String channel;
        public String note;
        public int priority;

        // kept from the login screen and the session
        public String password;
        public String nickName;
        public String extra;
        public String clientKey;
        public String clientId;
        public int deployType; // 1: centralised (集中式) deployment
        public String branchCode;
        public String userToken;
        public String lastLoginIp = "";
        public String lastLoginMac = "";
        /**
         * Unified-account login state the tradenew screens read and set: risk rating and its
         * confirmation, password status and change flags, second verification. The login reply
         * fills only the second verification's type (1959) and flag (1960); the others hold what
         * the account's handlers store.
         */
        public String riskLevel;
        public String riskConfirmed;
        public String verifyFlag;
        public String pwdTip;
        public String holderAccounts;
        public String marketAccounts;
        public String tradePassword;
        public String openFlag;
        public String field2055;
        public String field2056;
        public int field2057;
        public int verifyType;
        public int verifyMode;
        public int verifyLeft;
        public int limitCount;
        public int pwdStatus;
        public int pwdChangeFlag;
        public int forceChangeFlag;
        public int operatorType;


    }

    /**
     * Holds one shareholder account. Only loadExtra sets status; setHoldings leaves it 0.
     */
    public class QueryItem {
        public int market;
        public String account;
        public int status;
        public String marketName;
    }

    /**
     * Every string starts as a new empty string and each int at 0, so unset values read as ""
     * rather than null.
     */
    public class QueryDetail {
        public String code = new String();
        public String remark = new String();
        public String unit = new String();
        public String market = new String();

        /**
         * loadAccount leaves precision and decimals at 0.
         */
        public int precision = 0;
        public String lowerLimit = new String();
        public int decimals = 0;
        public String upperLimit = new String();
        public String stepSize = new String();
        public String tickValue = new String();

        public String maxQuantity = new String();
        public String minQuantity=new String();
    }
}
