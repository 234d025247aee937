package com.cydetia.view.feed.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MTextView;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.SpannableUtil;

/**
 * A text feed: the message text (links, at-names and faces rendered), cut at 7 lines in lists
 * with a "see full text" hint. This exact class shows no attachments except the location; its
 * subclass DefaultFeedView shows them all.
 */
public class NBFeedView extends BaseFeedView {

	public NBFeedView(Context context, GlobalApplication application, Integer type) {
		super(context, application, type);
	}

	@Override
	public void setupContentView(MViewFeed viewFeed) {
		MFeed feed = viewFeed.getFeed();
		feed_content.setVisibility(View.VISIBLE);
		feed_blog.setVisibility(View.GONE);
		feed_push.setVisibility(View.GONE);
		bindText(feed, feed.getFeedID(), feed.getContent(), feed_message, timeline_content,
				timeline_apostrophe);
		timeline_content.setMovementMethod(MTextView.LocalLinkMovementMethod.getInstance());
	}

	@Override
	public void setupContentFwdView(MViewFeed viewFeed) {
		MFeed feed = viewFeed.getFeed();
		feed_message_fwd.setVisibility(View.VISIBLE);
		feed_blog_fwd.setVisibility(View.GONE);
		bindText(feed, feed.getFeedIDFwd(), feed.getContentFwd(), feed_message_fwd, timeline_content_fwd,
				timeline_apostrophe_fwd);
	}

	/**
	 * Empty text hides the message block. In lists the apostrophe hint shows once the laid-out
	 * text turns out longer than the 7-line limit.
	 */
	protected void bindText(MFeed feed, String feedID, String text, View message,
			final android.widget.TextView textView, final android.widget.TextView apostrophe) {
		if (StringUtil.isEmpty(text)) {
			message.setVisibility(View.GONE);
			return;
		}
		message.setVisibility(View.VISIBLE);
		SpannableStringBuilder span = SpannableUtil.getSpannableString(mContext, feed, text, feedID, true);
		textView.setText(span != null ? span : text);
		if (apostrophe == null) {
			return;
		}
		apostrophe.setVisibility(View.GONE);
		if (!FEED_VIEW_DETAIL.equals(adapterType)) {
			apostrophe.setText(R.string.btn_see_full);
			textView.post(new Runnable() {
				@Override
				public void run() {
					android.text.Layout layout = textView.getLayout();
					boolean cut = layout != null && layout.getLineCount() > 0
							&& layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
					boolean longer = textView.getLineCount() > 7;
					apostrophe.setVisibility(cut || longer ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	@Override
	protected void setSettopView(MViewFeed viewFeed) {
		MFeed feed = viewFeed.getFeed();
		settop_icon.setText(R.string.icon_settop);
		String text = SpannableUtil.getText(feed.getContent());
		settop_content.setText(StringUtil.isEmpty(text) ? "" : text);
	}
}
