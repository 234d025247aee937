package com.cydetia.mobile.esn.im.util;

/**
 * Maps the network's persons to IM users: an IM user ID is the person ID in the IM namespace.
 */
public class IMUserUtil {

	private static final String IM_USER_PREFIX = "person_";

	/** "p1" gives "person_p1"; null stays null. */
	public static String convertPIDToIMUserID(String personID) {
		return personID == null ? null : IM_USER_PREFIX + personID;
	}

	/** The person ID of an IM user ID; an ID outside the namespace is returned as it is. */
	public static String convertIMUserIDToPID(String imUserID) {
		if (imUserID != null && imUserID.startsWith(IM_USER_PREFIX)) {
			return imUserID.substring(IM_USER_PREFIX.length());
		}
		return imUserID;
	}
}
