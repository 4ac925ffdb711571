package com.obnonia.wealth.hq.bean.jsonbean;

/**
 * Reply of the avatar upload: Code 100 on success, with the image's url.
 */
public class UploadAvatarResp {
    public int Code;
    public String ImgUrl;
}
