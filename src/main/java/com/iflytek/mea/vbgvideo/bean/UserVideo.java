/*
 * Models a paged list of a user's videos. An outer envelope of code, desc and userDesc wraps a
 * Result, which holds a hasNextPage string and a list of UserVideoDTO entries. Each entry carries
 * its data mostly as String fields, plus two boolean flags set through setSelected and
 * setIsshowselect and a list of RenderTaskDtos. UserVideoDetail reuses the same entry type for a
 * single video. Every getter returns the stored value, which is null, or 0 or false for
 * primitives, when it was never set.
 */
package com.iflytek.mea.vbgvideo.bean;

import java.util.ArrayList;

public class UserVideo {

    /**
     * code and desc are Strings, so status checks compare text.
     */
    private String code;
    private String desc;
    /**
     * Null until setResult runs; code that calls getResult().getUserVideoDTOList() has to guard
     * both levels.
     */
    private Result result;
    private String userDesc;
    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public Result getResult() {
        return result;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public static class Result {

        /**
         * A String rather than a boolean, so paging code must compare its text; null means it was
         * never set.
         */
        private String hasNextPage;
        /**
         * Declared as ArrayList, so the setter needs that concrete type; the getter returns this
         * same list reference, so changes made through it show up in this Result.
         */
        private ArrayList<UserVideoDTO> userVideoDTOList;
        public String getHasNextPage() {
            return hasNextPage;
        }

        public ArrayList<UserVideoDTO> getUserVideoDTOList() {
            return userVideoDTOList;
        }

        public void setHasNextPage(String hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public void setUserVideoDTOList(ArrayList<UserVideoDTO> userVideoDTOList) {
            this.userVideoDTOList = userVideoDTOList;
        }

        /**
         * Static nested, so entries can be built without a Result or UserVideo instance;
         * UserVideoDetail.Result refers to it as UserVideo.Result.UserVideoDTO.
         */
        public static class UserVideoDTO {

            /**
             * The snake_case names carry into the accessors, for example getAnchor_name, so
             * renaming a field means renaming its getter and setter as well.
             */
            private String anchor_name;
            private String channel_name;
            private String cover;
            private String create_time;
            private String description;
            /**
             * An int, so it reads 0 when never set, while the String fields read null.
             */
            private int duration;
            private String id;
            private String name;
            private String os_id;
            private String payment_id;
            /**
             * Price, total_pay_money and the time fields are all Strings, so any
             * arithmetic or ordering needs parsing first.
             */
            private String price;
            private String read_status;
            private String render_status;
            private String resource;
            private String status;
            private String tags;
            private String template_id;
            private String title;
            private String total_pay_money;
            private String update_time;
            private String url;
            private String user_id;

            /**
             * Starts as false for every new entry.
             */
            private boolean isSelected;
            /**
             * Has both a getter and a setter; like isSelected it is false until set.
             */
            private boolean isshowselect;
            /**
             * metadata, resolution and retryTimeLeft have getters but no setters, so no method in
             * this class can fill them.
             */
            private String metadata;
            private String resolution;
            private String retryTimeLeft;
            /**
             * is_vip_template and templateCustomizeLevel are ints with getters only, so they read
             * 0 unless filled some other way than through these methods.
             */
            private int is_vip_template;
            private int templateCustomizeLevel;
            /**
             * Has no setter; getRenderTaskDtos returns null unless the field is filled without
             * one.
             */
            private ArrayList<RenderTaskDtos> renderTaskDtos;

            /**
             * Uses the get prefix, not is, even though the value is a boolean.
             */
            public boolean getIsshowselect() {
                return isshowselect;
            }

            public void setIsshowselect(boolean isshowselect) {
                this.isshowselect = isshowselect;
            }

            public String getMetadata() {
                return metadata;
            }

            public String getResolution() {
                return resolution;
            }

            public String getRetryTimeLeft() {
                return retryTimeLeft;
            }

            public int getIs_vip_template() {
                return is_vip_template;
            }

            public int getTemplateCustomizeLevel() {
                return templateCustomizeLevel;
            }

            public ArrayList<RenderTaskDtos> getRenderTaskDtos() {
                return renderTaskDtos;
            }

            /**
             * Holds only an id, with a getter and no setter, so an instance made by the default
             * constructor returns null from getId.
             */
            public static class RenderTaskDtos {
                private String id;

                public String getId() {
                    return id;
                }
            }

            public String getAnchor_name() {
                return anchor_name;
            }

            public String getChannel_name() {
                return channel_name;
            }

            public String getCover() {
                return cover;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getDescription() {
                return description;
            }

            public int getDuration() {
                return duration;
            }

            /**
             * This entry's own id, separate from the id of each RenderTaskDtos in renderTaskDtos.
             */
            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getOs_id() {
                return os_id;
            }

            public String getPayment_id() {
                return payment_id;
            }

            public String getPrice() {
                return price;
            }

            public String getRead_status() {
                return read_status;
            }

            public String getRender_status() {
                return render_status;
            }

            public String getResource() {
                return resource;
            }

            public String getStatus() {
                return status;
            }

            public String getTags() {
                return tags;
            }

            public String getTemplate_id() {
                return template_id;
            }

            public String getTitle() {
                return title;
            }

            public String getTotal_pay_money() {
                return total_pay_money;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public String getUrl() {
                return url;
            }

            public String getUser_id() {
                return user_id;
            }

            /**
             * Reads the isSelected field; its setter is setSelected, so this pair follows the
             * boolean is/set naming rather than the field name.
             */
            public boolean isSelected() {
                return isSelected;
            }

            public void setAnchor_name(String anchor_name) {
                this.anchor_name = anchor_name;
            }

            public void setChannel_name(String channel_name) {
                this.channel_name = channel_name;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOs_id(String os_id) {
                this.os_id = os_id;
            }

            public void setPayment_id(String payment_id) {
                this.payment_id = payment_id;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setRead_status(String read_status) {
                this.read_status = read_status;
            }

            public void setRender_status(String render_status) {
                this.render_status = render_status;
            }

            public void setResource(String resource) {
                this.resource = resource;
            }

            /**
             * No this. is needed because the parameter is named selected, which does not shadow
             * the isSelected field.
             */
            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setTemplate_id(String template_id) {
                this.template_id = template_id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTotal_pay_money(String total_pay_money) {
                this.total_pay_money = total_pay_money;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Stored as given; none of the setters in this class trims or validates its input.
             */
            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
        }

    }
}
