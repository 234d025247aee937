/*
 * A serializable bean for one element of a main-page row; MobileMainPageRow keeps a list of these.
 * It holds an element's identifiers, texts, theme, HTML, picture, link and send and receive values
 * as plain strings with matching getters and setters. It has no logic. The public constants are
 * string keys and values for callers, and nothing in the class reads them.
 */
package com.rentedex.esn.entity.mainpage;

import java.io.Serializable;

/**
 * 规则项
 */
public class ApplyElement implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class;
	 * changing it makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 4089004362626627624L;

	/**
	 * Values that name kinds of element; they are stored and compared only as exact strings, so
	 * they must match the sender's text character for character.
	 */
	public static final String APPLYELEMENT_APPLAYCLASSNAME_GROUP = "APPLYELEMENT_GROUP";
    public static final String APPLYELEMENT_APPLAYCLASSNAME_SHAREINFO = "APPLYELEMENT_SHAREINFO";
    /**
     * 规则目录列表
     */
    public static final String APPLYELEMENT_APPLAYCLASSNAME_ACTIVITY = "APPLYELEMENT_SM_MENU_ACTIVITY";
    public static final String APPLYELEMENT_APPLAYCLASSNAME_BLOG = "APPLYELEMENT_SM_MENU_BLOG";
    public static final String APPLYELEMENT_APPLAYCLASSNAME_RESERVATION = "APPLYELEMENT_SM_MENU_RESERVATION";
    public static final String APPLYELEMENT_APPLAYCLASSNAME_RECORD = "APPLYELEMENT_SM_MENU_MOBILE_RECORD";
    public static final String APPLYELEMENT_APPLAYCLASSNAME_RICHTEXT = "APPLYELEMENT_SM_MENU_RICHTEXT";
    public static final String APPLYELEMENT_APPLAYCLASSNAME_PHOTOGRAPH = "APPLYELEMENT_SM_MENU_MOBILE_PHOTOGRAPH";
    public static final String APPLYELEMENT_APPLAYCLASSNAME_LINK = "APPLYELEMENT_SM_MENU_LINK";
    public static final String APPLYELEMENT_APPLAYCLASSNAME_PHONE = "APPLYELEMENT_SM_MENU_MOBILE_PHONE";
    public static final String APPLYELEMENT_APPLAYCLASSNAME_LOCATION = "APPLYELEMENT_SM_MENU_MOBILE_LOCATION";
    public static final String APPLYELEMENT_APPLAYCLASSNAME_COMMON_ICONLEFT26_FORM = "APPLYELEMENT_COMMON_ICONLEFT26_FORM";
    
    /**
     * The key "isBlank" matches the name of the isBlank field, and "RECIVE" and "SEND" are plain
     * values; the class itself never uses them.
     */
    public static final String APPLYELEMENT_ISBLANK = "isBlank";
    public static final String APPLYELEMENT_RIGHT_RECIVE = "RECIVE";
    public static final String APPLYELEMENT_RIGHT_SEND = "SEND";
    
	/**
	 * Every field is a String that stays null until set, and setters store values unchecked, so
	 * any getter may return null.
	 */
	private String applyElementID;

	private String ico;
	
    private String title;

    private String sub_title;

    private String applyElementTheme;

    private String applyElementHtml;

    private String applayClassName;

    private String companyMenuID;
                                                                       
    private String topicPresetID;
    
	private String menuType;

	private String uniqueCode;
	
    private String right_send;
    
    private String right_recive;
                                                                          
    private String picURL;
	
    private String picID;

    private String href;
                                                         
    /**
     * Kept as text rather than a boolean, so a check has to compare strings, and a null value has
     * to be handled.
     */
    private String isBlank;
    
	public String getMenuType() {
		return menuType;
	}

	public String getIsBlank() {
		return isBlank;
	}

	public void setIsBlank(String isBlank) {
		this.isBlank = isBlank;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	public String getUniqueCode() {
		return uniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}

	/**
	 * Accessor names copy the field names exactly, underscores included, so code that resolves
	 * properties by name must use getRight_send and setRight_send.
	 */
	public String getRight_send() {
		return right_send;
	}

	public void setRight_send(String right_send) {
		this.right_send = right_send;
	}

	public String getRight_recive() {
		return right_recive;
	}

	public void setRight_recive(String right_recive) {
		this.right_recive = right_recive;
	}

	public String getApplyElementID() {
		return applyElementID;
	}

	public void setApplyElementID(String applyElementID) {
		this.applyElementID = applyElementID;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getApplyElementTheme() {
		return applyElementTheme;
	}

	public void setApplyElementTheme(String applyElementTheme) {
		this.applyElementTheme = applyElementTheme;
	}

	public String getApplyElementHtml() {
		return applyElementHtml;
	}

	public void setApplyElementHtml(String applyElementHtml) {
		this.applyElementHtml = applyElementHtml;
	}

	public String getApplayClassName() {
		return applayClassName;
	}

	public void setApplayClassName(String applayClassName) {
		this.applayClassName = applayClassName;
	}

	public String getCompanyMenuID() {
		return companyMenuID;
	}

	public void setCompanyMenuID(String companyMenuID) {
		this.companyMenuID = companyMenuID;
	}

	/**
	 * Default serialization records fields by name, so renaming a field such as topicPresetID
	 * drops its value when reading older serialized objects.
	 */
	public String getTopicPresetID() {
		return topicPresetID;
	}

	public void setTopicPresetID(String topicPresetID) {
		this.topicPresetID = topicPresetID;
	}

}
