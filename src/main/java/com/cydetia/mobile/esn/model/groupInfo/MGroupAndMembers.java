/*
 * Pairs one MGroup with a list of its MGroupPerson members. Both fields start null, and the getter
 * returns the stored list itself, so callers must check for null before iterating.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended group with some of its members.
 */
public class MGroupAndMembers implements Serializable {

	private static final long serialVersionUID = 1L;

	private MGroup group;
	private List<MGroupPerson> members;

	public MGroup getGroup() {
		return group;
	}

	public void setGroup(MGroup group) {
		this.group = group;
	}

	public List<MGroupPerson> getMembers() {
		return members;
	}

	public void setMembers(List<MGroupPerson> members) {
		this.members = members;
	}
}
