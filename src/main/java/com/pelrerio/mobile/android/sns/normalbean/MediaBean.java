/*
 * Implements Serializable, so instances can travel as a serialized extra in an Intent or Bundle.
 * Every field is a primitive or a String, so the whole object serializes.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import java.io.Serializable;

/**
 * A picture or video on the device as the media pickers list it: id, path, file name, kind
 * ("pic" or "video") and its place in the selection (0 when not selected).
 */
public class MediaBean implements Serializable {
	private int id;
	private String filepath;
	private String filename;
	private String flag;
	/**
	 * isvideo is stored separately from flag, and nothing here keeps the two in step. Setting one
	 * leaves the other unchanged.
	 */
	private boolean isvideo;
	/**
	 * Because 0 means not selected, the first picked item must get sort 1, not 0. Otherwise it
	 * reads as unselected.
	 */
	private int sort;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isvideo() {
		return isvideo;
	}

	public void setIsvideo(boolean isvideo) {
		this.isvideo = isvideo;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
