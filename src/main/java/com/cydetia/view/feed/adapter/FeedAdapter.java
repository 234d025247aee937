package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BFeedView;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.DefaultFeedView;
import com.cydetia.view.feed.view.NBFeedView;
import com.cydetia.view.feed.view.PFeedView;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.List;

/**
 * Feed rows of one list kind (BaseFeedView.FEED_VIEW_*). It keeps the caller's list instance, so
 * callers change that list and call notifyDataSetChanged. Each feed gets the row class of its view
 * type: plain text, ordinary feed with attachments, blog card or rich article.
 */
public class FeedAdapter extends BaseAdapter {

	private static final int KIND_DEFAULT = 0;
	private static final int KIND_NB = 1;
	private static final int KIND_BLOG = 2;
	private static final int KIND_PUSH = 3;

	private final GlobalApplication mApplication;
	private final Context mContext;
	private final List<MViewFeed> feedList;
	private final Integer adapterType;
	private Integer subAdapterType = 0;

	public FeedAdapter(GlobalApplication application, Context context, List<MViewFeed> feedList,
			Integer adapterType) {
		this.mApplication = application;
		this.mContext = context;
		this.feedList = feedList;
		this.adapterType = adapterType;
	}

	/** The rows' sub-view within the list kind (BaseFeedView.FEED_VIEW_SUBTYPE_*). */
	public void setSubAdapterType(Integer subAdapterType) {
		this.subAdapterType = subAdapterType;
	}

	@Override
	public int getCount() {
		return feedList == null ? 0 : feedList.size();
	}

	@Override
	public Object getItem(int position) {
		return feedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return FEED_KIND_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		MViewFeed viewFeed = feedList.get(position);
		return kindOf(viewFeed == null ? null : viewFeed.getFeed());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MViewFeed viewFeed = feedList.get(position);
		BaseFeedView feedView;
		// getItemViewType makes the list hand back only rows of the same class.
		if (convertView instanceof BaseFeedView) {
			feedView = (BaseFeedView) convertView;
		} else {
			feedView = createFeedView(mContext, mApplication,
					viewFeed == null ? null : viewFeed.getFeed(), adapterType);
		}
		feedView.setSubAdapterType(subAdapterType);
		if (BaseFeedView.FEED_VIEW_PLAZA.equals(adapterType)
				|| BaseFeedView.FEED_VIEW_DAILY_PLAZA.equals(adapterType)
				|| BaseFeedView.FEED_VIEW_WEEK_PLAZA.equals(adapterType)) {
			feedView.setFeed(position, viewFeed, adapterType);
		} else {
			feedView.setFeed(position, viewFeed);
		}
		return feedView;
	}

	/**
	 * A built row view for the feed in the given list kind (BaseFeedView.FEED_VIEW_*); a null feed
	 * gets the ordinary row, which then shows the "deleted" notice.
	 */
	public static BaseFeedView createFeedView(Context context, GlobalApplication application,
			MFeed feed, Integer adapterType) {
		BaseFeedView view;
		switch (kindOf(feed)) {
		case KIND_NB:
			view = new NBFeedView(context, application, adapterType);
			break;
		case KIND_BLOG:
			view = new BFeedView(context, application, adapterType);
			break;
		case KIND_PUSH:
			view = new PFeedView(context, application, adapterType);
			break;
		default:
			view = new DefaultFeedView(context, application, adapterType);
			break;
		}
		// buildView needs adapterType, which the constructor has just set.
		view.buildView();
		return view;
	}

	/** The number of row classes (getFeedKind values). */
	public static final int FEED_KIND_COUNT = 4;

	/** The row class a feed gets, 0 to FEED_KIND_COUNT - 1; rows of equal kind can be reused. */
	public static int getFeedKind(MFeed feed) {
		return kindOf(feed);
	}

	private static int kindOf(MFeed feed) {
		if (feed == null) {
			return KIND_DEFAULT;
		}
		ViewType type = FeedViewUtils.viewTypeWithFeed(feed);
		if (type == ViewType.ViewTypeNB) {
			return KIND_NB;
		} else if (type == ViewType.ViewTypeBB) {
			return KIND_BLOG;
		} else if (type == ViewType.ViewTypeP) {
			return KIND_PUSH;
		}
		return KIND_DEFAULT;
	}
}
