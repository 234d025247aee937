/*
 * Binds notification data into rows of a list that all share one inflated layout holding seven
 * alternative sections (comment, request, follow, system, service, booking and new system). A
 * setup method gets or inflates the row through buildView, shows its own section with switchType
 * and hides the others, then fills that section's texts and images and installs the row's click
 * behaviour. buildView clears the row listener on every call, so a setup method that sets no
 * listener leaves a recycled row unclickable instead of carrying over the previous row's action.
 * The private listener classes first report the click to the optional NotificationClickListener
 * and then open a feed detail, a person page or a web page, or send an invite decision to a
 * service. The context, image loader and display options passed to the constructor are shared by
 * every row this instance binds.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedTag;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.MTextView;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.adapter.NotificationRecentAdapter.NotificationClickListener;
import com.cydetia.view.main.adapter.NotificationViewHolder;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.NotificationService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-row state of its own: everything a row needs later lives in the
 * NotificationViewHolder stored as the view's tag, so one instance can bind every row of a list in
 * any order.
 */
public class NotificationSetupUtils {

	/**
	 * Used to inflate rows, read string, colour and drawable resources, and start activities; the
	 * listener objects created here keep their own reference to it for use at click time.
	 */
	private Context mContext;
	/**
	 * Loads avatars and pictures asynchronously into the row's ImageViews; every load in this
	 * class uses defaultOptions.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions defaultOptions;

	/**
	 * Stores the three collaborators exactly as given; nothing is checked here, so a null context
	 * or loader only fails later, when a row is bound or clicked.
	 */
	public NotificationSetupUtils(Context context, ImageLoader imageLoader, DisplayImageOptions defaultOptions) {
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.defaultOptions = defaultOptions;
	}

	/**
	 * Binds without a click callback; the row still opens the commented object on click when the
	 * comment carries an object ID.
	 */
	public View setupNotificationComment(View convertView, final MComment mComment) {
		return this.setupNotificationComment(convertView, mComment, null);
	}

