/*
 * Builds the entries of the quote panel used for codes that getPledgeType classifies. It reads a
 * day period, the panel entries and a holiday list from an IniFile, works out four trade and
 * settlement dates by skipping non-trading days, and fills each entry's text from those dates and
 * the quote. initRepoDates reads the type that loadRepoInfo sets, and applyInterestInfo reads the
 * dates that initRepoDates sets, so the three must run in that order on the same StockDetailInfo.
 */
package com.obnonia.wealth.hq.helper;

import android.text.TextUtils;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockDetailInfo;
import com.obnonia.wealth.hq.bean.TextValue;

import java.util.ArrayList;
import java.util.List;

public class RepoDateUtil {

    /**
     * Log tag for every debug and error line written here.
     */
    private static final String TAG = "h";

    /**
     * Fills each entry in place and returns the same list. A null list or null date data returns
     * the list untouched, and a null quote leaves every entry unchanged.
     */
    public static List<TextValue> applyInterestInfo(List<TextValue> fields, Security quote, StockDetailInfo repoIniData) {
        if (fields == null || repoIniData == null) {
            return fields;
        }
        for (TextValue field : fields) {
            fillInterestItem(field, quote, repoIniData);
        }
        return fields;
    }

    private static void fillInterestItem(TextValue properties, Security quote, StockDetailInfo repoIniData) {
        if (properties == null || quote == null || repoIniData == null) {
            return;
        }
        // typeCode 1 uses the 100000 yuan unit, otherwise 1000 yuan
        boolean bigUnit = quote.typeCode == 1;
        // Day count between the two settlement dates, remark and date. Entry id 1 shows it, and id
        // 2 uses it as the holding period.
        int daysBetween = com.obnonia.wealth.common.util.DateUtils.daysBetween(repoIniData.remark, repoIniData.date);
        switch (properties.id) {
            case 1:
                properties.value = daysBetween + "天";
                break;
            case 2: {
                int scale;
                // The scale is 10 to the power of securityType, so 3 gives 1000; zero or a
                // negative securityType falls back to 100.
                if (quote.securityType > 0) {
                    scale = (int) Math.pow(10.0d, quote.securityType);
                } else {
                    scale = 100;
                }
                if (bigUnit) {
                    properties.name = "预计每十万元盈利";
                    // Profit equals unit times dividend times days divided by 36500. For example,
                    // unit 1000, a raw dividend of 365 and 2 days give 1000 * 365 * 2 / 36500 = 20
                    // before scaleFloatToString applies the scale and 2 decimals.
                    properties.value = com.obnonia.wealth.common.util.DecimalUtils.scaleFloatToString(100000.0f * quote.dividend * daysBetween / 36500.0f, scale, 2);
                    break;
                }
                properties.name = "预计每千元盈利";
                properties.value = com.obnonia.wealth.common.util.DecimalUtils.scaleFloatToString(1000.0f * quote.dividend * daysBetween / 36500.0f, scale, 2);
                break;
            }
            case 3:
                // Ids 3 and 4 show the end trade date (operator) and the end settlement date
                // (remark) as month and day joined by '-', followed by the weekday in parentheses.
                properties.value = com.obnonia.wealth.common.util.DateUtils.formatMonthDay(repoIniData.operator, '-') + "(" + com.obnonia.wealth.common.util.WeekdayUtil.getWeekday(repoIniData.operator) + ")";
                break;
            case 4:
                properties.value = com.obnonia.wealth.common.util.DateUtils.formatMonthDay(repoIniData.remark, '-') + "(" + com.obnonia.wealth.common.util.WeekdayUtil.getWeekday(repoIniData.remark) + ")";
                break;
            case 5:
                // Ids 5 and 6 depend only on the unit chosen by typeCode, not on any price.
                properties.value = new StringBuilder().append(bigUnit ? "100000" : "1000").append("元").toString();
                break;
            case 6:
                properties.value = bigUnit ? "100" : "10";
                break;
            case 7:
                // Ids 7 to 9 read quote.holding scaled with 6; id 8 drops trailing zeros, and ids
                // 8 and 9 show "----" for zero.
                properties.value = com.obnonia.wealth.common.util.DecimalUtils.scaleLongToString(quote.holding.cost, 6, quote.securityType);
                break;
            case 8:
                properties.value = normalizeSpecialValue(com.obnonia.wealth.common.util.NumberFormatter.removeTrailingDot(com.obnonia.wealth.common.util.NumberFormatter.trimTrailingZeros(com.obnonia.wealth.common.util.DecimalUtils.scaleLongToString(quote.holding.amount, 6, 1))));
                break;
            case 9:
                properties.value = normalizeSpecialValue(com.obnonia.wealth.common.util.DecimalUtils.scaleLongToString(quote.holding.position, 6, quote.securityType));
                break;
            default:
                break;
        }
    }

