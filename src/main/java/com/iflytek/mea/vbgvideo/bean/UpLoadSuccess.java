/*
 * Holds a reply made of a code and desc pair, an untyped userDesc, and a nested Result carrying
 * template and pricing fields. Both classes are plain mutable beans whose accessors store and
 * return values unchanged, so nothing here checks or converts any field.
 */
package com.iflytek.mea.vbgvideo.bean;

public class UpLoadSuccess {

    /**
     * Kept as a String, so callers compare status codes as text rather than as numbers.
     */
    private String code;
    private String desc;
    /**
     * Declared as Object, so it accepts a value of any type; readers must check or cast it before
     * use.
     */
    private Object userDesc;
    /**
     * Stays null until setResult runs, so callers reaching into getResult() must handle that case.
     */
    private Result result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Object getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(Object userDesc) {
        this.userDesc = userDesc;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Static nested class, so it can be created without an enclosing UpLoadSuccess instance.
     */
    public static class Result {

        private String resource_url;
        private String name;
        /**
         * All price and discount fields are Strings with no numeric parsing here, so any
         * arithmetic, such as comparing price with priceAfterVip, needs callers to convert them
         * first.
         */
        private String price;
        private String priceAfterVip;
        private String template_desc;
        private String template_id;
        private String originPrice;
        private String vipDiscount;
        private String totalPrice;
        private String totalPriceAfterVip;

        public String getResource_url() {
            return resource_url;
        }

        public void setResource_url(String resource_url) {
            this.resource_url = resource_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTemplate_desc() {
            return template_desc;
        }

        public void setTemplate_desc(String template_desc) {
            this.template_desc = template_desc;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPriceAfterVip() {
            return priceAfterVip;
        }

        public void setPriceAfterVip(String priceAfterVip) {
            this.priceAfterVip = priceAfterVip;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public void setTemplate_id(String template_id) {
            this.template_id = template_id;
        }

        public String getOriginPrice() {
            return originPrice;
        }

        public void setOriginPrice(String originPrice) {
            this.originPrice = originPrice;
        }

        public String getVipDiscount() {
            return vipDiscount;
        }

        public void setVipDiscount(String vipDiscount) {
            this.vipDiscount = vipDiscount;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getTotalPriceAfterVip() {
            return totalPriceAfterVip;
        }

        public void setTotalPriceAfterVip(String totalPriceAfterVip) {
            this.totalPriceAfterVip = totalPriceAfterVip;
        }
    }
}
