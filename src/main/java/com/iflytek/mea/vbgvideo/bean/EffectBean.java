package com.iflytek.mea.vbgvideo.bean;

public class EffectBean {

    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
