/*
 * Carries one alert's fields as plain data, with a parser for the content flag and a log-friendly
 * toString.
 */
package com.obnonia.wealth.hq.bean.jsonbean;

/**
 * A price-alert push: islongexcontent says what it carries (0/-1 a stock, 1 a server message).
 */
public class WarningMsgEvent {
    public String code;
    public int market;
    public int markettype;
    public String message;
    public String islongexcontent;
    public int messageid;
    public int msgtypeid;
    public int submsgtypeid;

    /**
     * The flag is trimmed before parsing, so " 1 " gives 1; a null or non-numeric flag throws
     * inside and returns -1.
     */
    public int getLongContent() {
        try {
            return Integer.parseInt(islongexcontent.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        return "code:" + code + " market:" + market + " markettype:" + markettype + " message:" + message
                + " islongexcontent:" + islongexcontent + " messageid:" + messageid;
    }
}
