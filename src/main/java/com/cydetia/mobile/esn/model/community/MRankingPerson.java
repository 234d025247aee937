/*
 * Holds one entry of the activity ranking: a person's ID, name and score.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * A person in the activity ranking.
 */
public class MRankingPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pID;
	private String pName;
	/**
	 * score is boxed, so it is null when absent.
	 */
	private Integer score;

	/**
	 * The accessors keep the fields' lower-case first letter, as getpID and setpID, so code
	 * looking for getPID will not find them.
	 */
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

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}
}
