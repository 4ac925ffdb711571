/*
 * SessionInfo plus a self-groups string that defaults to empty and is appended to the parent's
 * toString.
 */
package com.obnonia.wealth.hq.bean;

public class SelfGroupLoginInfo extends SessionInfo {
    public String selfGroups = "";

    @Override
    public String toString() {
        return super.toString() + " selfGroups:" + selfGroups;
    }
}
