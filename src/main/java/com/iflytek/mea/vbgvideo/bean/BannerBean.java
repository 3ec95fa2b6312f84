package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class BannerBean {

    private String code;
    private List<ResultItem> result;

    public String getCode() {
        return code;
    }

    public List<ResultItem> getResult() {
        return result;
    }

    public static class ResultItem {

        private List<ParamValueItem> paramValue;

        public List<ParamValueItem> getParamValue() {
            return paramValue;
        }

        public static class ParamValueItem {

            private String videoType;
            private String id;
            private String title;
            private String description;
            private String tags;
            private String cover;
            private String preview;
            private String scene;
            private String childCategoryName;
            private int is_vip_template;
            private List<MetadataBean> metadata;

            public String getVideoType() {
                return videoType;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getTags() {
                return tags;
            }

            public String getCover() {
                return cover;
            }

            public String getPreview() {
                return preview;
            }

            public String getScene() {
                return scene;
            }

            public String getChildCategoryName() {
                return childCategoryName;
            }

            public int getIs_vip_template() {
                return is_vip_template;
            }

            public List<MetadataBean> getMetadata() {
                return metadata;
            }

            public static class MetadataBean {

                private String resolution;

                public String getResolution() {
                    return resolution;
                }
            }
        }
    }
}
