package com.cydetia.view.login.model;

import java.io.Serializable;

/**
 * The server's answer to a WeChat account operation: success, a message (for an unbind, "0" means
 * the account has no other way to log in, so the user is signed out), and the WeChat user.
 */
public class MReturnWXUser<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private T wxUser;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public T getWxUser() {
		return wxUser;
	}
}
