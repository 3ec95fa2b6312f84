/*
 * Holds one template-detail response: code, desc and userDesc strings plus a ResultBean with the
 * template's fields and two nested tag lists. Callers reach the template through getResult, so a
 * null result means there is no template data to read. Inside ResultBean only metadata, price,
 * active_price and metaLocalPath have setters; every other field can only be read through this
 * class's methods.
 */
package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class TemplateDetail {

	/**
	 * The template's fields as the server sends them, plus metaLocalPath.
	 */
	public static class ResultBean {

		/**
		 * Explicit no-argument constructor; every field starts null or 0 until set.
		 */
		public ResultBean() {
			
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

		private String id;
		private String name;
		private String title;
		private String cover;
		private String preview;
		private String description;
		private String tags;
		/**
		 * Held as a single string; nothing in this class parses or splits it.
		 */
		private String metadata;
		private String dubbing;
		private String path;
		/**
		 * Unlike the string durations and prices in DraftBoxItem and MetaData, these values are
		 * ints, so an unset one reads 0 rather than null.
		 */
		private int duration;
		private int price;
		private int active_price;
		private int render_times;
		private int is_vip_template;
		private int customize_level;
		/**
		 * Both lists are null until filled, and their getters hand back the stored lists rather
		 * than copies.
		 */
		private List<TagDtoListBean> tagDtoList;
		private List<VideoTagTemplateDtoListBean> videoTagTemplateDtoList;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		public String getCover() {
			return cover;
		}

		public String getPreview() {
			return preview;
		}

		public String getDescription() {
			return description;
		}

		public String getTags() {
			return tags;
		}

		public String getMetadata() {
			return metadata;
		}

		public void setMetadata(String metadata) {
			this.metadata = metadata;
		}

		public String getDubbing() {
			return dubbing;
		}

		public String getPath() {
			return path;
		}

		public int getDuration() {
			return duration;
		}

		public int getPrice() {
			return price;
		}

		/**
		 * price and active_price each have their own setter, so either can be overwritten on its
		 * own; nothing keeps the two in step.
		 */
		public void setPrice(int price) {
			this.price = price;
		}

		public int getActive_price() {
			return active_price;
		}

		public void setActive_price(int active_price) {
			this.active_price = active_price;
		}

		public int getRender_times() {
			return render_times;
		}

		public int getIs_vip_template() {
			return is_vip_template;
		}

		public int getCustomize_level() {
			return customize_level;
		}

		public List<TagDtoListBean> getTagDtoList() {
			return tagDtoList;
		}

		public List<VideoTagTemplateDtoListBean> getVideoTagTemplateDtoList() {
			return videoTagTemplateDtoList;
		}

		/**
		 * Getter-only, so color and desc cannot be changed through this class's methods.
		 */
		public static class TagDtoListBean {
			private String color;
			private String desc;

			public String getColor() {
				return color;
			}

			public String getDesc() {
				return desc;
			}
		}

		public static class VideoTagTemplateDtoListBean {
			private String tagId;
			private String tagName;

			public String getTagId() {
				return tagId;
			}

			public String getTagName() {
				return tagName;
			}
		}
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Null until setResult is called; check it before reading any template field.
	 */
	public ResultBean getResult() {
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

	public void setResult(ResultBean result) {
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

	private ResultBean result;

	private String userDesc;
}
