/*
 * Holds one group's sign-in tally for the day: its ID and name, and signNum members signed in out
 * of personNum. Both counts are boxed and start null, so a ratio such as 3 of 12 requires checking
 * both for null and personNum for zero before dividing.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A group in the sign-in list: how many of its members signed in today.
 */
public class MSignGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gID;
	private String gName;
	private Integer signNum;
	private Integer personNum;

	public String getgID() {
		return gID;
	}

	public void setgID(String gID) {
		this.gID = gID;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public Integer getSignNum() {
		return signNum;
	}

	public void setSignNum(Integer signNum) {
		this.signNum = signNum;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}
}
