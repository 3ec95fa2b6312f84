package com.iflytek.mea.vbgvideo.bean;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Holder of a template's description: scalar values as strings plus a list of Material entries.
 */
public class MetaData {
	private String ae;

	/**
	 * @return the ae
	 */
	public String getAe() {
		return ae;
	}

	/**
	 * @return the cost
	 */
	public String getCost() {
		return cost;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * Returns the stored list itself, not a copy; changes made through it show up in this object.
	 */
	public ArrayList<Material> getMaterials() {
		return materials;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the resolution
	 */
	public String getResolution() {
		return resolution;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param ae
	 *            the ae to set
	 */
	public void setAe(String ae) {
		this.ae = ae;
	}

	/**
	 * @param cost
	 *            the cost to set
	 */
	public void setCost(String cost) {
		this.cost = cost;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Keeps the caller's list by reference, so the caller's later changes are visible here; null
	 * is accepted and handed back as is by getMaterials.
	 */
	public void setMaterials(ArrayList<Material> materials) {
		this.materials = materials;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param resolution
	 *            the resolution to set
	 */
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Even cost and duration are kept as text; converting them is left to the caller.
	 */
	private String cost;

	private String duration;
	private ArrayList<Material> materials;
	private String name;
	private String resolution;
	private String type;
	private String version;
	private String newmaterials;

	public String getNewmaterials() {
		return newmaterials;
	}

	/**
	 * One material slot. Besides string values such as width, height, min and max, it carries a
	 * local path, a Uri, slectImg and an isAdded flag.
	 */
	public static class Material {
		/**
		 * @return the axis
		 */
		public String getAxis() {
			return axis;
		}

		/**
		 * @return the edit_ref
		 */
		public String getEdit_ref() {
			return edit_ref;
		}

		/**
		 * @return the height
		 */
		public String getHeight() {
			return height;
		}

		/**
		 * @return the id
		 */
		public long getId() {
			return id;
		}

		/**
		 * @return the length
		 */
		public String getLength() {
			return length;
		}

		/**
		 * @return the localImgPath
		 */
		public String getLocalImgPath() {
			return localImgPath;
		}

		/**
		 * @return the localUri
		 */
		public Uri getLocalUri() {
			// An Android Uri, returned as stored; null until setLocalUri is called.
			return localUri;
		}

		/**
		 * @return the max
		 */
		public String getMax() {
			return max;
		}

		/**
		 * @return the min
		 */
		public String getMin() {
			return min;
		}

		/**
		 * slectImg has its own getter and setter placed among the getters; it is a plain string
		 * with no link to localImgPath.
		 */
		public String getSlectImg() {
			return slectImg;
		}

		public void setSlectImg(String slectImg) {
			this.slectImg = slectImg;
		}

		/**
		 * @return the source
		 */
		public String getSource() {
			return source;
		}

		/**
		 * @return the text
		 */
		public String getText() {
			return text;
		}

		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @return the width
		 */
		public String getWidth() {
			return width;
		}

		/**
		 * @return the isAdded
		 */
		public boolean isAdded() {
			return isAdded;
		}

		/**
		 * @param isAdded
		 *            the isAdded to set
		 */
		public void setAdded(boolean isAdded) {
			this.isAdded = isAdded;
		}

		/**
		 * @param axis
		 *            the axis to set
		 */
		public void setAxis(String axis) {
			this.axis = axis;
		}

		/**
		 * @param edit_ref
		 *            the edit_ref to set
		 */
		public void setEdit_ref(String edit_ref) {
			this.edit_ref = edit_ref;
		}

		/**
		 * @param height
		 *            the height to set
		 */
		public void setHeight(String height) {
			this.height = height;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(long id) {
			this.id = id;
		}

		/**
		 * @param length
		 *            the length to set
		 */
		public void setLength(String length) {
			this.length = length;
		}

		/**
		 * @param localImgPath
		 *            the localImgPath to set
		 */
		public void setLocalImgPath(String localImgPath) {
			this.localImgPath = localImgPath;
		}

		/**
		 * @param localUri
		 *            the localUri to set
		 */
		public void setLocalUri(Uri localUri) {
			this.localUri = localUri;
		}

		/**
		 * @param max
		 *            the max to set
		 */
		public void setMax(String max) {
			this.max = max;
		}

		/**
		 * @param min
		 *            the min to set
		 */
		public void setMin(String min) {
			this.min = min;
		}

		/**
		 * @param source
		 *            the source to set
		 */
		public void setSource(String source) {
			this.source = source;
		}

		/**
		 * @param text
		 *            the text to set
		 */
		public void setText(String text) {
			this.text = text;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(String type) {
			this.type = type;
		}

		/**
		 * @param width
		 *            the width to set
		 */
		public void setWidth(String width) {
			this.width = width;
		}

		private String axis;
		private String edit_ref;
		/**
		 * height, length, min, max and width are strings, so any numeric comparison needs parsing
		 * first.
		 */
		private String height;
		/**
		 * Starts at -1, not 0, so a Material never given an id reads -1.
		 */
		private long id = -1;
		/**
		 * False until setAdded(true); the explicit initializer matches the Java default.
		 */
		private boolean isAdded = false;
		private String length;
		private String localImgPath;
		private Uri localUri;
		private String max;
		private String min;
		private String slectImg;
		private String source;
		private String text;
		private String type;
		private String width;
		private String editImageName;

		public void setEditImageName(String editImageName) {
			this.editImageName = editImageName;
		}
	}
}
