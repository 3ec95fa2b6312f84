package com.iflytek.mea.vbgvideo.bean;

public class WorkFailedDeleteBean {

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
