/*
 * Holds one contact-list entry as seven strings, each read and written unchanged. The two-argument
 * constructor sets only the ID and name, leaving the other five fields null until their setters
 * run.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * A person in the community's contact list. py is the name's pinyin (its first letter files the
 * person under A-Z, else "#").
 */
public class MContactPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pID;
	private String pName;
	/**
	 * Only the first letter of py decides the index section. For example, "li" is filed under L,
	 * while a py starting with a digit, such as "3a", is filed under "#".
	 */
	private String py;
	/** Position. */
	private String pos;
	/** Department. */
	private String dep;
	/**
	 * mobile and email are stored as given, with no format check.
	 */
	private String mobile;
	private String email;

	public MContactPerson() {
	}

	public MContactPerson(String pID, String pName) {
		this.pID = pID;
		this.pName = pName;
	}

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
