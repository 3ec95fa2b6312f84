package com.iflytek.mea.vbgvideo.bean;

/**
 * Plain holder of one draft entry. Apart from id and isDone every field is a string, so times,
 * durations and prices are held as text and any parsing is up to the caller.
 */
public class DraftBoxItem {

	private String composeTime;
	private String cover;
	private String coverPath;
	private String duration;
	/**
	 * Primitive, so an item never given an id reads 0 rather than null.
	 */
	private long id;
	/**
	 * An int flag rather than a boolean; it reads 0 until setIsDone is called, and the setter
	 * accepts any value.
	 */
	private int isDone;
	private String price;
	private String tags;
	private String templateId;
	private String tilte;
	private String tmPath;
	private String userId;
	/**
	 * String fields stay null until set.
	 */
	private String videoUrl;
	private String dubbing;
	private String dubIndex;
	private String dubbingpath;
	private String max;
	private String min;
	private int mCustomizeLlevel;

	/**
	 * @return the composeTime
	 */
	public String getComposeTime() {
		return composeTime;
	}

	/**
	 * @return the cover
	 */
	public String getCover() {
		return cover;
	}

	/**
	 * @return the coverPath
	 */
	public String getCoverPath() {
		return coverPath;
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
	public long getId() {
		return id;
	}

	public int getIsDone() {
		return isDone;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the tags
	 */
	public String getTags() {
		return tags;
	}

	/**
	 * @return the templateId
	 */
	public String getTemplateId() {
		return templateId;
	}

	/**
	 * @return the tilte
	 */
	public String getTilte() {
		return tilte;
	}

	/**
	 * @return the tmPath
	 */
	public String getTmPath() {
		return tmPath;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return the videoUrl
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * @param composeTime
	 *            the composeTime to set
	 */
	public void setComposeTime(String composeTime) {
		this.composeTime = composeTime;
	}

	/**
	 * @param cover
	 *            the cover to set
	 */
	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * @param coverPath
	 *            the coverPath to set
	 */
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setIsDone(int isDone) {
		this.isDone = isDone;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * @param templateId
	 *            the templateId to set
	 */
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	/**
	 * @param tilte
	 *            the tilte to set
	 */
	public void setTilte(String tilte) {
		this.tilte = tilte;
	}

	/**
	 * @param tmPath
	 *            the tmPath to set
	 */
	public void setTmPath(String tmPath) {
		this.tmPath = tmPath;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @param videoUrl
	 *            the videoUrl to set
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getDubbing() {
		return dubbing;
	}

	public void setDubbing(String dubbing) {
		this.dubbing = dubbing;
	}

	public String getDubIndex() {
		return dubIndex;
	}

	public void setDubIndex(String dubIndex) {
		this.dubIndex = dubIndex;
	}

	public String getDubbingpath() {
		return dubbingpath;
	}

	public void setDubbingpath(String dubbingpath) {
		this.dubbingpath = dubbingpath;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public int getmCustomizeLlevel() {
		return mCustomizeLlevel;
	}

	public void setmCustomizeLlevel(int mCustomizeLlevel) {
		this.mCustomizeLlevel = mCustomizeLlevel;
	}

}
