/*
 * Shows a rich-text feed as a card with a cover picture, title and summary. buildView looks up the
 * card's views inside feed_push once; setupContentView then fills them from the feed's rich text,
 * so buildView must run before any setup. A missing rich text leaves an empty title, no summary
 * and the default cover. setSettopView shows the same title.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;

/**
 * A rich article ("13" feed): a card with the cover picture, title and summary of its rich text.
 * The article itself opens as a web page in the detail screen.
 */
public class PFeedView extends BaseFeedView {

	/**
	 * Found once in buildView and reused for every feed bound to this view.
	 */
	private TextView push_title;
	private ImageView push_cover;
	private TextView push_summary;

	public PFeedView(Context context, GlobalApplication application, Integer type) {
		super(context, application, type);
	}

	@Override
	public void buildView() {
		// The lookups run after super.buildView and search inside feed_push.
		super.buildView();
		push_title = (TextView) feed_push.findViewById(R.id.push_title);
		push_cover = (ImageView) feed_push.findViewById(R.id.push_cover);
		push_summary = (TextView) feed_push.findViewById(R.id.push_summary);
	}

	@Override
	public void setupContentView(MViewFeed viewFeed) {
		MFeed feed = viewFeed.getFeed();
		feed_content.setVisibility(View.VISIBLE);
		feed_message.setVisibility(View.GONE);
		feed_blog.setVisibility(View.GONE);
		feed_push.setVisibility(View.VISIBLE);

		MFeedRichText text = feed.getText();
		// A null rich text or null title shows an empty title.
		push_title.setText(text != null ? StringUtil.filterNull(text.getTitle()) : "");
		if (text != null && !StringUtil.isEmpty(text.getSummary())) {
			push_summary.setVisibility(View.VISIBLE);
			push_summary.setText(text.getSummary());
		} else {
			push_summary.setVisibility(View.GONE);
		}
		// Reset to the default first, so a card without a cover ID shows the default instead of
		// the cover of an earlier feed.
		push_cover.setImageResource(R.drawable.pic_default);
		if (text != null && !StringUtil.isEmpty(text.getCoverPicID())) {
			imageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mContext,
					DJCacheUtil.readCommunityID(), text.getCoverPicID(), 2), push_cover,
					defaultOptions);
		}
	}

	@Override
	protected void setSettopView(MViewFeed viewFeed) {
		settop_icon.setText(R.string.icon_settop);
		MFeedRichText text = viewFeed.getFeed().getText();
		// Same title rule as the card.
		settop_content.setText(text != null ? StringUtil.filterNull(text.getTitle()) : "");
	}
}
