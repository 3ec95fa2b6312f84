package com.iflytek.mea.vbgvideo.bean;

public class IsLeadLikeAppBean {

    private String code;
    private String desc;
    private boolean result;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isResult() {
        return result;
    }
}
