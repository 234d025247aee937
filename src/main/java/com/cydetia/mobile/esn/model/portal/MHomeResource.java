/*
 * Serializable bean for one home-page resource: an id, a refresh type, a version number and a
 * refresh URL, each read and written through its own getter and setter. The Integer fields stay
 * null until they are set, so callers must check for null before unboxing them.
 */
package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

public class MHomeResource implements Serializable {
	private static final long serialVersionUID = -5699470157212720795L;
	private String cID;
	private Integer refreshType;
	private Integer version;
	private String refreshURL;

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public Integer getRefreshType() {
		return refreshType;
	}

	public void setRefreshType(Integer refreshType) {
		this.refreshType = refreshType;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getRefreshURL() {
		return refreshURL;
	}

	public void setRefreshURL(String refreshURL) {
		this.refreshURL = refreshURL;
	}

}
