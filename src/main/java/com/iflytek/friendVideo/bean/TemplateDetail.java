package com.iflytek.friendVideo.bean;

public class TemplateDetail {

	/**
	 * Adds metaLocalPath to whatever it inherits from TemplateInfo.Result.TemplateDTO; the result
	 * field holds this subtype rather than the base.
	 */
	public static class Result extends TemplateInfo.Result.TemplateDTO {

		public Result() {
			
		}

		/**
		 * @return the metaLocalPath
		 */
		public String getMetaLocalPath() {
			return metaLocalPath;
		}

		/**
		 * @param metaLocalPath
		 *            the metaLocalPath to set
		 */
		public void setMetaLocalPath(String metaLocalPath) {
			this.metaLocalPath = metaLocalPath;
		}

		/**
		 * Null until setMetaLocalPath is called.
		 */
		private String metaLocalPath;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public Result getResult() {
		return result;
	}

	/**
	 * @return the userDesc
	 */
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

	/**
	 * @param userDesc
	 *            the userDesc to set
	 */
	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	/**
	 * Same code, desc, userDesc and result layout as the other response holders in this package.
	 */
	private String code;
	private String desc;

	private Result result;

	private String userDesc;
}
