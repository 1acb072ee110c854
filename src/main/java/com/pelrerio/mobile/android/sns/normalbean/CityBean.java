/*
 * Holds the fields of one indexed-list row and hands its name to the index base class through
 * getTarget.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.android.sns.IndexBar.model.IndexItem;

/**
 * A row of an indexed list: a city, or a user whose nickname is kept as the city name, with id,
 * avatar url and role type. Sorted and tagged by the pinyin of the name.
 */
public class CityBean extends IndexItem {
	private String id;
	private String city;
	private String url;
	/**
	 * type is a plain int with no range check, and it stays 0 until setType is called.
	 */
	private int type;

	/**
	 * Returns an empty string rather than null when no city is set, so callers reading the target
	 * never receive null.
	 */
	@Override
	public String getTarget() {
		return city == null ? "" : city;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
