/*
 * Wraps the list of mini group records for one plaza row in a serializable bean.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The hot-group row of the plaza: the groups it pages through.
 */
public class MRankGroupView implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so getGroups returns non-null unless null is passed in. The
	 * constructor and setter keep the given list itself rather than a copy.
	 */
	private List<MGroupMini> groups = new ArrayList<MGroupMini>();

	public MRankGroupView() {
	}

	public MRankGroupView(List<MGroupMini> groups) {
		this.groups = groups;
	}

	public List<MGroupMini> getGroups() {
		return groups;
	}

	public void setGroups(List<MGroupMini> groups) {
		this.groups = groups;
	}
}
