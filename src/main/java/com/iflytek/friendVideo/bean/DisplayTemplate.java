/*
 * Holds one template's descriptive fields, all kept as Strings, including numeric-looking ones
 * such as duration, price and renderTimes, so any parsing falls to the caller. Each getter returns
 * the field as set, or null before its setter runs, and no setter validates or converts.
 */
package com.iflytek.friendVideo.bean;

public class DisplayTemplate {
	private String desc;
	private String duration;
	private String id;
	private String preViewUrl;
	private String price;
	private String renderTimes;
	private String tags;
	/**
	 * The field and its accessors are spelled tilte, not title, so callers use getTilte and
	 * setTilte.
	 */
	private String tilte;

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the preViewUrl
	 */
	public String getPreViewUrl() {
		return preViewUrl;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the renderTimes
	 */
	public String getRenderTimes() {
		return renderTimes;
	}

	/**
	 * @return the tags
	 */
	public String getTags() {
		return tags;
	}

	/**
	 * @return the tilte
	 */
	public String getTilte() {
		return tilte;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPreViewUrl(String preViewUrl) {
		this.preViewUrl = preViewUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRenderTimes(String renderTimes) {
		this.renderTimes = renderTimes;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTilte(String tilte) {
		this.tilte = tilte;
	}

}
