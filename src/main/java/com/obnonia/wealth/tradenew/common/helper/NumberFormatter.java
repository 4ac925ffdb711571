/*
 * Inserts thousands separators into a number string, keeping a leading minus and any fractional
 * part as they are. As a side effect, each call stores the EditText's text, trimmed and stripped
 * of commas, in the shared static cleanedInput, which callers can read afterward.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.widget.EditText;

public class NumberFormatter {

    public static String cleanedInput = "";

    public NumberFormatter() {
    }

    /**
     * 为数字字符串添加千分位分隔符，并记录输入框中去掉逗号后的文本
     */
    public static String addThousandsSeparator(String original, EditText debitAmountEditText) {
        cleanedInput = debitAmountEditText.getText().toString().trim().replaceAll(",", "");
        /**
         * *过滤负号
         */
        boolean isNegative = false;
        if (original.startsWith("-")) {
            isNegative = true;
            original = original.substring(1);
        }
        String decimalPart = null;
        if (original.indexOf('.') != -1) {
            decimalPart = original.substring(original.indexOf('.'));
            original = original.substring(0, original.indexOf('.'));
        }
        StringBuilder buffer = new StringBuilder(original);
        buffer = buffer.reverse();
        // Commas go into the reversed integer digits at every fourth slot: "1234567" reverses to
        // "7654321", becomes "765,432,1", and reverses back to "1,234,567".
        for (int i = 3; i < buffer.length(); i += 4) {
            buffer.insert(i, ',');
        }
        buffer = buffer.reverse();
        if (isNegative) {
            buffer.insert(0, '-');
        }
        if (decimalPart != null) {
            buffer.append(decimalPart);
        }
        return buffer.toString();
    }
}
