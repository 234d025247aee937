/*
 * Gathers a WeChat share payload (page link, title, short text, thumbnail bitmap and image URL)
 * and hands it to an OnShareListener. Each entry point stores its listener and text fields and
 * then loads an image through Universal Image Loader. A failed load falls back to the community
 * avatar and, if that fails too, to the bundled app logo. getPageUrl then builds the page link,
 * locally for a community share or through a FeedService request for feeds and blogs. All state
 * sits in instance fields that the asynchronous callbacks read, so a second call before the first
 * finishes replaces the listener and fields that the first call's pending callbacks still use.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.FeedContent;
import com.cydetia.view.other.model.WeixinWebPageBean;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ShareManager {

	/**
	 * Shared singleton loader. Loads start asynchronously and report through the listeners below.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions defaultOptions;
	/**
	 * Read whenever a callback fires, not captured per call, so replacing it redirects results
	 * still pending.
	 */
	private OnShareListener onShareListener;
	/**
	 * The payload fields are filled by whichever share ran last and are read by callback and
	 * getPageUrl.
	 */
	private String weixinImageUrl;
	private Bitmap weixinBmp;
	private String weixinTitle;
	private String weixinContent;
	
	/**
	 * Identifier sent to getSharePage. It is the feed ID, the source info ID for blog-type feeds,
	 * the blog ID, or null for a community share.
	 */
	private String infoId;
	/**
	 * 1 means a feed, 2 a blog, 3 a community. The value picks the page path and decides whether
	 * the server is asked at all.
	 */
	private int requestType;

	public ShareManager() {
		this.imageLoader = ImageLoader.getInstance();
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving thumbnail memory.
		// EXIF data is honoured so rotated photos come out upright.
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 微信分享
	 */
	public void sharePortalWeixin(final Context context, final String accessToken, final String communityID, String imageUrl, OnShareListener listener) {
		// Portal share tries imageUrl first, then the community avatar, and always ends in
		// callback, so a failed image never reaches onError. It has no title or text of its own.
		this.onShareListener = listener;
		// These are reset so a bitmap or text from an earlier share cannot carry over, since
		// callback substitutes the logo only when the bitmap is null.
		weixinTitle = null;
		weixinContent = null;
		weixinBmp = null;
		weixinImageUrl = null;
		if (!StringUtil.isEmpty(imageUrl)) {
			imageLoader.loadImage(imageUrl, defaultOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loadCommunityIconWithPortal(context, accessToken, communityID);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					weixinBmp = loadedImage;
					weixinImageUrl = imageUri;
					callback(context);
				}
			});
		}else{
			loadCommunityIconWithPortal(context, accessToken, communityID);
		}
	}
	
	//加载企业圈的头像
	private void loadCommunityIconWithPortal(final Context context, final String accessToken, final String communityID) {
		// Portal shares ask for the avatar at size "2", where loadCommunityIcon uses "1". On
		// failure the bitmap is still null from the reset, so callback falls back to the logo.
		imageLoader.loadImage(UrlUtil.getCommunityAvatarUrl(context, communityID, "2"), defaultOptions, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callback(context);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				weixinBmp = loadedImage;
				weixinImageUrl = imageUri;
				callback(context);
			}
		});
	}
	
	/**
	 * Passes null as the page URL and only ever reports onPrepare.
	 */
	public void callback(Context context) {
		if (weixinBmp == null) {
			weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
		}
		if (onShareListener != null) {
			onShareListener.onPrepare(null, weixinTitle, weixinContent, weixinBmp, weixinImageUrl);
		}
	}
	
	/**
	 * 微信通讯动态分享
	 */
	public void shareWeixin(final Context context, final String accessToken, final String communityID, final MFeed mFeed, OnShareListener listener) {
		this.onShareListener = listener;
		// Returns before any field is touched, reporting error code -1 with the content-deleted
		// message.
		if (mFeed == null) {
			if (onShareListener != null) {
				onShareListener.onError(-1, context.getResources().getString(R.string.share_content_deleted));
			}
			return;
		}
		FeedContent feedContent;
		if(!StringUtil.isEmpty(mFeed.getContent())){
			Gson gson = new Gson();
			// JSON content (blogs, rich text) is parsed for the title and summary, while the plain
			// text for the short text is taken separately.
			feedContent = mFeed.getContent().trim().startsWith("{") ? gson.fromJson(mFeed.getContent(), FeedContent.class) : new FeedContent();
			weixinContent = SpannableUtil.getText(mFeed.getContent());
			// Text of 50 characters becomes its first 40 plus "...", 43 characters in all.
			if(weixinContent != null && weixinContent.length() > 40){
				weixinContent = weixinContent.substring(0, 40) + "...";
			}
		}else{
			feedContent = new FeedContent();
			weixinContent = null;
		}
		// Tag names are the default title. The blog branch below may override them.
		weixinTitle = (mFeed.getTagNames()==null) ? context.getResources().getString(R.string.share_simple_name) : mFeed.getTagNames();
		infoId = mFeed.getFeedID();
		requestType = 1;
		// Blog-type feeds take the parsed title, or a fixed blog label when it is empty. The
		// parsed summary replaces the truncated text only when it is non-empty.
		if(("2".equals(mFeed.getInfoType()) || "5".equals(mFeed.getInfoType())) && "0".equals(mFeed.getSubType())){			//博客
			if(!StringUtil.isEmpty(feedContent.title)){
				weixinTitle = feedContent.title;
			}else{
				weixinTitle = context.getResources().getString(R.string.share_blogs);
			}
			if(!StringUtil.isEmpty(feedContent.summary)){
				weixinContent = feedContent.summary;
			}
			// The page is requested for the source item as a blog (type 2), not for the feed
			// itself.
			infoId = mFeed.getSourceInfoID();
			requestType = 2;
		}
		List<MAttachment> mPics = mFeed.getPics();
		MFeedRichText richText = mFeed.getText();
		// Rich-text feeds use a cover image. Without a cover ID they fall back to a template image
		// rather than the pictures list.
		if("13".equals(mFeed.getInfoType()) && richText != null){
			if(!StringUtil.isEmpty(richText.getCoverPicID())){
				// The cover URL takes its community ID from DJCacheUtil, not from the communityID
				// parameter, with size argument 3.
				imageLoader.loadImage(UrlUtil.getPictureDownloadUrl(context, accessToken, DJCacheUtil.readCommunityID(), richText.getCoverPicID(), 3), defaultOptions, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						loadCommunityIcon(context, accessToken, communityID);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						weixinBmp = loadedImage;
						weixinImageUrl = imageUri;
						getPageUrl(context, accessToken, communityID);
					}
				});
			}else{
				// For template ID 4 this gives "<web
				// host>/resources/v1/images/index_richtext_cover_4.png", and the bitmap comes from
				// drawable "template_cover_4", with template_cover_2 passed as the default.
				weixinImageUrl = Configuration.getWebHost(context) + "/resources/v1/images/index_richtext_cover_" + richText.getTemplateID() + ".png";
				weixinBmp = ImageUtil.drawableToBitmap(context.getResources().getDrawable(ResourceUtils.getResourceID(context, "template_cover_" + richText.getTemplateID(), "drawable", R.drawable.template_cover_2)));
				getPageUrl(context, accessToken, communityID);
			}
		}else if(mPics != null && mPics.size() > 0){
			// Only the first picture is used as the thumbnail, at size argument 1.
			imageLoader.loadImage(UrlUtil.getPictureDownloadUrl(context, accessToken, communityID, mPics.get(0).getFileID(), 1), defaultOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loadCommunityIcon(context, accessToken, communityID);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					weixinBmp = loadedImage;
					weixinImageUrl = imageUri;
					getPageUrl(context, accessToken, communityID);
				}
			});
		}else{
			loadCommunityIcon(context, accessToken, communityID);
		}
	}
	
	/**
	 * 微信博客分享
	 */
	public void shareWeixin(final Context context, final String accessToken, final String communityID, final MBlog blog, OnShareListener listener) {
		this.onShareListener = listener;
		if (blog == null) {
			if (onShareListener != null) {
				onShareListener.onError(-1, context.getResources().getString(R.string.share_content_deleted));
			}
			return;
		}
		// An empty title gets the generic blog label. The summary below is used as-is, without the
		// 40-character cut that feeds get.
		if (StringUtil.isEmpty(blog.getTitle())) {
			weixinTitle = context.getResources().getString(R.string.share_blogs);
		} else {
			weixinTitle = blog.getTitle();
		}

		weixinContent = blog.getSummary();
		requestType = 2;
		infoId = blog.getBlogID();
		
		if (!StringUtil.isEmpty(blog.getPicID())) {
			imageLoader.loadImage(UrlUtil.getPictureDownloadUrl(context, accessToken, communityID, blog.getPicID(), 1), defaultOptions,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loadCommunityIcon(context, accessToken, communityID);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							weixinBmp = loadedImage;
							weixinImageUrl = imageUri;
							getPageUrl(context, accessToken, communityID);
						}
					});
		} else {
			loadCommunityIcon(context, accessToken, communityID);
		}
	}

	/**
	 * 微信企业圈分享
	 */
	public void shareWeixin(final Context context, final String accessToken, final String communityID, String communityName, OnShareListener listener) {
		this.onShareListener = listener;
		// Without a community ID no link can be built, so the share fails at once and no image is
		// loaded.
		if (StringUtil.isEmpty(communityID)) {
			if (onShareListener != null) {
				onShareListener.onError(-1, context.getResources().getString(R.string.share_failed));
			}
			return;
		}

		if (StringUtil.isEmpty(communityName)) {
			weixinTitle = context.getResources().getString(R.string.share_community_share);
			weixinContent = context.getResources().getString(R.string.share_welcom_join);
		} else {
			weixinTitle = communityName;
			// The name is appended straight after the welcome string, with no separator added
			// here.
			weixinContent = context.getResources().getString(R.string.share_welcom_join) + communityName;
		}
		
		// Type 3 with a null infoId makes getPageUrl build the QR-code link locally instead of
		// calling the server.
		requestType = 3;
		infoId = null;

		loadCommunityIcon(context, accessToken, communityID);
	}

	private void loadCommunityIcon(final Context context, final String accessToken, final String communityID) {
		// Avatar is requested at size "1". On failure no image of this share has loaded, so an
		// earlier share's is dropped and getPageUrl substitutes the app logo.
		imageLoader.loadImage(UrlUtil.getCommunityAvatarUrl(context, communityID, "1"), defaultOptions, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				weixinBmp = null;
				weixinImageUrl = null;
				getPageUrl(context, accessToken, communityID);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				weixinBmp = loadedImage;
				weixinImageUrl = imageUri;
				getPageUrl(context, accessToken, communityID);
			}
		});
	}

	private void getPageUrl(final Context context, String accessToken, String communityID) {
		// A community ID of "42" gives the QR-code path followed by "?cID=42".
		if(3 == requestType){
			String webpageUrl = UrlUtil.getWeixinQrcodePath(context) + "?cID=" + communityID;
			if (weixinBmp == null) {
				weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
			}
			if (onShareListener != null) {
				onShareListener.onPrepare(webpageUrl, weixinTitle, weixinContent, weixinBmp, weixinImageUrl);
			}
		}else{
			FeedService feedService = new FeedService(context);
			// The response JSON is parsed into WeixinWebPageBean, and its detailID becomes the sID
			// query value of the link.
			feedService.getSharePage(accessToken, communityID, infoId, requestType, new IDataCallback() {

				@Override
				public void onSuccess(Object obj, boolean cache) {
					// A null response produces neither onPrepare nor onError, so the listener
					// hears nothing in that case.
					if (obj != null) {
						String pageJson = (String) obj;
						Gson gson = new Gson();
						WeixinWebPageBean webPage = gson.fromJson(pageJson, WeixinWebPageBean.class);
						String webpageUrl;
						// requestType is read when the response arrives. A 1 picks the feed path
						// and any other value the blog path.
						if(ShareManager.this.requestType == 1){
							webpageUrl = UrlUtil.getWeixinFeedPath(context) + "?sID=" + webPage.detailID;
						}else{
							webpageUrl = UrlUtil.getWeixinBlogPath(context) + "?sID=" + webPage.detailID;
						}
						if (weixinBmp == null) {
							weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
						}
						if (onShareListener != null) {
							onShareListener.onPrepare(webpageUrl, weixinTitle, weixinContent, weixinBmp, weixinImageUrl);
						}
					}
				}

				@Override
				public void onRequestError(Object msg, boolean cache) {
					// Every failure reports code -1. Only the no-network case below uses the
					// check-network message, while this and the locale error share the generic
					// failure text.
					if (onShareListener != null) {
						onShareListener.onError(-1, context.getResources().getString(R.string.share_failed));
					}
				}

				@Override
				public void onNoNetwork(String msg, boolean cache) {
					if (onShareListener != null) {
						onShareListener.onError(-1, context.getResources().getString(R.string.share_check_net));
					}
				}

				@Override
				public void onLocaleError(String msg, boolean cache) {
					if (onShareListener != null) {
						onShareListener.onError(-1, context.getResources().getString(R.string.share_failed));
					}
				}
			});
		}
	}

	/**
	 * Affects pending callbacks too, since each reads this field. Passing null makes every later
	 * result go unreported.
	 */
	public void setOnShareListener(OnShareListener onShareListener) {
		this.onShareListener = onShareListener;
	}

	public interface OnShareListener {
		/**
		 * webpageUrl is null for portal shares. The bitmap is the app logo whenever no image
		 * loaded.
		 */
		public void onPrepare(String webpageUrl, String title, String shortTitle, Bitmap bitmap, String imageUrl);

		/**
		 * errorCode is -1 at every call made by this class, so the message is the only
		 * distinguishing detail.
		 */
		public void onError(int errorCode, String message);
	}
}
