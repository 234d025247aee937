/*
 * Wraps the list of ranked persons for one plaza row in a serializable bean.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.community.MRankingPerson;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The person-ranking row of the plaza: the top persons, best first.
 */
public class MRankPersonView implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so getPersons returns non-null unless null is passed in. The
	 * constructor and setter store the caller's list itself, so later changes to that list show
	 * here.
	 */
	private List<MRankingPerson> persons = new ArrayList<MRankingPerson>();

	public MRankPersonView() {
	}

	public MRankPersonView(List<MRankingPerson> persons) {
		this.persons = persons;
	}

	public List<MRankingPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MRankingPerson> persons) {
		this.persons = persons;
	}
}
