/*
 * Fills the blog card for a feed and for the forwarded block, both through bindBlog, which reads
 * the blog's title and summary from the content JSON and the first picture from the attachment
 * list. The two setup methods differ only in which content, pictures and views they pass; the
 * click on the card to open the blog is set on the main card only. parse always yields a
 * FeedContent, which lets bindBlog and setSettopView read its fields directly.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.BlogDetailActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.model.FeedContent;

import java.util.List;

/**
 * A blog feed: the content is the blog's JSON (FeedContent); it is shown as a card with the blog
 * icon, title, first picture and summary; a tap on the card opens the blog. The forwarding text,
 * if any, goes above the card.
 */
public class BFeedView extends BaseFeedView {

	public BFeedView(Context context, GlobalApplication application, Integer type) {
		super(context, application, type);
	}

	@Override
	public void setupContentView(MViewFeed viewFeed) {
		// final because the click listener below reads the feed's IDs when it fires, not when it
		// is built.
		final MFeed feed = viewFeed.getFeed();
		feed_content.setVisibility(View.VISIBLE);
		feed_push.setVisibility(View.GONE);
		feed_message.setVisibility(View.GONE);
		feed_blog.setVisibility(View.VISIBLE);
		bindBlog(feed, feed.getContent(), feed.getPics(), timeline_tag, title_iv, title_tv, blog_img,
				summary_tv);
		// The card opens the blog itself (sourceInfoID).
		blog_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BlogDetailActivity.class);
				intent.putExtra("mBlogID", feed.getSourceInfoID());
				intent.putExtra("feedID", feed.getFeedID());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public void setupContentFwdView(MViewFeed viewFeed) {
		MFeed feed = viewFeed.getFeed();
		feed_message_fwd.setVisibility(View.GONE);
		feed_blog_fwd.setVisibility(View.VISIBLE);
		// Same binding as the main card but with the forwarded content, pictures and the _fwd
		// views; the forwarded text block is hidden here.
		bindBlog(feed, feed.getContentFwd(), feed.getPicsFwd(), timeline_tag_fwd, title_iv_fwd,
				title_tv_fwd, blog_img_fwd, summary_tv_fwd);
	}

	private void bindBlog(MFeed feed, String json, List<MAttachment> pics, TextView tag,
			TextView icon, TextView title, ImageView img, TextView summary) {
		FeedContent content = parse(json);
		icon.setText(R.string.icon_feed_create);
		// The tag view may be null; then tag names are not shown at all.
		if (tag != null) {
			if (StringUtil.isBlank(feed.getTagNames())) {
				tag.setVisibility(View.GONE);
			} else {
				tag.setVisibility(View.VISIBLE);
				tag.setText(feed.getTagNames());
			}
		}
		// An empty title falls back to the generic blog string, as in setSettopView.
		title.setText(StringUtil.isEmpty(content.title) ? getResources().getString(
				R.string.blog_blog) : content.title);
		if (StringUtil.isEmpty(content.summary)) {
			summary.setVisibility(View.GONE);
		} else {
			summary.setVisibility(View.VISIBLE);
			summary.setText(content.summary);
		}
		// Only the first attachment is shown; the default picture is set before the download so it
		// shows until the image arrives.
		if (pics != null && pics.size() > 0 && pics.get(0) != null) {
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.pic_default);
			imageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mContext,
					DJCacheUtil.readCommunityID(), pics.get(0).getFileID(), 2), img, defaultOptions);
		} else {
			img.setVisibility(View.GONE);
		}
	}

	/** Content that is not the blog's JSON gives an empty card rather than an error. */
	static FeedContent parse(String json) {
		FeedContent content = null;
		if (!StringUtil.isEmpty(json)) {
			try {
				// A parse that throws is treated like no content.
				content = JSONUtil.parseJSON(json, FeedContent.class);
			} catch (RuntimeException e) {
				content = null;
			}
		}
		// Never null: missing, empty or unparsable JSON gives a new FeedContent with empty fields.
		return content != null ? content : new FeedContent();
	}

	@Override
	protected void setSettopView(MViewFeed viewFeed) {
		settop_icon.setText(R.string.icon_settop);
		FeedContent content = parse(viewFeed.getFeed().getContent());
		// Same title rule as the card: empty title shows the generic blog string.
		settop_content.setText(StringUtil.isEmpty(content.title) ? getResources().getString(
				R.string.blog_blog) : content.title);
	}
}
