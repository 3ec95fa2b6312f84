package com.iflytek.mea.vbgvideo.bean;

/**
 * Holder of share content: detail, image, text, title and URL, all as strings.
 */
public class ShareData {

	/**
	 * Explicit no-argument constructor; it leaves every field null.
	 */
	public ShareData() {

	}

	/**
	 * @return the shareDetail
	 */
	public String getShareDetail() {
		return shareDetail;
	}

	/**
	 * @return the shareImg
	 */
	public String getShareImg() {
		return shareImg;
	}

	/**
	 * @return the shareText
	 */
	public String getShareText() {
		return shareText;
	}

	/**
	 * @return the shareTitle
	 */
	public String getShareTitle() {
		return shareTitle;
	}

	/**
	 * @return the shareURL
	 */
	public String getShareURL() {
		return shareURL;
	}

	/**
	 * @param shareDetail
	 *            the shareDetail to set
	 */
	public void setShareDetail(String shareDetail) {
		this.shareDetail = shareDetail;
	}

	/**
	 * @param shareImg
	 *            the shareImg to set
	 */
	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	/**
	 * @param shareText
	 *            the shareText to set
	 */
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	/**
	 * @param shareTitle
	 *            the shareTitle to set
	 */
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	/**
	 * @param shareURL
	 *            the shareURL to set
	 */
	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	/**
	 * No field is checked or defaulted, so reading one before setting it gives null.
	 */
	private String shareDetail;
	private String shareImg;
	private String shareText;
	private String shareTitle;
	private String shareURL;

}
