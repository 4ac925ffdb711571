package com.obnonia.wealth.common.util;

import android.icu.text.Transliterator;

/**
 * The initials (简拼) of a stock name, for search by pinyin: "腾讯控股" gives "TXKG". Letters and
 * digits in the name are kept, so "50ETF" stays "50ETF". 行 reads xing, but hang in 银行:
 * "浦发银行" gives "PFYH".
 */
public final class PinyinUtils {

    private static Transliterator toLatin;

    private PinyinUtils() {
    }

    public static synchronized String toPinyin(String name) {
        if (name == null) {
            return "";
        }
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                String latin = name.startsWith("银行", i - 2) ? "hang" : toLatin.transliterate(new String(Character.toChars(cp))).trim();
                if (latin.length() > 0 && Character.isLetter(latin.charAt(0))) {
                    initials.append(Character.toUpperCase(latin.charAt(0)));
                }
            } else if (Character.isLetterOrDigit(cp)) {
                initials.append(Character.toUpperCase((char) cp));
            }
        }
        return initials.toString();
    }
}
