package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed action (praise or read): whether the current user did it, how many did, and who.
 * The count and the person list are never null, since callers add to them directly.
 */
public class MFeedAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean operated;
	private Integer count = 0;
	private List<MActionPerson> personList = new ArrayList<MActionPerson>();

	public boolean isOperated() {
		return operated;
	}

	public void setOperated(boolean operated) {
		this.operated = operated;
	}

	/** Never null: an absent count is 0. */
	public Integer getCount() {
		return count == null ? Integer.valueOf(0) : count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/** Never null: an absent list becomes an empty one that callers may add to. */
	public List<MActionPerson> getPersonList() {
		if (personList == null) {
			personList = new ArrayList<MActionPerson>();
		}
		return personList;
	}

	public void setPersonList(List<MActionPerson> personList) {
		this.personList = personList;
	}
}
