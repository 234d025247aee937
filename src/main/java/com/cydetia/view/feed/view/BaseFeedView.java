/*
 * Draws one feed item for list and detail screens from an MViewFeed: the header, the main content,
 * an optional forwarded feed, attachments and an action bar. Subclasses supply the pinned-item row
 * and the text content, and this class inflates the shared layout and fills everything else. The
 * screen kind passed to the constructor (adapterType) and the optional sub type (subAdapterType)
 * decide which parts appear. setFeed is the entry point for each bind: it picks pinned, normal or
 * placeholder mode, then runs the header, content, attachment and bottom helpers in that order.
 * The favorite, praise and voice click listeners change the shared MFeed, redraw their buttons and
 * send a "feed" broadcast; a static feed ID stops a second favorite request for a feed whose
 * request is still running.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.favorite.service.FavoriteService;
import com.cydetia.view.common.net.SoundDownloadUtil;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.ui.ImageActivity;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.MTextView;
import com.cydetia.view.common.widget.NineImageView;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.feed.callback.CommentOnClickListener;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract base for feed item views: subclasses must implement setSettopView and may override
 * setupContentView and setupContentFwdView, which do nothing here.
 */
public abstract class BaseFeedView extends MRelativeLayout {
	/**
	 * Screen kinds passed to the constructor and kept in adapterType; the bind code compares them
	 * with equals.
	 */
	public static final Integer FEED_VIEW_GROUP = 0;
	public static final Integer FEED_VIEW_PERSON_SHARE = 1;
	public static final Integer FEED_VIEW_PERSON_FAV = 2;
	public static final Integer FEED_VIEW_HOME = 3;
	public static final Integer FEED_VIEW_THEME = 4;
	/**
	 * Value for subAdapterType that, only together with FEED_VIEW_THEME, shows one cover picture
	 * with a count instead of the full attachment set and hides detail_bottom_ll.
	 */
	public static final Integer FEED_VIEW_SUBTYPE_PICTURE = 1;
	
	public static final Integer FEED_VIEW_TOPIC = 5;
	public static final Integer FEED_VIEW_TODO = 6;
	public static final Integer FEED_VIEW_PLAZA = 7;
	public static final Integer FEED_VIEW_DAILY_PLAZA = 8;
	public static final Integer FEED_VIEW_WEEK_PLAZA = 9;
	/**
	 * On this screen kind the content is not capped at 7 lines, the bottom button bar is hidden,
	 * and the whole item gets no click listener.
	 */
	public static final Integer FEED_VIEW_DETAIL = 10;
	public static final Integer FEED_VIEW_SEARCH = 11;

	// ID of the feed whose favorite request is in progress, to ignore repeated clicks
	private static String feedID = null;
	
	/**
	 * Pinned-item row: shown instead of feed_view for pinned feeds on group, home and theme
	 * screens, and filled by the subclass in setSettopView.
	 */
	protected RelativeLayout notification_info;
	protected LinearLayout settop_ll;
	protected RelativeLayout settop_rl;
	protected IconView settop_icon;
	protected TextView settop_content;
	
	/**
	 * Container for the normal feed layout; hidden when the pinned row or the deleted-feed notice
	 * is shown.
	 */
	protected LinearLayout feed_view;
	private FeedHeaderView publishView;
	
	/**
	 * Message shown in place of feed_ll when the info type has no renderer.
	 */
	protected TextView feed_info;
	
	/**
	 * Cover picture, with a picture count, used only in theme picture mode.
	 */
	private View imageRL;
	private ImageView imageView;
	private TextView pic_num;

	protected LinearLayout feed_ll;
	
	protected LinearLayout feed_content;
	protected RelativeLayout feed_message;
	protected MTextView timeline_content; 
	protected TextView timeline_apostrophe;
	protected LinearLayout feed_blog;
	protected RelativeLayout feed_push;
	protected TextView timeline_tag;
	protected LinearLayout blog_ll;
	protected IconView title_iv;
	protected TextView title_tv;
	protected ImageView blog_img;
	protected TextView summary_tv;

	protected LinearLayout backlog_ll;
	protected TextView backlog_tv;
	ImageView timeline_button_backlog;

	protected LinearLayout form_ll;
	protected NineImageView timeline_imgs;
	protected LinearLayout voice_ll;
	protected LinearLayout voice_play_ll;
	protected ImageView button_play;
	protected ImageView play_level;
	protected TextView void_length;
	private LinearLayout location_ll;
	protected LinearLayout attachment_ll;
	
	/**
	 * Copies of the content views found inside feed_ll_fwd, so the same child ids resolve to the
	 * forwarded feed's block rather than the main one.
	 */
	protected LinearLayout feed_ll_fwd;
	protected TextView timeline_user_name_fwd;
	protected TextView feed_info_fwd;
	protected LinearLayout feed_content_fwd;
	protected RelativeLayout feed_message_fwd;
	protected TextView timeline_content_fwd;
	protected TextView timeline_apostrophe_fwd;
	protected LinearLayout feed_blog_fwd;
	protected TextView timeline_tag_fwd;
	protected LinearLayout blog_ll_fwd;

	protected IconView title_iv_fwd;
	protected TextView title_tv_fwd;
	protected ImageView blog_img_fwd;
	protected TextView summary_tv_fwd;
	
	protected LinearLayout form_ll_fwd;
	protected NineImageView timeline_imgs_fwd;
	protected LinearLayout voice_ll_fwd;
	protected LinearLayout voice_play_ll_fwd;
	protected ImageView button_play_fwd;
	protected ImageView play_level_fwd;
	protected TextView void_length_fwd;
	private LinearLayout location_ll_fwd;
	protected LinearLayout attachment_ll_fwd;
	
	/**
	 * Button bar with favorite, comment and praise, used on every screen except the detail screen.
	 */
	private RelativeLayout bottom_list;
	protected TrackBackGroundButton favorite_tgb;
	protected TrackBackGroundButton comment_tgb;
	protected TrackBackGroundButton praise_tgb;
	
	private LinearLayout bottom_ll;
	private View detail_bottom_ll;
	protected RelativeLayout praise_persons_ll;
	protected TextView praise_persons;
	private RelativeLayout read_persons_ll;
	private TextView read_persons;
	private TextView read_count;
	
	/**
	 * Counters for the detail-style bottom area.
	 */
	private RelativeLayout bottom_detail;
	private TextView timeline_forward_num;
	protected TextView timeline_comments_num;
	protected LinearLayout praise_ll;
	protected IconView praise_statue;
	protected TextView praise_num;
	
	/**
	 * Publish time and read, comment and praise counters, shown instead of the button bar for info
	 * type 13 on the theme screen.
	 */
	private RelativeLayout bottom_push_detail;
	private TextView push_publish_time;
	private TextView push_read_num;
	private TextView push_comments_num;
	private TextView push_praise_num;

