package com.rentedex.esn.entity.mainpage;

import java.io.Serializable;
import java.util.List;

/**
 * The home resource: the portal's theme and its rows, one of them the bottom menu.
 */
public class MobileMainPage implements Serializable {

	private static final long serialVersionUID = 2750262437520651313L;

	private Integer version;
	private PortalTheme portalTheme;
	private List<MobileMainPageRow> portalRowList;

	public PortalTheme getPortalTheme() {
		return portalTheme;
	}

	public List<MobileMainPageRow> getPortalRowList() {
		return portalRowList;
	}
}
