package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class FavoriteGetBean {

    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int hasNextPage;
        private List<VideoTemplateListBean> videoTemplateList;

        public int getHasNextPage() {
            return hasNextPage;
        }

        public List<VideoTemplateListBean> getVideoTemplateList() {
            return videoTemplateList;
        }

        public static class VideoTemplateListBean {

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
            private boolean isshowselect;
            private boolean isSelected;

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

            public boolean getIsshowselect() {
                return isshowselect;
            }

            public void setIsshowselect(boolean isshowselect) {
                this.isshowselect = isshowselect;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean isSelected) {
                this.isSelected = isSelected;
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
