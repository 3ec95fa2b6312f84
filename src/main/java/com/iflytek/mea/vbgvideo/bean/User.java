package com.iflytek.mea.vbgvideo.bean;

/**
 * The signed-in user as the user store keeps it.
 */
public class User {

    private String userId;
    private String nickName;
    private String type;
    private String userTypeName;
    private String userheadImgUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public String getUserheadImgUrl() {
        return userheadImgUrl;
    }

    public void setUserheadImgUrl(String userheadImgUrl) {
        this.userheadImgUrl = userheadImgUrl;
    }
}
