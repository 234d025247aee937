package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the person sign-in list: up to four persons' sign-ins of a day.
 */
public class MPersonSignInState implements Serializable {

	private static final long serialVersionUID = 1L;

	/** At most 4. */
	private List<MDateMood> signStatus = new ArrayList<MDateMood>();

	public void setSignStatus(List<MDateMood> signStatus) {
		this.signStatus = signStatus;
	}

	public List<MDateMood> getSignStatus() {
		if (signStatus == null) {
			signStatus = new ArrayList<MDateMood>();
		}
		return signStatus;
	}
}
