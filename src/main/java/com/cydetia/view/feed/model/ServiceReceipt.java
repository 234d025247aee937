/*
 * Serializable bean of string fields plus one int flag. The fields are filled and read through
 * plain getters and setters, with no validation and no constructor other than the implicit default
 * one.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A service or booking receipt, the JSON content of a receipt notification. isManager 1 = the user
 * manages the service.
 */
public class ServiceReceipt implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every String field stays null until its setter is called, so a freshly built receipt is
	 * empty.
	 */
	private String content;
	private String operation;
	private String formTitle;
	private String formID;
	private String orderFormID;
	private String personID;
	private String personName;
	private String userServiceFlowProcessID;
	private String picFileId;
	/**
	 * A primitive int, so it reads 0 when never set rather than null. The class stores any value
	 * given and does not restrict it to the documented one.
	 */
	private int isManager;
	private String companyMenuName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getFormTitle() {
		return formTitle;
	}

	public void setFormTitle(String formTitle) {
		this.formTitle = formTitle;
	}

	public String getFormID() {
		return formID;
	}

	public void setFormID(String formID) {
		this.formID = formID;
	}

	public String getOrderFormID() {
		return orderFormID;
	}

	public void setOrderFormID(String orderFormID) {
		this.orderFormID = orderFormID;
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

	public String getUserServiceFlowProcessID() {
		return userServiceFlowProcessID;
	}

	public void setUserServiceFlowProcessID(String userServiceFlowProcessID) {
		this.userServiceFlowProcessID = userServiceFlowProcessID;
	}

	public String getPicFileId() {
		return picFileId;
	}

	public void setPicFileId(String picFileId) {
		this.picFileId = picFileId;
	}

	public int getIsManager() {
		return isManager;
	}

	public void setIsManager(int isManager) {
		this.isManager = isManager;
	}

	public String getCompanyMenuName() {
		return companyMenuName;
	}

	public void setCompanyMenuName(String companyMenuName) {
		this.companyMenuName = companyMenuName;
	}
}
