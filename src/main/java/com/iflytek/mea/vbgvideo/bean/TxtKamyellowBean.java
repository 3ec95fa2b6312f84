package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class TxtKamyellowBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String resource;

        public String getResource() {
            return resource;
        }
    }
}
