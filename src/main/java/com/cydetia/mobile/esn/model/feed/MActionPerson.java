package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * A person in a feed action list (praise, read) or in a feed range. In a group range (type 2)
 * personID and personName hold the group's ID and name.
 */
public class MActionPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String personID;
	private String personName;

	public MActionPerson() {
	}

	public MActionPerson(String personID, String personName) {
		this.personID = personID;
		this.personName = personName;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}
}
