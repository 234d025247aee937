/*
 * Holds a person's ID, name, sex, self-introduction and birthday, each read and written unchanged
 * with no checks.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * A person's basic data. sex: 1 = male, else female.
 */
public class MPersonBasic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pID;
	private String pName;
	/**
	 * A boxed Integer. A null sex is not 1, so under the class rule it reads as female, and
	 * unboxing it into an int throws NullPointerException.
	 */
	private Integer sex;
	/** Self-introduction. */
	private String desc;
	/** "yyyy-MM-dd". */
	private String birthday;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
