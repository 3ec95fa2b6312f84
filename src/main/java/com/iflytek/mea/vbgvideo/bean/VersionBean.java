/*
 * Models a version reply split into a BaseResult, which holds code, desc and userDesc, and a Body
 * that describes the offered build. The Body holds its version, versionTip, update, download type,
 * URLs, ids and a nested Config with isShowPrice and shareUrl. Every value is a String, flags
 * included, so callers compare text rather than booleans. Config is a sibling of Body and is
 * reached through Body.getConfig. No field has a default, so each one reads null until its setter
 * runs.
 */
package com.iflytek.mea.vbgvideo.bean;

public class VersionBean {

    /**
     * Status sits in baseResult here, not in top-level code and desc fields as in the other reply
     * classes.
     */
    private BaseResult baseResult;
    private Body body;
    public BaseResult getBaseResult() {
        return baseResult;
    }

    public Body getBody() {
        return body;
    }

    public void setBaseResult(BaseResult baseResult) {
        this.baseResult = baseResult;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class BaseResult {

        private String code;
        private String desc;
        private String userDesc;
        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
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

        public void setUserDesc(String userDesc) {
            this.userDesc = userDesc;
        }
    }

    public static class Body {

        /**
         * baseUrl and url are kept as separate Strings, and nothing here joins them.
         */
        private String baseUrl;
        private String channelId;
        private String confVer;
        /**
         * Refers to the sibling Config class by its full name, and stays null unless setConfig is
         * called.
         */
        private com.iflytek.mea.vbgvideo.bean.VersionBean.Config config;
        private String downloadType;
        private String id;
        private String osId;
        private String update;
        private String url;
        private String version;
        private String versionTip;
        public String getBaseUrl() {
            return baseUrl;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getConfVer() {
            return confVer;
        }

        public com.iflytek.mea.vbgvideo.bean.VersionBean.Config getConfig() {
            return config;
        }

        public String getDownloadType() {
            return downloadType;
        }

        public String getId() {
            return id;
        }

        public String getOsId() {
            return osId;
        }

        /**
         * Returns the raw text; nothing in this class turns it into a boolean.
         */
        public String getUpdate() {
            return update;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Kept as text, so ordering versions needs parsing elsewhere; a plain string comparison
         * would put "10" before "9".
         */
        public String getVersion() {
            return version;
        }

        public String getVersionTip() {
            return versionTip;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setConfVer(String confVer) {
            this.confVer = confVer;
        }

        public void setConfig(com.iflytek.mea.vbgvideo.bean.VersionBean.Config config) {
            this.config = config;
        }

        public void setDownloadType(String downloadType) {
            this.downloadType = downloadType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOsId(String osId) {
            this.osId = osId;
        }

        public void setUpdate(String update) {
            this.update = update;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVersionTip(String versionTip) {
            this.versionTip = versionTip;
        }
    }

    public static class Config {

        /**
         * A String rather than a boolean, so a check on it must compare text.
         */
        private String isShowPrice;
        private String shareUrl;
        public String getIsShowPrice() {
            return isShowPrice;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setIsShowPrice(String isShowPrice) {
            this.isShowPrice = isShowPrice;
        }

        /**
         * Stored as given, with no URL check.
         */
        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }
}
