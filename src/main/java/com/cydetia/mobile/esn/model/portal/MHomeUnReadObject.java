package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts of the portal. Sent with the time each element (topic preset, group, menu; by ID)
 * was last read; answered with the number of feeds since then per element.
 */
public class MHomeUnReadObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> readTimes = new HashMap<String, String>();
	private Map<String, Integer> unReadCounts = new HashMap<String, Integer>();

	public Map<String, String> getReadTimes() {
		return readTimes;
	}

	public void setReadTimes(Map<String, String> readTimes) {
		this.readTimes = readTimes;
	}

	public Map<String, Integer> getUnReadCounts() {
		return unReadCounts;
	}

	public void setUnReadCounts(Map<String, Integer> unReadCounts) {
		this.unReadCounts = unReadCounts;
	}
}
