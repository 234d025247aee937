package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * An entry of the scope picker: a person (TYPE_PERSON) or a group (TYPE_GROUP). py is the pinyin of
 * the name, desc the second line (department and position, or member count).
 */
public class ScopeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_PERSON = 1;
	public static final int TYPE_GROUP = 2;

	private int type;
	private String id;
	private String name;
	private String py;
	private String desc;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ScopeModel() {
	}

	public ScopeModel(int type, String id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	/** The same person or group. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ScopeModel)) {
			return false;
		}
		ScopeModel other = (ScopeModel) o;
		return type == other.type && (id == null ? other.id == null : id.equals(other.id));
	}

	@Override
	public int hashCode() {
		return 31 * type + (id == null ? 0 : id.hashCode());
	}
}
