package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class ReChargeBean {

    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int id;
        private int active_price;
        private String effect;

        public int getId() {
            return id;
        }

        public int getActive_price() {
            return active_price;
        }

        public String getEffect() {
            return effect;
        }
    }
}
