/*
 * Feeds a mixed list of row objects into one ListView and picks each row's view from the object's
 * runtime class. getItemViewType maps the class to a type number, and getView dispatches on it.
 * Most rows go to HotListViewBuilder, picture pairs to picRow, and hot feeds to the feed row
 * classes. Feed rows get one type per FeedAdapter kind, so a recycled convertView always matches
 * the feed's row class. picRows and feedRows wrap plain feed lists into row objects for callers to
 * put into the rows list.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.HotListViewBuilder;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the plaza and the hot lists: widget titles (PlazaHead), hot feeds (PlazaFeed), rows
 * of two hot pictures (PicPair), the person ranking (MRankPersonView), the hot group pager
 * (MRankGroupView), "more" footers (PlazaTail) and the empty notice (EMPTY). The views come from
 * HotListViewBuilder and the feed rows.
 */
public class PlazaAdapter extends BaseAdapter {

	/** The row that stands for a widget with no content. */
	public static final Object EMPTY = new Object();

	/** A hot feed with the plaza kind it is shown as (BaseFeedView.FEED_VIEW_*_PLAZA). */
	public static class PlazaFeed {
		public final MViewFeed feed;
		public final int plazaType;

		public PlazaFeed(MViewFeed feed, int plazaType) {
			this.feed = feed;
			this.plazaType = plazaType;
		}
	}

	/** Two hot pictures side by side; the right one may hold no feed. */
	public static class PicPair {
		public final MHotPicFeedRow left;
		public final MHotPicFeedRow right;

		public PicPair(MHotPicFeedRow left, MHotPicFeedRow right) {
			this.left = left;
			this.right = right;
		}
	}

	/**
	 * Row type numbers; TYPE_FEED is last because feed rows use TYPE_FEED through TYPE_FEED +
	 * FEED_KIND_COUNT - 1.
	 */
	private static final int TYPE_HEAD = 0;
	private static final int TYPE_TAIL = 1;
	private static final int TYPE_EMPTY = 2;
	private static final int TYPE_PICS = 3;
	private static final int TYPE_PERSON = 4;
	private static final int TYPE_GROUP = 5;
	private static final int TYPE_FEED = 6;

	private final Context mContext;
	private final GlobalApplication mApplication;
	/**
	 * The caller's list, read on every call, so callers change it and then call
	 * notifyDataSetChanged.
	 */
	private final List<Object> rows;
	/**
	 * One builder, created with the head view type, serves every non-feed row.
	 */
	private final HotListViewBuilder builder;

	public PlazaAdapter(Context context, GlobalApplication application, List<Object> rows) {
		this.mContext = context;
		this.mApplication = application;
		this.rows = rows;
		this.builder = new HotListViewBuilder(context,
				HotListViewBuilder.HotViewType.ViewTypeHead.viewType());
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Six fixed numbers plus one per feed kind: with FEED_KIND_COUNT 4 the types run 0 to 9,
		// and this count must exceed the highest type returned.
		return TYPE_FEED + FeedAdapter.FEED_KIND_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		Object row = rows.get(position);
		if (row instanceof PlazaHead) {
			return TYPE_HEAD;
		} else if (row instanceof PlazaTail) {
			return TYPE_TAIL;
		} else if (row instanceof PicPair) {
			return TYPE_PICS;
		} else if (row instanceof MRankPersonView) {
			return TYPE_PERSON;
		} else if (row instanceof MRankGroupView) {
			return TYPE_GROUP;
		} else if (row instanceof PlazaFeed) {
			// For example, a feed of kind 2 yields type 8, so only rows built for that kind come
			// back as convertView.
			return TYPE_FEED + FeedAdapter.getFeedKind(((PlazaFeed) row).feed.getFeed());
		}
		// EMPTY and any unrecognised object both fall through to the empty row.
		return TYPE_EMPTY;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		switch (getItemViewType(position)) {
		case TYPE_HEAD:
			return builder.buildHeadView((PlazaHead) row, convertView);
		case TYPE_TAIL:
			return builder.buildTailView((PlazaTail) row, convertView);
		case TYPE_PICS:
			// The cast holds because only picRow builds views of type TYPE_PICS, and it returns a
			// LinearLayout; convertView is null on first use.
			return picRow((PicPair) row, (LinearLayout) convertView);
		case TYPE_PERSON:
			return builder.buildHotPersonView((MRankPersonView) row, convertView);
		case TYPE_GROUP:
			return builder.buildHotGroupView((MRankGroupView) row, convertView);
		case TYPE_EMPTY:
			return builder.buildEmptyView(convertView);
		default:
			PlazaFeed plazaFeed = (PlazaFeed) row;
			// A reused convertView already has the matching row class because the view type
			// includes the feed kind.
			BaseFeedView feedView = convertView instanceof BaseFeedView ? (BaseFeedView) convertView
					: FeedAdapter.createFeedView(mContext, mApplication, plazaFeed.feed.getFeed(),
							plazaFeed.plazaType);
			feedView.setFeed(position, plazaFeed.feed, plazaFeed.plazaType);
			return feedView;
		}
	}

	/** Hot pictures as rows of two; an odd last picture gets an empty right half. */
	public static List<Object> picRows(List<MFeed> feeds) {
		List<Object> list = new ArrayList<Object>();
		if (feeds == null) {
			return list;
		}
		// Steps by two: five feeds give three pairs, and the third pair's right side gets a null
		// feed.
		for (int i = 0; i < feeds.size(); i += 2) {
			MHotPicFeedRow left = new MHotPicFeedRow();
			left.setmFeed(feeds.get(i));
			MHotPicFeedRow right = new MHotPicFeedRow();
			right.setmFeed(i + 1 < feeds.size() ? feeds.get(i + 1) : null);
			list.add(new PicPair(left, right));
		}
		return list;
	}

	/** Hot feeds as feed rows of the given plaza kind. */
	public static List<Object> feedRows(List<MFeed> feeds, int plazaType) {
		List<Object> list = new ArrayList<Object>();
		if (feeds == null) {
			return list;
		}
		for (MFeed feed : feeds) {
			// Each feed is wrapped in a new MViewFeed that holds just that feed.
			MViewFeed viewFeed = new MViewFeed();
			viewFeed.setFeed(feed);
			list.add(new PlazaFeed(viewFeed, plazaType));
		}
		return list;
	}

	private View picRow(PicPair pair, LinearLayout row) {
		View left = null;
		View right = null;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			// A reused row keeps its two picture views; they are detached and handed back to the
			// builder for reuse before being added again.
			left = row.getChildAt(0);
			right = row.getChildAt(1);
			row.removeAllViews();
		}
		left = builder.buildHotPicView(pair.left, left);
		right = builder.buildHotPicView(pair.right, right);
		// Zero width with weight 1 gives both halves equal width, even when the right one has no
		// feed.
		row.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}
}
