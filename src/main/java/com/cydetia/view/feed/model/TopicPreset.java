package com.cydetia.view.feed.model;

import java.io.Serializable;

public class TopicPreset implements Serializable {

	private static final long serialVersionUID = 1L;
}
