package com.iflytek.mea.vbgvideo.bean;

public class TextYellow {

    private String code;
    private String desc;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String sensitiveWord;

        public String getSensitiveWord() {
            return sensitiveWord;
        }
    }
}
