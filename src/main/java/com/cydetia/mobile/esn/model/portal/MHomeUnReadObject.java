package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

public class MHomeUnReadObject implements Serializable {

	private static final long serialVersionUID = 1L;
}
