package com.cydetia.view.feed.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.ui.FileActivity;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

/**
 * The parts of a feed row that depend on its data: the place it was sent from, its web links and
 * attached files (each in the container the layout gives; the container is hidden when there is
 * nothing to show), and which kind of row shows a feed.
 */
public class FeedViewUtils {

	private static final int TEXT_COLOR = Color.parseColor("#576b95");

	/**
	 * The kind of row: "13" rich text (P); a blog shared as a feed ("2"/"5" with subType "0", its
	 * content a JSON of title and summary: BB); a feed with neither pictures, voice, files nor web
	 * links, of its own or forwarded, plain text (NB); every other feed the ordinary kind.
	 */
	public static ViewType viewTypeWithFeed(MFeed feed) {
		if (feed == null) {
			return ViewType.ViewTypeDefault;
		}
		String infoType = feed.getInfoType();
		if ("13".equals(infoType)) {
			return ViewType.ViewTypeP;
		}
		if (("2".equals(infoType) || "5".equals(infoType)) && "0".equals(feed.getSubType())) {
			return ViewType.ViewTypeBB;
		}
		if (isEmpty(feed.getPics()) && isEmpty(feed.getSounds()) && isEmpty(feed.getFiles())
				&& isEmpty(feed.getWebs()) && isEmpty(feed.getPicsFwd()) && isEmpty(feed.getSoundsFwd())
				&& isEmpty(feed.getFilesFwd()) && isEmpty(feed.getWebsFwd())) {
			return ViewType.ViewTypeNB;
		}
		return ViewType.ViewTypeDefault;
	}

	private static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** The place the feed (or comment) was sent from, with the location icon. */
	public static void setupLocation(Context context, MFeed feed, LinearLayout container, String lbs) {
		if (container == null) {
			return;
		}
		container.removeAllViews();
		if (StringUtil.isEmpty(lbs)) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		container.addView(row(context, R.string.icon_lbs, lbs));
	}

	/** One row per web link of the feed; tapping one opens it in the web screen. */
	public static void setupFeedWeb(final Context context, MFeed feed, String feedID, LinearLayout container,
			List<MFeedWeb> webs) {
		if (container == null) {
			return;
		}
		container.removeAllViews();
		if (webs == null || webs.isEmpty()) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		for (final MFeedWeb web : webs) {
			if (web == null || StringUtil.isEmpty(web.getUrl())) {
				continue;
			}
			final String title = StringUtil.isEmpty(web.getTitle()) ? web.getUrl() : web.getTitle();
			View row = row(context, R.string.icon_browser, title);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("web_url", web.getUrl());
					intent.putExtra("title", title);
					context.startActivity(intent);
				}
			});
			container.addView(row);
		}
		if (container.getChildCount() == 0) {
			container.setVisibility(View.GONE);
		}
	}

	/** One row per attached file (icon by its type, name, size); tapping one opens the file screen. */
	public static void setupFeedFiles(final Context context, MFeed feed, LinearLayout container,
			List<MAttachment> files) {
		if (container == null) {
			return;
		}
		container.removeAllViews();
		if (files == null || files.isEmpty()) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		final String communityID = feed != null && feed.getCommunityID() != null ? feed.getCommunityID()
				: DJCacheUtil.readCommunityID();
		for (final MAttachment file : files) {
			if (file == null) {
				continue;
			}
			if (StringUtil.isEmpty(file.getFileSuffix()) && !StringUtil.isEmpty(file.getFileName())
					&& file.getFileName().lastIndexOf('.') >= 0) {
				file.setFileSuffix(file.getFileName().substring(file.getFileName().lastIndexOf('.') + 1));
			}
			View attachView = View.inflate(context, R.layout.file_list_item, null);
			ImageView icon = (ImageView) attachView.findViewById(R.id.attach_icon);
			TextView name = (TextView) attachView.findViewById(R.id.attach_name);
			TextView size = (TextView) attachView.findViewById(R.id.attach_size);
			FileUtil.fileView(context, icon, file.getFileSuffix(), "45");
			name.setText(file.getFileName());
			size.setText(file.getFileSize() != null ? FileUtil.formatFileSize(file.getFileSize().longValue()) : "");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 45));
			params.topMargin = DensityUtil.dip2px(context, 5);
			attachView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FileActivity.class);
					intent.putExtra("accessToken", DJCacheUtil.readToken());
					intent.putExtra("communityID", communityID);
					intent.putExtra("mAttachment", file);
					context.startActivity(intent);
				}
			});
			container.addView(attachView, params);
		}
	}

	/** An icon and a line of text. */
	private static View row(Context context, int icon, String text) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = DensityUtil.dip2px(context, 3);
		row.setPadding(0, pad, 0, pad);
		IconView iconView = new IconView(context);
		iconView.setText(icon);
		iconView.setTextColor(TEXT_COLOR);
		iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		row.addView(iconView);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(TEXT_COLOR);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		textView.setSingleLine(true);
		textView.setPadding(DensityUtil.dip2px(context, 4), 0, 0, 0);
		row.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return row;
	}
}
