/*
 * Holds one group notice as seven strings: its ID, the ID of the group it belongs to, title, body,
 * posting time, and the poster's ID and name. Each field starts null and is read and written
 * unchanged, with no checks or formatting.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A notice (announcement) posted in a group.
 */
public class MGroupMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageID;
	/**
	 * Links the notice to a group through the same kind of ID that MGroup holds in gID; nothing
	 * here checks that such a group exists.
	 */
	private String gID;
	private String title;
	private String content;
	private String publishTime;
	/**
	 * personID and personName describe whoever posted the notice and are set separately from each
	 * other.
	 */
	private String personID;
	private String personName;

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getgID() {
		return gID;
	}

	public void setgID(String gID) {
		this.gID = gID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}
}