    /**
     * Returns "----" when data parses to zero or does not parse at all; a null input throws
     * NullPointerException inside parseDouble, which the catch also handles. Any other value is
     * returned as given.
     */
    private static String normalizeSpecialValue(String data) {
        String defaultValue = "----";
        if (TextUtils.isEmpty(defaultValue)) {
            return defaultValue;
        }
        try {
            if (Double.parseDouble(data) == 0.0d) {
                return defaultValue;
            }
            return data;
        } catch (Exception e) {
            DebugLog.logErrorWithTag(TAG, "handleSpecialData--->" + e.toString());
            return defaultValue;
        }
    }

    /**
     * A code prefix of "204" gives 100 and "1318" gives 101. Anything else, including null or
     * empty, gives -1; isPledgeType accepts exactly 100 and 101.
     */
    public static int getPledgeType(String code) {
        DebugLog.logInfoWithTag(TAG, "getPledgeType:code:" + code);
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        if (code.startsWith("204")) {
            return 100;
        }
        if (code.startsWith("1318")) {
            return 101;
        }
        return -1;
    }

    private static String nextTradeDay(String curDay, List<String> holidays) {
        return offsetTradeDate(curDay, holidays, 1);
    }

    /**
     * Moves offset calendar days through getSpecifyDate in yyyyMMdd form, and then, while the
     * landing day is non-trading, steps one more day through the same method. Only the landing day
     * is checked, so non-trading days in between still count toward the offset. For example, if
     * the day after start is in holidays and the next one is not, an offset of 1 yields two days
     * after start.
     */
    private static String offsetTradeDate(String startDay, List<String> holidayDays, int offset) {
        String gaozhiTime = com.obnonia.wealth.common.util.DateUtils.getSpecifyDate(offset, startDay, "yyyyMMdd");
        while (isNonTradingDay(gaozhiTime, holidayDays)) {
            gaozhiTime = offsetTradeDate(gaozhiTime, holidayDays, 1);
            DebugLog.logInfoWithTag(TAG, "specifyDate:" + gaozhiTime);
        }
        return gaozhiTime;
    }

