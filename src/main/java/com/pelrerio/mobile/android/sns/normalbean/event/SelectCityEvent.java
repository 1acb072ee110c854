/*
 * Carries only the picked name as a String, set at construction. No id or code comes with it.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * Posted when a city is picked from the city list; carries its name.
 */
public class SelectCityEvent {
	private String city;

	public SelectCityEvent(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
