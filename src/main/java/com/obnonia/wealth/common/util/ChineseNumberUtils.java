/*
 * Spells a BigDecimal amount in Chinese numerals. It rounds to whole cents and drops trailing zero
 * cents, then reads digits from the lowest place upward, inserting each digit and its place unit
 * at the front of the buffer. A run of inner zeros collapses to one 零, and the sign is added last.
 */
package com.obnonia.wealth.common.util;

import java.math.BigDecimal;

public class ChineseNumberUtils {

    private final static String[] DIGIT_NAMES = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private final static String[] UNIT_NAMES = {"", "", "", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "兆", "拾", "佰", "仟"};

    /**
     * 将BigDecimal 类型的金额转换成中文数字字符串（不含元、角、分单位）
     *
     * @param amount BigDecimal格式,不能为空
     * @return
     */
    public static String toChineseCurrency(BigDecimal amount) {

        StringBuffer buf = new StringBuffer();
        //符号位
        int sign = amount.signum();
        //乘以100,去除小数,四舍五入
        long value = amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).abs().longValue();
        //角分部分
        long group = value % 100L;
        //当前数位对应的单位下标
        int unit = 0;
        //为true时不补零
        boolean skipZero = false;
        //无角分
        if (group <= 0) {
            // Example: 1005.00 gives 100500, so value becomes 1005 and the loop starts at the ones
            // place, unit 2.
            value = value / 100L;
            unit = 2;
            skipZero = true;
        }
        //无分
        if (group > 0 && (group % 10L) <= 0) {
            value = value / 10L;
            unit = 1;
            skipZero = true;
        }
        //连续为零的位数
        int zeroCount = 0;
        while (value > 0L) {
            group = value % 10L;
            int digit = (int) group;
            //数值
            if (group > 0L) {
                // A non-zero 仟 digit after three or more zeros means the rest of its 万 group was
                // zero, so 万 is added first; e.g. 10000000 reads 一仟万. Unit 13 does the same for 亿.
                if (unit == 9 && zeroCount >= 3) {
                    buf.insert(0, UNIT_NAMES[6]);
                }

                if (unit == 13 && zeroCount >= 3) {
                    buf.insert(0, UNIT_NAMES[10]);
                }
                // Units 0 to 2 have empty names, so cent digits follow the yuan digits bare: 12.34
                // reads 一拾二三四.
                buf.insert(0, UNIT_NAMES[unit]);
                buf.insert(0, DIGIT_NAMES[digit]);
                zeroCount = 0;
                skipZero = false;
            } else {
                zeroCount++;
                if (!skipZero) {
                    buf.insert(0, DIGIT_NAMES[digit]);
                }
                if (unit == 2) {
                    //元
                    if (value > 0L) {
                        buf.insert(0, UNIT_NAMES[unit]);
                    }
                }else if (((unit - 2) % 4) == 0 && (value % 1000L) > 0L) {
                    buf.insert(0, UNIT_NAMES[unit]);
                }
                skipZero = true;
            }
            value = value / 10L;
            unit++;
        }
        // An amount that rounds to zero, such as -0.001, gets no 负 and ends up as 零.
        if (sign < 0 && buf.length() > 0) {
            buf.insert(0, "负");
        }
        if (buf.length() == 0) {
            buf.append(DIGIT_NAMES[0]);
        }
        return buf.toString();
    }
}
