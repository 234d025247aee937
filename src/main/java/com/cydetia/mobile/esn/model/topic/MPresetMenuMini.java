package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * A received menu in short: ID, name, icon and unread feeds.
 */
public class MPresetMenuMini implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mID;
	private String mName;
	private String ico;
	private Integer unReadCount;

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public Integer getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(Integer unReadCount) {
		this.unReadCount = unReadCount;
	}
}
