/*
 * Holds eight String fields for an account, its type, two tokens, avatar, nickname, channel id and
 * a validation code. Each stays null until its setter runs, and the setters store values as given
 * with no checks.
 */
package com.iflytek.friendVideo.bean;

public class LoginRequest {
	private String accessToken;
	private String account;
	/**
	 * Spelled accoutType, so the accessors are getAccoutType and setAccoutType.
	 */
	private String accoutType;
	private String avatar;
	private String channelId;

	/**
	 * @return the accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @return the accoutType
	 */
	public String getAccoutType() {
		return accoutType;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @return the channelId
	 */
	public String getChannelId() {
		return channelId;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @return the refreshToken
	 */
	public String getRefreshToken() {
		return refreshToken;
	}

	/**
	 * @return the validateCode
	 */
	public String getValidateCode() {
		return validateCode;
	}

	/**
	 * Declared after the getters that read them; Java resolves fields by class rather than
	 * position, so moving them changes nothing.
	 */
	private String nickName;
	private String refreshToken;
	private String validateCode;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccoutType(String accoutType) {
		this.accoutType = accoutType;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

}
