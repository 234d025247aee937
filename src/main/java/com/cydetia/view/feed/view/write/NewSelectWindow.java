/*
 * Shows a topic grid in a full-window popup. init copies the topics and builds the views,
 * showMoreWindow places and animates the panel, and notifyDataSetChanged swaps the rows under the
 * same adapter. The grid's adapter and its click listener both read the one topics list, so a
 * tap's position indexes the row that was drawn. A tapped topic has its new flag cleared in the
 * local table and in memory before the window closes and the writer opens.
 */
package com.cydetia.view.feed.view.write;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen popup over the feed list offering the topics one can write into. Tapping a topic
 * marks it as seen (no longer "new") and opens its writer; tapping outside or the close button
 * dismisses it.
 */
public class NewSelectWindow extends PopupWindow {

	private final Activity mActivity;
	/**
	 * Owned by the window and filled by copying, so the caller's list can change without touching
	 * the rows until notifyDataSetChanged is called.
	 */
	private final List<TopicPreset> topics = new ArrayList<TopicPreset>();
	private TopicAdapter adapter;
	private LinearLayout content;

	public NewSelectWindow(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}

	/** Builds the popup for these topics; call before showMoreWindow. */
	public NewSelectWindow init(List<TopicPreset> list) {
		topics.clear();
		if (list != null) {
			topics.addAll(list);
		}
		View root = View.inflate(mActivity, R.layout.popup_newselect, null);
		// Kept so showMoreWindow can set its bottom margin and slide it in.
		content = (LinearLayout) root.findViewById(R.id.newselect_content);
		GridView grid = (GridView) root.findViewById(R.id.template_gv);
		adapter = new TopicAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TopicPreset preset = topics.get(position);
				// The stored flag is set to 0 here and the in-memory one on the next line, so the
				// dot is gone whether the topics are read again from the table or the window is
				// shown again with the same objects.
				new TopicPresetDao(mActivity).updateByAppID(DJCacheUtil.readPersonID(),
						DJCacheUtil.readCommunityID(), preset.gettID(), 0);
				preset.setIsNew(0);
				// Dismissed first, so the popup does not stay over the feed behind the writer.
				dismiss();
				IntentUtil.openNewIntent(mActivity, preset);
			}
		});
		root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The root fills the window, so a tap anywhere outside the grid items and the cancel
		// button closes the popup.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Mostly opaque white (alpha 0xe6 of 0xff) behind the panel; a background drawable is also
		// what lets a focusable, outside-touchable popup close on outside taps and the back key on
		// older platform versions.
		setBackgroundDrawable(new ColorDrawable(0xe6ffffff));
		setFocusable(true);
		setOutsideTouchable(true);
		return this;
	}

	/**
	 * Shows the popup over the whole window; the topic panel slides up and keeps bottomMargin dp
	 * free below it.
	 */
	public void showMoreWindow(View anchor, int bottomMargin) {
		// init has not run, so the views are built here before content is used below.
		if (content == null) {
			init(topics);
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		if (lp != null) {
			// bottomMargin is in dp; on a density-2 screen, 48 dp becomes about 96 px.
			lp.bottomMargin = DensityUtil.dip2px(mActivity, bottomMargin);
			content.setLayoutParams(lp);
		}
		// Anchored to the root view at the bottom with no offset, so the full-size popup covers
		// the whole window.
		showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
		// The panel starts 200 dp below its place and slides up over 250 ms while the whole
		// content fades in over the same time.
		TranslateAnimation slide = new TranslateAnimation(0, 0, DensityUtil.dip2px(mActivity, 200), 0);
		slide.setDuration(250);
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(250);
		content.startAnimation(slide);
		getContentView().startAnimation(fade);
	}

	/** Replaces the topics shown, e.g. after the list has been refreshed from the server. */
	public void notifyDataSetChanged(List<TopicPreset> list) {
		// Passing the window's own list is skipped, since clearing it would empty the source too;
		// null gives an empty grid.
		if (list != topics) {
			List<TopicPreset> copy = list == null ? new ArrayList<TopicPreset>()
					: new ArrayList<TopicPreset>(list);
			topics.clear();
			topics.addAll(copy);
		}
		// Before init there is no adapter to notify, and only the list is updated.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Feeds the grid from topics; rows are recycled, so every view field is set on each call.
	 */
	private class TopicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int position) {
			return topics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.adapter_new, null);
			}
			// getIdentifier returns 0 for an unknown name, and a null ico skips the lookup; either
			// way the icon_feed_create string is used.
			TopicPreset preset = topics.get(position);
			((TextView) convertView.findViewById(R.id.topic_name)).setText(preset.gettName());
			// A topic's icon is named by its "ico", an icon string of the app.
			int icon = preset.getIco() == null ? 0 : mActivity.getResources().getIdentifier(
					preset.getIco(), "string", mActivity.getPackageName());
			((TextView) convertView.findViewById(R.id.topic_icon)).setText(
					icon != 0 ? icon : R.string.icon_feed_create);
			View newDot = convertView.findViewById(R.id.attach_new);
			// Shown only when isNew is exactly 1; null or any other value hides it, which also
			// clears a dot left on a recycled row.
			newDot.setVisibility(preset.getIsNew() != null && preset.getIsNew().intValue() == 1
					? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
