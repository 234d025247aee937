/*
 * Shows the logo and one line made of the app name followed by the installed version, which it
 * reads from the package manager. Tapping the top bar's back button closes the screen.
 */
package com.cydetia.view.setting.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.main.base.BaseTopActivity;

/**
 * About: the app's logo, name and version.
 */
public class AboutActivity extends BaseTopActivity {

	private ImageView about_logo;
	private TextView about_version_code;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.setting_about);
		about_logo = (ImageView) findViewById(R.id.about_logo);
		about_version_code = (TextView) findViewById(R.id.about_version_code);
	}

	@Override
	protected void setListener() {
		// The activity handles the tap itself in onClickEvent.
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
		about_logo.setImageResource(R.drawable.app_logo);
		String version;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Without a version the line still shows, formatted with an empty version.
			version = null;
		}
		about_version_code.setText(getString(R.string.app_name) + " "
				+ getString(R.string.about_version, version == null ? "" : version));
	}

	@Override
	protected void onClickEvent(View v) {
		// Only the top bar's left button is handled.
		if (v.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "About";
	}
}
