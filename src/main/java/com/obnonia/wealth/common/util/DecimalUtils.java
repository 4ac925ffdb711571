/*
 * Wraps BigDecimal arithmetic for dividing, multiplying, rounding, parsing and formatting numbers,
 * returning strings, floats, doubles or ints. A powNum argument usually means dividing by 10 to
 * that power, built with Math.pow. Most helpers round half-up to the requested scale, and most
 * helpers whose divisor may be zero return 0 or an empty string instead of dividing.
 */
package com.obnonia.wealth.common.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtils {

	/**  
	 * 将10的N次方数转换成小数  
	 * intstr 源整数
	 * powNum 源数字应该除10的几次方
	 * scale 转化后小数包保留几位小数
	 */
	public static String scaleIntToString(int intStr,int powNum , int scale){
		// Example: 12345, 2, 2 divides by 100 and gives "123.45"; digits beyond scale are rounded
		// half-up.
		BigDecimal bd = new BigDecimal(intStr);
		BigDecimal pow=new BigDecimal(Math.pow(10.0, powNum));
		return bd.divide(pow, scale, BigDecimal.ROUND_HALF_UP).toString() ;
	}

	public static String intToDecimalString(int intStr,int powNum){
		BigDecimal bd = new BigDecimal(intStr);
		BigDecimal pow=new BigDecimal(Math.pow(10.0, powNum));
		// No scale is given, so the quotient keeps as many decimals as it needs: 5 and 3 give
		// "0.005". A quotient that does not terminate throws ArithmeticException.
		return bd.divide(pow).toString() ;
	}

	public static String scaleLongToString(long intStr,int powNum, int scale){
		BigDecimal bd = new BigDecimal(intStr);
		BigDecimal pow=new BigDecimal(Math.pow(10.0, powNum));
		return bd.divide(pow, scale, BigDecimal.ROUND_HALF_UP).toString() ;
	}

	public static String divideFloatToString(float floatValue,int powNum, int scale){
		// String.valueOf gives the float's short decimal form, so 0.1f enters as 0.1. Here powNum
		// is the divisor itself, not an exponent: 1.5f, 4, 2 gives 0.375, rounded to "0.38".
		BigDecimal bd1 = new BigDecimal(String.valueOf(floatValue));
		BigDecimal bd2=new BigDecimal(powNum);
		return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).toString() ;
	}

	public static String scaleDoubleToString(double doubleValue,int powNum, int scale){
		BigDecimal bd = new BigDecimal(String.valueOf(doubleValue));
		BigDecimal pow=new BigDecimal(Math.pow(10.0, powNum));
		return bd.divide(pow, scale, BigDecimal.ROUND_HALF_UP).toString() ;
	}

	public static String divideIntToString(int value,int base,int scale){
		if(base==0){
			//防止除数为0
			return "" ;
		}
		BigDecimal bd1 = new BigDecimal(value);
		BigDecimal bd2=new BigDecimal(base);
		return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).toString() ;
	}

	public static double divideDoubleToDouble(double doubleValue,int base,int scale){
		if(base==0){
			return 0 ;
		}
		// new BigDecimal(double) takes the exact binary value, so 2.675, stored just below that,
		// rounds at scale 2 to 2.67, not 2.68.
		BigDecimal bd1 = new BigDecimal(doubleValue);
		BigDecimal bd2=new BigDecimal(base);
		return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).doubleValue() ;
	}

	public static float divideDoubleToFloat(double doubleValue,double base,int scale){
		if(base==0){
			return 0 ;
		}
		BigDecimal bd1 = new BigDecimal(doubleValue);
		BigDecimal bd2=new BigDecimal(base);
		return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).floatValue() ;
	}

	public static String divideDoubleToString(double doubleValue,double base,int scale){
		if(base==0){
			//防止除数为0
			return "" ;
		}
		BigDecimal bd1 = new BigDecimal(doubleValue);
		BigDecimal bd2=new BigDecimal(base);
		return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).toString() ;
	}

	public static int divideIntRounded(int value,int base){
		int rt  ;
		if(base==0){
			rt=0;
		}else{
			BigDecimal bd1 = new BigDecimal(value);
			BigDecimal bd2=new BigDecimal(base);
			// Scale 0 with half-up gives the nearest integer, halves rounding away from zero: 7 /
			// 2 gives 4, -7 / 2 gives -4.
			rt= bd1.divide(bd2, 0, BigDecimal.ROUND_HALF_UP).intValue() ;
		}
		return rt;
	}

	public static int divideIntCeiling(int value,int base){
		int rt  ;
		if(base==0){
			rt=0;
		}else{
			BigDecimal bd1 = new BigDecimal(value);
			BigDecimal bd2=new BigDecimal(base);
			//舍入模式2，即ROUND_CEILING
			rt= bd1.divide(bd2,BigDecimal.ROUND_CEILING).intValue() ;
		}
		return rt;
	}

	public static float scaleLongToFloat(long intStr,int powNum, int scale){
		BigDecimal bd = new BigDecimal(intStr);
		BigDecimal pow=new BigDecimal(Math.pow(10.0, powNum));
		return bd.divide(pow, scale, BigDecimal.ROUND_HALF_UP).floatValue() ;
	}

	/** 
	* 将浮点型相除
	* */
	public static String divideFloatToFloatString(float a,float b, int scale)
	{
		if(b==0){
			return "";
		}
		BigDecimal bd1 = new BigDecimal(a);
		BigDecimal bd2=new BigDecimal(b);
		return bd1.divide(bd2,scale,BigDecimal.ROUND_HALF_UP).toString() ;
	}

	/** 
	* 将浮点型转化成float
	* (a除以b的商) */
	public static float divideFloatValue(float a,int b,int scale){
		float f=0;
		if(b==0){
			return f ;
		}
		BigDecimal bd1 = new BigDecimal(a);
		BigDecimal bd2=new BigDecimal(b);
		f=bd1.divide(bd2,scale,BigDecimal.ROUND_HALF_UP).floatValue();
		return f ;
	}

	/** 
	* 将浮点型相除
	* */
	public static float divideFloatToFloat(float a,float b, int scale)
	{
		float result=0;
		if(b==0){
			return result;
		}
		BigDecimal bd1 = new BigDecimal(a);
		BigDecimal bd2=new BigDecimal(b);
		result=bd1.divide(bd2,scale,BigDecimal.ROUND_HALF_UP).floatValue();
		return result ;
	}

	/** 
	 * 将10的N次方数转换成小数
	 * floatStr 源数字
	 * powNum 源数字应该除10的几次方
	 * scale 转化后小数包保留几位小数 */
	public static String scaleFloatToString(float floatStr,int powNum , int scale){
		double pow = Math.pow(10.0, powNum) ;
		// The float is widened to double and goes through the exact-binary constructor, so only
		// the requested scale hides the float's representation error.
		return divideDoubleToString(floatStr,pow,scale) ;
	}

	/** 给字符串加一个分位上的1
	* 例如，字符串是3.45，分位是2，加后为3.46
	* */
	public static String addUnitToString(String srcStr,int decimalCount){
		if(TextUtils.isEmpty(srcStr)){
			return "" ;
		}else{
			BigDecimal bd1 = new BigDecimal(srcStr);
			// For decimalCount 2 this is "0.01", so "3.456" becomes 3.466 and is then rounded
			// half-up to "3.47". A non-numeric srcStr throws NumberFormatException.
			BigDecimal bd2 = new BigDecimal(scaleIntToString(1,decimalCount, decimalCount)) ;
			BigDecimal bd3 = bd1.add(bd2) ;
			return bd3.setScale(decimalCount,BigDecimal.ROUND_HALF_UP).toString() ;
		}
	}

	/** 给字符串减一个分位上的1，为addUnitToString的逆操作
	* 例如，字符串是3.45，分位是2，减后为3.44
	* */
	public static String subtractUnitFromString(String srcStr,int decimalCount){
		if(TextUtils.isEmpty(srcStr)){
			return "" ;
		} else {
			BigDecimal bd1 = new BigDecimal(srcStr);
			BigDecimal bd2 = new BigDecimal(scaleIntToString(1, decimalCount, decimalCount));
			BigDecimal bd3 = bd1.subtract(bd2) ;
			return bd3.setScale(decimalCount, BigDecimal.ROUND_HALF_UP).toString() ;
		}
	}

   /** 
	* 将整型相除，保留R位小数，转化为float. */
	public static float divideIntToFloat(int a,int b,int r)
	{
		// Seeding f with b lets the zero check return b itself, which is 0.
		float f=b;
		if(f==0){
			return f ;
		}
		BigDecimal bd1 = new BigDecimal(a);
		BigDecimal bd2=new BigDecimal(b);
		f=bd1.divide(bd2,r,BigDecimal.ROUND_HALF_UP).floatValue();
		return f ;
	}

	/** 
	* 将浮点型相除，保留R位小数，转化为float.*/
	public static float divideFloatToFloatSafe(float a,float b,int r)
	{
		float f=b;
		if(f==0){
			return f ;
		}
		BigDecimal bd1 = new BigDecimal(a);
		BigDecimal bd2 = new BigDecimal(b);
		f = bd1.divide(bd2, r, BigDecimal.ROUND_HALF_UP).floatValue();
		return f ;
	}

	/** 
	* 将两个数字相乘，结果四舍五入取整后转化为float */
	public static float multiplyDoubleToFloat(double a,float b)
	{
		BigDecimal bd1 = new BigDecimal(a);
		BigDecimal bd2 = new BigDecimal(b);
		// The product is rounded to a whole number: 2.5 times 3 gives 7.5, then 8.
		return bd1.multiply(bd2).setScale(0,BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static String multiplyStringsToString(String a, String b,int precision){
		// The rounded value passes through floatValue, so the scale's trailing zeros are lost:
		// "2.5", "4", 2 gives 10.00 and then "10.0".
		return String.valueOf(new BigDecimal(a).multiply(new BigDecimal(b)).setScale(precision,BigDecimal.ROUND_HALF_UP).floatValue()) ;
	}

	public static String multiplyFloatsToString(float a, float b,int precision){
		return String.valueOf(new BigDecimal(a).multiply(new BigDecimal(b)).setScale(precision,BigDecimal.ROUND_HALF_UP).floatValue()) ;
	}


	public static int parseStringToInt(String value){
		if(TextUtils.isEmpty(value)){
			return 0 ;
		} else {
			BigDecimal bigDecimal = new BigDecimal(value) ;
			// setScale(0) without a rounding mode throws ArithmeticException if a non-zero
			// fraction would be dropped: "3.0" gives 3, but "3.5" throws.
			return bigDecimal.setScale(0).intValue() ;
		}
	}

	public static double parseStringToDouble(String value){
		if(TextUtils.isEmpty(value)){
			return 0 ;
		} else {
			// Unlike parseStringToInt, any fraction is kept.
			BigDecimal bigDecimal = new BigDecimal(value) ;
			return bigDecimal.doubleValue() ;
		}
	}

	/**Desc 数字转换
	 * @param value
	 */
	public static String formatNumber(Number value){
	    // Prints up to two decimals with no padding zeros and no forced leading zero, so 3.10
	    // becomes "3.1" and 0.5 becomes ".5"; DecimalFormat rounds half-even by default.
	    String pattern = "############.##" ;
	    return formatNumberWithPattern(value,pattern) ;
	}

	/**Desc 按照指定的格式来输出数字
	 * @param value
	 * @param pattern
	 * @return 
	 */
	public static String formatNumberWithPattern(Number value, String pattern){
	    try {
	    	DecimalFormat decimalFormat = new DecimalFormat(pattern) ;
	    	return decimalFormat.format(value) ;
	    }catch (Exception e){
	    	DebugLog.logInfo("pattern==" + pattern+"");
	    	e.printStackTrace();
	    }
        return null ;
    }

    public static float roundFloat(float value, int precision){
		BigDecimal bigDecimal = new BigDecimal(value) ;
		return bigDecimal.setScale(precision, BigDecimal.ROUND_HALF_UP).floatValue() ;
	}

	/**
	 * 格式化数字值
	 *
	 * @param value
	 * @param precision
	 * @return
	 */
	public static String formatNumberWithDecimals(Number value, int precision){
		//抬头几位数字，无所谓，主要是保留指定小数位数
		String defPattern = "###########0.00" ;
		// Only precisions 3 and 4 get their own patterns; any other value, 0 or 5 included, gets
		// two decimals. The 0 before the point keeps a leading zero, so 0.5 gives "0.50".
		if(3 == precision){
			defPattern = "###########0.000" ;
		}else if(4 == precision){
			defPattern = "###########0.0000" ;
		}
		return formatNumberWithPattern(value, defPattern);
	}
}
