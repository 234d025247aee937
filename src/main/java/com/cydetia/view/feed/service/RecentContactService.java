package com.cydetia.view.feed.service;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * The persons the current user recently picked as a feed's audience, one list per pick, newest
 * first. Kept in the local database for the user and community.
 */
public interface RecentContactService {

	/** The recent picks (at most {@link #MAX_RECENT}), newest first; empty if none. Blocking. */
	List<List<MContactPerson>> queryContactList();

	/** Records one pick; the same set of persons picked again moves to the front. Blocking. */
	void saveContactList(List<MContactPerson> persons);

	int MAX_RECENT = 5;
}
