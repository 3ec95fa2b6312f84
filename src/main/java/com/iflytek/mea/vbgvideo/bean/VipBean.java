package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class VipBean {

    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String id;
        private String name;
        private int duration;
        private String active_price;
        private String isBillPointVip;
        private int vip_template_discount;
        private int manual_template_discount;
        private int common_template_discount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getDuration() {
            return duration;
        }

        public String getActive_price() {
            return active_price;
        }

        public String getIsBillPointVip() {
            return isBillPointVip;
        }

        public int getVip_template_discount() {
            return vip_template_discount;
        }

        public int getManual_template_discount() {
            return manual_template_discount;
        }

        public int getCommon_template_discount() {
            return common_template_discount;
        }
    }
}
