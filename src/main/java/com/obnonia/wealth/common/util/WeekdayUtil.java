package com.obnonia.wealth.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Day of the week of a yyyyMMdd (or yyyy-MM-dd) date, as 一 … 六, 七 for Sunday. */
public class WeekdayUtil {
    private static final String[] DAYS = {"七", "一", "二", "三", "四", "五", "六"};

    public static String getWeekday(String date) {
        if (date == null) {
            return "";
        }
        String digits = date.replace("-", "").trim();
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(digits));
            return DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }
}
