/*
 * A serializable holder of a region's name, code and parent name, read and written through plain
 * accessors; every field is null until set.
 */
package com.pelrerio.mobile.android.outsale.location;

import java.io.Serializable;

public class RegionInfo implements Serializable {
	private String name;
	private String code;
	private String parentName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
