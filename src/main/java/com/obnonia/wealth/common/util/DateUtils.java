/*
 * Converts between date and time strings, Calendar values and the int encodings used elsewhere,
 * and derives nearby dates from the current clock. No method keeps state between calls, and
 * formats and calendars are created fresh each time. Parse failures are caught rather than thrown
 * and, depending on the method, yield 0, an empty string or null. Calendar.MONTH counts from 0,
 * and the methods that take a month differ in whether they use the caller's value as is or read it
 * as 1-based.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.obnonia.wealth.tradenew.common.helper.ToastUtil;

public class DateUtils {
	/**
	 * desc:获取两日期的相隔天数
	 * @param strDate1 日期1(格式:yyyyMMdd)
	 * @param strDate2 日期2(格式:yyyyMMdd)
	 */
	public static int daysBetween(String strDate1, String strDate2)
	{
		// days stays 0 when either string fails to parse.
		int days = 0;
		try
		{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(strDate1));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(strDate2));
		long time2 = cal.getTimeInMillis();
		// This is time1 minus time2, so the result is positive when the first date is later.
		// Integer division truncates toward zero: a first date nine days after the second gives 9,
		// and the reverse gives -9.
		long between_days=(time1-time2)/(1000*3600*24);
		// The long is narrowed to int through its text, so a value outside int range throws
		// NumberFormatException, which the catch below turns into 0.
		days = Integer.parseInt(String.valueOf(between_days));
		}
		catch (Exception ex ) 
		{
			days = 0;
		}
		return days;
	}

	/**
	 * desc:取当前日期(yyyyMMdd)
	 * @return String
	 */	
	public static String getCurrentDate()
	{
		// The result is formatted in the device's default time zone.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		return sDateFormat.format(date);
		
	}
	/**
	 * desc:取当前时间(HHmmss)
	 * @return String
	 */
	public static String getCurrentTime()
	{
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HHmmss");
		return sDateFormat.format(date);
	}	
	
	public static String reformatDate(String date, String fromFormat, String toFormat)
	{
		// The input is parsed with fromFormat and rendered again with toFormat, and an unparsable
		// input yields an empty string rather than an exception.
		SimpleDateFormat format = new SimpleDateFormat(fromFormat);
		Date value = null;
		try {
			value = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		SimpleDateFormat newFormat = new SimpleDateFormat(toFormat);
		
		return value == null ? "" : newFormat.format(value);
		
	}
	
	/**
	 * 将指定格式的日期字符串解析成Calendar，若解析失败，则返回null
	 */
	public static Calendar parseCalendar(String date, String formatPattern){
		SimpleDateFormat format = new SimpleDateFormat(formatPattern);
		Calendar calendar = null;
		try {
			Date time = format.parse(date);
			calendar = Calendar.getInstance();
			calendar.setTime(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The result is null when parsing failed, so callers must check it before use.
		return calendar;
	}
	
	
	
	/**
	 * TRADETIME转化成时间
	 */
	public static String formatYyyyMmDd(int time)
	{
		String timeString = String.valueOf(time);

		// A value whose decimal text is eight characters or fewer is returned as that text. Longer
		// values are read as packed bit fields.
		if (timeString.length() <= 8)
		{
			return String.valueOf(time);
		}

		StringBuilder builder = new StringBuilder();
		// The bit layout is year in bits 20-31, month in 16-19, day in 11-15, hour in 6-10 and
		// minute in 0-5. Each left shift drops the higher fields, and the unsigned right shift
		// then drops the lower ones.
		int year = time >>> 20;
		int month = time << 12 >>> 28;
		int day = time << 16 >>> 27;
		int hour = time << 21 >>> 27;
		int minute = time << 26 >>> 26;

		// Month and day are not padded, hour and minute are padded to two digits, and two spaces
		// separate the date from the time.
		return builder.append(year).append("-").append(month).append("-")
				.append(day).append("  ").append(padTwoDigits(hour))
				.append(":").append(padTwoDigits(minute)).toString();
	}

	public static String formatDuration(int totalSeconds)
	{
		// Zero and negative totals both show as 00:00.
		if (totalSeconds <= 0)
		{
			return "00:00";
		}

		int totalMinutes = totalSeconds / 60;

		// Under an hour the result is mm:ss. For example, 125 seconds gives 2 minutes and 5
		// seconds, shown as "02:05".
		if (totalMinutes < 60)
		{
			int seconds = totalSeconds % 60;

			StringBuilder minutesBuilder = new StringBuilder();

			return minutesBuilder.append(padTwoDigits(totalMinutes))
					.append(":").append(padTwoDigits(seconds)).toString();
		}
		else
		{
			// An hour or more gives hh:mm:ss. For example, 3725 seconds is 62 minutes, which
			// becomes 1 hour and 2 minutes with 5 seconds left over, shown as "01:02:05".
			int hours = totalMinutes / 60;

			// Totals of 100 hours (360000 seconds) or more all show the same capped value.
			if (hours > 99)
			{
				return "99:59:59";
			}

			int minutes = totalMinutes % 60;

			int seconds = totalSeconds - (hours * 3600) - (minutes * 60);

			StringBuilder hourBuilder = new StringBuilder();

			return hourBuilder.append(padTwoDigits(hours)).append(":")
					.append(padTwoDigits(minutes)).append(":")
					.append(padTwoDigits(seconds)).toString();
		}
	}
	
	public static String padTwoDigits(int decimal)
	{
		// Only 0 to 9 get a leading zero. Negative values and values of 10 or more come back as
		// plain decimals, so -5 stays "-5".
		if (decimal >= 0 && decimal < 10)
		{
			return "0" + Integer.toString(decimal);
		}
		else
		{
			return "" + decimal;
		}
	}
	
	
	/**
	 * @return 返回num个月前的时间
	 */
	public static String getMonthsAgo(final int num, String pattern){
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
		Calendar rightNow = Calendar.getInstance();    
		// Calendar clamps the day when the target month is shorter than the current one.
		rightNow.add(Calendar.MONTH,-1*num);//月份减num
		return sDateFormat.format(rightNow.getTime());	
	}
	
	/**
	 * desc:取指定日期(参数:要推定的日期增加的天数(0为当天),String要推定的日期)
	 * @return String
	 */
	public static String getSpecifyDate(int rr,String date,String formatStr){    	
    	try
    	{
	        // The same pattern parses the input and formats the result, and rr may be negative.
	        // Any failure is logged and yields an empty string.
	        SimpleDateFormat sdf=new SimpleDateFormat(formatStr);       
	        Calendar ca=Calendar.getInstance();       
	        ca.setTime(sdf.parse(date));      
	        ca.add(Calendar.DATE, rr);
	        return sdf.format(ca.getTime());
    	}
        catch(Exception ex)
        {
        	DebugLog.logErrorWithTag("getSpecifyDate()",ex.toString());
        }
    	return "";
    }
	
	/*
	 * 由tradetime类型月份获取到string的月
	 * */
	public static String monthName(int time) {
		String dateStr = String.valueOf(time);
		int monthName = 0;
		// The fifth and sixth decimal characters are read as the month, so the value needs at
		// least six digits or substring throws. Anything other than 01 to 12 yields an empty
		// string.
		String name = dateStr.substring(4, 6);
		String resString = "";
		if (name.equals("01")) {
			monthName = 1;
		} else if (name.equals("02")) {
			monthName = 2;
		} else if (name.equals("03")) {
			monthName = 3;
		} else if (name.equals("04")) {
			monthName = 4;
		} else if (name.equals("05")) {
			monthName = 5;
		} else if (name.equals("06")) {
			monthName = 6;
		} else if (name.equals("07")) {
			monthName = 7;
		} else if (name.equals("08")) {
			monthName = 8;
		} else if (name.equals("09")) {
			monthName = 9;
		} else if (name.equals("10")) {
			monthName = 10;
		} else if (name.equals("11")) {
			monthName = 11;
		} else if (name.equals("12")) {
			monthName = 12;
		}
		if (monthName != 0) {
			resString= String.valueOf(monthName) + "月";
		}
		return resString;
	}
	//HHmmss格式时间转换为秒数
	public static long toSeconds(int time) {
		// HHmmss digits are split arithmetically, so leading zeros need not be present. For
		// example, 93015 gives 9 hours, 30 minutes and 15 seconds, which is 34215 seconds.
		int i = time / 10000;
		int j = time % 10000;
		return i * 3600 + j / 100 * 60 + j % 100;
	}

	/*
	 * 格式化时间
	 * */
	public static String formatTime(int time0, boolean showSecond) {
		String resStr = String.valueOf(time0);
		// Values shorter than five digits are returned unchanged.
		if (TextUtils.isEmpty(resStr) || resStr.length() < 5) {
			return resStr;
		}
		// A five-digit value is missing the leading zero of the hour, so 93000 becomes "093000"
		// and shows as 09:30.
		if (resStr.length() == 5) {
			resStr = "0" + resStr;
		}
		// Characters after the sixth are ignored.
		String hour = resStr.substring(0, 2);
		String minute = resStr.substring(2, 4);
		String second = "";
		if (showSecond) {
			second = resStr.substring(4, 6);
		}

		StringBuilder sb = new StringBuilder();
		sb.append(hour).append(":").append(minute);
		if (showSecond) {
			sb.append(":").append(second);
		}

		return sb.toString();
	}

	/*
	 * 格式化xx月/xx日
	 * */
	public static String formatMonthDay(int tradeTime) {
		String tradeTimes = String.valueOf(tradeTime);
		return formatMonthDay(tradeTimes);
	}

	/*
	 * 格式化xx月/xx日
	 * */
	private static String formatMonthDay(String timeStr) {
		// Only an eight-character yyyyMMdd string is accepted. Its last four characters, MMdd, get
		// a slash after the month and become MM/dd.
		if (TextUtils.isEmpty(timeStr) || timeStr.length() != 8) {
			return "";
		}
		String monthDay = timeStr.substring(4);
		StringBuilder sb = new StringBuilder(monthDay);
		sb.insert(2, '/');

		return sb.toString();
	}

	/*
	 * 格式化xx月/xx日
	 * */
	public static String formatMonthDay(String timeStr, char sep) {
		// Works like the slash variant but inserts the caller's separator instead.
		if (TextUtils.isEmpty(timeStr) || timeStr.length() != 8) {
			return "";
		}
		String monthDay = timeStr.substring(4);
		StringBuilder sb = new StringBuilder(monthDay);
		sb.insert(2, sep);

		return sb.toString();
	}
	
	/**  
    * 获取指定月份的第一天  
    */    
	public static String firstDayOfMonth(int year, int month,String formatStr) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(formatStr);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);    
		// month goes straight into Calendar.MONTH, which counts from 0. The time of day stays at
		// the current clock.
		cal.set(Calendar.MONTH, month);    
		cal.set(Calendar.DATE, 1);    
		return sDateFormat.format(cal.getTime());    
	}     

	/**  
	 * 获取指定月份的最后一天  
	 * @param year 年份  
	 * @param month 月份(从1开始)  
	 */    
	public static String lastDayOfMonth(int year, int month,String formatStr) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(formatStr);
		Calendar ca1 = Calendar.getInstance();
		int yearnow = ca1.get(Calendar.YEAR);
		int monthnow = ca1.get(Calendar.MONTH) + 1;
			// If the requested 1-based month is the current month or later, today's date is
			// returned instead of a month end.
			if (year >= yearnow ) {
				if ((year == yearnow)) {
					if (month >= monthnow) {
						return sDateFormat.format(ca1.getTime());
					}
				} else if (year > yearnow) {
					return sDateFormat.format(ca1.getTime());
				}
			}
		Calendar cal = Calendar.getInstance();    
		cal.set(Calendar.YEAR, year);    
		// Putting the 1-based month into the 0-based field selects the following month, and day 1
		// minus one day is then the last day of the requested month. For example, month 2 sets
		// March 1 and steps back to the end of February. Month 12 rolls over into January of the
		// next year.
		cal.set(Calendar.MONTH, month);    
		cal.set(Calendar.DATE, 1);
		// Setting 23:59:59 marks the end of that day for patterns that include the time.
		cal.set(Calendar.HOUR_OF_DAY,23);
		cal.set(Calendar.MINUTE,59);
		cal.set(Calendar.SECOND,59);
		cal.add(Calendar.DATE, -1);    
		return sDateFormat.format(cal.getTime());    
	}
	
	/**
	 * @return 返回当前日期前一天
	 */
	public static String getYesterday(String formatStr){
		SimpleDateFormat sDateFormat = new SimpleDateFormat(formatStr);
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DATE,-1);//减一天
		return sDateFormat.format(ca.getTime());
	}
	
	public static String getMonthOffset(Context context,int year,int month,String pattern,int monthOffset) {
		SimpleDateFormat formatPattern = new SimpleDateFormat(pattern);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Here month counts from 0, as Calendar.MONTH does.
		cal.set(Calendar.MONTH, month);
		// Setting day 1 before adding the offset stops add from clamping a late day into a shorter
		// month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, monthOffset);
		//当前日期
		Calendar calCompare = Calendar.getInstance();

		// A result in a later month than the current one is refused: a toast is shown and today's
		// date is returned in the pattern. Years are compared first, then the 0-based months on
		// both sides.
		if (cal.get(Calendar.YEAR) > calCompare.get(Calendar.YEAR)
				|| (cal.get(Calendar.YEAR) == calCompare.get(Calendar.YEAR)
						&& cal.get(Calendar.MONTH) > calCompare.get(Calendar.MONTH))) {
			ToastUtil.showToast(context,"不能大于当前月份");
			return formatPattern.format(calCompare.getTime());
		}
		return formatPattern.format(cal.getTime());
	}

	public static String getDayOffset(Context context,int year,int month,int day,String pattern,int dayOffset) {
		SimpleDateFormat formatPattern = new SimpleDateFormat(pattern);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// month counts from 0. A day outside the month rolls over into the next month once the
		// calendar recomputes.
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.add(Calendar.DATE, dayOffset);
		//当前日期
		Calendar calCompare = Calendar.getInstance();

		// Year, then month, then day are compared, so any date after today is refused with a toast
		// and today is returned instead.
		if (cal.get(Calendar.YEAR) > calCompare.get(Calendar.YEAR)
				|| (cal.get(Calendar.YEAR) == calCompare.get(Calendar.YEAR)
						&& cal.get(Calendar.MONTH) > calCompare.get(Calendar.MONTH))
				|| (cal.get(Calendar.YEAR) == calCompare.get(Calendar.YEAR)
						&& cal.get(Calendar.MONTH) == calCompare.get(Calendar.MONTH)
						&& cal.get(Calendar.DAY_OF_MONTH) > calCompare.get(Calendar.DAY_OF_MONTH))) {
			ToastUtil.showToast(context,"不能大于当前日期");
			return formatPattern.format(calCompare.getTime());
		}
		return formatPattern.format(cal.getTime());
	}

	/**
	 * 功能描述：返回当前日期推移指定年、月、天后的日期
	 */
	public static String getFutureDate(int yearBack,int monthBack,int futureDay) {

		SimpleDateFormat sDateFormat2 = new SimpleDateFormat("yyyyMMdd");
		Date currentDate = new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		// Years, then months, then days are added in that order. The day is clamped to the month
		// length at each step, so the order can change the result.
		calendar.add(Calendar.YEAR, yearBack);//回溯年
		calendar.add(Calendar.MONTH, monthBack);//回溯月
		calendar.add(Calendar.DAY_OF_YEAR, futureDay);//往后推移天
		return sDateFormat2.format(calendar.getTime());
	}

	/**
	 * 比较两个日期大小
	 */
	public static int compareDates(String date1, String date2, String format) {
		DateFormat df = new SimpleDateFormat(format);
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			// Only the sign of the difference is returned: 1, -1 or 0.
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// An unparsable input returns 0, the same as equal dates.
		return 0;
	}

	/**
	 * 返回两个日期的 时间差
	 */
	public static long diffDays(String startDate, String endDate, String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date d1 = null;
		Date d2 = null;
		try {

			d1 = sdf.parse(startDate);//定义起始日期
			d2 = sdf.parse(endDate);//定义结束日期

			long diff = d2.getTime() - d1.getTime();//得到相差的毫秒数

			// Division truncates toward zero, so 36 hours apart gives 1 day.
			long days = diff / (1000 * 60 * 60 * 24); //换算成天

			long hours = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

			long minutes = (diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)) / (1000 * 60);

			long seconds = (diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60)) / 1000;

			System.out.println("时间相差："+days+"天"+hours+"小时"+minutes+"分钟"+seconds+"秒。");
			// A count of one or more whole days is returned as is. Less than one full day in
			// either direction counts as 1. An end date a full day or more before the start gives
			// 0, as does a parse failure.
			if (days >= 1) {
				return days;
			} else if (days == 0) {
				return 1;
			} else {
				return 0;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
