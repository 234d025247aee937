package com.cydetia.view.app.model;

import java.io.Serializable;

public class PresetMenu implements Serializable {

	private static final long serialVersionUID = 1L;
}
