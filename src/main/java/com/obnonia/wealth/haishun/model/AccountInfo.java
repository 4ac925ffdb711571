/*
 * Plain mutable holder for five string values, set together in the constructor and read directly
 * as public fields.
 */
package com.obnonia.wealth.haishun.model;

public class AccountInfo {

    public String user;
    public String pass;
    public String key;
    public String code;
    public String extra;

    public AccountInfo(String user, String pass, String key, String code, String extra) {
        this.user = user;
        this.pass = pass;
        this.key = key;
        this.code = code;
        this.extra = extra;
    }

}
