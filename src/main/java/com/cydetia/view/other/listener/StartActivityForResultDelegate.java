package com.cydetia.view.other.listener;

import android.content.Intent;

/**
 * Something that can start a screen for a result and get it back in its onActivityResult (an
 * activity, or a fragment through its activity).
 */
public interface StartActivityForResultDelegate {

	void startActivityForResult(Intent intent, int requestCode);
}
