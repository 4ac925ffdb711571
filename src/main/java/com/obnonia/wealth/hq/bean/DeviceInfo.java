/*
 * Device and stock context: phone, stock code, a broker code that defaults to "55555", market,
 * token and setting.
 */
package com.obnonia.wealth.hq.bean;

public class DeviceInfo {
    public String phone;
    public String zqdm;
    public String qsdm = "55555";
    public int market;
    public String token;
    public String setting;

    @Override
    public String toString() {
        // The token is the only field this string leaves out.
        return "phone:" + phone + " qsdm:" + qsdm + " zqdm:" + zqdm + " market:" + market + "  setting:" + setting;
    }
}
