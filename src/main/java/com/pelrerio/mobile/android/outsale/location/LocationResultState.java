/*
 * A plain set of named outcome states for a location lookup; it carries no data or behavior.
 */
package com.pelrerio.mobile.android.outsale.location;

public enum LocationResultState {
	SUCCESS,
	SHOWPROGRESS,//进度条
	SHOWNETWORKFAIL,
	SHOWNOSERVICE,
	SHOWLOCATIONFAIL,
	SHOWLOCUNAVAILABLE,
	DATAERROR,
	NOSTORE
}
