package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * Switches of a community. plaza 1 = the feed/plaza switch is shown.
 */
public class MCommunityConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer plaza;

	public Integer getPlaza() {
		return plaza;
	}

	public void setPlaza(Integer plaza) {
		this.plaza = plaza;
	}
}
