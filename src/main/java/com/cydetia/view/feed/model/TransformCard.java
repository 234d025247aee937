package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A card shared into a new feed (re-share). type: 2 = a blog (data = blog ID), 3 = a web page
 * (data = its URL).
 */
public class TransformCard implements Serializable {

	private static final long serialVersionUID = 1L;

	/** A feed (data = feed ID, pic = its first picture's file ID). */
	public static final int TYPE_FEED = 1;
	public static final int TYPE_BLOG = 2;
	public static final int TYPE_WEB = 3;

	private int type;
	private String pic;
	private String title;
	private String desc;
	private String data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
