package com.obnonia.wealth.main;

import com.obnonia.wealth.hq.bean.jsonbean.ThirdUser;

/** Posted when the host app's third-party login answered: the partner profile and the bound account. */
public class ThirdLoginEvent {
    public String profileUrl;
    public String nickName;
    public String loginType;
    public String openId;
    public ThirdUser thirdUser;
}