	/**
	 * Fills the comment section for a comment notification. An objType of "praise" shows the
	 * quoted message from getCtoMessage, and "feed" renders getMessage as styled text. Any other
	 * objType leaves comment_status and comment_summary exactly as the previous binding of this
	 * row left them. With a null comment only the status text and a report-only click are set,
	 * while the name, time and summary keep their earlier values.
	 */
	public View setupNotificationComment(View convertView, final MComment mComment,
			final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.comment_rl, holder);
		// Reset to the default head before the asynchronous load so a recycled row never shows the
		// previous person's avatar, either while the new one loads or when there is no author ID
		// to load.
		holder.comment_user_head.setImageResource(R.drawable.user_head_def);
		if (mComment != null) {
			if (!StringUtil.isEmpty(mComment.getAuthorID())) {
				// The avatar URL is built from the author ID and the fixed argument "1"; the image
				// loader replaces the default head once the picture arrives.
				imageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(mContext, mComment.getAuthorID(), "1"),
						holder.comment_user_head, defaultOptions);
			}
			holder.comment_user_name.setText(StringUtil.filterNull(mComment.getAuthorName()));
			if (!StringUtil.isEmpty(mComment.getCommentTime())) {
				// The time string is turned into a phrase relative to the current moment, so the
				// same notification reads differently when it is rebound later.
				holder.comment_user_time.setText(DateUtil.getRelativeTime(new Date(), mComment.getCommentTime()));
			} else {
				// Cleared explicitly, because a reused row would otherwise keep the previous
				// notification's time.
				holder.comment_user_time.setText("");
			}
			if ("praise".equals(mComment.getObjType())) {
				holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_praise_you));
				if (!StringUtil.isEmpty(mComment.getCtoMessage())) {
					// The summary line is shown here and hidden in the else branch, so its
					// visibility is always decided anew whichever notification the row showed
					// before.
					holder.comment_summary.setVisibility(View.VISIBLE);
					holder.comment_summary.setText(mComment.getCtoMessage());
				} else {
					holder.comment_summary.setVisibility(View.GONE);
				}
			} else if ("feed".equals(mComment.getObjType())) {
				holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_aply_you));
				if (!StringUtil.isEmpty(mComment.getMessage())) {
					// SpannableUtil converts the raw comment text into styled text; when it
					// returns null the plain message is shown instead, so the line is never left
					// blank while a message exists.
					SpannableStringBuilder spannableString = SpannableUtil.getSpannableString(mContext, null,
							mComment.getMessage(), null, true);
					holder.comment_summary.setVisibility(View.VISIBLE);
					if (spannableString != null) {
						holder.comment_summary.setText(spannableString);
					} else {
						holder.comment_summary.setText(mComment.getMessage());
					}
				} else {
					holder.comment_summary.setVisibility(View.GONE);
				}
			}
			// With no object ID the row gets no listener, and because buildView cleared the old
			// one the row does nothing when tapped.
			if (!StringUtil.isEmpty(mComment.getObjID())) {
				// The source info type is what FeedOnClickListener switches on: "27" or "27_1"
				// open a receipt web page, anything else opens the feed detail for this ID.
				view.setOnClickListener(new FeedOnClickListener(mContext, mComment.getObjID(), mComment
						.getSourceInfoType(), onNotificationClick));
			}
		} else {
			// Without comment data the row shows a generic status string and only reports the
			// click; nothing is opened.
			holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_new_aply));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Binds a system notice with no click callback, so tapping the row does nothing beyond the
	 * empty listener.
	 */
	public View setupSystem(View convertView, Integer subNotificationType, String notificationTime,
			String notificationContent) {
		return this.setupSystem(convertView, subNotificationType, notificationTime, notificationContent, null);
	}

	/**
	 * Shows a system notice whose body depends on the subtype. A null subtype or subtype 30
	 * renders notificationContent as HTML, subtype 26 reads it as a JSON map and builds a form
	 * message from it, and every other subtype shows an empty message. The header text, the icon
	 * and a click that only reports are set the same way in all cases.
	 */
	public View setupSystem(View convertView, Integer subNotificationType, String notificationTime,
			String notificationContent, final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.system_rl, holder);
		holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
		if (!StringUtil.isEmpty(notificationTime)) {
			holder.system_time.setText(DateUtil.getRelativeTime(new Date(), notificationTime));
		} else {
			// Passing null shows an empty time, clearing any value left by a recycled row.
			holder.system_time.setText(null);
		}
		holder.system_head.setText(R.string.icon_message_louder);
		// The link line in the system section is hidden for every notice bound here.
		holder.system_url.setVisibility(View.GONE);
		if (subNotificationType != null) {
			if (subNotificationType.intValue() == 26) {
				// The anonymous TypeToken subclass keeps the generic type Map<String, String> at
				// run time, which Gson needs to build a typed map rather than a raw one.
				Type type = new TypeToken<Map<String, String>>() {
				}.getType();
				// The JSON is expected to carry the keys subType and formTitle, plus
				// limitCollectionNum for the collection-limit case.
				Map<String, String> p = (Map<String, String>) JSONUtil.parseJSON(notificationContent, type);
				String subType = p.get("subType");
				String formName = p.get("formTitle");
				// For example subType "limitCollectionNum", formTitle "Survey" and
				// limitCollectionNum "50" produce the your-form string, then "Survey", the
				// already-in string, "50" and the enough string, joined with no separators.
				if ("limitCollectionNum".equals(subType)) {
					String num = p.get("limitCollectionNum");
					holder.system_msg.setText(mContext.getResources().getString(R.string.notif_util_your_form)
							+ formName
							+ mContext.getResources().getString(R.string.notif_util_already_in)
							+ num
							+ mContext.getResources().getString(R.string.notif_util_enough));
				} else if ("formEndTime".equals(subType)) {
					holder.system_msg.setText(mContext.getResources().getString(R.string.notif_util_your_form)
							+ formName + mContext.getResources().getString(R.string.notif_util_stop));
				} else {
					holder.system_msg.setText(mContext.getResources().getString(R.string.notif_util_your_form)
							+ formName + mContext.getResources().getString(R.string.notif_util_feedback));
				}
			} else if (subNotificationType.intValue() == 30) {
				// Html.fromHtml turns markup in the content into styled text, dropping tags it
				// does not support.
				holder.system_msg.setText(Html.fromHtml(notificationContent));
			} else {
				holder.system_msg.setText("");
			}
		} else {
			holder.system_msg.setText(Html.fromHtml(notificationContent));
		}
		// This listener only reports the tap; with a null callback the row accepts clicks but does
		// nothing.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});
		return view;
	}

	/**
	 * Binds a new-style system notice with no click callback.
	 */
	public View setupNewSystem(View convertView, Integer notificationType, Integer subNotificationType,
			String notificationTime, String notificationContent) {
		return this.setupNewSystem(convertView, notificationType, subNotificationType, notificationTime,
				notificationContent, null);
	}

	/**
	 * Shows the new system section. notificationType is unboxed, so it must not be null;
	 * subNotificationType is checked for null only in the 13 branch. Type 12 renders HTML with no
	 * title, type 13 with subtype 199 reads a JSON map of title, content and linkUrl, and any
	 * other combination shows the content as plain text.
	 */
	public View setupNewSystem(View convertView, Integer notificationType, Integer subNotificationType,
			String notificationTime, String notificationContent, final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.new_system_rl, holder);
		holder.new_system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
		if (!StringUtil.isEmpty(notificationTime)) {
			holder.new_system_time.setText(DateUtil.getRelativeTime(new Date(), notificationTime));
		} else {
			holder.new_system_time.setText(null);
		}
		// The link line starts hidden and is only made visible by the 13/199 branch when a link is
		// present.
		holder.new_system_url.setVisibility(View.GONE);
		holder.new_system_head.setText(R.string.icon_message_louder);
		// Type 12 hides the title line, since HTML content carries everything in the message line.
		if (notificationType.intValue() == 12) {
			holder.new_system_main.setVisibility(View.GONE);
			holder.new_system_msg.setText(Html.fromHtml(notificationContent));
		} else if (13 == notificationType.intValue() && subNotificationType!=null&&
				199 == subNotificationType.intValue()) {
			// This raw text is replaced below, either by the parsed content or by an empty string
			// if parsing throws.
			holder.new_system_msg.setText(notificationContent);
			try {
				 Type typeToken = new TypeToken<Map<String, String>>() {
				}.getType();
				Map<String, String> p = (Map<String, String>) JSONUtil.parseJSON(notificationContent, typeToken);
				holder.new_system_main.setVisibility(View.VISIBLE);
				holder.new_system_main.setText(p.get("title"));
				holder.new_system_msg.setText(p.get("content"));
				// The link is offered only for a non-null, non-empty linkUrl; otherwise the link
				// line stays hidden from the reset above.
				if (p.get("linkUrl") != null && !StringUtil.isEmpty(p.get("linkUrl").toString())) {
					// Copied into a final local so the anonymous listener can capture it at click
					// time.
					final String linkUrl = p.get("linkUrl");
					holder.new_system_url.setText(mContext.getResources().getString(R.string.notif_util_website));
					holder.new_system_url.setVisibility(View.VISIBLE);
					holder.new_system_url.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The URL travels to WebActivity in the "web_url" extra, the same key
							// the other web pages in this class use.
							Intent webIntent = new Intent(mContext, WebActivity.class);
							webIntent.putExtra("web_url", linkUrl);
							mContext.startActivity(webIntent);
						}
					});
				}
			} catch (Exception e) {
				// Any failure during parsing or binding lands here: the stack trace is printed,
				// the title is hidden, the message is cleared and the link listener is dropped, so
				// the row shows an empty notice instead of crashing the list.
				e.printStackTrace();
				holder.new_system_main.setVisibility(View.GONE);
				holder.new_system_msg.setText("");
				holder.new_system_url.setOnClickListener(null);
			}
		} else {
			holder.new_system_main.setVisibility(View.GONE);
			holder.new_system_msg.setText(notificationContent);
		}
		// The row itself only reports the tap; the link line has its own listener that opens the
		// page.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});
		return view;
	}

	/**
	 * Fallback binding for a notice that cannot be shown: the system section carries a fixed
	 * not-supported prompt and the click only reports. The time line is not written here, so it
	 * keeps whatever the row held before.
	 */
	public View setupSystemDefault(View convertView, final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.system_rl, holder);
		holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
		holder.system_msg.setText(mContext.getResources().getString(R.string.prompt_no_support_notice));
		holder.system_head.setText(R.string.icon_message_louder);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});
		return view;
	}

	/**
	 * Binds a follow notice with no click callback; a non-empty person ID still makes the row open
	 * that person.
	 */
	public View setupFollow(View convertView, String notificationTime, String personID) {
		return this.setupFollow(convertView, notificationTime, personID, null);
	}

	/**
	 * Shows the follow section with a fixed message and a relative time. A non-empty personID
	 * opens that person's page on click; otherwise the click only reports.
	 */
	public View setupFollow(View convertView, String notificationTime, String personID,
			final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.follow_rl, holder);
		holder.follow_msg.setText(mContext.getResources().getString(R.string.notif_util_one_fans));
		if (!StringUtil.isEmpty(notificationTime)) {
			holder.follow_time.setText(DateUtil.getRelativeTime(new Date(), notificationTime));
		} else {
			// A null text empties the time line of a recycled row.
			holder.follow_time.setText(null);
		}
		if (StringUtil.isNotEmpty(personID)) {
			view.setOnClickListener(new PersonOnClickListener(mContext, personID, onNotificationClick));
		} else {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Fills the service section from a pushed feed. The summary prefers the rich-text title and
	 * falls back to plain text taken from the content. The title prefers the tag name, then the
	 * author name, then empty. The icon comes from the tag logo or a default glyph. A feed ID
	 * makes the row open the feed detail; without one, or without a feed, the click only reports.
	 */
	public View setupServicePush(View convertView, final MFeed feed, final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.service_rl, holder);
		if (feed != null) {
			MFeedRichText richText = feed.getText();
			MFeedTag tag = feed.getTag();
			if (!StringUtil.isEmpty(feed.getPublishTime())) {
				// Written only when the feed carries a publish time, so a recycled row can keep an
				// older time otherwise.
				holder.service_time.setText(DateUtil.getRelativeTime(new Date(), feed.getPublishTime()));
			}
			if (richText != null && !StringUtil.isEmpty(richText.getTitle())) {
				holder.service_summary.setText(richText.getTitle());
			} else {
				// SpannableUtil.getText reduces the feed content to plain text; an empty result
				// clears the summary instead of leaving the previous row's text.
				String text = SpannableUtil.getText(feed.getContent(), true);
				if (!StringUtil.isEmpty(text)) {
					holder.service_summary.setText(text);
				} else {
					holder.service_summary.setText("");
				}
			}
			if (tag != null && !StringUtil.isEmpty(tag.getName())) {
				holder.service_title.setText(tag.getName());
			} else if (feed.getAuthor() != null && !StringUtil.isEmpty(feed.getAuthor().getAuthName())) {
				holder.service_title.setText(feed.getAuthor().getAuthName());
			} else {
				holder.service_title.setText("");
			}
			if (tag != null && !StringUtil.isEmpty(tag.getLogo())) {
				// The Integer returned by ResourceUtils.getIconCode for the logo name is unboxed
				// here and passed to setText(int).
				holder.service_icon.setText(ResourceUtils.getIconCode(mContext, tag.getLogo()).intValue());
			} else {
				holder.service_icon.setText(mContext.getResources().getString(R.string.icon_topic_default));
			}
			if (!StringUtil.isEmpty(feed.getFeedID())) {
				// PushOnClickListener reports the tap first and then opens DetailActivity for this
				// feed ID.
				view.setOnClickListener(new PushOnClickListener(mContext, feed.getFeedID(), onNotificationClick));
			} else {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onNotificationClick != null) {
							onNotificationClick.onNotificationClick();
						}
					}
				});
			}
		} else {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Binds a mention in a feed with no click callback.
	 */
	public View setupAt(View convertView, final MFeed mFeed) {
		return this.setupAt(convertView, mFeed, null);
	}

	/**
	 * Shows the comment section for a feed that mentions the user, with the author's avatar and
	 * name, publish time and the content rendered as styled text. The row opens the feed only when
	 * both the feed ID and the author ID are non-empty; otherwise its listener is explicitly
	 * cleared.
	 */
	public View setupAt(View convertView, final MFeed mFeed, final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.comment_rl, holder);
		holder.comment_user_head.setImageResource(R.drawable.user_head_def);
		if (mFeed != null) {
			MFeedAuth author = mFeed.getAuthor();
			if (author != null) {
				if (!StringUtil.isEmpty(author.getAuthID())) {
					imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, author.getAuthID(),
							"1"), holder.comment_user_head, defaultOptions);
				}
				holder.comment_user_name.setText(StringUtil.filterNull(author.getAuthName()));
			} else {
				// With no author the name is cleared; the head stays on the default set above.
				holder.comment_user_name.setText(null);
			}
			if (!StringUtil.isEmpty(mFeed.getPublishTime())) {
				holder.comment_user_time.setText(DateUtil.getRelativeTime(new Date(), mFeed.getPublishTime()));
			}
			holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_at_you_msg));
			if (!StringUtil.isEmpty(mFeed.getContent())) {
				// Stays null unless the feed's range has type 2 and lists at least one person;
				// that person's ID is then passed on when the content is styled.
				String toGroupID = null;
				MFeedRange range = mFeed.getRange();
				// range.getType() is unboxed, so a non-null range must carry a type.
				if (range != null && 2 == range.getType().intValue()) {
					List<MActionPerson> persons = range.getPersons();
					if (persons != null && persons.size() != 0) {
						// Only the first listed person is used: for persons [p1, p2] the value is
						// p1's person ID.
						toGroupID = persons.get(0).getPersonID();
					}
				}
				// This overload also receives the feed, its ID and the ID chosen above, unlike the
				// comment bindings, which pass nulls.
				SpannableStringBuilder spannableString = SpannableUtil.getSpannableString(mContext, mFeed,
						mFeed.getContent(), mFeed.getFeedID(), toGroupID, true);
				holder.comment_summary.setVisibility(View.VISIBLE);
				if (spannableString != null) {
					holder.comment_summary.setText(spannableString);
				} else {
					holder.comment_summary.setText(mFeed.getContent());
				}
			} else {
				holder.comment_summary.setVisibility(View.GONE);
			}
			// Both IDs are required; a feed without an author ID gets no click action even when it
			// has a feed ID.
			if (!StringUtil.isEmpty(mFeed.getFeedID()) && author != null && !StringUtil.isEmpty(author.getAuthID())) {
				// The feed's own info type decides in FeedOnClickListener whether a receipt page
				// or the feed detail opens.
				view.setOnClickListener(new FeedOnClickListener(mContext, mFeed.getFeedID(), mFeed.getInfoType(),
						onNotificationClick));
			} else {
				view.setOnClickListener(null);
			}
		} else {
			// Without feed data only the summary is filled with a generic string; the status line
			// keeps its earlier text.
			holder.comment_summary.setText(mContext.getResources().getString(R.string.notif_util_sb_at_you_msg));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Binds a mention inside a comment with no click callback.
	 */
	public View setupCommentAt(View convertView, final MComment mComment) {
		return this.setupCommentAt(convertView, mComment, null);
	}

	/**
	 * Shows the comment section for a comment that mentions the user, built the same way as a
	 * reply: avatar, name, relative time, fixed status and styled message. The row opens the
	 * commented object by its object ID and source info type when an object ID is present.
	 */
	public View setupCommentAt(View convertView, final MComment mComment,
			final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.comment_rl, holder);
		if (mComment != null) {
			// Unlike the other comment bindings, the head is reset only when comment data exists,
			// so a null comment leaves the previous row's avatar in place.
			holder.comment_user_head.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(mComment.getAuthorID())) {
				imageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(mContext, mComment.getAuthorID(), "1"),
						holder.comment_user_head, defaultOptions);
			}
			holder.comment_user_name.setText(StringUtil.filterNull(mComment.getAuthorName()));
			if (!StringUtil.isEmpty(mComment.getCommentTime())) {
				// Written only when a time exists; an empty time leaves the recycled row's value.
				holder.comment_user_time.setText(DateUtil.getRelativeTime(new Date(), mComment.getCommentTime()));
			}
			holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_at_you_reply));
			if (!StringUtil.isEmpty(mComment.getMessage())) {
				SpannableStringBuilder spannableString = SpannableUtil.getSpannableString(mContext, null,
						mComment.getMessage(), null, true);
				holder.comment_summary.setVisibility(View.VISIBLE);
				if (spannableString != null) {
					holder.comment_summary.setText(spannableString);
				} else {
					holder.comment_summary.setText(mComment.getMessage());
				}
			} else {
				holder.comment_summary.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(mComment.getObjID())) {
				view.setOnClickListener(new FeedOnClickListener(mContext, mComment.getObjID(), mComment
						.getSourceInfoType(), onNotificationClick));
			}
		} else {
			// Without a comment only the summary is filled with a generic string and the click
			// only reports.
			holder.comment_summary.setText(mContext.getResources().getString(R.string.notif_util_sb_at_you_reply));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Shows a payment-related system notice. The notification must be non-null, with a non-null
	 * subtype, since the subtype is unboxed straight away. Subtype 68 gets the reminder header and
	 * keeps the report-only click; every other subtype gets the payment header and, when an href
	 * is present, a click that opens the order timeout page instead.
	 */
	public View setupSystemReceipts(View convertView, String message, final MNotification notification,
			final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.system_rl, holder);
		// Set first, so the order page listener below replaces it when there is an href.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});
		// The listener set just above stays in place for subtype 68 and for other subtypes without
		// an href.
		if (notification.getSubNotificationType().intValue() == 68) {
			holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_payment_remind));
		} else {
			holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_payment));
			if (!StringUtil.isEmpty(notification.getHref())) {
				// This replaces the earlier listener, so this click does not call
				// onNotificationClick.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WebActivity.class);
						Bundle bundle = new Bundle();
						// The page URL is built from the notification's href through
						// Configuration.getOrderTimeoutUrl.
						bundle.putString("web_url", Configuration.getOrderTimeoutUrl(mContext, notification.getHref()));
						Logger.D(
								"djsq",
								"订单超时通知 == " + Configuration.getOrderTimeoutUrl(mContext, notification.getHref()));
						// Category 15 is the same value the receipt and payment detail pages in
						// this class pass to WebActivity.
						bundle.putInt("category", 15);
						// The title goes straight onto the intent, while putExtras then merges the
						// bundle into the same extras, so WebActivity receives the title, web_url
						// and category together.
						intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_order_detail));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
			}
		}
		holder.system_head.setText(R.string.icon_message_louder);
		// Blank text is skipped, which leaves whatever message the row showed before.
		if (StringUtil.isNotBlank(message)) {
			holder.system_msg.setText(message);
		}
		if (!StringUtil.isEmpty(notification.getNotificationTime())) {
			holder.system_time.setText(DateUtil.getRelativeTime(new Date(), notification.getNotificationTime()));
		}
		return view;
	}

	/**
	 * Shows a receipt in the system section. Only subtype 33 sets a header and, when the receipt
	 * has a form ID, a click that opens the order detail page. With a null receipt, or any other
	 * subtype, no header or click is set here. When the receipt is non-null the notification must
	 * be non-null too.
	 */
	public View setupSystemReceiptsLouder(View convertView, ServiceReceipt receipt, MNotification notification,
			NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.system_rl, holder);
		holder.system_head.setText(R.string.icon_message_louder);
		if (receipt != null) {
			if (StringUtil.isNotBlank(receipt.getContent())) {
				holder.system_msg.setText(receipt.getContent());
			}
			if (!StringUtil.isEmpty(notification.getNotificationTime())) {
				holder.system_time.setText(DateUtil.getRelativeTime(new Date(), notification.getNotificationTime()));
			}
			if (notification.getSubNotificationType().intValue() == 33) {
				holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_payment));
				if (!StringUtil.isEmpty(receipt.getFormID())) {
					// "33" is the only infoType PaymentOnClickListener acts on; the listener
					// reports the tap and then opens the order detail for the form ID.
					view.setOnClickListener(new PaymentOnClickListener(mContext, receipt, "33", onNotificationClick));
				}
			}
		}
		return view;
	}

	/**
	 * Binds a service receipt with no click callback.
	 */
	public View setupServiceReceipts(View convertView, ServiceReceipt receipt, final MNotification notification) {
		return this.setupServiceReceipts(convertView, receipt, notification, null);
	}

	/**
	 * Shows a receipt in the booking section with the person's avatar and name, the notification
	 * time and a summary line. The summary is the receipt content or, when that is blank, the
	 * operation, a joining string and the form title in 【】 brackets. The row opens the receipt
	 * through FeedOnClickListener using the flow process ID.
	 */
	public View setupServiceReceipts(View convertView, final ServiceReceipt receipt,
			final MNotification notification, final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.booking_rl, holder);
		if (receipt != null) {
			StringBuffer summary = new StringBuffer();
			if (StringUtil.isNotBlank(receipt.getContent())) {
				summary.append(receipt.getContent());
			} else {
				// For example operation "Approved" and form title "Leave" give "Approved", the
				// joining string and "【Leave】".
				summary.append(receipt.getOperation())
						.append(mContext.getResources().getString(R.string.notif_util_le) + "【")
						.append(receipt.getFormTitle()).append("】");
			}
			// This type string picks what FeedOnClickListener does on click. "27" opens the receipt
			// page directly. Subtype 28 changes it to "27_1", which checks the distribution first.
			String type = "27";
			if (notification.getSubNotificationType().intValue() == 28) {
				type = "27_1";
			} else if (notification.getSubNotificationType().intValue() == 29
					|| notification.getSubNotificationType().intValue() == 31) {
				// The passed receipt object itself is changed here, so the cleared person ID and
				// the system name stay on it after this call; a later binding of the same receipt
				// sees the changed values.
				receipt.setPersonID(null);
				receipt.setPersonName(mContext.getResources().getString(R.string.notif_util_system));
			}
			// Reset to the default head before any avatar load; with the person ID cleared above,
			// subtypes 29 and 31 keep this default.
			holder.booking_user_head.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(receipt.getPersonID())) {
				imageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(mContext, receipt.getPersonID(), "1"),
						holder.booking_user_head, defaultOptions);
			}
			holder.booking_user_name.setText(StringUtil.filterNull(receipt.getPersonName()));
			if (!StringUtil.isEmpty(notification.getNotificationTime())) {
				holder.booking_user_time.setText(DateUtil.getRelativeTime(new Date(), notification.getNotificationTime()));
			}
			if (summary.length() > 0) {
				holder.booking_summary.setVisibility(View.VISIBLE);
				// Trimmed before display, so leading or trailing whitespace in the content or
				// operation does not shift the line.
				holder.booking_summary.setText(summary.toString().trim());
			} else {
				holder.booking_summary.setVisibility(View.GONE);
			}
			// Without a flow process ID the row stays unclickable, because buildView cleared its
			// listener.
			if (!StringUtil.isEmpty(receipt.getUserServiceFlowProcessID())) {
				view.setOnClickListener(new FeedOnClickListener(mContext, receipt.getUserServiceFlowProcessID(), type,
						onNotificationClick));
			}
		} else {
			// With no receipt the summary gets a generic order message and the click only reports.
			holder.booking_summary.setText(mContext.getResources().getString(R.string.notif_util_order_msg));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Shows a receipt in the booking section with a fixed system name and a head image chosen by
	 * subtype. Subtype 34 loads the person's avatar, 65, 66 and 69 load a goods picture from the
	 * receipt's picture file ID, 67 loads a picture whose file ID is the notification's href, and
	 * any other subtype leaves the head untouched. Whatever the data, the click only reports.
	 */
	public View setupServiceReceiptsHead(View convertView, ServiceReceipt receipt, MNotification notification,
			final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.booking_rl, holder);
		if (receipt != null) {
			if (StringUtil.isNotBlank(receipt.getContent())) {
				holder.booking_summary.setText(receipt.getContent());
			}
			// The string resource ID overload of setText is used, so the name is looked up from
			// resources.
			holder.booking_user_name.setText(R.string.notif_util_system);
			if (notification.getSubNotificationType().intValue() == 34) {
				holder.booking_user_head.setImageResource(R.drawable.user_head_def);
				if (!StringUtil.isEmpty(receipt.getPersonID())) {
					imageLoader.displayImage(
							UrlUtil.getPersonAvatarUrl(mContext, receipt.getPersonID(), "1"),
							holder.booking_user_head, defaultOptions);
				}
			} else if (notification.getSubNotificationType().intValue() == 65
					|| notification.getSubNotificationType().intValue() == 66
					|| notification.getSubNotificationType().intValue() == 69) {
				holder.booking_user_head.setImageResource(R.drawable.goods_head_def);
				if (!StringUtil.isEmpty(receipt.getPicFileId())) {
					// Picture URLs are built from the community ID read from the cache, the file
					// ID and the fixed argument "1".
					imageLoader.displayImage(
							UrlUtil.getPictureDownloadUrl(mContext, DJCacheUtil.readCommunityID(),
									receipt.getPicFileId(), "1"), holder.booking_user_head,
							defaultOptions);
				}
			} else if (notification.getSubNotificationType().intValue() == 67) {
				holder.booking_user_head.setImageResource(R.drawable.goods_head_def);
				if (!StringUtil.isEmpty(notification.getHref())) {
					imageLoader.displayImage(
							UrlUtil.getPictureDownloadUrl(mContext, DJCacheUtil.readCommunityID(),
									notification.getHref(), "1"), holder.booking_user_head,
							defaultOptions);
				}
			}
			// When the receipt is null this time is not written, so the row keeps its earlier
			// time.
			if (!StringUtil.isEmpty(notification.getNotificationTime())) {
				holder.booking_user_time.setText(DateUtil.getRelativeTime(new Date(), notification.getNotificationTime()));
			}
		} else {
			holder.booking_summary.setText(mContext.getResources().getString(R.string.notif_util_order_msg));
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});
		return view;
	}

	/**
	 * Shows a payment receipt in the booking section and opens an order page on click. For a
	 * non-null receipt the notification must carry a time and a subtype, and the receipt content
	 * must be non-null, since it is trimmed without a check. Subtype 64 asks the server first, 60,
	 * 61 and 62 choose between two order URLs by the manager flag, and any other subtype opens the
	 * order page directly. Every branch ends by reporting the tap.
	 */
	public View setupServiceReceiptsPayment(View convertView, final ServiceReceipt receipt,
			final MNotification notification, final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.booking_rl, holder);
		if (receipt != null) {
			holder.booking_user_name.setText(receipt.getPersonName());
			// Written without an emptiness check, unlike the other bindings, so the notification
			// time is passed to DateUtil as it is.
			holder.booking_user_time.setText(DateUtil.getRelativeTime(new Date(), notification.getNotificationTime()));
			holder.booking_user_head.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(receipt.getPersonID())) {
				imageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(mContext, receipt.getPersonID(), "1"),
						holder.booking_user_head, defaultOptions);
			}
			holder.booking_summary.setText(receipt.getContent().trim());
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (receipt == null) {
					// no order to open: the click only reports back
				} else if (notification.getSubNotificationType().intValue() == 64) {
					// The progress dialog is shown before the request and hidden in onHandleFinal,
					// which runs after either onSuccess or onError.
					ProgressLoading.progressShow(mContext, "loading ...");
					// The request checks the receipt's form ID within the cached community; the
					// result arrives later, after onClick has already returned and reported the
					// tap.
					ServiceFactory.getServiceFlowService(mContext).getDistribution(receipt.getFormID(),
							DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {

								@Override
								public void onSuccess(MReturnObject result) {
									// Only a non-null, successful result opens the order page; any
									// other result shows a toast instead.
									if (result != null && result.isSuccess()) {
										Intent intent = new Intent(mContext, WebActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("web_url",
												Configuration.getOrderFormShowUrl(mContext, receipt.getOrderFormID()));
										bundle.putInt("category", 21);
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									} else {
										ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_order_list_awayed));
									}
									// Called after the page is opened or the toast shown, so the
									// base handler still runs its own success handling.
									super.onSuccess(result);
								}

								@Override
								public void onError(AppException e) {
									// The failure's error code is turned into a message through
									// ErrorCode.desc and shown as a toast.
									ToastUtil.showMessage(mContext, ErrorCode.desc(e.getErrorCode()));
								}

								@Override
								public void onHandleFinal() {
									ProgressLoading.progressHide();
									super.onHandleFinal();
								}
							});
				} else if (notification.getSubNotificationType().intValue() == 60
						|| notification.getSubNotificationType().intValue() == 61
						|| notification.getSubNotificationType().intValue() == 62) {
					Intent intent = new Intent(mContext, WebActivity.class);
					Bundle bundle = new Bundle();
					// An isManager value of 1 opens the order form page; any other value opens the
					// master order form page for the same order form ID.
					if (receipt.getIsManager() == 1) {
						bundle.putString("web_url",
								Configuration.getOrderFormShowUrl(mContext, receipt.getOrderFormID()));
						Logger.D(
								"djsq",
								"url == "
										+ Configuration
												.getOrderFormShowUrl(mContext, receipt.getOrderFormID()));
					} else {
						bundle.putString("web_url",
								Configuration.getMasterOrderFormShowUrl(mContext, receipt.getOrderFormID()));
						Logger.D(
								"djsq",
								"url == "
										+ Configuration.getMasterOrderFormShowUrl(mContext,
												receipt.getOrderFormID()));
					}
					// Category 21 is used for every order form page opened by this listener.
					bundle.putInt("category", 21);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, WebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("web_url", Configuration.getOrderFormShowUrl(mContext, receipt.getOrderFormID()));
					Logger.D("djsq",
							"url == "
									+ Configuration
											.getOrderFormShowUrl(mContext, receipt.getOrderFormID()));
					bundle.putInt("category", 21);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				// Runs after every branch, including a null receipt; for subtype 64 it runs before
				// the server has answered.
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});
		return view;
	}

	/**
	 * Binds an invite or group request with no click callback.
	 */
	public View setupRequest(View convertView, MInviteNotification inviteNotification) {
		return this.setupRequest(convertView, inviteNotification, null);
	}

	/**
	 * Shows the request section for an invite or a join or quit application. The avatar, name and
	 * relative time come from the inviting person. The status line and the summary prefix depend
	 * on the invite type. A handled request shows its result, while an unhandled one wires the
	 * agree and refuse buttons to DealOnClickListener. inviteNotification must be non-null.
	 */
	public View setupRequest(View convertView, MInviteNotification inviteNotification,
			final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.request_rl, holder);
		holder.request_user_head.setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(inviteNotification.getInvitePersonID())) {
			imageLoader.displayImage(
					UrlUtil.getPersonAvatarUrl(mContext, inviteNotification.getInvitePersonID(),
							"1"), holder.request_user_head, defaultOptions);
		}
		holder.request_user_name.setText(inviteNotification.getInvitePersonName());
		// The notification time is passed without an emptiness check.
		holder.request_user_time.setText(DateUtil.getRelativeTime(new Date(), inviteNotification.getNotificationTime()));
		// Stays empty for invite types other than 1, 3, 4 and 14, so for those the summary shows
		// the bare content and the status line keeps its previous text.
		String preContent = "";
		if (inviteNotification.getInviteType() == 1) {
			String name = inviteNotification.getGroupName();
			// The group suffix is added only when the name ends with neither group string, so
			// "Hiking" gains the suffix while a name already ending in one is left as it is.
			// getGroupName must be non-null for these types.
			if (!name.endsWith(mContext.getResources().getString(R.string.notif_util_group)) && !name.endsWith(mContext.getResources().getString(R.string.notif_util_groups))) {
				name = name + mContext.getResources().getString(R.string.notif_util_groups);
			}
			holder.request_status.setText(mContext.getResources().getString(R.string.notif_util_nvite_you) + name);
			preContent = mContext.getResources().getString(R.string.notif_util_postscript);
		} else if (inviteNotification.getInviteType() == 3) {
			String name = inviteNotification.getGroupName();
			if (!name.endsWith(mContext.getResources().getString(R.string.notif_util_group)) && !name.endsWith(mContext.getResources().getString(R.string.notif_util_groups))) {
				name = name + mContext.getResources().getString(R.string.notif_util_groups);
			}
			// Type 3 is an application to join: the status reads as a join request, and the
			// summary is prefixed with the reason label.
			holder.request_status.setText(mContext.getResources().getString(R.string.btn_join_apply) + name);
			preContent = mContext.getResources().getString(R.string.notif_util_aply_reason);
		} else if (inviteNotification.getInviteType() == 4) {
			String name = inviteNotification.getGroupName();
			if (!name.endsWith(mContext.getResources().getString(R.string.notif_util_group)) && !name.endsWith(mContext.getResources().getString(R.string.notif_util_groups))) {
				name = name + mContext.getResources().getString(R.string.notif_util_groups);
			}
			// Type 4 is an application to quit; this line reads the string through the context
			// rather than its resources, which gives the same text.
			holder.request_status.setText(mContext.getString(R.string.btn_quit_apply) + name);
			preContent = mContext.getResources().getString(R.string.notif_util_aply_reason);
		} else if (inviteNotification.getInviteType() == 14) {
			String name = inviteNotification.getGroupName();
			// Type 14 uses the community suffix instead of the group suffixes and is otherwise
			// worded like type 1.
			if (!name.endsWith(mContext.getResources().getString(R.string.notif_util_community))) {
				name = name + mContext.getResources().getString(R.string.notif_util_community);
			}
			holder.request_status.setText(mContext.getResources().getString(R.string.notif_util_nvite_you) + name);
			preContent = mContext.getResources().getString(R.string.notif_util_postscript);
		}
		String content = inviteNotification.getInviteContent();
		if (!StringUtil.isEmpty(content)) {
			holder.request_summary.setVisibility(View.VISIBLE);
			// The prefix and the content are joined with no separator, for example the postscript
			// label followed by "Please join".
			holder.request_summary.setText(preContent + content);
		} else {
			holder.request_summary.setVisibility(View.GONE);
		}
		// An isDeal of 1 means the request was already handled; any other value shows the two
		// buttons.
		if (inviteNotification.getIsDeal() == 1) {
			holder.dealed.setVisibility(View.VISIBLE);
			holder.no_dealed.setVisibility(View.GONE);
			// Result "3002" shows as refused and "3003" as ignored, both with the disagree icon
			// and the refuse colour; any other result, including null, shows as agreed.
			if ("3002".equals(inviteNotification.getDealResult())) {
				holder.icon_agree.setImageResource(R.drawable.icon_disagree);
				holder.deal_msg.setText(mContext.getResources().getString(R.string.btn_refused));
				holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
			} else if ("3003".equals(inviteNotification.getDealResult())) {
				holder.icon_agree.setImageResource(R.drawable.icon_disagree);
				holder.deal_msg.setText(mContext.getResources().getString(R.string.notif_util_ignored));
				holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
			} else {
				holder.icon_agree.setImageResource(R.drawable.icon_agree);
				holder.deal_msg.setText(mContext.getResources().getString(R.string.btn_agreed));
				holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
			}
		} else {
			holder.dealed.setVisibility(View.GONE);
			holder.no_dealed.setVisibility(View.VISIBLE);
			// The listeners sit on the buttons rather than on the row, so the row keeps the null
			// listener buildView gave it. Both listeners receive the same holder views, which they
			// update in place when tapped.
			holder.button_agree.setOnClickListener(new DealOnClickListener(mContext, inviteNotification, holder.dealed,
					holder.no_dealed, true, holder.icon_agree, holder.deal_msg, onNotificationClick));
			holder.button_refuse.setOnClickListener(new DealOnClickListener(mContext, inviteNotification, holder.dealed,
					holder.no_dealed, false, holder.icon_agree, holder.deal_msg, onNotificationClick));
		}
		return view;
	}

	/**
	 * Shows a praise notice in the comment section with the author's avatar, name, relative time
	 * and quoted message. When the comment has an object ID, a tap opens that object through
	 * FeedOnClickListener.
	 */
	public View setupPraise(View convertView, final MComment mComment, final NotificationClickListener onNotificationClick) {
		View view = this.buildView(convertView);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		this.switchType(R.id.comment_rl, holder);
		holder.comment_user_head.setImageResource(R.drawable.user_head_def);
		if (mComment != null) {
			if (!StringUtil.isEmpty(mComment.getAuthorID())) {
				imageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(mContext, mComment.getAuthorID(), "1"),
						holder.comment_user_head, defaultOptions);
			}
			holder.comment_user_name.setText(StringUtil.filterNull(mComment.getAuthorName()));
			if (!StringUtil.isEmpty(mComment.getCommentTime())) {
				holder.comment_user_time.setText(DateUtil.getRelativeTime(new Date(), mComment.getCommentTime()));
			} else {
				// Cleared so a reused row does not show the previous time.
				holder.comment_user_time.setText("");
			}
			holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_praise_you));
			// With an empty quoted message the summary is hidden, else shown (the row may be reused).
			if (!StringUtil.isEmpty(mComment.getCtoMessage())) {
				holder.comment_summary.setVisibility(View.VISIBLE);
				holder.comment_summary.setText(mComment.getCtoMessage());
			} else {
				holder.comment_summary.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(mComment.getObjID())) {
				view.setOnClickListener(new FeedOnClickListener(mContext, mComment.getObjID(), mComment
						.getSourceInfoType(), onNotificationClick));
			}
			if (!StringUtil.isEmpty(mComment.getObjID())) {
				view.setOnClickListener(new FeedOnClickListener(mContext, mComment.getObjID(), mComment
						.getSourceInfoType(), onNotificationClick));
			}
		} else {
			holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_sb_praise_you));
			if (onNotificationClick != null) {
				onNotificationClick.onNotificationClick();
			}
		}
		return view;
	}

	/**
	 * Shows exactly the section whose ID matches viewID and hides the other six; an ID that
	 * matches none of the seven hides them all. It must run on every binding, because a recycled
	 * row still shows the section of its previous notification.
	 */
	private void switchType(int viewID, NotificationViewHolder holder) {
		holder.comment_rl.setVisibility(viewID == R.id.comment_rl ? View.VISIBLE : View.GONE);
		holder.request_rl.setVisibility(viewID == R.id.request_rl ? View.VISIBLE : View.GONE);
		holder.follow_rl.setVisibility(viewID == R.id.follow_rl ? View.VISIBLE : View.GONE);
		holder.system_rl.setVisibility(viewID == R.id.system_rl ? View.VISIBLE : View.GONE);
		holder.service_rl.setVisibility(viewID == R.id.service_rl ? View.VISIBLE : View.GONE);
		holder.booking_rl.setVisibility(viewID == R.id.booking_rl ? View.VISIBLE : View.GONE);
		holder.new_system_rl.setVisibility(viewID == R.id.new_system_rl ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns a row ready for binding. A null convertView is inflated from the notification
	 * layout, and its child views are looked up once and kept in a NotificationViewHolder set as
	 * the tag. A non-null convertView is reused as it is, so it must be a view this method
	 * produced, because callers cast its tag to NotificationViewHolder.
	 */
	public View buildView(View convertView) {
		if (convertView == null) {
			NotificationViewHolder holder = new NotificationViewHolder();
			// Inflated with no parent, so the layout's root parameters are not applied against a
			// parent here.
			convertView = View.inflate(mContext, R.layout.adapter_notification, null);
			// 评论消息
			holder.comment_rl = (RelativeLayout) convertView.findViewById(R.id.comment_rl);
			holder.comment_user_head = (ImageView) convertView.findViewById(R.id.comment_user_head);
			holder.comment_user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
			holder.comment_user_time = (TextView) convertView.findViewById(R.id.comment_user_time);
			holder.comment_status = (TextView) convertView.findViewById(R.id.comment_status);
			holder.comment_summary = (TextView) convertView.findViewById(R.id.comment_summary);
			// 预约消息
			holder.booking_rl = (RelativeLayout) convertView.findViewById(R.id.booking_rl);
			holder.booking_user_head = (ImageView) convertView.findViewById(R.id.booking_user_head);
			holder.booking_user_name = (TextView) convertView.findViewById(R.id.booking_user_name);
			holder.booking_user_time = (TextView) convertView.findViewById(R.id.booking_user_time);
			holder.booking_summary = (TextView) convertView.findViewById(R.id.booking_summary);
			// 请求消息
			holder.request_rl = (RelativeLayout) convertView.findViewById(R.id.request_rl);
			holder.request_user_head = (ImageView) convertView.findViewById(R.id.request_user_head);
			holder.request_user_name = (TextView) convertView.findViewById(R.id.request_user_name);
			holder.request_user_time = (TextView) convertView.findViewById(R.id.request_user_time);
			holder.request_status = (TextView) convertView.findViewById(R.id.request_status);
			holder.request_summary = (TextView) convertView.findViewById(R.id.request_summary);
			holder.button_refuse = (TextView) convertView.findViewById(R.id.button_refuse);
			holder.button_agree = (TextView) convertView.findViewById(R.id.button_agree);
			holder.dealed = (RelativeLayout) convertView.findViewById(R.id.dealed);
			holder.icon_agree = (ImageView) convertView.findViewById(R.id.icon_agree);
			holder.deal_msg = (TextView) convertView.findViewById(R.id.deal_msg);
			holder.no_dealed = (RelativeLayout) convertView.findViewById(R.id.no_dealed);
			// 关注消息
			holder.follow_rl = (RelativeLayout) convertView.findViewById(R.id.follow_rl);
			holder.follow_msg = (TextView) convertView.findViewById(R.id.follow_msg);
			holder.follow_time = (TextView) convertView.findViewById(R.id.follow_time);
			// 系统消息
			holder.system_rl = (RelativeLayout) convertView.findViewById(R.id.system_rl);
			holder.system_head = (IconView) convertView.findViewById(R.id.system_head);
			holder.system_notice = (TextView) convertView.findViewById(R.id.system_notice);
			holder.system_time = (TextView) convertView.findViewById(R.id.system_time);
			holder.system_msg = (TextView) convertView.findViewById(R.id.system_msg);
			holder.system_url = (TextView) convertView.findViewById(R.id.system_url);
			// 生活服务消息
			holder.service_rl = (RelativeLayout) convertView.findViewById(R.id.service_rl);
			holder.service_icon = (IconView) convertView.findViewById(R.id.service_icon);
			holder.service_title = (TextView) convertView.findViewById(R.id.service_title);
			holder.service_time = (TextView) convertView.findViewById(R.id.service_time);
			holder.service_summary = (MTextView) convertView.findViewById(R.id.service_summary);
			// 新系统消息
			holder.new_system_rl = (RelativeLayout) convertView.findViewById(R.id.new_system_rl);
			holder.new_system_head = (IconView) convertView.findViewById(R.id.new_system_head);
			holder.new_system_notice = (TextView) convertView.findViewById(R.id.new_system_notice);
			holder.new_system_time = (TextView) convertView.findViewById(R.id.new_system_time);
			holder.new_system_main = (TextView) convertView.findViewById(R.id.new_system_main);
			holder.new_system_msg = (TextView) convertView.findViewById(R.id.new_system_msg);
			holder.new_system_url = (TextView) convertView.findViewById(R.id.new_system_url);
			// Storing the holder lets later bindings skip every findViewById lookup for this row.
			convertView.setTag(holder);
		}
		// Runs for new and reused rows alike, so a row never keeps the previous notification's
		// click action; the setup methods then set a fresh listener when they have one. Listeners
		// on child views, such as the request buttons or the link line, are not cleared here.
		convertView.setOnClickListener(null);
		return convertView;
	}

	/**
	 * Opens a pushed feed: the tap is reported first, then DetailActivity starts with the feed ID
	 * in the "feedID" extra.
	 */
	private class PushOnClickListener implements OnClickListener {

		private Context mContext;
		private String mFeedID;
		private NotificationClickListener onNotificationClick;

		public PushOnClickListener(Context context, String feedID, final NotificationClickListener onNotificationClick) {
			this.mContext = context;
			this.mFeedID = feedID;
			this.onNotificationClick = onNotificationClick;
		}

		@Override
		public void onClick(View v) {
			if (onNotificationClick != null) {
				onNotificationClick.onNotificationClick();
			}
			Intent intent = new Intent(mContext, DetailActivity.class);
			intent.putExtra("feedID", mFeedID);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 点击事件监听
	 */
	private class FeedOnClickListener implements OnClickListener {

		private Context mContext;
		private String mFeedID;
		/**
		 * Chooses the target: "27_1" opens the receipt page after a server check, "27" opens it
		 * directly, and any other value, including null, opens the feed detail.
		 */
		private String infoType;
		private NotificationClickListener onNotificationClick;

		public FeedOnClickListener(Context context, String feedID, String infoType, final NotificationClickListener onNotificationClick) {
			this.mContext = context;
			this.mFeedID = feedID;
			this.infoType = infoType;
			this.onNotificationClick = onNotificationClick;
		}

		/**
		 * Reports the tap before anything opens, so the callback also runs when the later server
		 * check fails.
		 */
		@Override
		public void onClick(View v) {
			if (onNotificationClick != null) {
				onNotificationClick.onNotificationClick();
			}
			if ("27_1".equals(infoType)) {
				// The progress dialog stays up until onHandleFinal hides it.
				ProgressLoading.progressShow(mContext, "loading ...");
				// The distribution is checked for this ID in the community read from the cache;
				// only a successful result leads to the receipt page.
				ServiceFactory.getServiceFlowService(mContext).getDistribution(mFeedID,
						DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {

							@Override
							public void onSuccess(MReturnObject result) {
								// A null or unsuccessful result shows a toast in place of the
								// page.
								if (result != null && result.isSuccess()) {
									Intent intent = new Intent(mContext, WebActivity.class);
									Bundle bundle = new Bundle();
									// The same receipt URL is used in the "27" branch below, so
									// both routes end on the same page.
									bundle.putString("web_url",
											Configuration.getServiceReceiptsShowUrl(mContext, mFeedID));
									bundle.putInt("category", 15);
									intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_detail));
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								} else {
									ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_list_awayed));
								}
								super.onSuccess(result);
							}

							@Override
							public void onError(AppException e) {
								ToastUtil.showMessage(mContext, ErrorCode.desc(e.getErrorCode()));
							}

							@Override
							public void onHandleFinal() {
								ProgressLoading.progressHide();
								super.onHandleFinal();
							}
						});
			} else if ("27".equals(infoType)) {
				Intent intent = new Intent(mContext, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("web_url", Configuration.getServiceReceiptsShowUrl(mContext, mFeedID));
				bundle.putInt("category", 15);
				intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_detail));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			} else {
				// Every other info type, null included, opens the native feed detail.
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra("feedID", mFeedID);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 点击事件监听
	 */
	private class PaymentOnClickListener implements OnClickListener {

		private Context mContext;
		private ServiceReceipt receipt;
		/**
		 * Only "33" triggers navigation in onClick; any other value makes a tap only report.
		 */
		private String infoType;
		private NotificationClickListener onNotificationClick;

		public PaymentOnClickListener(Context context, ServiceReceipt receipt, String infoType,
				final NotificationClickListener onNotificationClick) {
			this.mContext = context;
			this.receipt = receipt;
			this.infoType = infoType;
			this.onNotificationClick = onNotificationClick;
		}

		/**
		 * Reports first, then for infoType "33" opens the order detail web page for the receipt's
		 * form ID, titled with the receipt's company menu name.
		 */
		@Override
		public void onClick(View v) {
			if (onNotificationClick != null) {
				onNotificationClick.onNotificationClick();
			}
			if ("33".equals(infoType)) {
				Intent intent = new Intent(mContext, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("web_url", Configuration.getOrderDetailUrl(mContext, receipt.getFormID()));
				bundle.putInt("category", 15);
				intent.putExtra("title", receipt.getCompanyMenuName());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 点击事件监听
	 */
	private class PersonOnClickListener implements OnClickListener {

		private Context mContext;
		private String personID;
		private NotificationClickListener onNotificationClick;

		public PersonOnClickListener(Context context, String personID, final NotificationClickListener onNotificationClick) {
			this.mContext = context;
			this.personID = personID;
			this.onNotificationClick = onNotificationClick;
		}

		/**
		 * Reports first, then opens PersonActivity with the person ID and a "from" extra of 1.
		 */
		@Override
		public void onClick(View v) {
			if (onNotificationClick != null) {
				onNotificationClick.onNotificationClick();
			}
			Intent personIntent = new Intent(mContext, PersonActivity.class);
			personIntent.putExtra("personID", personID);
			personIntent.putExtra("from", 1);
			mContext.startActivity(personIntent);
		}
	}

	/**
	 * 点击事件监听
	 */
	private class DealOnClickListener implements OnClickListener {

		private Context mContext;
		/**
		 * The model shared with the adapter; onClick marks it as handled so a rebinding of the row
		 * shows the handled panel instead of the buttons.
		 */
		MInviteNotification inviteNotification;
		RelativeLayout dealed;
		RelativeLayout no_dealed;
		/**
		 * True for the agree button and false for refuse; it selects the icon, text and colour
		 * shown, and whether "1" or "0" is sent to the server.
		 */
		boolean isAgree;
		ImageView icon_agree;
		TextView deal_msg;

		/**
		 * Both services are created in the constructor, so each button listener built by
		 * setupRequest owns its own pair.
		 */
		private NotificationService notificationService;
		private GroupService groupService;
		private NotificationClickListener onNotificationClick;

		public DealOnClickListener(Context context, MInviteNotification inviteNotification, RelativeLayout dealed,
				RelativeLayout no_dealed, boolean isAgree, ImageView icon_agree, TextView deal_msg,
				final NotificationClickListener onNotificationClick) {
			this.mContext = context;
			this.inviteNotification = inviteNotification;
			this.dealed = dealed;
			this.no_dealed = no_dealed;
			this.isAgree = isAgree;
			this.icon_agree = icon_agree;
			this.deal_msg = deal_msg;
			this.notificationService = new NotificationService(mContext);
			this.groupService = new GroupService(mContext);
			this.onNotificationClick = onNotificationClick;
		}

		/**
		 * Reports the tap, then updates the row and the model at once, before any request is sent,
		 * and finally sends the decision. Type 3 goes to joinApproveGroup, type 4 to
		 * quitApproveGroup, and every other type to handleInviteNotification. The success, local
		 * error and no-network callbacks do nothing.
		 */
		@Override
		public void onClick(View v) {
			if (onNotificationClick != null) {
				onNotificationClick.onNotificationClick();
			}
			if (isAgree) {
				dealed.setVisibility(View.VISIBLE);
				no_dealed.setVisibility(View.GONE);
				// Setting isDeal on the model keeps the handled state if the row is rebound while
				// the request is still running.
				inviteNotification.setIsDeal(1);
				icon_agree.setImageResource(R.drawable.icon_agree);
				deal_msg.setText(mContext.getResources().getString(R.string.btn_agreed));
				deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
				if (inviteNotification.getInviteType() == 3) {
					// Join applications are approved with "1" together with the cached token and
					// community ID, the group, the applicant and the notification ID.
					groupService.joinApproveGroup(DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(),
							inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(),
							"1", inviteNotification.getInviteNotificationID(),
							new IDataCallback() {

								@Override
								public void onSuccess(Object obj, boolean defaultNotify) {
								}

								@Override
								public void onRequestError(Object obj, boolean defaultNotify) {
									// Only when defaultNotify is set is the error examined; code
									// 2008 shows a toast, and any other error is silent.
									if (defaultNotify) {
										MError mError = (MError) obj;
										if (mError != null && mError.getErrorCode() != null
												&& mError.getErrorCode().intValue() == 2008) {
											DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
										}
									}
								}

								@Override
								public void onLocaleError(String msg, boolean defaultNotify) {
								}

								@Override
								public void onNoNetwork(String msg, boolean defaultNotify) {
								}
							});
				} else if (inviteNotification.getInviteType() == 4) {
					// Quit applications are approved with "1", using the same arguments as the
					// join call.
					groupService.quitApproveGroup(DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(),
							inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(),
							"1", inviteNotification.getInviteNotificationID(),
							new IDataCallback() {

								@Override
								public void onSuccess(Object obj, boolean defaultNotify) {
								}

								@Override
								public void onRequestError(Object obj, boolean defaultNotify) {
									if (defaultNotify) {
										MError mError = (MError) obj;
										if (mError != null && mError.getErrorCode() != null
												&& mError.getErrorCode().intValue() == 2008) {
											DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
										}
									}
								}

								@Override
								public void onLocaleError(String msg, boolean defaultNotify) {
								}

								@Override
								public void onNoNetwork(String msg, boolean defaultNotify) {
								}
							});
				} else {
					// Maps the invite type for the service: type 1 stays 1 and any other type, for
					// example 14, becomes 2.
					int inviteType;
					if (inviteNotification.getInviteType() == 1) {
						inviteType = 1;
					} else {
						inviteType = 2;
					}
					// Unlike the group calls, this one sends the invite's own community ID rather
					// than the cached one.
					notificationService.handleInviteNotification(DJCacheUtil.readToken(),
							inviteNotification.getInviteNotificationID(), "1",
							inviteType, inviteNotification.getCommunityID(), new IDataCallback() {

								@Override
								public void onSuccess(Object obj, boolean defaultNotify) {
								}

								@Override
								public void onRequestError(Object obj, boolean defaultNotify) {
									if (defaultNotify) {
										MError mError = (MError) obj;
										if (mError != null && mError.getErrorCode() != null
												&& mError.getErrorCode().intValue() == 2008) {
											DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
										}
									}
								}

								@Override
								public void onLocaleError(String msg, boolean defaultNotify) {
								}

								@Override
								public void onNoNetwork(String msg, boolean defaultNotify) {
								}
							});
				}
			} else {
				// The refuse path mirrors the agree path with the disagree icon, the refused text
				// and colour, and "0" sent in place of "1".
				dealed.setVisibility(View.VISIBLE);
				no_dealed.setVisibility(View.GONE);
				inviteNotification.setIsDeal(1);
				icon_agree.setImageResource(R.drawable.icon_disagree);
				deal_msg.setText(mContext.getResources().getString(R.string.btn_refused));
				deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
				if (inviteNotification.getInviteType() == 3) {
					groupService.joinApproveGroup(DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(),
							inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(),
							"0", inviteNotification.getInviteNotificationID(),
							new IDataCallback() {

								@Override
								public void onSuccess(Object obj, boolean defaultNotify) {
								}

								@Override
								public void onRequestError(Object obj, boolean defaultNotify) {
									if (defaultNotify) {
										MError mError = (MError) obj;
										if (mError != null && mError.getErrorCode() != null
												&& mError.getErrorCode().intValue() == 2008) {
											DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
										}
									}
								}

								@Override
								public void onLocaleError(String msg, boolean defaultNotify) {
								}

								@Override
								public void onNoNetwork(String msg, boolean defaultNotify) {
								}
							});
				} else if (inviteNotification.getInviteType() == 4) {
					groupService.quitApproveGroup(DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(),
							inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(),
							"0", inviteNotification.getInviteNotificationID(),
							new IDataCallback() {

								@Override
								public void onSuccess(Object obj, boolean defaultNotify) {
								}

								@Override
								public void onRequestError(Object obj, boolean defaultNotify) {
									if (defaultNotify) {
										MError mError = (MError) obj;
										if (mError != null && mError.getErrorCode() != null
												&& mError.getErrorCode().intValue() == 2008) {
											DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
										}
									}
								}

								@Override
								public void onLocaleError(String msg, boolean defaultNotify) {
								}

								@Override
								public void onNoNetwork(String msg, boolean defaultNotify) {
								}
							});
				} else {
					// Same mapping as the agree path: type 1 stays 1 and every other type becomes
					// 2.
					int inviteType;
					if (inviteNotification.getInviteType() == 1) {
						inviteType = 1;
					} else {
						inviteType = 2;
					}
					// Refuses the invite by sending "0" with the invite's notification ID and
					// community ID.
					notificationService.handleInviteNotification(DJCacheUtil.readToken(),
							inviteNotification.getInviteNotificationID(), "0",
							inviteType, inviteNotification.getCommunityID(), new IDataCallback() {

								@Override
								public void onSuccess(Object obj, boolean defaultNotify) {
								}

								@Override
								public void onRequestError(Object obj, boolean defaultNotify) {
									if (defaultNotify) {
										MError mError = (MError) obj;
										if (mError != null && mError.getErrorCode() != null
												&& mError.getErrorCode().intValue() == 2008) {
											DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
										}
									}
								}

								@Override
								public void onLocaleError(String msg, boolean defaultNotify) {
								}

								@Override
								public void onNoNetwork(String msg, boolean defaultNotify) {
								}
							});
				}
			}
		}
	}
}
