package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Who can see a feed. type: 1 = the listed persons, 2 = a group (its ID and name in persons[0]),
 * anything else = public.
 */
public class MFeedRange implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_PUBLIC = 0;
	public static final int TYPE_PERSONS = 1;
	public static final int TYPE_GROUP = 2;

	private Integer type = TYPE_PUBLIC;
	private List<MActionPerson> persons = new ArrayList<MActionPerson>();

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public List<MActionPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MActionPerson> persons) {
		this.persons = persons;
	}
}