    /**
     * A null holiday list or an empty date counts as trading without any weekday check. Otherwise
     * the day is non-trading when getWeekday returns either of the two listed labels, or when it
     * exactly equals a holiday entry, so holiday entries must use the same text form as the date.
     */
    private static boolean isNonTradingDay(String nextTradDay, List<String> holidays) {
        if (holidays == null || TextUtils.isEmpty(nextTradDay)) {
            return false;
        }
        if (TextUtils.equals(com.obnonia.wealth.common.util.WeekdayUtil.getWeekday(nextTradDay), "六") || TextUtils.equals(com.obnonia.wealth.common.util.WeekdayUtil.getWeekday(nextTradDay), "七")) {
            return true;
        }
        for (String holiday : holidays) {
            if (TextUtils.equals(holiday, nextTradDay)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the four dates from today: name is today or the next trading day, date is the next
     * trading day after name, operator is name moved by type days, and remark is the next trading
     * day after operator.
     */
    public static void initRepoDates(StockDetailInfo repoIniData, List<String> holidays) {
        String currentDate = com.obnonia.wealth.common.util.DateUtils.getCurrentDate();
        repoIniData.name = isNonTradingDay(currentDate, holidays) ? nextTradeDay(currentDate, holidays) : currentDate;
        repoIniData.date = nextTradeDay(repoIniData.name, holidays);
        repoIniData.operator = offsetTradeDate(repoIniData.name, holidays, repoIniData.type);
        repoIniData.remark = nextTradeDay(repoIniData.operator, holidays);
        DebugLog.logInfoWithTag(TAG, "dayPeriod:" + repoIniData.type + " currentDate:" + currentDate);
        DebugLog.logInfoWithTag(TAG, "fristTradeDate:" + repoIniData.name + " fristFinishDate:" + repoIniData.date);
        DebugLog.logInfoWithTag(TAG, " endTradeDate:" + repoIniData.operator + " endFinishDate:" + repoIniData.remark);
    }

    /**
     * Scans entries c1 to cN of the section, where N is its "num" value (default 100), and stops
     * at the first empty entry. Comma field 1 is the code, field 2 the market and field 3 the day
     * period, and the first matching code wins. With no match, a null config or an empty quoteVal,
     * a new object is returned with those fields unset.
     */
    public static StockDetailInfo loadRepoInfo(IniFile config, String quoteVal) {
        StockDetailInfo repIniData = new StockDetailInfo();
        if (config == null || TextUtils.isEmpty(quoteVal)) {
            return repIniData;
        }
        int defaultSize = config.getInt("国债_市场_天数", "num", 100);
        for (int i = 0; i < defaultSize; i++) {
            String infoItem = config.getValue("国债_市场_天数", "c" + (i + 1), "");
            if (TextUtils.isEmpty(infoItem)) {
                break;
            }
            String code = StringUtil.getField(infoItem, 1, ',');
            if (TextUtils.equals(quoteVal, code)) {
                repIniData.code = code;
                repIniData.market = StringUtil.getIntField(infoItem, 2, ',');
                repIniData.type = StringUtil.getIntField(infoItem, 3, ',');
                break;
            }
        }
        return repIniData;
    }

    /**
     * Unlike the other loaders, num defaults to 0 and empty entries do not end the loop, so each
     * of the count entries yields a TextValue. Field 1 is the label and field 2 the id, which
     * selects the case in fillInterestItem.
     */
    public static List<TextValue> loadPledgeItems(IniFile config) {
        List<TextValue> infos = new ArrayList<>();
        if (config == null) {
            return infos;
        }
        int count = config.getInt("沪深质押式回购_盘口条目", "num", 0);
        for (int i = 0; i < count; i++) {
            String text = config.getValue("沪深质押式回购_盘口条目", "c" + (i + 1), "");
            TextValue pledgeInfo = new TextValue();
            pledgeInfo.name = StringUtil.getField(text, 1, ',');
            pledgeInfo.id = StringUtil.getIntField(text, 2, ',');
            infos.add(pledgeInfo);
        }
        return infos;
    }

    /**
     * Keeps only the first comma field of each entry, up to num entries (default 100) or the first
     * empty one.
     */
    public static List<String> loadHolidays(IniFile config) {
        List<String> holidayList = new ArrayList<>();
        if (config == null) {
            return holidayList;
        }
        int Holiday_nums = config.getInt("Holiday_非交易日", "num", 100);
        for (int i = 0; i < Holiday_nums; i++) {
            String holiday = config.getValue("Holiday_非交易日", "c" + (i + 1), "");
            if (TextUtils.isEmpty(holiday)) {
                break;
            }
            holidayList.add(StringUtil.getField(holiday, 1, ','));
        }
        return holidayList;
    }

    public static boolean isPledgeType(int type) {
        return type == 100 || type == 101;
    }


}
