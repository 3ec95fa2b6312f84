package com.iflytek.mea.vbgvideo.bean;

public class CountBean {

    private String code;
    private String desc;
    private String result;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getResult() {
        return result;
    }
}
