package com.cydetia.view.feed.model;

/**
 * How a feed row is drawn: default text feed, no-border (NB), blog (BB), or rich text (P).
 */
public enum ViewType {
	ViewTypeDefault, ViewTypeNB, ViewTypeBB, ViewTypeP
}
