/*
 * Holds one bound outside account: its type code as text, the nickname shown and the account's
 * username, all read and written unchanged. The type is compared with equals against the codes
 * named in the class comment, and every field starts null.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * An outside account bound to the user: type "WECHAT" or "PHONE".
 */
public class MPersonAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String nickName;
	private String username;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
