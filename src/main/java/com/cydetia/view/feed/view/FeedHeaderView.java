/*
 * Inflates the feed header layout into this RelativeLayout and keeps its child views so callers
 * can fill them through the getters. The header draws nothing itself; callers set the avatar,
 * names, time, tag, scope and hidden-message icon on the returned views. Each constructor runs
 * init, so the children exist however the view is created, from code or from XML.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.baosws.R;

/**
 * Header of a feed, blog or comment: author avatar and name, publish time, tag chip, scope
 * (icon + name) and a lock icon for hidden messages. Inflates view_feed_head into itself.
 */
public class FeedHeaderView extends RelativeLayout {

	private ImageView userHead;
	private TextView publishAuthor;
	private TextView publishTime;
	private TagTextView tagName;
	private View scopeLL;
	private TextView scopeIV;
	private TextView scopeName;
	private View hiddenTag;

	public FeedHeaderView(Context context) {
		super(context);
		init(context);
	}

	public FeedHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FeedHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Inflating with this as the root attaches the layout's children here, which is why the
		// findViewById calls below find them.
		inflate(context, R.layout.view_feed_head, this);
		userHead = (ImageView) findViewById(R.id.user_head);
		publishAuthor = (TextView) findViewById(R.id.timeline_user_name);
		publishTime = (TextView) findViewById(R.id.publish_time);
		// The layout must declare tag_name as a TagTextView, or this cast throws.
		tagName = (TagTextView) findViewById(R.id.tag_name);
		scopeLL = findViewById(R.id.scope_ll);
		// The scope icon is a TextView, not an ImageView; callers set it through TextView methods.
		scopeIV = (TextView) findViewById(R.id.scope_icon);
		scopeName = (TextView) findViewById(R.id.scope_name);
		hiddenTag = findViewById(R.id.hidden_tag);
	}

	public ImageView getUserHead() {
		return userHead;
	}

	public TextView getPublishAuthor() {
		return publishAuthor;
	}

	public TextView getPublishTime() {
		return publishTime;
	}

	public TagTextView getTagName() {
		return tagName;
	}

	public View getScopeLL() {
		return scopeLL;
	}

	public TextView getScopeIV() {
		return scopeIV;
	}

	public TextView getScopeName() {
		return scopeName;
	}

	public View getHiddenTag() {
		return hiddenTag;
	}
}
