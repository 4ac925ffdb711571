/*
 * Holds an account's title, description and code as plain strings.
 */
package com.obnonia.wealth.tradenew.common.bean;

public class AccountInfo {
    public String title;

    public String description;

    public String code;
}
