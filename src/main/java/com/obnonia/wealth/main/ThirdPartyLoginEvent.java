package com.obnonia.wealth.main;

import com.obnonia.wealth.hq.bean.jsonbean.ThirdUser;

/**
 * Posted when the host app's third-party login answered: the partner profile (login type, open id,
 * nickname, avatar) and the quote account bound to it, if any.
 */
public class ThirdPartyLoginEvent {
    public String type;
    public String openId;
    public String nickname;
    public String headImgUrl;
    public ThirdUser user;
}
