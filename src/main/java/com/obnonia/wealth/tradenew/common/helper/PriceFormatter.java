/*
 * Formats a raw field string for display based on its numeric field id. Each listed id applies its
 * own mix of rounding, thousands formatting, trailing-zero trimming, a percent suffix or a plus
 * sign, and any other id returns the value unchanged. Every branch catches and prints all
 * exceptions, so after a parse failure the value keeps whatever it held when the exception was
 * thrown. trimTrailingZeros is the shared last step for several ids.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.text.TextUtils;

public class PriceFormatter {

    public static String formatByField(String value, int fieldId) {
        switch (fieldId) {
            case 185:
            case 222:
            case 285:
            case 9990: {
                try {
                    // An empty value becomes 0 and is rounded to 3 places, then trimmed, so a
                    // result like "12.500" shows as "12.5" and "7.000" shows as "7".
                    value = NumberFormatUtils.roundToScale(Double.parseDouble(TextUtils.isEmpty(value) ? "0" : value), 3);
                    value = trimTrailingZeros(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2070:
                try {
                    // Only an empty or null value is replaced with "--"; any other value passes
                    // through unchanged.
                    value = TextUtils.isEmpty(value) ? "--" : value;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 264:
            case 286:
                try {
                    value = NumberFormatUtils.formatThousands(value, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9994:
            case 197:
            case 9986:
                try {
                    value = trimTrailingZeros(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 210:
            case 255:
            case 1923: {
                try {
                    // An empty value becomes 0, is rounded to 2 places, then gets thousands
                    // separators with the flag set to true.
                    value = NumberFormatUtils.formatThousands(NumberFormatUtils.roundToScale(Double.parseDouble(
                            TextUtils.isEmpty(value) ? "0" : value),
                            2),
                            true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 221:
            case 360: {
                try {
                    value = NumberFormatUtils.formatThousands(value, false);
                    value = trimTrailingZeros(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 213: {
                try {
                    value = NumberFormatUtils.formatThousands(value, true);
                    value = trimTrailingZeros(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 562:
                try {
                    // This branch has no empty check, so an empty value throws while parsing and
                    // the catch leaves it unchanged.
                    value = NumberFormatUtils.roundToScale(Double.parseDouble(value), 2) + "%";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 正值补 "+" 号，零值显示为 0%
            case 9987:
            case 9998:
                try {
                    // A value containing a minus, or equal to "--" or empty, is left alone.
                    // Otherwise "%", commas and "+" are stripped to test the sign: "3.2%" becomes
                    // "+3.2%", and "0.00%" becomes "0%".
                    if (!value.contains("-") && !value.equals("--") && !value.equals("")) {
                        String filter = value.replace("%", "").replace(",", "").replace("+", "");
                        if (Double.parseDouble(filter) > 0) {
                            value = value.contains("+") ? value : "+" + value;
                        } else if (Double.parseDouble(filter) == 0) {
                            value = "0%";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 转千分位后正值补 "+" 号，零值显示为 0
            case 9988:
            case 9999: {
                try {
                    // The value is thousands-formatted first, and the sign is tested on the
                    // comma-free text. A positive value gets a "+" prefix, a zero becomes "0", and
                    // negatives keep their own sign; trailing zeros are trimmed last.
                    value = NumberFormatUtils.formatThousands(value, true);
                    if (!value.contains("-") && !value.equals("--") && !value.equals("")) {
                        String filter = value.replace(",", "").replace("+", "");
                        if (Double.parseDouble(filter) > 0) {
                            value = value.contains("+") ? value : "+" + value;
                        } else if (Double.parseDouble(filter) == 0) {
                            value = "0";
                        }
                    }
                    value = trimTrailingZeros(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return value;
    }

    public static String trimTrailingZeros(String value) {
        // Only strings containing "." are trimmed, so "100" stays "100", while "100.50" becomes
        // "100.5" and "1,000.00" becomes "1,000".
        if (!TextUtils.isEmpty(value) && value.contains(".")) {
            // 去掉末尾的 0
            while (value.endsWith("0")) {
                value = value.substring(0, value.length() - 1);
            }
            // 如果最后一位是点号，也去掉
            if (value.endsWith(".")) {
                value = value.substring(0, value.length() - 1);
            }
        }
        return value;
    }
}
