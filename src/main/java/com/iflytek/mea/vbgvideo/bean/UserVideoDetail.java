/*
 * Wraps a single-video reply in the same code, desc and userDesc envelope that UserVideo uses. Its
 * Result holds one UserVideo.Result.UserVideoDTO instead of a paged list, so detail and list
 * replies share one entry type, and any field added to that type appears in both.
 */
package com.iflytek.mea.vbgvideo.bean;

public class UserVideoDetail {

    private String code;
    private String desc;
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
         * Null until setUserVideoDTO runs.
         */
        private UserVideo.Result.UserVideoDTO userVideoDTO;
        public UserVideo.Result.UserVideoDTO getUserVideoDTO() {
            return userVideoDTO;
        }

        public void setUserVideoDTO(UserVideo.Result.UserVideoDTO userVideoDTO) {
            this.userVideoDTO = userVideoDTO;
        }

    }
}
