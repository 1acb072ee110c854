/*
 * A plain mutable holder. Every value arrives through a setter, and nothing is checked or derived
 * from the others.
 */
package com.pelrerio.mobile.android.sns.normalbean;

/**
 * An entry of the image editor's effect bar: a filter, sticker or tag, with its icon (a drawable
 * id), name, sticker image url and the filter it applies.
 */
public class EffectBean {
	/**
	 * id is meant to hold a drawable resource id. 0 is both the default and an id Android never
	 * assigns, so 0 means no icon was set.
	 */
	private int id;
	private String name;
	private String flag;
	private String imgurl;
	/**
	 * filtertype is a plain int with no range check, and it stays 0 until it is set.
	 */
	private int filtertype;
	private boolean filter;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getFiltertype() {
		return filtertype;
	}

	public void setFiltertype(int filtertype) {
		this.filtertype = filtertype;
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}
}
