package com.cydetia.view.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.ui.ImageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to nine pictures of a feed or a comment: one picture is shown large, four in two
 * columns, the others in three columns. Tapping a picture opens ImageActivity on all of them
 * ("pics") at the tapped one ("position").
 */
public class NineImageView extends ViewGroup {

	/** setImageList type of a feed's pictures */
	public static final int TYPE_FEED = 0;
	/** setImageList type of a comment's pictures: smaller cells */
	public static final int TYPE_COMMENT = 1;

	private static final int MAX_COUNT = 9;

	private final int spacing;
	private final DisplayImageOptions options;
	private final List<MAttachment> pics = new ArrayList<MAttachment>();
	private int type = TYPE_FEED;

	public NineImageView(Context context) {
		this(context, null);
	}

	public NineImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NineImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		spacing = DensityUtil.dip2px(context, 4);
		ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#e1e2e6"));
		options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Shows the pictures.
	 *
	 * @param type TYPE_FEED or TYPE_COMMENT
	 * @param feed the feed they belong to (null for a comment); the pictures come from list
	 * @param accessToken token for the picture URLs
	 * @param communityID community of the pictures
	 * @param list the pictures; past nine are not shown
	 */
	public void setImageList(int type, MFeed feed, final Context context, String accessToken,
			String communityID, List<MAttachment> list) {
		this.type = type;
		pics.clear();
		if (list != null) {
			for (MAttachment pic : list) {
				if (pic != null) {
					pics.add(pic);
				}
			}
		}
		int count = Math.min(MAX_COUNT, pics.size());
		while (getChildCount() < count) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(iv);
		}
		ImageLoader loader = ImageLoader.getInstance();
		for (int i = 0; i < getChildCount(); i++) {
			ImageView iv = (ImageView) getChildAt(i);
			if (i >= count) {
				iv.setVisibility(View.GONE);
				iv.setOnClickListener(null);
				continue;
			}
			iv.setVisibility(View.VISIBLE);
			// one picture is shown large: the middle size; a grid takes the small one
			String url = UrlUtil.getPictureDownloadUrl(context, accessToken, communityID,
					pics.get(i).getFileID(), count == 1 ? 2 : 1);
			if (loader.isInited()) {
				loader.displayImage(url, iv, options);
			} else {
				iv.setImageDrawable(options.getImageOnLoading(getResources()));
			}
			final int position = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPicture(context, position);
				}
			});
		}
		requestLayout();
	}

	private void openPicture(Context context, int position) {
		Intent intent = new Intent(context, ImageActivity.class);
		intent.putExtra("pics", new ArrayList<MAttachment>(pics));
		intent.putExtra("position", position);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private int visibleCount() {
		return Math.min(MAX_COUNT, pics.size());
	}

	private int columns(int count) {
		return count == 1 ? 1 : (count == 4 ? 2 : 3);
	}

	/** Side of one cell for the given width. */
	private int cellSize(int width, int count) {
		int cell = (width - 2 * spacing) / 3;
		if (count == 1) {
			cell = width * 2 / 3;
		}
		if (type == TYPE_COMMENT) {
			cell = Math.min(cell, DensityUtil.dip2px(getContext(), count == 1 ? 120 : 72));
		}
		return Math.max(0, cell);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		int inner = width - getPaddingLeft() - getPaddingRight();
		int count = visibleCount();
		int height = 0;
		if (count > 0) {
			int cell = cellSize(inner, count);
			int rows = (count + columns(count) - 1) / columns(count);
			height = rows * cell + (rows - 1) * spacing;
			int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
			for (int i = 0; i < count; i++) {
				getChildAt(i).measure(spec, spec);
			}
		}
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = visibleCount();
		if (count == 0) {
			return;
		}
		int inner = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int cell = cellSize(inner, count);
		int cols = columns(count);
		for (int i = 0; i < count; i++) {
			int left = getPaddingLeft() + (i % cols) * (cell + spacing);
			int top = getPaddingTop() + (i / cols) * (cell + spacing);
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
