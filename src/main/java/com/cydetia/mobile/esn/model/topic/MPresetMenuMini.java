package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

public class MPresetMenuMini implements Serializable {

	private static final long serialVersionUID = 1L;
}
