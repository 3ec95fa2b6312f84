package com.iflytek.mea.vbgvideo.bean;

/**
 * Top-level response holder: code, desc and userDesc as strings plus a nested Result carrying the
 * user's details.
 */
public class LoginResponse {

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
		// Null until setResult is called, so a chained call such as getResult().getUserInfoDTO()
		// needs a null check first.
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

	/**
	 * Fields sit below the methods; Java resolves them regardless of order.
	 */
	private String code;
	private String desc;

	private Result result;

	private String userDesc;

	/**
	 * Static nested, so it can be created without a LoginResponse instance.
	 */
	public static class Result {

		/**
		 * @return the userInfoDTO
		 */
		public UserInfoDTO getUserInfoDTO() {
			// May be null on its own even when the Result itself is set.
			return userInfoDTO;
		}

		/**
		 * @param userInfoDTO
		 *            the userInfoDTO to set
		 */
		public void setUserInfoDTO(UserInfoDTO userInfoDTO) {
			this.userInfoDTO = userInfoDTO;
		}

		private UserInfoDTO userInfoDTO;
		private IUserAccountDto iUserAccountDto;
		private IUserThirdDto iUserThirdDto;
		private IBusinessPackageDto iBusinessPackageDto;

		public IUserAccountDto getiUserAccountDto() {
			return iUserAccountDto;
		}

		public IUserThirdDto getIUserThirdDto() {
			return iUserThirdDto;
		}

		public IBusinessPackageDto getiBusinessPackageDto() {
			return iBusinessPackageDto;
		}

		/**
		 * The user's account: money in fen, VIP and package times in ms.
		 */
		public static class IUserAccountDto {
			private String userId;
			private String vipId;
			private String vipType;
			private long vipStartTime;
			private long vipEndTime;
			private String moneyAmount;
			private long packageStartTime;
			private long packageEndTime;

			public String getUserId() {
				return userId;
			}

			public String getVipId() {
				return vipId;
			}

			public String getVipType() {
				return vipType;
			}

			public long getVipStartTime() {
				return vipStartTime;
			}

			public long getVipEndTime() {
				return vipEndTime;
			}

			public String getMoneyAmount() {
				return moneyAmount;
			}

			public long getPackageStartTime() {
				return packageStartTime;
			}

			public long getPackageEndTime() {
				return packageEndTime;
			}
		}

		public static class IUserThirdDto {
			private String province;
			private String operator;
			private String type;

			public String getProvince() {
				return province;
			}

			public String getOperator() {
				return operator;
			}

			public String getType() {
				return type;
			}
		}

		public static class IBusinessPackageDto {
			private int discount;

			public int getDiscount() {
				return discount;
			}
		}

		/**
		 * The underscore field names are mirrored in the getter and setter names, so renaming one
		 * means renaming its matching pair.
		 */
		public static class UserInfoDTO {
			/**
			 * @return the avatar
			 */
			public String getAvatar() {
				return avatar;
			}

			/**
			 * @return the channel_name
			 */
			public String getChannel_name() {
				return channel_name;
			}

			/**
			 * @return the city
			 */
			public String getCity() {
				return city;
			}

			/**
			 * @return the create_time
			 */
			public String getCreate_time() {
				return create_time;
			}

			/**
			 * @return the nick_name
			 */
			public String getNick_name() {
				return nick_name;
			}

			/**
			 * @return the os_id
			 */
			public String getOs_id() {
				return os_id;
			}

			/**
			 * @return the product_id
			 */
			public String getProduct_id() {
				return product_id;
			}

			/**
			 * @return the province
			 */
			public String getProvince() {
				return province;
			}

			/**
			 * The push_id getter and setter sit together here, out of the order of the others;
			 * behaviour is the same.
			 */
			public String getPush_id() {
				return push_id;
			}

			public void setPush_id(String push_id) {
				this.push_id = push_id;
			}

			/**
			 * @return the third_id
			 */
			public String getThird_id() {
				return third_id;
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
			 * @return the user_id
			 */
			public String getUser_id() {
				return user_id;
			}

			/**
			 * @param avatar
			 *            the avatar to set
			 */
			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			/**
			 * @param channel_name
			 *            the channel_name to set
			 */
			public void setChannel_name(String channel_name) {
				this.channel_name = channel_name;
			}

			/**
			 * @param city
			 *            the city to set
			 */
			public void setCity(String city) {
				this.city = city;
			}

			/**
			 * @param create_time
			 *            the create_time to set
			 */
			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}

			/**
			 * @param nick_name
			 *            the nick_name to set
			 */
			public void setNick_name(String nick_name) {
				this.nick_name = nick_name;
			}

			/**
			 * @param os_id
			 *            the os_id to set
			 */
			public void setOs_id(String os_id) {
				this.os_id = os_id;
			}

			/**
			 * @param product_id
			 *            the product_id to set
			 */
			public void setProduct_id(String product_id) {
				this.product_id = product_id;
			}

			/**
			 * @param province
			 *            the province to set
			 */
			public void setProvince(String province) {
				this.province = province;
			}

			/**
			 * @param third_id
			 *            the third_id to set
			 */
			public void setThird_id(String third_id) {
				this.third_id = third_id;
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
			 * @param user_id
			 *            the user_id to set
			 */
			public void setUser_id(String user_id) {
				this.user_id = user_id;
			}

			/**
			 * All thirteen values, including create_time and update_time, are strings and null
			 * until set.
			 */
			private String avatar;
			private String channel_name;
			private String city;
			private String create_time;
			private String nick_name;
			private String os_id;
			private String product_id;
			private String province;
			private String push_id;
			private String third_id;
			private String type;
			private String update_time;
			private String user_id;
		}
	}
}
