package com.iflytek.mea.vbgvideo.bean;

public class DeleteFavoriteBean {

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
