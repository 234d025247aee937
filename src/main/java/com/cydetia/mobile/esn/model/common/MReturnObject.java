package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * The server's answer to an action (send a feed or comment, bind an account...): whether it
 * worked, a message to show, and on failure why (failType).
 */
public class MReturnObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	/** 0 = none. */
	private int failType;

	public MReturnObject() {
	}

	public MReturnObject(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getFailType() {
		return failType;
	}

	public void setFailType(int failType) {
		this.failType = failType;
	}
}
