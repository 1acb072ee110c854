/*
 * Pairs a display title with an int join type and builds the fixed list of three choices.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import java.util.ArrayList;
import java.util.List;

/**
 * A way of joining a group, as offered when a group is created or edited. The list order matches
 * the auth types the type adapter maps positions to: public, approval, invitation only; the
 * titles are the ones AppUtils.getJoinAuthText gives for them.
 */
public class AddType {
	private String title;
	private int type;

	/**
	 * Leaves title null and type 0, a value that none of the listed choices uses.
	 */
	public AddType() {
	}

	public AddType(String title, int type) {
		this.title = title;
		this.type = type;
	}

	/**
	 * Returns a new list on every call, holding types 1, 2 and 3 in that order, so list index i
	 * holds type i + 1. For example, position 1 gives type 2. The method ignores this object's
	 * fields, so any AddType can produce the list, even one made with the empty constructor.
	 */
	public List<AddType> getAddGroupTypes() {
		List<AddType> types = new ArrayList<>();
		types.add(new AddType("允许任何人加入", 1));
		types.add(new AddType("需审核后加入", 2));
		types.add(new AddType("不允许任何人加入", 3));
		return types;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}
}
