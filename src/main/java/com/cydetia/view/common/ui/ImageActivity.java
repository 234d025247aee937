/*
 * Shows picture attachments full screen in a ViewPager, one ImageView per page, with a
 * "current/total" counter. loadLayout reads the list and the start position from the intent, using
 * an empty list when none is given and position 0 when the given one is out of range. processLogic
 * sets the adapter, jumps to that page without animation and shows its count, and the page
 * listener keeps the count current while the user swipes. Each page loads its picture through the
 * shared image loader and sends its clicks to onClickEvent, which closes the screen.
 */
package com.cydetia.view.common.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures of a feed or comment, one page each, swiped sideways. Extras: "pics" (the
 * list of MAttachment) and "position" (the first one shown). A tap on a picture closes the screen.
 */
public class ImageActivity extends BaseActivity {

	/** Picture size asked of the server for full-screen viewing: the original. */
	private static final int SIZE_LARGE = 3;

	private ViewPager viewpager;
	private TextView image_count;
	private List<MAttachment> pics;
	private int position;
	private DisplayImageOptions options;

	@SuppressWarnings("unchecked")
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_image);
		pics = (List<MAttachment>) getIntent().getSerializableExtra("pics");
		if (pics == null) {
			pics = new ArrayList<MAttachment>();
		}
		position = getIntent().getIntExtra("position", 0);
		// With 3 pictures, position 5 (or -1) becomes 0, so the counter starts at "1/3".
		if (position < 0 || position >= pics.size()) {
			position = 0;
		}
		// Pictures are cached in memory and on disk, and the default picture shows while loading
		// and when loading fails.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).showImageOnLoading(R.drawable.pic_default)
				.showImageOnFail(R.drawable.pic_default).build();
	}

	@Override
	protected void findView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		image_count = (TextView) findViewById(R.id.image_count);
	}

	@Override
	protected void setListener() {
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				showCount(page);
			}
		});
	}

	@Override
	protected void processLogic() {
		viewpager.setAdapter(new PicAdapter());
		viewpager.setCurrentItem(position, false);
		showCount(position);
	}

	private void showCount(int page) {
		// Pages count from 0 and the text from 1: page 2 of 5 shows "3/5". An empty list shows no
		// text.
		image_count.setText(pics.isEmpty() ? "" : (page + 1) + "/" + pics.size());
	}

	@Override
	protected void onClickEvent(View v) {
		finish();
	}

	@Override
	public String getPageID() {
		return "Image";
	}

	private class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			// Each page is built here and removed in destroyItem, so only the pages the ViewPager
			// currently holds exist.
			ImageView image = new ImageView(ImageActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(ImageActivity.this);
			MAttachment pic = pics.get(page);
			// A picture without a file ID shows the default picture and makes no request.
			if (pic != null && pic.getFileID() != null) {
				// The community ID comes from the cache, not from the intent.
				ImageLoader.getInstance().displayImage(UrlUtil.getPictureDownloadUrl(mContext,
						DJCacheUtil.readCommunityID(), pic.getFileID(), SIZE_LARGE), image, options);
			} else {
				image.setImageResource(R.drawable.pic_default);
			}
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int page, Object object) {
			container.removeView((View) object);
		}
	}
}
