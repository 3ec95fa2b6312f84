/*
 * Holds a verification-code reply as plain fields with getters and setters: a code, desc and
 * userDesc envelope around a nested Result that carries a phone number and a validate code. No
 * field is checked or given a default, so each getter returns null until its setter has run.
 */
package com.iflytek.friendVideo.bean;

public class VerifyCodeResponse {

    private String code;
    private String desc;
    /**
     * Points to the nested Result below by its full name, and stays null unless setResult is
     * called.
     */
    private com.iflytek.friendVideo.bean.VerifyCodeResponse.Result result;
    private String userDesc;
    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public com.iflytek.friendVideo.bean.VerifyCodeResponse.Result getResult() {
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

    public void setResult(com.iflytek.friendVideo.bean.VerifyCodeResponse.Result result) {
        this.result = result;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    /**
     * Static nested, so it can be built without an outer instance; phoneNo and validateCode are
     * stored exactly as given, with no format check.
     */
    public static class Result {

        private String phoneNo;
        private String validateCode;
        public String getPhoneNo() {
            return phoneNo;
        }

        public String getValidateCode() {
            return validateCode;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public void setValidateCode(String validateCode) {
            this.validateCode = validateCode;
        }
    }
}
