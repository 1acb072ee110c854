/*
 * Response with a list of FloorEntity activity floors, a list of Location choices and one current
 * Location; all three are independent stored fields.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;

import java.util.List;

public class SnsMemberActivitiesResp extends IBaseResp {
	private List<FloorEntity> activityList;
	private List<Location> cities;
	/**
	 * Not checked against cities, so it may hold a Location the list does not contain.
	 */
	private Location currentCity;
	public List<FloorEntity> getActivityList() {
		return activityList;
	}
	public void setActivityList(List<FloorEntity> activityList) {
		this.activityList = activityList;
	}
	public List<Location> getCities() {
		return cities;
	}
	public void setCities(List<Location> cities) {
		this.cities = cities;
	}
	public Location getCurrentCity() {
		return currentCity;
	}
	public void setCurrentCity(Location currentCity) {
		this.currentCity = currentCity;
	}
	

}
