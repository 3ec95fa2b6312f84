package com.iflytek.mea.vbgvideo.bean;

public class WeiXinToken {

    private String access_token;
    private String openid;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
