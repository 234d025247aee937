package com.cydetia.view.other.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.model.Expression;
import com.cydetia.view.other.model.FeedContent;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text of feeds and comments. Besides plain text it may hold:
 * <ul>
 * <li>faces: "[u1f604]" (see Expression), shown as their picture;</li>
 * <li>mentions: "[@personID:name]" (write them with makeAtText), shown as a "@name" link to the
 * person;</li>
 * <li>topics: "#name#", a link to the topic's feeds;</li>
 * <li>web addresses (http/https), links to the page.</li>
 * </ul>
 * A blog or form feed's content is the JSON of a FeedContent instead.
 */
public class SpannableUtil {

	/** A mention: group 1 the person ID, group 2 the name. */
	public static final Pattern AT_PATTERN = Pattern.compile("\\[@([^:\\]\\[]+):([^\\]\\[]*)\\]");
	/** A face: group 1 its name. */
	public static final Pattern FACE_PATTERN = Pattern.compile("\\[(u[0-9a-fA-F]{4,6})\\]");
	/** A topic: group 1 its name. */
	public static final Pattern TOPIC_PATTERN = Pattern.compile("#([^#\\s][^#]{0,49})#");
	public static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

	/** The markup of a mention of the person, to put in a feed or comment text. */
	public static String makeAtText(String personID, String name) {
		return "[@" + StringUtil.filterNull(personID) + ":" + StringUtil.filterNull(name).replace("]", "") + "]";
	}

	/** The plain text of a content (see getText(String, boolean)), line breaks kept. */
	public static String getText(String content) {
		return getText(content, false);
	}

	/**
	 * The plain text of a content: a FeedContent JSON gives its summary (else its title); mentions
	 * become "@name"; faces are left out. oneLine turns line breaks into spaces (for one-line
	 * summaries). null gives "".
	 */
	public static String getText(String content, boolean oneLine) {
		String text = plainSource(content);
		text = AT_PATTERN.matcher(text).replaceAll("@$2");
		text = FACE_PATTERN.matcher(text).replaceAll("");
		if (oneLine) {
			text = text.replaceAll("\\s*[\\r\\n]+\\s*", " ");
		}
		return text.trim();
	}

	/** The text behind a content: a FeedContent JSON's summary (else title), else the content. */
	private static String plainSource(String content) {
		if (content == null) {
			return "";
		}
		String trimmed = content.trim();
		if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
			try {
				FeedContent feedContent = JSONUtil.parseJSON(trimmed, FeedContent.class);
				if (feedContent != null) {
					if (!StringUtil.isEmpty(feedContent.summary)) {
						return feedContent.summary;
					}
					if (!StringUtil.isEmpty(feedContent.title)) {
						return feedContent.title;
					}
				}
			} catch (RuntimeException e) {
				// plain text that only looks like JSON
			}
		}
		return content;
	}

	/**
	 * The content ready to show: faces as pictures, mentions, topics and web addresses as links
	 * when clickable (else only coloured). feed and feedID say whose text it is (a blog's JSON is
	 * shown as its summary). null for an empty content.
	 */
	public static SpannableStringBuilder getSpannableString(Context context, MFeed feed, String content, String feedID,
			boolean clickable) {
		return getSpannableString(context, feed, content, feedID, null, clickable);
	}

	/**
	 * The same; groupID is the group the feed went to, and its topic links then list the topic
	 * within that group.
	 */
	public static SpannableStringBuilder getSpannableString(final Context context, MFeed feed, String content, String feedID,
			final String groupID, boolean clickable) {
		if (StringUtil.isEmpty(content) || context == null) {
			return null;
		}
		String source = plainSource(content);
		int linkColor = context.getResources().getColor(R.color.topbar_blue);

		// mentions first: their markup is replaced by "@name", which moves the text after them
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		Matcher at = AT_PATTERN.matcher(source);
		int last = 0;
		while (at.find()) {
			ssb.append(source.substring(last, at.start()));
			final String personID = at.group(1);
			int start = ssb.length();
			ssb.append("@").append(at.group(2));
			setLink(ssb, start, ssb.length(), linkColor, clickable ? new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, PersonActivity.class);
					intent.putExtra("personID", personID);
					startActivity(context, intent);
				}
			} : null);
			last = at.end();
		}
		ssb.append(source.substring(last));

		String text = ssb.toString();
		Matcher topic = TOPIC_PATTERN.matcher(text);
		while (topic.find()) {
			final String tagName = topic.group(1);
			setLink(ssb, topic.start(), topic.end(), linkColor, clickable ? new Runnable() {
				@Override
				public void run() {
					Intent data = new Intent();
					data.putExtra("tagName", tagName);
					if (!StringUtil.isEmpty(groupID)) {
						data.putExtra("groupID", groupID);
					}
					IntentUtil.openIntent(context, data, "shareInfo");
				}
			} : null);
		}
		Matcher url = URL_PATTERN.matcher(text);
		while (url.find()) {
			final String address = url.group();
			setLink(ssb, url.start(), url.end(), linkColor, clickable ? new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("web_url", address);
					startActivity(context, intent);
				}
			} : null);
		}
		Matcher face = FACE_PATTERN.matcher(text);
		int size = PhoneUtil.dip2px(context, 20);
		while (face.find()) {
			int res = Expression.getExpressionByFaceStr(face.group(1));
			if (res != 0) {
				Drawable drawable = context.getResources().getDrawable(res);
				drawable.setBounds(0, 0, size, size);
				ssb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), face.start(), face.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}

	/** The picked persons as "[name]" chips in the link colour, as the scope picker shows them. */
	public static SpannableStringBuilder getSpannableString(Context context, Map<String, ScopeModel> persons) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (persons == null) {
			return ssb;
		}
		int color = context.getResources().getColor(R.color.topbar_blue);
		for (ScopeModel model : persons.values()) {
			if (model == null) {
				continue;
			}
			int start = ssb.length();
			ssb.append("[").append(StringUtil.filterNull(model.getName())).append("]");
			ssb.setSpan(new ForegroundColorSpan(color), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	private static void setLink(SpannableStringBuilder ssb, int start, int end, final int color, final Runnable action) {
		if (action == null) {
			ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return;
		}
		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				action.run();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(color);
				ds.setUnderlineText(false);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
