package com.cydetia.view.other.listener;

/**
 * What a hint view's "try again" does; a screen overrides reloadData with its own load.
 */
public class ReloadListener {

	public void reloadData() {
	}
}
