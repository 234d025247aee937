package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * A group shown on the portal: its latest feed's author (owner) and title, the time of that feed
 * and how many feeds the user has not read.
 */
public class MPortalGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gID;
	private String gName;
	private String logo;
	private String lastTime;
	private Integer unReadCount;
	private String owner;
	private String title;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public Integer getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(Integer unReadCount) {
		this.unReadCount = unReadCount;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
