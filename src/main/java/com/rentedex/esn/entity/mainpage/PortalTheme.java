/*
 * A serializable bean describing a portal theme for display: ID, name, class name, background,
 * theme and title colours, background image, order and an RGBA value, all stored as given. Colours
 * are kept as strings, and nothing here parses or checks them.
 */
package com.rentedex.esn.entity.mainpage;

import java.io.Serializable;

/**
 * 表示呈现到前端的主题
 *
 */
public class PortalTheme implements Serializable {

	/**
	 * Fixed so that serialized themes stay readable; changing it breaks reading earlier serialized
	 * objects.
	 */
	private static final long serialVersionUID = -7748077666385838144L;

	private String portalThemeID;

    /**
     * The field name starts with a capital letter, unlike its parameter, so the setter assigns it
     * without "this".
     */
    private String PortalThemeName;

    private String className;

    private String backgroundColor;

    private String portalThemeColor;

    private String backgroundImage;
    
    private String titleBackGroundColor;
    
    private String titleColor;
    
    /**
     * A boxed Integer that is null until set, so sorting or unboxing by order has to handle null
     * first.
     */
    private Integer portalThemeOrder;

    /**
     * Stored as raw text; no format is checked here, so readers have to handle malformed or null
     * values.
     */
    private String rgbaValue;


    public String getPortalThemeID() {
        return portalThemeID;
    }

    public void setPortalThemeID(String portalThemeID) {
        this.portalThemeID = portalThemeID;
    }

    public String getPortalThemeName() {
        return PortalThemeName;
    }

    public void setPortalThemeName(String portalThemeName) {
        PortalThemeName = portalThemeName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getPortalThemeColor() {
        return portalThemeColor;
    }

    public void setPortalThemeColor(String portalThemeColor) {
        this.portalThemeColor = portalThemeColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getTitleBackGroundColor() {
        return titleBackGroundColor;
    }

    public void setTitleBackGroundColor(String titleBackGroundColor) {
        this.titleBackGroundColor = titleBackGroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public Integer getPortalThemeOrder() {
        return portalThemeOrder;
    }

    public void setPortalThemeOrder(Integer portalThemeOrder) {
        this.portalThemeOrder = portalThemeOrder;
    }

    public String getRgbaValue() {
        return rgbaValue;
    }

    public void setRgbaValue(String rgbaValue) {
        this.rgbaValue = rgbaValue;
    }
}
