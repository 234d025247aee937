package com.cydetia.view.other.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cydetia.view.baosws.R;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.FragmentIndex;

/**
 * Shows one screen of FragmentIndex on its own (IntentUtil.openIntent(context, data, code)): the
 * fragment for the extra EXTRA_FRAGMENT_CODE, given the intent's extras as arguments (it can also
 * read them from getActivity().getIntent()). The top bar has a back button and the extra "title";
 * it steps aside when the fragment brings its own top bar.
 */
public class CommonActivity extends BaseTopActivity {

	public static final String EXTRA_FRAGMENT_CODE = "fragmentCode";

	private static final String FRAGMENT_TAG = "common";

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_common);
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				// the fragment's own top bar replaces this screen's
				if (v.findViewById(R.id.topbarView) != null && topbarView != null) {
					topbarView.setVisibility(View.GONE);
				}
			}
		}, false);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			topbarView.setTitle(title);
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag(FRAGMENT_TAG) != null) {
			// restored with the activity
			return;
		}
		String code = getIntent().getStringExtra(EXTRA_FRAGMENT_CODE);
		BaseFragment fragment = FragmentIndex.getFragment(code);
		if (fragment == null) {
			finish();
			return;
		}
		Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
		fragment.setArguments(args);
		fm.beginTransaction().add(R.id.common_content, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		String code = getIntent() != null ? getIntent().getStringExtra(EXTRA_FRAGMENT_CODE) : null;
		return code != null ? code : "Common";
	}

	/** The intent that shows the screen of code with the extras of data. */
	public static android.content.Intent newIntent(Context context, android.content.Intent data, String code) {
		android.content.Intent intent = data != null ? new android.content.Intent(data) : new android.content.Intent();
		intent.setClass(context, CommonActivity.class);
		intent.putExtra(EXTRA_FRAGMENT_CODE, code);
		return intent;
	}
}
