package com.cydetia.mobile.esn.model.feed.mood;

import java.io.Serializable;

/**
 * A person's sign-in of one day, with the mood (a face) they picked.
 */
public class MDateMood implements Serializable {

	private static final long serialVersionUID = 1L;

	private String personID;
	private String personName;
	/** The face string, e.g. "u1f604". */
	private String mood;
	private String date;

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

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
