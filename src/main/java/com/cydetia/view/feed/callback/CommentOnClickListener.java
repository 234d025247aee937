package com.cydetia.view.feed.callback;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.CommentListActivity;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;

/**
 * The comment button of a feed row: a feed with comments opens its comment list (which has the
 * bar to write one), a feed without opens the comment writer at once. Counts as reading the feed.
 */
public class CommentOnClickListener extends BaseFeedOnClickListener {

	public CommentOnClickListener(MFeed feed, Context context) {
		super(feed, context);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (feed == null) {
			return;
		}
		Integer count = feed.getCommentsNum();
		Intent intent;
		if (count != null && count > 0) {
			intent = new Intent(mContext, CommentListActivity.class);
		} else {
			intent = new Intent(mContext, CommentActivity.class);
			intent.putExtra("CATEGORY", CommentActivity.CATEGORY_COMMENT);
		}
		intent.putExtra("mFeed", feed);
		if (!(mContext instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}
}
