/*
 * Shortens a numeric string into display text with Chinese magnitude units (万, 亿, 万亿) or K/M/B.
 * Both formatters first divide by digit to two decimals and count the integer digits without the
 * sign. The count picks a unit, divideAndFormat scales by the matching power of ten, and
 * trimTrailingZeros followed by removeTrailingDot strips any empty fraction. formatWithDigits
 * chooses between the two modes through isSpecialType.
 */
package com.obnonia.wealth.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字格式化处理
 */
public class NumberFormatter {
    /**
     * 数字格式化方法（默认两位小数点）
     */
    public static String formatWanYi(String numberStr, int digit){
        StringBuilder sb = new StringBuilder();
        // For example, "123456789" with digit 100 becomes "1234567.89", which has seven integer
        // digits and so takes the 万 branch. Dividing by 10^4 gives 123.46, and divideAndFormat
        // shows that as "123.5", so the result is "123.5万".
        String dividedStr = divideScale(numberStr,digit,2);
        int position = dividedStr.indexOf(".");
        String integerPart = dividedStr.substring(0,position) ;
        integerPart = integerPart.contains("-") ? integerPart.substring(1,position):integerPart ;
        int intDigitLen = integerPart.length();
        // An eight-digit value that rounds up to 10000万 is shown in 亿 instead.
        if(intDigitLen==8 && divideAndFormat(dividedStr,4).replace("-","").matches("\\d{5}.*")){
            intDigitLen = 9;
        }
        // Five to eight integer digits use 万, nine to twelve use 亿, and thirteen or more use 万亿.
        // Shorter values fall through to a plain integer rounded half up.
        if(intDigitLen>4 && intDigitLen<9){
            dividedStr = divideAndFormat(dividedStr,4);
            sb.append(removeTrailingDot(trimTrailingZeros(dividedStr)));
            sb.append("万");
        }else if(intDigitLen>=9 && intDigitLen<13){
            dividedStr = divideAndFormat(dividedStr,8);
            sb.append(removeTrailingDot(trimTrailingZeros(dividedStr)));
            sb.append("亿");
        }else if(intDigitLen>=13){
            dividedStr = divideAndFormat(dividedStr,12);
            sb.append(removeTrailingDot(trimTrailingZeros(dividedStr)));
            sb.append("万亿");
        }else{
            return divideScale(numberStr,digit,0);
        }
        return sb.toString();
    }

    /**
     * 数字格式化方法（K、M、B单位）
     */
    public static String formatKMB(String numberStr, int digit){
        StringBuilder sb = new StringBuilder();
        String dividedStr = divideScale(numberStr,digit,2);
        int position = dividedStr.indexOf(".");
        String integerPart = dividedStr.substring(0,position);
        //负数去除负号
        integerPart = integerPart.contains("-") ? integerPart.substring(1,position):integerPart ;
        int intDigitLen = integerPart.length();
        // Five or six integer digits use K, seven to nine use M, and ten or more use B. Values of
        // four digits or fewer stay plain, rounded to an integer.
        if(intDigitLen>4 && intDigitLen<7){
            dividedStr = divideAndFormat(dividedStr,3);
            sb.append(removeTrailingDot(trimTrailingZeros(dividedStr)));
            sb.append("K");
        }else if(intDigitLen>=7 && intDigitLen<10){
            dividedStr = divideAndFormat(dividedStr,6);
            sb.append(removeTrailingDot(trimTrailingZeros(dividedStr)));
            sb.append("M");
        }else if(intDigitLen>=10){
            dividedStr = divideAndFormat(dividedStr,9);
            sb.append(removeTrailingDot(trimTrailingZeros(dividedStr)));
            sb.append("B");
        }else{
            return NumberFormatter.divideScale(numberStr,digit,0);
        }
        return sb.toString();
    }


    public static String format(long number,int digit){
        return formatLong(number, digit, false);
    }

    private static String formatLong(long number,int digit, boolean isKMB) {
        try {
            // Zero, and any exception such as a zero divisor, gives "0".
            if (number == 0) {
                return "0";
            }
            return isKMB ? formatKMB(String.valueOf(number), digit) : NumberFormatter.formatWanYi(String.valueOf(number), digit);
        } catch (Exception e) {
            return "0";
        }

    }

    public static String formatWithDigits(long number, int digit, int serverEndian) {
        // A zero digit short-circuits to "--" before any division is tried.
        if (digit == 0) {
            return "--";
        }
        //K、M、B类型时除数固定为1
        return formatLong(number, isSpecialType(serverEndian) ? 1 : digit, isSpecialType(serverEndian));
    }

    /**
     * 除以10的places次幂，将后面的数格式化
     */
    private static String divideAndFormat(String numberStr,int places) {
        BigDecimal bigDecimal = new BigDecimal(numberStr);
        // The quotient is rounded half up to two decimals, and the pattern chosen below then keeps
        // about four significant digits.
        bigDecimal = bigDecimal.divide(new BigDecimal(Math.pow(10, places)), 2, BigDecimal.ROUND_HALF_UP);
        String formattedStr = bigDecimal.toString();
        Double resultDouble = Double.parseDouble(formattedStr);
        String absoluteString = String.valueOf(Math.abs(resultDouble));
        DecimalFormat df;
        if(absoluteString.contains(".") && absoluteString.length()>=5){
            // Four integer digits drop the fraction, three keep one decimal, and other widths keep
            // two. A string shorter than five characters, such as "1.5", returns the two-decimal
            // BigDecimal text, such as "1.50".
            if(absoluteString.substring(0,5).endsWith(".")){
                df = new DecimalFormat("####");
            }else{
                if(absoluteString.indexOf(".")==3){
                    df = new DecimalFormat("###.0");
                }else{
                    df = new DecimalFormat("##.00");
                }
            }
        }else if(!absoluteString.contains(".") && absoluteString.length()>=4){
            df = new DecimalFormat("####");
        }else{
            return formattedStr;
        }
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(resultDouble);
    }

    public static String trimTrailingZeros(String numberStr){
        // Zeros are removed only after a decimal point. For example, "12.500" becomes "12.5" and
        // "12.00" becomes "12.", which removeTrailingDot then turns into "12". "100" is left
        // alone.
        if(!numberStr.contains(".")){
            return numberStr;
        }
        if(numberStr.endsWith("0")){
            return trimTrailingZeros(numberStr.substring(0,numberStr.length()-1));
        }else{
            return numberStr;
        }
    }

    public static String removeTrailingDot(String numberStr){
        if(numberStr.endsWith(".")){
            return numberStr.substring(0,numberStr.length()-1);
        }
        return numberStr;
    }

    /**
     * 除以places后保留scale位小数
     */
    private static String divideScale(String numberStr,int places,int scale) {
        BigDecimal bigDecimal = new BigDecimal(numberStr);
        // places is used as the divisor itself, not as a power of ten. A divisor of 0 throws
        // ArithmeticException.
        bigDecimal = bigDecimal.divide(new BigDecimal(places), scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    public static boolean isSpecialType(int serverEndian){
        // Returns true only for the codes 3 and 16, which switch formatWithDigits to K/M/B with a
        // divisor of 1.
        return serverEndian == 3 || serverEndian == 16;
    }
}
