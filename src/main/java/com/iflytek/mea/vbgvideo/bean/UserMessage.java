package com.iflytek.mea.vbgvideo.bean;

import java.util.ArrayList;

/**
 * Response holder for a page of user messages: code, desc, userDesc and a Result holding the list
 * and a next-page marker.
 */
public class UserMessage {

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the result
	 */
	public Result getResult() {
		// Null until setResult is called; check it before reading the message list.
		return result;
	}

	/**
	 * @return the userDesc
	 */
	public String getUserDesc() {
		return userDesc;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @param result
	 *            the result to set
	 */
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

	private String code;
	private String desc;
	private Result result;
	private String userDesc;

	/**
	 * Static nested, so instances can be created without a UserMessage.
	 */
	public static class Result {

		public Result() {

		}

		/**
		 * @return the hasNextPage
		 */
		public String getHasNextPage() {
			// A string rather than a boolean, so any paging check has to compare text.
			return hasNextPage;
		}

		/**
		 * @return the userMsgDTOList
		 */
		public ArrayList<UserMsgDTO> getUserMsgDTOList() {
			// Returns the stored list itself, not a copy; it is null until set, and an empty list
			// is kept as given.
			return userMsgDTOList;
		}

		/**
		 * @param hasNextPage
		 *            the hasNextPage to set
		 */
		public void setHasNextPage(String hasNextPage) {
			this.hasNextPage = hasNextPage;
		}

		/**
		 * @param userMsgDTOList
		 *            the userMsgDTOList to set
		 */
		public void setUserMsgDTOList(ArrayList<UserMsgDTO> userMsgDTOList) {
			// Stored by reference; the caller's later changes to the list show up here.
			this.userMsgDTOList = userMsgDTOList;
		}

		private String hasNextPage;

		private ArrayList<UserMsgDTO> userMsgDTOList;

		/**
		 * One message. Every value, including id, read_status, badge and the two times, is a
		 * string and null until set.
		 */
		public static class UserMsgDTO {

			public UserMsgDTO() {

			}

			/**
			 * @return the badge
			 */
			public String getBadge() {
				return badge;
			}

			/**
			 * @return the content
			 */
			public String getContent() {
				return content;
			}

			/**
			 * @return the create_time
			 */
			public String getCreate_time() {
				return create_time;
			}

			/**
			 * @return the device_type
			 */
			public String getDevice_type() {
				return device_type;
			}

			/**
			 * @return the icon
			 */
			public String getIcon() {
				return icon;
			}

			/**
			 * @return the id
			 */
			public String getId() {
				// The message id is a string here, unlike the long ids in DraftBoxItem and
				// TemplateTextBean.
				return id;
			}

			/**
			 * @return the object
			 */
			public String getObject() {
				return object;
			}

			/**
			 * @return the object_id
			 */
			public String getObject_id() {
				return object_id;
			}

			/**
			 * @return the read_status
			 */
			public String getRead_status() {
				return read_status;
			}

			/**
			 * @return the title
			 */
			public String getTitle() {
				return title;
			}

			/**
			 * @return the type
			 */
			public String getType() {
				return type;
			}

			/**
			 * @return the update_time
			 */
			public String getUpdate_time() {
				return update_time;
			}

			/**
			 * @return the url
			 */
			public String getUrl() {
				return url;
			}

			/**
			 * @return the user_id
			 */
			public String getUser_id() {
				return user_id;
			}

			/**
			 * @param badge
			 *            the badge to set
			 */
			public void setBadge(String badge) {
				this.badge = badge;
			}

			/**
			 * @param content
			 *            the content to set
			 */
			public void setContent(String content) {
				this.content = content;
			}

			/**
			 * @param create_time
			 *            the create_time to set
			 */
			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}

			/**
			 * @param device_type
			 *            the device_type to set
			 */
			public void setDevice_type(String device_type) {
				this.device_type = device_type;
			}

			/**
			 * @param icon
			 *            the icon to set
			 */
			public void setIcon(String icon) {
				this.icon = icon;
			}

			/**
			 * @param id
			 *            the id to set
			 */
			public void setId(String id) {
				this.id = id;
			}

			/**
			 * @param object
			 *            the object to set
			 */
			public void setObject(String object) {
				this.object = object;
			}

			/**
			 * @param object_id
			 *            the object_id to set
			 */
			public void setObject_id(String object_id) {
				this.object_id = object_id;
			}

			/**
			 * @param read_status
			 *            the read_status to set
			 */
			public void setRead_status(String read_status) {
				this.read_status = read_status;
			}

			/**
			 * @param title
			 *            the title to set
			 */
			public void setTitle(String title) {
				this.title = title;
			}

			/**
			 * @param type
			 *            the type to set
			 */
			public void setType(String type) {
				this.type = type;
			}

			/**
			 * @param update_time
			 *            the update_time to set
			 */
			public void setUpdate_time(String update_time) {
				this.update_time = update_time;
			}

			/**
			 * @param url
			 *            the url to set
			 */
			public void setUrl(String url) {
				this.url = url;
			}

			/**
			 * @param user_id
			 *            the user_id to set
			 */
			public void setUser_id(String user_id) {
				this.user_id = user_id;
			}

			/**
			 * No setter validates or trims its value.
			 */
			private String badge;
			private String content;
			private String create_time;
			private String device_type;
			private String icon;
			private String id;
			private String object;
			private String object_id;
			private String read_status;
			private String title;
			private String type;
			private String update_time;
			private String url;
			private String user_id;
			private String scene;
			private String childCategoryName;
			private String reoslution;

			public String getScene() {
				return scene;
			}

			public String getChildCategoryName() {
				return childCategoryName;
			}

			public String getReoslution() {
				return reoslution;
			}
		}
	}
}
