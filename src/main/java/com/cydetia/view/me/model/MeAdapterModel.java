package com.cydetia.view.me.model;

import android.view.View.OnClickListener;

/**
 * A row of the Me page: its view ID, icon (an icon-font string resource on a circle of a colour
 * resource; null colour = the default), name, "new" badge, counts and what a tap does.
 */
public class MeAdapterModel {

	private int id;
	private Integer iconBgColor;
	private Integer iconCode;
	private String name;
	private Boolean isNew;
	private Integer sendNum;
	private Integer feedNum;
	private OnClickListener onClickListener;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getIconBgColor() {
		return iconBgColor;
	}

	public void setIconBgColor(Integer iconBgColor) {
		this.iconBgColor = iconBgColor;
	}

	public Integer getIconCode() {
		return iconCode;
	}

	public void setIconCode(Integer iconCode) {
		this.iconCode = iconCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	public Integer getSendNum() {
		return sendNum;
	}

	public void setSendNum(Integer sendNum) {
		this.sendNum = sendNum;
	}

	public Integer getFeedNum() {
		return feedNum;
	}

	public void setFeedNum(Integer feedNum) {
		this.feedNum = feedNum;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public MeAdapterModel() {
	}

	public MeAdapterModel(int id, Integer iconBgColor, Integer iconCode, String name, OnClickListener onClickListener) {
		this.id = id;
		this.iconBgColor = iconBgColor;
		this.iconCode = iconCode;
		this.name = name;
		this.onClickListener = onClickListener;
	}
}
