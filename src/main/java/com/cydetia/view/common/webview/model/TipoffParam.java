package com.cydetia.view.common.webview.model;

import java.io.Serializable;

/**
 * What a tip-off (report) page is about: the reported item's ID and its kind ("1" feed,
 * "3" blog).
 */
public class TipoffParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipoffedMsgID;
	private String tipoffedMsgType;

	public String getTipoffedMsgID() {
		return tipoffedMsgID;
	}

	public void setTipoffedMsgID(String tipoffedMsgID) {
		this.tipoffedMsgID = tipoffedMsgID;
	}

	public String getTipoffedMsgType() {
		return tipoffedMsgType;
	}

	public void setTipoffedMsgType(String tipoffedMsgType) {
		this.tipoffedMsgType = tipoffedMsgType;
	}
}
