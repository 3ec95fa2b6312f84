package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class TemplateData {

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

        private int hasNextPage;
        private List<TemplateDTOsBean> templateDTOs;

        public int getHasNextPage() {
            return hasNextPage;
        }

        public List<TemplateDTOsBean> getTemplateDTOs() {
            return templateDTOs;
        }

        public static class TemplateDTOsBean {

            private String id;
            private String title;
            private String description;
            private String tags;
            private String cover;
            private String preview;
            private String metadata;
            private int is_vip_template;
            private int price;
            private int active_price;
            private int render_times;
            private int duration;
            private List<TagDtoListBean> tagDtoList;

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

            public String getMetadata() {
                return metadata;
            }

            public int getIs_vip_template() {
                return is_vip_template;
            }

            public int getPrice() {
                return price;
            }

            public int getActive_price() {
                return active_price;
            }

            public int getRender_times() {
                return render_times;
            }

            public int getDuration() {
                return duration;
            }

            public List<TagDtoListBean> getTagDtoList() {
                return tagDtoList;
            }

            public static class TagDtoListBean {

                private String color;
                private String desc;

                public String getColor() {
                    return color;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }
    }
}
