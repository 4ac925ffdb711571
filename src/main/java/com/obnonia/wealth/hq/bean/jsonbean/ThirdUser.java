package com.obnonia.wealth.hq.bean.jsonbean;

/**
 * The account a third-party sign-in is bound to; an empty userId means none yet.
 */
public class ThirdUser {
    public String userId;
    public String password;
}
