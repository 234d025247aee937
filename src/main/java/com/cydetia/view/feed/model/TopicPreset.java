package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A topic preset: an application the user can write a feed with. className is the
 * ApplyElement.APPLYELEMENT_APPLAYCLASSNAME_* value that picks the composer; isNew 1 = not opened yet.
 */
public class TopicPreset implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tID;
	private String tName;
	/** Icon-font name. */
	private String ico;
	private String className;
	private Integer isNew;
	private Integer seq;

	public String gettID() {
		return tID;
	}

	public void settID(String tID) {
		this.tID = tID;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}
}
