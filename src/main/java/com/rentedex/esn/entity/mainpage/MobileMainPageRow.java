/*
 * A serializable bean for one row of the portal main page. The row holds its ID, a display type, a
 * background type, a title, a maximum element count and its list of ApplyElement items. The
 * constants list the display and background type strings. Nothing here checks a field against
 * them, and there is no logic beyond getters and setters.
 */
package com.rentedex.esn.entity.mainpage;

import java.io.Serializable;
import java.util.List;

/**
 * 对应portal_row中的数据
 */
public class MobileMainPageRow implements Serializable {
	
	/**
	 * Fixed version for Java serialization; changing it makes earlier serialized rows unreadable.
	 */
	private static final long serialVersionUID = 5090827384276919040L;
	
	/**
	 * Candidate strings for portalRowType; a value outside this set is stored unchanged, so
	 * unknown types have to be handled by whatever reads the row.
	 */
	public static final String PORTALROWTYPE_APPLAY_1AND1 = "PORTALROWTYPE_APPLAY_1AND1";
	public static final String PORTALROWTYPE_APPLAY_1AND2 = "PORTALROWTYPE_APPLAY_1AND2";
	/**
	 * 显示方式:一排三个显示
	 */
	public static final String PORTALROWTYPE_APPLAY_3 = "PORTALROWTYPE_APPLAY_3";
	/**
	 * 显示方式:一排四个显示
	 */
	public static final String PORTALROWTYPE_APPLAY_4 = "PORTALROWTYPE_APPLAY_4";
	
	/**
	 * 显示方式:列表横向滚动
	 */
	public static final String PORTALROWTYPE_LIST_GROUP_HORIZONTAL = "PORTALROWTYPE_LIST_GROUP_HORIZONTAL";
	
	public static final String PORTALROWTYPE_BOTTOM_MENU = "PORTALROWTYPE_BOTTOM_MENU";
	/**
	 * 显示方式:列表纵向滚动
	 */
	public static final String PORTALROWTYPE_LIST_GROUP_VERTICAL = "PORTALROWTYPE_LIST_GROUP_VERTICAL";
	/**
	 * 显示方式:组群循环滚动
	 */
	public static final String PORTALROWTYPE_LIST_LOOP = "PORTALROWTYPE_LIST_LOOP";
	/**
	 * 显示方式:轮播图
	 */
	public static final String PORTALROWTYPE_CAROUSEL_FIGURE = "PORTALROWTYPE_CAROUSEL_FIGURE";
	/**
	 * 网页
	 */
	public static final String PORTALROWTYPE_LIST_WEB = "PORTALROWTYPE_LIST_WEB";
	/**
	 * 显示方式:列表横向滚动(服务推送大图模式)
	 */
	public static final String PORTALROWTYPE_LIST_SERVICE_PUSH_BIG_PICTRUE = "PORTALROWTYPE_LIST_SERVICE_PUSH_BIG_PICTRUE";
	/**
	 * 显示方式:列表横向滚动(服务推送左侧大图模式)
	 */
	public static final String PORTALROWTYPE_LIST_SERVICE_PUSH_LEFT_PICTRUE = "PORTALROWTYPE_LIST_SERVICE_PUSH_LEFT_PICTRUE";
	/**
	 * 显示方式:列表横向滚动(服务推送右侧大图模式)
	 */
	public static final String PORTALROWTYPE_LIST_SERVICE_PUSH_RIGHT_PICTRUE = "PORTALROWTYPE_LIST_SERVICE_PUSH_RIGHT_PICTRUE";
	
	/**
	 * 跟主题色一样
	 */
	public static final String BACKGROUDTYPE_COLOR = "BACKGROUDTYPE_COLOR";
	/**
	 * 白色
	 */
	public static final String BACKGROUDTYPE_WHITE = "BACKGROUDTYPE_WHITE";
	
	private String portalRowID;
	/**
	 * 显示方式
	 */
	private String portalRowType;
	
	/**
	 * Meant to be compared with the BACKGROUDTYPE_ constants; null or unknown text is kept as it
	 * is.
	 */
	private String backgroudType;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * A boxed Integer that is null until set; unboxing it into an int while null throws
	 * NullPointerException.
	 */
	private Integer maxApplyElementSize;
	
	private List<ApplyElement> applyElementList;

	public Integer getMaxApplyElementSize() {
		return maxApplyElementSize;
	}

	public void setMaxApplyElementSize(Integer maxApplyElementSize) {
		this.maxApplyElementSize = maxApplyElementSize;
	}

	public String getPortalRowID() {
		return portalRowID;
	}

	public void setPortalRowID(String portalRowID) {
		this.portalRowID = portalRowID;
	}

	public String getPortalRowType() {
		return portalRowType;
	}

	public void setPortalRowType(String portalRowType) {
		this.portalRowType = portalRowType;
	}

	public String getBackgroudType() {
		return backgroudType;
	}

	public void setBackgroudType(String backgroudType) {
		this.backgroudType = backgroudType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored list itself, so changes made through it also change this row.
	 */
	public List<ApplyElement> getApplyElementList() {
		return applyElementList;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes to that list show up in
	 * this row.
	 */
	public void setApplyElementList(List<ApplyElement> applyElementList) {
		this.applyElementList = applyElementList;
	}
}
