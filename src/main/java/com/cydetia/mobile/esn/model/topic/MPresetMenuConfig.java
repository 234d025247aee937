package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;
import java.util.List;

/**
 * How the received menus are shown: displayType and the menus in order.
 */
public class MPresetMenuConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer displayType;
	private List<MPresetMenuMini> menus;

	public Integer getDisplayType() {
		return displayType;
	}

	public void setDisplayType(Integer displayType) {
		this.displayType = displayType;
	}

	public List<MPresetMenuMini> getMenus() {
		return menus;
	}

	public void setMenus(List<MPresetMenuMini> menus) {
		this.menus = menus;
	}
}
