package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * The footer row of a plaza block, leading to the full list.
 * widgetType: "1" hot persons, "2"/"3" hot pictures, "4"/"5" hot feeds, "6" hot groups.
 * pageCount is the number of items the full list shows per page.
 */
public class PlazaTail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String widgetType;
	private String widgetName;
	private String widgetId;
	private int pageCount;

	public String getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	public String getWidgetName() {
		return widgetName;
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	public String getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
