/*
 * Static helpers for decimal strings shown on trading screens: BigDecimal arithmetic on text,
 * rounding and truncation to a scale, thousands grouping, K/M/B abbreviation, digit extraction and
 * rounding amounts down to a unit. The buildXxxChange methods return a StockEntry whose name holds
 * the display text and whose quantity holds a color, and buildPriceChange also sets offset to -1,
 * 0 or -2 by direction. Many helpers map empty input to a placeholder such as "0", "--" or "----"
 * instead of parsing it; non-numeric text that does reach the parsers throws
 * NumberFormatException. The integer rounding modes 1 and 4 passed to BigDecimal are ROUND_DOWN
 * and ROUND_HALF_UP.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import cn.feng.skin.manager.loader.SkinManager;

public class NumberFormatUtils {

    public static String formatThousands(String value, boolean showPoint) {
        // Empty input shows as "--". Commas are removed first so already grouped text can be
        // reformatted, and any text that contains "--" is returned unchanged.
        if (TextUtils.isEmpty(value)) {
            return "--";
        } else {
            value = value.replace(",", "");
            if (value.contains("--")) {
                return value;
            } else {
                BigDecimal bigDecimal = new BigDecimal(value);
                // DecimalFormat rounds HALF_EVEN by default, so "1234567.125" gives "1,234,567.12"
                // with showPoint and "1,234,567" without it.
                DecimalFormat decimalFormat = showPoint ? new DecimalFormat(",###,##0.00") : new DecimalFormat(",###,##0");
                return decimalFormat.format(bigDecimal);
            }
        }
    }

    public static String shiftDecimalByLength(String text, int digits) {
        int len = text.length();
        // Divides by 10 raised to the text length, so "123" with digits 4 gives "0.1230"; a minus
        // sign or dot also counts toward that length.
        BigDecimal divisor = new BigDecimal(text).divide(new BigDecimal(Math.pow(10D, len)), digits, 4);
        return TextUtils.isEmpty(divisor.toString()) ? "0" : divisor.toString();
    }

    public static String roundToScale(double d, int scale) {
        // Rounding uses the double's decimal text from String.valueOf, not its binary value. A
        // result equal to zero, such as 0.004 at scale 2, returns "0" instead of "0.00".
        BigDecimal b = new BigDecimal(String.valueOf(d)).setScale(scale, 4);
        return (TextUtils.isEmpty(b.toString()) || Double.parseDouble(b.toString()) == 0) ? "0" : b.toString();
    }


    public static String truncateToScale(String text, int scale) {
        // Cuts extra digits toward zero, so "-1.2399" at scale 3 gives "-1.239". Empty text gives
        // "0".
        return !TextUtils.isEmpty(text) ? (new BigDecimal(text)).setScale(scale, 1).toString() : "0";
    }

    public static int compareDecimals(String first, String second) {
        // If either side is empty, the method returns -1, as though first were smaller. Otherwise
        // the BigDecimal comparison ignores scale, so "1.0" and "1" compare equal.
        return (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) ? -1 : (new BigDecimal(first)).compareTo(new BigDecimal(second));
    }


    public static StockEntry buildPriceChange(Context context, String price, String prevPrice) {
        StockEntry entry = new StockEntry();
        // An empty price gives placeholder text, the neutral text color and offset -1.
        if (TextUtils.isEmpty(price)) {
            entry.name = "----";
            entry.offset = -1;
            entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            return entry;
        } else {
            // A missing previous price counts as 0, so any positive price then reads as a rise.
            prevPrice = TextUtils.isEmpty(prevPrice) ? "0" : prevPrice;
            double priceValue = Double.parseDouble(price);
            double prevPriceValue = Double.parseDouble(prevPrice);
            if (priceValue == 0) {
                entry.name = "----";
            } else {
                entry.name = price;
            }

            // The direction comes from comparing doubles: equal gives offset -1 and the text
            // color, higher gives 0 and the up color, and lower gives -2 and the down color.
            if (priceValue == prevPriceValue) {
                entry.offset = -1;
                entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);

            } else if (priceValue > prevPriceValue) {
                entry.offset = 0;
                entry.quantity = context.getResources().getColor(R.color.qlColorUp);
            } else {
                entry.offset = -2;
                entry.quantity = context.getResources().getColor(R.color.qlColorDown);
            }

            // A zero price was given "----" above; here it is forced back to neutral, overriding
            // the direction just chosen.
            if (TextUtils.equals(entry.name, "----")) {
                entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
                entry.offset = -1;
            }
            return entry;
        }
    }

    public static StockEntry buildDiffChange(Context context, String price, String prevPrice, int digits) {
        StockEntry entry = new StockEntry();
        if (TextUtils.isEmpty(price)) {
            entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            entry.name = "----";
            return entry;
        } else {
            // A missing previous price counts as 0, so the difference equals the price itself.
            prevPrice = TextUtils.isEmpty(prevPrice) ? "0" : prevPrice;
            double priceValue = Double.parseDouble(price);
            double prevPriceValue = Double.parseDouble(prevPrice);
            double value = priceValue - prevPriceValue;
            if (value > 0) {
                entry.quantity = context.getResources().getColor(R.color.qlColorUp);
            } else if (value < 0) {
                entry.quantity = context.getResources().getColor(R.color.qlColorDown);
            } else {
                entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            }

            // The difference is rounded half-up through its decimal string; for example, 10.5
            // minus 10.2 gives "0.30" at 2 digits.
            entry.name = new BigDecimal(String.valueOf(value)).setScale(digits, 4).toString();
            return entry;
        }
    }

    public static StockEntry buildPercentChange(Context context, String price, String prevPrice, int digits) {
        StockEntry entry = new StockEntry();
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(prevPrice)) {
            double priceValue = Double.parseDouble(price);
            double prevPriceValue = Double.parseDouble(prevPrice);
            double diff = priceValue - prevPriceValue;
            // A zero previous price would mean dividing by zero, so it shows "----" with the
            // neutral color instead.
            if (prevPriceValue != 0.0D) {
                // This is the percentage change; for example, 11 against 10 gives 10, which is
                // formatted as "10.00" with 2 digits.
                double percent = diff / prevPriceValue * 100;
                if (percent > 0) {
                    entry.quantity = context.getResources().getColor(R.color.qlColorUp);
                } else if (percent < 0) {
                    entry.quantity = context.getResources().getColor(R.color.qlColorDown);
                } else {
                    entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
                }
                entry.name = new java.math.BigDecimal(String.valueOf(percent)).setScale(digits, 4).toString();
                return entry;
            } else {
                entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
                entry.name = "----";
                return entry;
            }
        } else {
            entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            entry.name = "----";
            return entry;
        }
    }

    public static String addOrSubtract(String t1, String t2, boolean isAdd) {
        // Empty operands count as 0. The result keeps the BigDecimal scale, so "1.50" plus "2"
        // gives "3.50".
        t1 = TextUtils.isEmpty(t1) ? "0" : t1;
        t2 = TextUtils.isEmpty(t2) ? "0" : t2;

        BigDecimal b1 = new BigDecimal(t1);
        BigDecimal b2 = new BigDecimal(t2);

        return isAdd ? b1.add(b2).toString() : b1.subtract(b2).toString();
    }


    public static String stripTrailingDot(String value) {
        // Removes a single trailing dot only, so "10." becomes "10".
        return !value.endsWith(".") ? value : value.substring(0, value.length() - 1);
    }

    public static String stripTrailingZeros(String value) {
        // Removes trailing zeros one at a time, but only when the text has a dot. "1.500" becomes
        // "1.5" and "1.0" becomes "1." (stripTrailingDot then removes the dot), while "100" stays
        // as it is.
        return (value.contains(".") && value.endsWith("0")) ? stripTrailingZeros(value.substring(0, value.length() - 1)) : value;
    }

    private static String shortenDigits(String number, int digits) {
        // Divides by 10 raised to digits at 2 decimals, half-up. The text is then cut to five
        // characters, or to four when the fifth would be the dot or there is no dot.
        String str = new BigDecimal(number).divide(new BigDecimal(Math.pow(10D, digits)), 2, 4).toString();
        // For example, 123456 with 3 gives "123.46" and is cut to "123.4"; 1234567 with 6 gives
        // "1.23", which is already short enough.
        if (str.contains(".") && str.length() >= 5) {
            if (str.substring(0, 5).endsWith(".")) {
                str = str.substring(0, 4);
            } else {
                str = str.substring(0, 5);
            }
        } else if (!str.contains(".") && str.length() >= 4) {
            str = str.substring(0, 4);
        }
        return str;
    }

    public static String floorToScale(int decimalAfterPoint, String value) {
        // FLOOR rounds toward negative infinity, so "-1.231" at scale 2 gives "-1.24", where
        // truncateToScale would give "-1.23".
        return (new BigDecimal(value)).setScale(decimalAfterPoint, RoundingMode.FLOOR).toString();
    }

    public static String roundWithMode(String value, int decimalAfterPoint, boolean isUp) {
        // isUp selects half-up rounding; otherwise the value is floored.
        return (new BigDecimal(value)).setScale(decimalAfterPoint, isUp ? RoundingMode.HALF_UP : RoundingMode.FLOOR).toString();
    }

    public static String formatLargeNumber(long number) {
        StringBuilder builder = new StringBuilder();
        String numberStr = String.valueOf(number);
        int digits = numberStr.length();

        // The suffix depends on the length of the decimal text: 5–6 characters give K, 7–9 give M,
        // 10 or more give B, and fewer stay plain. For example, 10000 becomes "10.00", then "10",
        // then "10K".
        if (digits > 4 && digits < 7) {
            numberStr = stripTrailingDot(stripTrailingZeros(shortenDigits(numberStr, 3)));
            builder.append(numberStr).append("K");
        } else if (digits >= 7 && digits < 10) {
            numberStr = stripTrailingDot(stripTrailingZeros(shortenDigits(numberStr, 6)));
            builder.append(numberStr).append("M");
        } else if (digits >= 10) {
            numberStr = stripTrailingDot(stripTrailingZeros(shortenDigits(numberStr, 9)));
            builder.append(numberStr).append("B");
        } else {
            return String.valueOf(number);
        }
        return builder.toString();
    }

    public static String extractDigits(String text) {
        String output = "";
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            for (int i = 0; i < text.length(); ++i) {
                // Keeps only ASCII digits and drops signs and dots, so "-1.5a2" gives "152".
                if (text.charAt(i) >= '0' && text.charAt(i) <= '9') {
                    output = output + text.charAt(i);
                }
            }
            return output;
        }
    }

    public static String cleanNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return "0";
        } else if (TextUtils.equals(text, "--")) {
            return "0";
        } else {
            String output = "";
            // After commas are removed, only digits, dots and minus signs are kept, so "abc
            // 1,234.5" gives "1234.5". Empty text, "--" and text with nothing left give "0".
            String m = text.replaceAll(",", "");
            if (TextUtils.isEmpty(m)) {
                return "0";
            } else {
                for (int i = 0; i < m.length(); ++i) {
                    if ((m.charAt(i) >= '0' && m.charAt(i) <= '9') || m.charAt(i) == '.' || m.charAt(i) == '-') {
                        output = output + m.charAt(i);
                    }
                }
                return TextUtils.isEmpty(output) ? "0" : output.trim();
            }
        }
    }

    public static boolean isDivisible(String dividend, String divisor) {
        // Returns false for an empty value, a dividend containing "--" or a zero divisor, all
        // checked before BigDecimal.remainder runs. For example, "1000" by "100" is true and
        // "1050" by "100" is false.
        if (!TextUtils.isEmpty(dividend) && !dividend.contains("--") && !TextUtils.isEmpty(divisor) && !TextUtils.equals(divisor, "0") && Double.valueOf(divisor).doubleValue() != 0) {
            BigDecimal dividendDecimal = new BigDecimal(dividend);
            BigDecimal divisorDecimal = new BigDecimal(divisor);
            double modVal = dividendDecimal.remainder(divisorDecimal).doubleValue();
            return modVal == 0;
        } else {
            return false;
        }
    }

    public static String multiplyStrings(String t1, String t2) {
        // An empty operand yields "0"; otherwise the product is exact and keeps the combined
        // scale, so "1.5" times "2.0" gives "3.00".
        return (!TextUtils.isEmpty(t1) && !TextUtils.isEmpty(t2)) ? new BigDecimal(t1).multiply(new BigDecimal(t2)).toString() : "0";
    }

    public static String divideStrings(String t1, String t2) {
        if ((!TextUtils.isEmpty(t1) && !TextUtils.isEmpty(t2))) {
            // The quotient has 2 decimals, rounded half-up, so "10" over "3" gives "3.33". An
            // empty operand returns an empty string, and a zero divisor makes BigDecimal throw
            // ArithmeticException.
            return (new BigDecimal(t1)).divide(new BigDecimal(t2), 2, 4).toString();
        }
        return "";
    }

    public static int scaleToInt(String t1, int scale) {
        if (TextUtils.isEmpty(t1)) {
            return 0;
        }

        // Shifts the value by scale places, and intValue then drops the fraction, so "1.235" with
        // scale 2 gives 123.
        return (new BigDecimal(t1).multiply(new BigDecimal(Math.pow(10D, scale)))).intValue();

    }

    //按比例折算数量，并向下取整到单位的整数倍
    public static long applyFraction(long amount, String mode, int unit) {
        // "all" rounds the amount down to a multiple of unit. "half", "third" and "quarter" divide
        // first and then round down; for example, 1050 with "half" and unit 100 gives 525, then
        // 500. Any other mode gives 0. unit must be non-zero.
        if (mode.equals("all")) {
            if (amount % (long) unit > 0L) {
                amount = amount / (long) unit * (long) unit;
            }
        } else if (mode.equals("half")) {
            if (amount / 2L % (long) unit > 0L) {
                amount = amount / 2L / (long) unit * (long) unit;
            } else {
                amount /= 2L;
            }
        } else if (mode.equals("third")) {
            if (amount / 3L % (long) unit > 0L) {
                amount = amount / 3L / (long) unit * (long) unit;
            } else {
                amount /= 3L;
            }
        } else if (mode.equals("quarter")) {
            if (amount / 4L % (long) unit > 0L) {
                amount = amount / 4L / (long) unit * (long) unit;
            } else {
                amount /= 4L;
            }
        } else {
            amount = 0L;
        }

        return amount;
    }

    public static String precisionStep(int digits) {
        // Zero or negative digits fall back to "0.01". Otherwise the result is exactly 1 over 10
        // raised to digits, so 3 gives "0.001".
        return digits <= 0 ? "0.01" : (new BigDecimal(1)).divide(new BigDecimal(Math.pow(10.0D, (double) digits))).toString();
    }

    public static String truncateToScaleOf(String value, String reference) {
        if (TextUtils.isEmpty(value))
            return "";
        // The scale is the count of characters after the dot in reference: "0.001" gives 3, no dot
        // gives 0, and an empty reference gives 2. The value is then floored, so "12.3456" with
        // "0.001" becomes "12.345".
        int scale = !TextUtils.isEmpty(reference) ? (reference.contains(".") ? reference.substring(reference.indexOf(".") + 1, reference.length()).length() : 0) : 2;
        return new BigDecimal(value).setScale(scale, RoundingMode.FLOOR).toString();
    }
}