	/**
	 * Session values read from the cache when the view is built and reused for every bind.
	 */
	protected GlobalApplication mApplication;
	protected String mAccessToken;
	protected String mUserID;
	protected String mUserName;
	protected Integer adapterType;
	/**
	 * 0 by default, which matches no sub type, so theme screens show full attachments unless
	 * setSubAdapterType is called.
	 */
	protected Integer subAdapterType = 0;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions defaultOptions;

	private OnFeedDeleteListener onFeedDeleteListener;

	private View bold_line;

	/**
	 * Only this constructor fills the session fields, adapterType and the image loader; the token,
	 * person ID and name are read from the cache once here and kept for the life of the view.
	 */
	public BaseFeedView(Context context, GlobalApplication application,
			Integer type) {
		super(context);
		mApplication = application;
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mUserName = DJCacheUtil.read("personName");
		adapterType = type;

		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, follow EXIF orientation, and are decoded as
		// RGB_565, which uses two bytes per pixel instead of four.
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Leaves the session fields, adapterType, imageLoader and defaultOptions unset.
	 */
	public BaseFeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected BaseFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void buildView() {
		feed_view = (LinearLayout) findViewById(R.id.feed_view);
		notification_info = (RelativeLayout) findViewById(R.id.notification_info);
		settop_ll = (LinearLayout) findViewById(R.id.settop_ll);
		settop_rl = (RelativeLayout) findViewById(R.id.settop_rl);
		settop_icon = (IconView) findViewById(R.id.settop_icon);
		settop_content = (TextView) findViewById(R.id.settop_content);
		
		publishView = (FeedHeaderView) findViewById(R.id.publishView);
		
		findView();
		findFwdView();
		findBottomView();
		bold_line = findViewById(R.id.bold_line);
	}

	@Override
	protected void initView() {
		// Inflates feed_view with this view as root, so its children are attached directly to this
		// layout.
		inflate(mContext, R.layout.feed_view, this);
	}

	private void findView() {
		feed_info = (TextView) findViewById(R.id.feed_info);
		imageRL = findViewById(R.id.imageRL);
		imageView = (ImageView) findViewById(R.id.imageView);
		pic_num = (TextView) findViewById(R.id.pic_num);
		
		feed_ll = (LinearLayout) findViewById(R.id.feed_ll);
		feed_content = (LinearLayout) findViewById(R.id.feed_content);
		feed_message = (RelativeLayout) feed_content.findViewById(R.id.feed_message);
		timeline_content = (MTextView) feed_content.findViewById(R.id.timeline_content);
		// Lists cap the main text at 7 lines; the detail screen shows it in full.
		if (!FEED_VIEW_DETAIL.equals(adapterType)) {
			timeline_content.setMaxLines(7);
		}
		timeline_apostrophe = (TextView) feed_content.findViewById(R.id.timeline_apostrophe);
		
		feed_blog = (LinearLayout) feed_content.findViewById(R.id.feed_blog);
		feed_push = (RelativeLayout) feed_content.findViewById(R.id.feed_push);
		timeline_tag = (TextView) feed_content.findViewById(R.id.timeline_tag);
		blog_ll = (LinearLayout) feed_content.findViewById(R.id.blog_ll);
		title_iv = (IconView) feed_content.findViewById(R.id.title_iv);
		title_tv = (TextView) feed_content.findViewById(R.id.title_tv);
		blog_img = (ImageView) feed_content.findViewById(R.id.blog_img);
		summary_tv = (TextView) feed_content.findViewById(R.id.summary_tv);

		location_ll = (LinearLayout) feed_content.findViewById(R.id.location_ll);
		form_ll = (LinearLayout) feed_content.findViewById(R.id.form_ll);
		timeline_imgs = (NineImageView) feed_content.findViewById(R.id.timeline_imgs);
		voice_ll = (LinearLayout) feed_content.findViewById(R.id.voice_ll);
		voice_play_ll = (LinearLayout) feed_content.findViewById(R.id.voice_play_ll);
		button_play = (ImageView) feed_content.findViewById(R.id.button_play);
		play_level = (ImageView) feed_content.findViewById(R.id.play_level);
		void_length = (TextView) feed_content.findViewById(R.id.void_length);
		attachment_ll = (LinearLayout) feed_content.findViewById(R.id.attachment_ll);
	}
	
	private void findFwdView() {
		feed_ll_fwd = (LinearLayout) findViewById(R.id.feed_ll_fwd);
		timeline_user_name_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_user_name);
		feed_info_fwd = (TextView) feed_ll_fwd.findViewById(R.id.feed_info);
		feed_content_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.feed_content_fwd);
		feed_message_fwd = (RelativeLayout) feed_ll_fwd.findViewById(R.id.feed_message);
		timeline_content_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_content);
		// Same 7-line cap for the forwarded text outside the detail screen.
		if (!FEED_VIEW_DETAIL.equals(adapterType)) {
			timeline_content_fwd.setMaxLines(7);
		}
		timeline_apostrophe_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_apostrophe);
		
		feed_blog_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.feed_blog);
		timeline_tag_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_tag);
		blog_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.blog_ll);

		title_iv_fwd = (IconView) feed_ll_fwd.findViewById(R.id.title_iv);
		title_tv_fwd = (TextView) feed_ll_fwd.findViewById(R.id.title_tv);
		blog_img_fwd = (ImageView) feed_ll_fwd.findViewById(R.id.blog_img);
		summary_tv_fwd = (TextView) feed_ll_fwd.findViewById(R.id.summary_tv);

		location_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.location_ll);
		form_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.form_ll);
		timeline_imgs_fwd = (NineImageView) feed_ll_fwd.findViewById(R.id.timeline_imgs);
		voice_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.voice_ll);
		voice_play_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.voice_play_ll);
		button_play_fwd = (ImageView) feed_ll_fwd.findViewById(R.id.button_play);
		play_level_fwd = (ImageView) feed_ll_fwd.findViewById(R.id.play_level);
		void_length_fwd = (TextView) feed_ll_fwd.findViewById(R.id.void_length);
		attachment_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.attachment_ll);
	}

	private void findBottomView() {
		bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
		bottom_list = (RelativeLayout) findViewById(R.id.bottom_list);
		bottom_detail = (RelativeLayout) findViewById(R.id.bottom_detail);

		// On the detail screen the whole bottom bar is hidden and the list and push views are
		// never looked up, so favorite_tgb, comment_tgb, praise_tgb and the push fields stay null
		// there; setupBottomView does nothing for that screen kind, so they are not touched.
		if (FEED_VIEW_DETAIL.equals(adapterType)) {
			bottom_ll.setVisibility(View.GONE);
		} else {
			bottom_list.setVisibility(View.VISIBLE);
			bottom_detail.setVisibility(View.GONE);
			findBottomListView();
			findPushBottomView();
		}
		
		// These are looked up for every screen kind.
		detail_bottom_ll = findViewById(R.id.detail_bottom_ll);
		praise_persons_ll = (RelativeLayout) findViewById(R.id.praise_persons_ll);
		praise_persons = (TextView) findViewById(R.id.praise_persons);
		
		read_persons_ll = (RelativeLayout) findViewById(R.id.read_persons_ll);
		read_persons = (TextView) findViewById(R.id.read_persons);
		read_count = (TextView) findViewById(R.id.read_count);
	}

	private void findPushBottomView() {
		bottom_push_detail = (RelativeLayout) findViewById(R.id.bottom_push_detail);
		push_publish_time = (TextView) findViewById(R.id.push_publish_time);
		push_read_num = (TextView) findViewById(R.id.push_read_num);
		push_comments_num = (TextView) findViewById(R.id.push_comments_num);
		push_praise_num = (TextView) findViewById(R.id.push_praise_num);
	}
	
	private void findBottomListView() {
		favorite_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.favorite_tgb);
		praise_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.praise_tgb);
		comment_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.comment_tgb);
	}
	
	private void findBottomDetailView() {
		timeline_comments_num = (TextView) bottom_detail.findViewById(R.id.timeline_comments_num);
		timeline_forward_num = (TextView) bottom_detail.findViewById(R.id.timeline_forward_num);
		praise_ll = (LinearLayout) bottom_detail.findViewById(R.id.praise_ll);
		praise_statue = (IconView) bottom_detail.findViewById(R.id.praise_statue);
		praise_num = (TextView) bottom_detail.findViewById(R.id.praise_num);
	}

	/**
	 * Binds one feed. A null MViewFeed or a null inner feed shows notification_info and calls
	 * onFeedDeleteListener. A pinned feed shows only the pinned row. Any other feed shows the
	 * header, the content or a not-supported message, an optional forwarded block, and the bottom
	 * bar.
	 */
	public void setFeed(final int position, final MViewFeed viewFeed) {
		if (viewFeed != null && viewFeed.getFeed() != null) {
			final MFeed mFeed = viewFeed.getFeed();
			// Pinned mode needs a group, home or theme screen and a non-empty top sequence; for
			// example adapterType 3 with a topSeq set shows the pinned row, while adapterType 7
			// with the same feed is drawn as a normal item.
			if ((FEED_VIEW_GROUP.equals(adapterType)
					||FEED_VIEW_HOME.equals(adapterType)
					|| FEED_VIEW_THEME.equals(adapterType))
					&& !StringUtil.isEmpty(mFeed.getTopSeq())
					&& !FEED_VIEW_DETAIL.equals(adapterType)) {
				feed_view.setVisibility(View.GONE);
				settop_ll.setVisibility(View.VISIBLE);
				// A pinned feed that has already been read gets a white background; an unread one
				// keeps the highlight color.
				if (mFeed.getRead() != null && mFeed.getRead().isOperated()) {
					settop_ll.setBackgroundResource(android.R.color.white);
				} else {
					settop_ll.setBackgroundResource(R.color.color_ffeded);
				}
				notification_info.setVisibility(View.GONE);
				
				setSettopView(viewFeed);
			} else {
				feed_view.setVisibility(View.VISIBLE);
				settop_ll.setVisibility(View.GONE);
				notification_info.setVisibility(View.GONE);
				
				setupHeaderView(mFeed);
				// Info types 1, 3, 5, 11 and 13 get full content and attachments; any other type,
				// for example 6, hides feed_ll and shows a fixed message chosen in the else branch
				// below.
				if ("1".equals(mFeed.getInfoType()) || "3".equals(mFeed.getInfoType())
						|| "5".equals(mFeed.getInfoType()) || "11".equals(mFeed.getInfoType())
						|| "13".equals(mFeed.getInfoType())) {
					feed_info.setVisibility(View.GONE);
					feed_ll.setVisibility(View.VISIBLE);
					setupContentView(viewFeed);
					setupAttachmentView(mFeed);
					
					// The forwarded block appears when either the forwarded feed ID or the
					// forwarded source info ID is set.
					if (StringUtil.isEmpty(mFeed.getFeedIDFwd())
							 && StringUtil.isEmpty(mFeed.getSourceInfoIDFwd())) {
						feed_ll_fwd.setVisibility(View.GONE);
					} else {
						feed_ll_fwd.setVisibility(View.VISIBLE);
						
						MFeedAuth auth = mFeed.getAuthorFwd();
						if (auth != null
								&& !StringUtil.isEmpty(auth.getAuthName())) {
							timeline_user_name_fwd.setText(auth.getAuthName() + ":");
						} else {
							timeline_user_name_fwd.setText("");
						}
						
						// Info type 5 with subtype 1 or 2 always shows the forwarded content.
						// Otherwise the forwarded status is checked first: "0" or null shows the
						// deleted text, "2" the blank text, and only other statuses go on to the
						// forwarded info type.
						if ("5".equals(mFeed.getInfoType()) && ("1".equals(mFeed.getSubType()) || "2".equals(mFeed.getSubType()))) {
							feed_info_fwd.setVisibility(View.GONE);
							feed_content_fwd.setVisibility(View.VISIBLE);
							
							setupContentFwdView(viewFeed);
							setupAttachmentFwdView(mFeed);
						} else if (("0".equals(mFeed.getFeedStatusFwd()) || mFeed.getFeedStatusFwd() == null)) {
							feed_info_fwd.setVisibility(View.VISIBLE);
							feed_content_fwd.setVisibility(View.GONE);
							feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_content_deleted));
						} else if ("2".equals(mFeed.getFeedStatusFwd())) {
							feed_info_fwd.setVisibility(View.VISIBLE);
							feed_content_fwd.setVisibility(View.GONE);
							feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_content_blank));
						} else if (("1".equals(mFeed.getInfoTypeFwd()) || "3".equals(mFeed.getInfoTypeFwd())
								|| "5".equals(mFeed.getInfoTypeFwd()) || "11".equals(mFeed.getInfoTypeFwd()))) {
							feed_info_fwd.setVisibility(View.GONE);
							feed_content_fwd.setVisibility(View.VISIBLE);
							
							setupContentFwdView(viewFeed);
							setupAttachmentFwdView(mFeed);
						} else {
							feed_info_fwd.setVisibility(View.VISIBLE);
							feed_content_fwd.setVisibility(View.GONE);
							if ("6".equals(mFeed.getInfoTypeFwd())) {
								feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_activity));
							} else if ("3".equals(mFeed.getInfoTypeFwd())) {
								feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_cloud));
							} else if ("7".equals(mFeed.getInfoTypeFwd())) {
								feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_album));
							} else if ("8".equals(mFeed.getInfoTypeFwd()) || "9".equals(mFeed.getInfoTypeFwd())) {
								feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_social));
							} else if ("10".equals(mFeed.getInfoTypeFwd())) {
								feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_board));
							}else if ("4".equals(mFeed.getInfoTypeFwd())) {
								feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_flow));
							} else {
								feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport));
							}
						}
					}
				} else {
					feed_info.setVisibility(View.VISIBLE);
					feed_ll.setVisibility(View.GONE);
					if ("6".equals(mFeed.getInfoType())) {
						feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_activity));
					} else if ("3".equals(mFeed.getInfoType())) {
						feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_cloud));
					} else if ("7".equals(mFeed.getInfoType())) {
						feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_album));
					} else if ("8".equals(mFeed.getInfoType()) || "9".equals(mFeed.getInfoType())) {
						feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_social));
					} else if ("10".equals(mFeed.getInfoType())) {
						feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_board));
					} else if ("4".equals(mFeed.getInfoType())) {
						feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_flow));
					} else {
						feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport));
					}
				}
				
				// Runs only in normal mode; the pinned row has no bottom bar.
				setupBottomView(mFeed, viewFeed);
			}
			// The whole item opens the detail screen everywhere except on the detail screen
			// itself. Each bind replaces the previous listener, so the click always uses the feed
			// from the latest setFeed call.
			if (!FEED_VIEW_DETAIL.equals(adapterType)) {
				this.setOnClickListener(new BaseFeedOnClickListener(mFeed,
						mContext) {

					@Override
					public void onClick(View v) {
						super.onClick(v);

						final MFeed feed = viewFeed.getFeed();
						// Clears the pinned-row highlight at once, so the item looks read before
						// the detail screen opens.
						settop_ll.setBackgroundResource(android.R.color.white);

						Intent intent = new Intent(mContext,
								DetailActivity.class);
						// The feed travels in the Intent as an extra, so MFeed must be
						// Serializable or Parcelable.
						intent.putExtra("mFeed", feed);
						mContext.startActivity(intent);
					}

				});
			}
		} else {
			feed_view.setVisibility(View.GONE);
			settop_ll.setVisibility(View.GONE);
			notification_info.setVisibility(View.VISIBLE);
			
			if (onFeedDeleteListener != null) {
				onFeedDeleteListener.onDelete();
			}
		}
	}
	
	/**
	 * Fills the forwarded block's location, links, pictures, first sound and files. Location is
	 * always set; for NBFeedView and BFeedView the method stops after it. The check compares
	 * Class.toString() strings, which include the package name, so only those exact classes match,
	 * not their subclasses.
	 */
	private void setupAttachmentFwdView(final MFeed mFeed) {
		FeedViewUtils.setupLocation(mContext, mFeed, location_ll_fwd, mFeed.getLbsFwd());
		
		if (getClass().toString().equals(NBFeedView.class.toString())
				|| getClass().toString().endsWith(BFeedView.class.toString())) {
			return;
		}

		// The web links are given the outer feed's ID together with the forwarded link list.
		FeedViewUtils.setupFeedWeb(mContext, mFeed, mFeed.getFeedID(), form_ll_fwd, mFeed.getWebsFwd());

		final List<MAttachment> mPics = mFeed.getPicsFwd();
		final List<MAttachment> mSounds = mFeed.getSoundsFwd();
		// The picture grid is hidden when the forwarded feed has no pictures, so a recycled grid
		// does not show old images.
		if (mPics != null && mPics.size() != 0) {
			timeline_imgs_fwd.setVisibility(View.VISIBLE);
			timeline_imgs_fwd.setImageList(0, mFeed, mContext, mAccessToken,
					DJCacheUtil.readCommunityID(), mPics);
		} else {
			timeline_imgs_fwd.setVisibility(View.GONE);
		}
		
		if (mSounds != null && mSounds.size() > 0) {
			voice_ll_fwd.setVisibility(View.VISIBLE);
			// Only the first sound is playable, and only its length is shown; an audio length of
			// 12 shows as 12''.
			voice_ll_fwd.setOnClickListener(new VoiceOnClickListener(mContext, mFeed, mAccessToken,
					DJCacheUtil.readCommunityID(), mSounds.get(0).getFileID(), button_play_fwd,
					play_level_fwd));
			if (mSounds.get(0) != null && mSounds.get(0).getAudioLength() != null) {
				void_length_fwd.setVisibility(View.VISIBLE);
				void_length_fwd.setText(mSounds.get(0).getAudioLength() + "''");
			} else {
				void_length_fwd.setVisibility(View.GONE);
			}
		} else {
			voice_ll_fwd.setVisibility(View.GONE);
		}
		
		FeedViewUtils.setupFeedFiles(mContext, mFeed, attachment_ll_fwd, mFeed.getFilesFwd());
	}

	/**
	 * Hook for subclasses to fill the forwarded text; empty here.
	 */
	public void setupContentFwdView(final MViewFeed mFeed) {};
	
	/**
	 * Fills attachments for the main feed. In theme picture mode only the first picture is shown
	 * as a cover. Otherwise location is always set, NBFeedView, BFeedView and PFeedView stop
	 * there, and all other classes also get links, the picture grid, the first sound and the
	 * files.
	 */
	private void setupAttachmentView(final MFeed mFeed) {
		FeedViewUtils.setupLocation(mContext, mFeed, location_ll, mFeed.getLbs());
		
		if (FEED_VIEW_THEME.equals(adapterType) && FEED_VIEW_SUBTYPE_PICTURE.equals(subAdapterType)) {
			final List<MAttachment> mPics = mFeed.getPics();
			// With no pictures the cover area is hidden, even in picture mode.
			if (mPics != null && mPics.size() > 0) {
				imageRL.setVisibility(View.VISIBLE);
				// The placeholder is set before loading, so the previous bind's picture does not
				// show while the new one downloads.
				imageView.setImageResource(R.drawable.pic_default);

				// The count text is built from two string resources around the number; for 4
				// pictures it reads together-text, then 4, then page-text.
				pic_num.setText(getResources().getString(R.string.base_feed_view_together)+ mPics.size() + getResources().getString(R.string.base_feed_view_page));

				imageLoader.displayImage(UrlUtil.getPictureDownloadUrl(this.mContext, DJCacheUtil.readCommunityID(), mPics.get(0).getFileID(), 3), imageView, defaultOptions);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the picture viewer at the first picture with the whole list.
						Intent intent = new Intent(mContext, ImageActivity.class);
						intent.putExtra("pics", (Serializable) mPics);
						intent.putExtra("position", 0);
						mContext.startActivity(intent);
					}
				});
			} else {
				imageRL.setVisibility(View.GONE);
			}
		} else {
			imageRL.setVisibility(View.GONE);
			
			// Subclasses that draw their own attachments stop after the location; the comparison
			// matches exact class names only.
			if (getClass().toString().equals(NBFeedView.class.toString())
					|| getClass().toString().endsWith(BFeedView.class.toString())
					|| (FEED_VIEW_THEME.equals(adapterType) && FEED_VIEW_SUBTYPE_PICTURE.equals(subAdapterType))
					|| getClass().toString().equals(PFeedView.class.toString())) {
				return;
			}

			FeedViewUtils.setupFeedWeb(mContext, mFeed, mFeed.getFeedID(), form_ll, mFeed.getWebs());

			final List<MAttachment> mPics = mFeed.getPics();
			final List<MAttachment> mSounds = mFeed.getSounds();
			// Info type 13 never shows the picture grid, even when it has pictures.
			if (mPics != null && mPics.size() != 0 && !"13".equals(mFeed.getInfoType())) {
				timeline_imgs.setVisibility(View.VISIBLE);
				timeline_imgs.setImageList(0, mFeed, mContext, mAccessToken,
						DJCacheUtil.readCommunityID(), mPics);
			} else {
				timeline_imgs.setVisibility(View.GONE);
			}

			if (mSounds != null && mSounds.size() > 0) {
				voice_ll.setVisibility(View.VISIBLE);
				voice_ll.setOnClickListener(new VoiceOnClickListener(mContext, mFeed, mAccessToken,
								DJCacheUtil.readCommunityID(), mSounds.get(0).getFileID(),
								button_play, play_level));
				// The length text is hidden when the first sound has no audio length.
				if (mSounds.get(0) != null && mSounds.get(0).getAudioLength() != null) {
					void_length.setVisibility(View.VISIBLE);
					void_length.setText(mSounds.get(0).getAudioLength() + "''");
				} else {
					void_length.setVisibility(View.GONE);
				}
			} else {
				voice_ll.setVisibility(View.GONE);
			}
			
			FeedViewUtils.setupFeedFiles(mContext, mFeed, attachment_ll, mFeed.getFiles());
		}		
	}
	
	/**
	 * Hook for subclasses to fill the main text; empty here.
	 */
	public void setupContentView(MViewFeed mFeed) {};
	
	/**
	 * Fills the bottom area for every screen except the detail screen: the theme screen with info
	 * type 13 shows push counters, and all others show the favorite, comment and praise buttons
	 * and the read count.
	 */
	public void setupBottomView(final MFeed mFeed, final MViewFeed viewFeed) {
		if (!FEED_VIEW_DETAIL.equals(adapterType)) {
			if (FEED_VIEW_THEME.equals(adapterType) && FEED_VIEW_SUBTYPE_PICTURE.equals(subAdapterType)) {
				detail_bottom_ll.setVisibility(View.GONE);
			} else {
				detail_bottom_ll.setVisibility(View.VISIBLE);
			}
			detail_bottom_ll.setVisibility(View.GONE);
			if (FEED_VIEW_THEME.equals(adapterType) && "13".equals(mFeed.getInfoType())) {
				bottom_list.setVisibility(View.GONE);
				bottom_push_detail.setVisibility(View.VISIBLE);
				setUpPushBottom(mFeed, viewFeed);
			} else {
				bottom_list.setVisibility(View.VISIBLE);
				bottom_push_detail.setVisibility(View.GONE);
				
				setCommentNum(mFeed.getCommentsNum());

				// A type 13 feed that does not allow comments hides the comment button; every
				// other feed shows it.
				if ("13".equals(mFeed.getInfoType()) && !mFeed.isCanComment()) {
					comment_tgb.setVisibility(View.GONE);
				}else{
					comment_tgb.setVisibility(View.VISIBLE);
				}
				
				if(!FEED_VIEW_DETAIL.equals(adapterType)){
					setFavorite(mFeed);
					comment_tgb.setOnClickListener(new CommentOnClickListener(mFeed,
							mContext));
				}else{
					timeline_forward_num.setText(getResources().getString(R.string.btn_forward) +" " + mFeed.getForwardNum());
				}
				
	            // Praise is redrawn on every bind, because the feed's praise state may have
	            // changed since the last one.
	            setPraise(mFeed);
	            
	            // The read count is blank when the read data is missing or zero; for example a
	            // count of 8 shows "8".
	            if (mFeed.getRead() != null && mFeed.getRead().getCount() > 0) {
	            	read_count.setText(mFeed.getRead().getCount() + "");
	            }else{
	            	read_count.setText("");
	            }
			}
		}
	}

	/**
	 * Fills the push counters. Each counter keeps its label even when the number is missing, so
	 * the layout keeps its width.
	 */
	private void setUpPushBottom(final MFeed mFeed, final MViewFeed viewFeed) {
		
		if(!StringUtil.isBlank(mFeed.getPublishTime())){
			Date currentTime = new Date();
			// The publish time is shown relative to now, so the text is fixed at bind time and
			// changes only on the next bind.
			push_publish_time.setText(DateUtil.getRelativeTime(currentTime,mFeed.getPublishTime()));
		}else{
			push_publish_time.setText("");
		}
		
		// The comment counter is hidden when commenting is not allowed; otherwise a null or zero
		// count shows the label with a trailing space.
		if (mFeed.isCanComment()) {
			push_comments_num.setVisibility(View.VISIBLE);
	    	if (mFeed.getCommentsNum() != null && mFeed.getCommentsNum() != 0) {
	    		push_comments_num.setText(getResources().getString(R.string.btn_recommend) + " " + mFeed.getCommentsNum());
	    	} else {
	    		push_comments_num.setText(getResources().getString(R.string.btn_recommend) + " ");
	    	}
    	} else {
    		push_comments_num.setVisibility(View.GONE);
    	}
		
		if(mFeed.getRead() != null && mFeed.getRead().getCount() > 0){
				push_read_num.setText(getResources().getString(R.string.btn_read) +" " + mFeed.getRead().getCount());
		}else{
			push_read_num.setText(getResources().getString(R.string.btn_read) +" ");
		}
		
		Integer praiseNum = mFeed.getPraise() == null ? null : mFeed.getPraise().getCount();
		if(praiseNum != null && praiseNum != 0){
			// Counts above 99 are capped; 150 shows "99+", 42 shows "42".
			String strPraiseNum = praiseNum > 99 ? "99+" : praiseNum + "";
			push_praise_num.setText(getResources().getString(R.string.btn_praise) +" " + strPraiseNum);
		}else{
			push_praise_num.setText(getResources().getString(R.string.btn_praise));
		}
	}
	
	/**
	 * On the detail screen a null count is shown as 0 after the label, for example label then "0".
	 * In lists, null or 0 shows only the label, and any other count shows only the number, for
	 * example 5 shows "5".
	 */
	private void setCommentNum(Integer commentNum){
		if (FEED_VIEW_DETAIL.equals(adapterType)) {
			if (commentNum == null) {
    			commentNum = 0;
    		} 
			timeline_comments_num.setText(getResources().getString(R.string.btn_recommend) +" " + commentNum);
		}else{
			if(commentNum == null || commentNum == 0){
				comment_tgb.getRightText().setText(getResources().getString(R.string.btn_recommend));
			}else{
				comment_tgb.getRightText().setText(""+commentNum);
			}
		}
	}
	
	/**
	 * Fills the header: author, avatar, tag, publish time and visibility scope. The theme screen
	 * hides the header for info type 13.
	 */
	private void setupHeaderView(final MFeed mFeed) {
		if (FEED_VIEW_THEME.equals(adapterType) && "13".equals(mFeed.getInfoType())) {
			publishView.setVisibility(View.GONE);
		} else {
			publishView.setVisibility(View.VISIBLE);
			// The avatar, its click listener and the author name are reset first, so a feed with
			// no author or no author ID does not keep the values of the previous bind.
			publishView.getUserHead().setImageResource(R.drawable.user_head_def);
			publishView.getUserHead().setOnClickListener(null);
			publishView.getPublishAuthor().setText("");
			
			// The tag is shown, in the theme color, on every screen except theme screens; a tap
			// opens the share-info screen filtered by that tag.
			if (!(FEED_VIEW_THEME.equals(adapterType)) && !StringUtil.isBlank(mFeed.getTagNames())) {
				publishView.getTagName().setTrackColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
				publishView.getTagName().setTextColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
				publishView.getTagName().setText(mFeed.getTagNames());
				publishView.getTagName().setVisibility(View.VISIBLE);
				publishView.getTagName().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						data.putExtra("tagName",mFeed.getTagNames());
						IntentUtil.openIntent(mContext, data, "shareInfo");
					}
				});
			}else{
				// INVISIBLE rather than GONE keeps the tag's space in the header.
				publishView.getTagName().setVisibility(View.INVISIBLE);
				publishView.getTagName().setText("");
			}
			
			final MFeedAuth author = mFeed.getAuthor();
			if(author != null){
				publishView.getPublishAuthor().setText((StringUtil.filterNull(author.getAuthName())));
				// The avatar is loaded and made clickable only when the author has an ID; without
				// one it keeps the default image.
				if (!StringUtil.isEmpty(author.getAuthID())) {
					publishView.getUserHead().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, PersonActivity.class);
							intent.putExtra("personID", author.getAuthID());
							mContext.startActivity(intent);
						}

					});
					
					imageLoader.displayImage(
							UrlUtil.getPersonAvatarUrl(mContext, author.getAuthID(), "1"),
							publishView.getUserHead(), defaultOptions);
				}
			}
			
			if(!StringUtil.isEmpty(mFeed.getPublishTime())){
				Date currentTime = new Date();
				publishView.getPublishTime().setText(DateUtil.getRelativeTime(currentTime,mFeed.getPublishTime()));
			}else{
				publishView.getPublishTime().setText("");
			}

			// Plaza screens never show the scope. Group screens, or a missing range or range type,
			// hide it too. Type 1 lists named persons, type 2 names a group, and any other type
			// shows the public label.
			if(FEED_VIEW_PLAZA.equals(adapterType)){
				publishView.getScopeLL().setVisibility(View.GONE);
			}else{
				final MFeedRange range = mFeed.getRange();
				final List<MActionPerson> rangePerson = range != null ? range.getPersons() : null;
				if (FEED_VIEW_GROUP.equals(adapterType) || range == null || range.getType() == null) {
					 publishView.getScopeLL().setVisibility(View.GONE);
				} else if (1 == range.getType()) {
					if (rangePerson != null && rangePerson.size() > 0) {
						publishView.getScopeLL().setVisibility(View.VISIBLE);
						publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_persons));
						publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_persons));
						publishView.getScopeIV().setText(R.string.icon_limit);
						
						// For three persons in range the scope shows "3" followed by the persons
						// string; tapping opens a list built from their IDs and names.
						publishView.getScopeName().setText(rangePerson.size() + getResources().getString(R.string.base_feed_view_person));
						publishView.getScopeLL().setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								List<KeyValue<String, String>> personList = new ArrayList<KeyValue<String, String>>();
								for (int i = 0; i < rangePerson.size(); i++) {
									KeyValue<String, String> keyValue = new KeyValue<String, String>();
									keyValue.key = rangePerson.get(i).getPersonID();
									keyValue.value = rangePerson.get(i).getPersonName();
									personList.add(keyValue);
								}
								IntentUtil.openPersonList(mContext, mFeed, personList);
							}

						});
					} else {
						publishView.getScopeLL().setVisibility(View.GONE);
					}
				} else if(2 == range.getType()){
					if (rangePerson != null && rangePerson.size() > 0) {
						publishView.getScopeLL().setVisibility(View.VISIBLE);
						// For a group range the first person entry holds the group's name and ID;
						// the ID is what a tap opens.
						publishView.getScopeName().setText((rangePerson.get(0)).getPersonName());
						publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_group));
						publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_group));
						publishView.getScopeIV().setText(R.string.icon_group);
						publishView.getScopeLL().setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								IntentUtil.openFeedGroup(mContext, rangePerson.get(0).getPersonID());
							}

						});
					} else {
						publishView.getScopeLL().setVisibility(View.GONE);
					}
				}else{
					publishView.getScopeLL().setVisibility(View.VISIBLE);
					publishView.getScopeName().setText(getResources().getString(R.string.base_feed_view_public));
					publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
					publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
					publishView.getScopeIV().setText(R.string.icon_public_new);
					// The public scope has no tap action, which also clears a listener left from
					// an earlier bind.
					publishView.getScopeLL().setOnClickListener(null);
				}
			}
		}
	}

	/**
	 * Plaza variant: shrinks the scope text to size 9, sets a daily or weekly background, then
	 * binds as usual. The Integer constant is unboxed here, so this compares values; any type
	 * other than FEED_VIEW_DAILY_PLAZA gets the weekly background.
	 */
	public void setFeed(final int position, final MViewFeed viewFeed, final int type) {
		publishView.getScopeName().setTextSize(9);
		publishView.getScopeIV().setTextSize(9);
		if (FEED_VIEW_DAILY_PLAZA == type) {
			publishView.getScopeLL().setBackgroundResource(R.drawable.plaza_daily_feed);
		} else{
			publishView.getScopeLL().setBackgroundResource(R.drawable.plaza_week_feed);
		}
		setFeed(position, viewFeed);
	}

	/**
	 * Shows the favorite button and colors it by collection status: 1 means collected and is drawn
	 * orange, and null or any other value is grey. The listener reads the status again when
	 * tapped.
	 */
	public void setFavorite(MFeed mFeed) {
		Integer favStatus = mFeed.getCollStatus();
    	favorite_tgb.setVisibility(View.VISIBLE);
		favorite_tgb.setOnClickListener(new FavoriteOnClickListener(mFeed, mContext));

		if (favStatus != null && favStatus == 1) {
			favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_ff8833));
		} else {
			favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_666666));
		}
	}

	/**
	 * Shows the praise button with an outline track, pink when the current user has praised and
	 * grey otherwise. When the feed has no praise data the button is left as it was.
	 */
	private void setPraise(final MFeed mFeed) {
		final MFeedAction praise = mFeed.getPraise();
        if (praise != null) {
        	praise_tgb.setVisibility(View.VISIBLE);
        	praise_tgb.setOnClickListener(new PraiseOnClickListener(mFeed, mContext));
        	
        	praise_tgb.setTrackColor(mContext.getResources().getColor(R.color.color_cccccc));
        	praise_tgb.setTrackSolid(false);
    		if (praise.isOperated()) {
    			praise_tgb.getLeftText().setTextColor(skinManager.getColorValue(R.color.color_fc667f));
    			praise_tgb.getRightText().setTextColor(skinManager.getColorValue(R.color.color_fc667f));
            } else {
            	praise_tgb.getLeftText().setTextColor(skinManager.getColorValue(R.color.color_666666));
            	praise_tgb.getRightText().setTextColor(skinManager.getColorValue(R.color.color_666666));
            }
            
    		Integer praiseNum = praise.getCount();
    		// A null or zero count shows the praise label instead of a number.
    		if (praiseNum == null || praiseNum == 0) {
    			String praiseString = getResources().getString(R.string.btn_praise);
    			praise_tgb.getRightText().setText(praiseString);
    		} else {
	            // Counts above 99 are capped; 100 shows "99+".
	            String strPraiseNum = praiseNum > 99 ? "99+" : praiseNum + "";
	            praise_tgb.getRightText().setText(strPraiseNum);
    		}
        }
	}
	
	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setBoldLine(int visibility) {
		bold_line.setVisibility(visibility);
	}

	/**
	 * Fills the pinned row; called from setFeed only in pinned mode.
	 */
	protected abstract void setSettopView(MViewFeed viewFeed);

	public void setOnFeedDeleteListener(OnFeedDeleteListener onFeedDeleteListener) {
		this.onFeedDeleteListener = onFeedDeleteListener;
	}
	
	/**
	 * Must be called before setFeed to take effect, because the attachment and bottom code read it
	 * during the bind.
	 */
	public void setSubAdapterType(Integer subAdapterType) {
		this.subAdapterType = subAdapterType;
	}

	/**
	 * Called by setFeed when it gets a null feed, so the owner can react, for example by removing
	 * the item.
	 */
	public interface OnFeedDeleteListener {

		public void onDelete();

	}
	
	/**
	 * Toggles the feed's favorite state on the server: a status of 1 sends cancel, and anything
	 * else, including null, sends add.
	 */
	class FavoriteOnClickListener extends BaseFeedOnClickListener {

		public FavoriteOnClickListener(MFeed feed, Context context) {
			super(feed, context, false);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);

			FavoriteService favorite = ServiceFactory
					.getFavoriteService(mContext);

			if (feed.getCollStatus() != null && feed.getCollStatus() == 1) {
				favorite.cancel(feed, "1",
						DJCacheUtil.readCommunityID(),
						new DefaultDataCallbackHandler<Void, Void, Integer>() {

							@Override
							public boolean onPreExecute() {
								// If a request for this same feed ID is still running, the new one
								// is cancelled before it starts. Otherwise the ID is recorded. The
								// field is static, so the same feed shown in two rows is also
								// blocked.
								if (feed.getFeedID().equals(feedID)) {
									this.canceled(false);
									return false;
								} else {
									feedID = feed.getFeedID();
									return super.onPreExecute();
								}
							}

							@Override
							public void onSuccess(Integer result) {
								// Local state changes only after the server succeeds: the status
								// becomes 0, the icon turns grey, and a broadcast with action
								// "feed" and type "feed_favorite_cancel" carries the updated feed
								// to other screens.
								feed.setCollStatus(0);
								
								favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_666666));
								
								Intent msgIntent = new Intent();
								msgIntent.setAction("feed");
								List<String> broadcastTypeList = new ArrayList<String>();
								broadcastTypeList.add("feed_favorite_cancel");
								msgIntent.putExtra("type", (Serializable) broadcastTypeList);
								msgIntent.putExtra("feed", feed);
								mContext.sendBroadcast(msgIntent);

								super.onSuccess(result);
							}

							@Override
							public void onError(AppException e) {
								DJToastUtil.showMessage(mContext,
										getResources().getString(R.string.base_feed_view_unfavorite_failed));
								super.onError(e);
							}

							@Override
							public void onHandleFinal() {
								// Clears the guard so the next tap on this feed can send a
								// request.
								feedID = null;
								super.onHandleFinal();
							}

						});
			} else {
				// The collect event is logged only when adding, before the request is sent.
				MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(),
						"FeedCollect");
				favorite.add(feed, "1",
						DJCacheUtil.readCommunityID(),
						new DefaultDataCallbackHandler<Void, Void, Integer>() {

							@Override
							public boolean onPreExecute() {
								if (feed.getFeedID().equals(feedID)) {
									this.canceled(false);
									return false;
								} else {
									feedID = feed.getFeedID();
									return super.onPreExecute();
								}
							}

							@Override
							public void onSuccess(Integer result) {
								// After success the status becomes 1, the icon turns orange, and a
								// "feed_favorite" broadcast carries the updated feed.
								feed.setCollStatus(1);
								
								favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_ff8833));
								
								Intent msgIntent = new Intent();
								msgIntent.setAction("feed");
								List<String> broadcastTypeList = new ArrayList<String>();
								broadcastTypeList.add("feed_favorite");
								msgIntent.putExtra("type", (Serializable) broadcastTypeList);
								msgIntent.putExtra("feed", feed);
								mContext.sendBroadcast(msgIntent);
								
								super.onSuccess(result);
							}

							@Override
							public void onError(AppException e) {
								DJToastUtil.showMessage(mContext,
										getResources().getString(R.string.base_feed_view_favorite_failed));
								super.onError(e);
							}

							@Override
							public void onHandleFinal() {
								// Clears the guard so the next tap on this feed can send a
								// request.
								feedID = null;
								super.onHandleFinal();
							}

						});
			}
		}
	};

	/**
	 * Plays a feed's voice attachment, switching the play icon to stop as soon as it is tapped.
	 */
	public class VoiceOnClickListener extends BaseFeedOnClickListener {

		String accessToken;
		String communityID;
		String fileID;
		public Context context;
		ImageView buttonPlay;
		ImageView play_level;

		public VoiceOnClickListener(Context context, MFeed mfeed,
				String accessToken, String communityID, String fileID,
				ImageView buttonPlay,
				ImageView play_level) {
			super(mfeed, context);
			this.context = context;
			this.accessToken = accessToken;
			this.communityID = communityID;
			this.fileID = fileID;
			this.buttonPlay = buttonPlay;
			this.play_level = play_level;
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			buttonPlay.setImageResource(R.drawable.button_stop);
			// loadSound may return a path directly or report through the callback. A non-empty
			// returned path is played at once; sounds delivered through onSoundLoaded are played
			// there.
			String filePath = SoundDownloadUtil.loadSound(context,
					accessToken, communityID, fileID,
					new SoundDownloadUtil.ISoundCallback() {

						@Override
						public void onSoundLoaded(String path) {
							MediaPlayerUtil.play(context,
									path, buttonPlay,
									play_level);
						}

						@Override
						public void onSoundError() {
							// On a download error the icon goes back to play and a toast is shown.
							buttonPlay.setImageResource(R.drawable.button_play);
							DJToastUtil.showMessage(mContext, getResources().getString(R.string.base_feed_view_download_failed));
						}

					});
			if (!StringUtil.isEmpty(filePath)) {
				MediaPlayerUtil.play(context, filePath, buttonPlay,
						play_level);
			} 
		}

	};
	
	/**
	 * Toggles praise straight away: it flips the flag, changes the count by one, adds or removes
	 * the current user in the person list, broadcasts and redraws the button, and only then calls
	 * the server.
	 */
	class PraiseOnClickListener extends BaseFeedOnClickListener {

		public PraiseOnClickListener(MFeed feed, Context context) {
			super(feed, context, false);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			// Feeds with no praise data cannot be praised; a toast explains this.
			if (feed.getPraise() == null) {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.base_feed_view_no_praise));
			} else {
				boolean isPraise = !feed.getPraise().isOperated();

				feed.getPraise().setOperated(isPraise);
				// The count moves by one in the new direction; praising a feed with count 4 makes
				// it 5, and un-praising it makes it 3.
				feed.getPraise().setCount(
						isPraise ? feed.getPraise().getCount() + 1
								: feed.getPraise().getCount() - 1);
				
				if (isPraise) {
					MActionPerson actionPerson = new MActionPerson();
					actionPerson.setPersonID(mUserID);
					actionPerson.setPersonName(mUserName);
					// The current user goes to the front of the list, so they appear first among
					// the people who praised.
					feed.getPraise().getPersonList().add(0, actionPerson);
				} else {
					if (feed.getPraise().getPersonList() != null) {
						// Only the first entry with the current user's ID is removed, and the loop
						// stops there.
						for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
							MActionPerson actionPerson = feed.getPraise().getPersonList().get(i);
							if (actionPerson != null && mUserID.equals(actionPerson.getPersonID())) {
								feed.getPraise().getPersonList().remove(i);
								break;
							}
						}
					};
				}

				// A "feed_praise" broadcast with the updated feed lets other screens show the same
				// state.
				Intent intent = new Intent();
				intent.setAction("feed");
				List<String> broadcastTypeList = new ArrayList<String>();
				broadcastTypeList.add("feed_praise");
				intent.putExtra("type", (Serializable) broadcastTypeList);
				intent.putExtra("feed", feed);
				mContext.sendBroadcast(intent);
				
				// The button is redrawn from the feed that was just changed, so the new color and
				// count show at once.
				setPraise(feed);

				final FeedService feedService = new FeedService(mContext);
				if (isPraise) {
					// Logs the praise event with different arguments for the detail screen.
					if (adapterType == FEED_VIEW_DETAIL) {
						MLogger.onEvent(mContext, "FeedPraise",
								"FeedDetail");
					} else {
						MLogger.onEvent(mContext,
								DJCacheUtil.readCommunityID(),
								"FeedPraise");
					}

					feedService.insertPraise(mAccessToken, feed.getFeedID(),
							DJCacheUtil.readCommunityID(), new IDataCallback() {

								@Override
								public void onSuccess(Object data,
										boolean showError) {
									// On success the cached copy of the feed is replaced with this
									// updated one.
									ServiceFactory
											.getFeedService(mContext)
											.updateFeed(
													DJCacheUtil
															.readCommunityID(),
													feed);
								}

								@Override
								public void onRequestError(
										Object data,
										boolean showError) {
									// The failure messages differ only for the no-network case;
									// request errors and local errors share the same text.
									DJToastUtil.showMessage(mContext,
											getResources().getString(R.string.base_feed_view_praise_failed));
								}

								@Override
								public void onNoNetwork(String msg,
										boolean showError) {
									DJToastUtil.showMessage(mContext,
											getResources().getString(R.string.base_feed_view_praise_failed_net));
								}

								@Override
								public void onLocaleError(String msg,
										boolean showError) {
									DJToastUtil.showMessage(mContext,
											getResources().getString(R.string.base_feed_view_praise_failed));
								}

							});
				} else {
					feedService.deletePraise(mAccessToken, feed.getFeedID(),
							DJCacheUtil.readCommunityID(), new IDataCallback() {

								@Override
								public void onSuccess(Object data,
										boolean showError) {
									// On success the cached copy is updated with the un-praised
									// feed.
									ServiceFactory
											.getFeedService(mContext)
											.updateFeed(
													DJCacheUtil
															.readCommunityID(),
													feed);
								}

								@Override
								public void onRequestError(
										Object data,
										boolean showError) {
									DJToastUtil.showMessage(mContext,
											getResources().getString(R.string.base_feed_view_praise_failed));
								}

								@Override
								public void onNoNetwork(String msg,
										boolean showError) {
									DJToastUtil.showMessage(mContext,
											getResources().getString(R.string.base_feed_view_praise_failed_net));
								}

								@Override
								public void onLocaleError(String msg,
										boolean showError) {
									DJToastUtil.showMessage(mContext,
											getResources().getString(R.string.base_feed_view_praise_failed));
								}

							});
				}
			}
		}
	}
}
