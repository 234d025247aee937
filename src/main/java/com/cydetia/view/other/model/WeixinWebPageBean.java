package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * The server's answer to a share-page request: the ID of the public page made for the shared item.
 */
public class WeixinWebPageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String detailID;
}
