package com.cydetia.view.main.ui;

import android.os.Bundle;
import android.view.View;

import com.cydetia.view.baosws.R;
import com.cydetia.view.main.base.BaseFragment;

/**
 * Stands for a screen this version of the app does not have (an unknown portal code): it says so.
 */
public class NotSupportFragment extends BaseFragment {

	@Override
	protected int getContentView() {
		return R.layout.fragment_notsupport;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	public String getPageID() {
		return "NotSupport";
	}
}
