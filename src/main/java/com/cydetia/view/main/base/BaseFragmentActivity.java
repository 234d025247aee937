package com.cydetia.view.main.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.view.TopbarView;

import java.util.List;

/**
 * Base of the activities that host BaseFragments (the main tabs, a detail screen). A fragment's
 * mActivity is its host of this type, and the host's top-bar calls (setRightTV...) go to the top
 * bar of the screen the user sees: the fragment being set up (its onCreateView), else a visible
 * fragment with a top bar of its own, else the activity's own top bar.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

	/** The fragment whose onCreateView is running. */
	private BaseFragment fragmentInSetup;

	void beginFragmentSetup(BaseFragment fragment) {
		fragmentInSetup = fragment;
	}

	void endFragmentSetup(BaseFragment fragment) {
		if (fragmentInSetup == fragment) {
			fragmentInSetup = null;
		}
	}

	/** The top bar the calls below act on; null when the screen has none. */
	public TopbarView getScreenTopbar() {
		if (fragmentInSetup != null) {
			TopbarView own = fragmentInSetup.ownTopbar();
			if (own != null) {
				return own;
			}
		}
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof BaseFragment && fragment.isVisible()) {
				TopbarView own = ((BaseFragment) fragment).ownTopbar();
				if (own != null) {
					return own;
				}
			}
		}
		return getOwnTopbar();
	}

	/** The activity's own top bar (outside its fragments); none by default. */
	protected TopbarView getOwnTopbar() {
		View view = findViewById(R.id.topbarView);
		return view instanceof TopbarView ? (TopbarView) view : null;
	}

	public void setRightTV(int resID) {
		TopbarView topbar = getScreenTopbar();
		if (topbar != null) {
			topbar.setRightTV(resID);
		}
	}

	public void setRightTV(String text) {
		TopbarView topbar = getScreenTopbar();
		if (topbar != null) {
			topbar.setRightTV(text);
		}
	}

	public void setRightClickListener(View.OnClickListener listener) {
		TopbarView topbar = getScreenTopbar();
		if (topbar != null) {
			topbar.setRightClickListener(listener);
		}
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		TopbarView topbar = getScreenTopbar();
		if (topbar != null) {
			topbar.setLeftClickListener(listener);
		}
	}
}
