package com.obnonia.wealth.tradenew.common.bean;

import java.util.List;

/**
 * A broker's settings read from its trade config (stockjobber_info and stockjobber_nomal).
 */
public class QsInfo {
    /** Broker code (qsdm). */
    public int tradeCode;
    public boolean tradePasswordEnable;
    public String name;
    /** Mipmap name of the broker's logo. */
    public String icon;
    public String serviceTel;
    public String showServiceTel;
    /** Agreement level: "强" must agree (checked), "无" none, else the user ticks it. */
    public String riskGrade;
    public String riskText;
    public boolean siteSelectSupport;
    public String ver;
    public List<String> siteName;
}
