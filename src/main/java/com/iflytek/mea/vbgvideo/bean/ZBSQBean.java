package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class ZBSQBean {

    private List<ResultItem> result;

    public List<ResultItem> getResult() {
        return result;
    }

    public static class ResultItem {

        private String paramValue;

        public String getParamValue() {
            return paramValue;
        }
    }
}
