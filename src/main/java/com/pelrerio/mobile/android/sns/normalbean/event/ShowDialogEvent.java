/*
 * Bundles an id, a role string, a status string and a layout position, all required by the single
 * constructor. The constructor takes them in the order id, role, status, position. Because the
 * three strings share a type, swapping two of them at a call site still compiles, with no error.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

public class ShowDialogEvent {

	private String id,roleStr, statusStr;
	private int layoutPosition;

	public int getLayoutPosition() {
		return layoutPosition;
	}

	public void setLayoutPosition(int layoutPosition) {
		this.layoutPosition = layoutPosition;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleStr() {
		return roleStr;
	}

	public void setRoleStr(String roleStr) {
		this.roleStr = roleStr;
	}

	public ShowDialogEvent(String id, String roleStr, String statusStr,	int layoutPosition) {
		super();
		this.id = id;
		this.statusStr = statusStr;
		this.roleStr = roleStr;
		this.layoutPosition = layoutPosition;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

}
