/*
 * Carries a code or a text; each constructor sets just one of them.
 */
package com.obnonia.wealth.hq.event;

public class CodeItem {
    public String text;
    public int code;

    public CodeItem(int code) {
        this.code = code;
    }

    public CodeItem(String text) {
        this.text = text;
    }
}
