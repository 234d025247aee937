/*
 * Runs an intro pager built from two string-array extras. The page count is the longer of the two
 * arrays, so a page may have a colour without a picture, or a picture on white. Each page carries
 * its index as its tag, and the activity's click handler uses it to move to the next page or
 * close.
 */
package com.cydetia.view.login.ui;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.baosws.R;
import com.cydetia.view.other.util.ResourceUtils;

/**
 * The app's introduction: pages to swipe through, each a background colour (extra "background",
 * e.g. "#2b8ad8") with a picture (extra "image", drawable names). Tapping a page goes on; the last
 * one closes the introduction.
 */
public class IntroActivity extends BaseActivity {

	private ViewPager viewpager;
	private String[] backgrounds;
	private String[] images;

	@Override
	public String getPageID() {
		return "Intro";
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_intro);
		backgrounds = getIntent().getStringArrayExtra("background");
		images = getIntent().getStringArrayExtra("image");
		// Missing extras become empty arrays, so the length checks below need no null tests.
		if (backgrounds == null) {
			backgrounds = new String[0];
		}
		if (images == null) {
			images = new String[0];
		}
	}

	@Override
	protected void findView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		// With neither extra there are no pages, so the activity closes at once.
		if (pageCount() == 0) {
			finish();
			return;
		}
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(IntroActivity.this);
				page.setScaleType(ImageView.ScaleType.CENTER);
				page.setBackgroundColor(colorOf(position));
				// Pages past the end of images show only their colour.
				if (position < images.length) {
					page.setImageResource(ResourceUtils.getResourceID(IntroActivity.this, images[position], "drawable",
							R.drawable.app_logo));
				}
				page.setTag(position);
				page.setOnClickListener(IntroActivity.this);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private int pageCount() {
		return Math.max(backgrounds.length, images.length);
	}

	private int colorOf(int position) {
		try {
			// Past the last colour, or for a string Color.parseColor rejects, the page is white;
			// with 3 images and 1 colour, pages 1 and 2 are white.
			return position < backgrounds.length ? Color.parseColor(backgrounds[position]) : Color.WHITE;
		} catch (IllegalArgumentException e) {
			return Color.WHITE;
		}
	}

	@Override
	protected void onClickEvent(View v) {
		// Only page views carry an Integer tag; clicks from anything else are ignored.
		if (v.getTag() instanceof Integer) {
			int position = (Integer) v.getTag();
			// With 3 pages, a tap on page 0 or 1 moves on smoothly; on page 2, 3 < 3 fails and the
			// activity finishes with no exit animation.
			if (position + 1 < pageCount()) {
				viewpager.setCurrentItem(position + 1, true);
			} else {
				finish();
				overridePendingTransition(0, 0);
			}
		}
	}
}
