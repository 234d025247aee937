/*
 * Builds the rows of a hot-content list: section headers, tails, empty placeholders, picture-feed
 * cells, a horizontal pager of groups and a strip of ranked people. A caller passes a previously
 * returned view, or null to inflate a new one. Header, tail and picture views keep their looked-up
 * children in a holder stored as the view's tag, so they are rebound rather than rebuilt. The
 * praise listener changes the feed model first, broadcasts it, repaints through setPraise and then
 * sends the insert or delete request through FeedService. The access token and community ID are
 * read from the cache once, in the constructor.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.MViewPager;
import com.cydetia.view.common.widget.RoundImageView;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.callback.CommentOnClickListener;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.FeedReadActionActivity;
import com.cydetia.view.feed.ui.HotFeedActivity;
import com.cydetia.view.feed.ui.HotGroupActivity;
import com.cydetia.view.feed.ui.HotPersonActivity;
import com.cydetia.view.feed.ui.HotPicsActivity;
import com.cydetia.view.main.adapter.MPagerAdapter;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.view.ViewBuilder;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * mContext, imageLoader, defaultOptions, skinManager and mUserID are not declared here; they are
 * inherited from ViewBuilder and shared by every builder method below.
 */
public class HotListViewBuilder extends ViewBuilder {

	/**
	 * 该枚举描述热点列表的显示类型
	 */
	public enum HotViewType {
		/**
		 * Each constant carries a fixed integer code from 4 to 12; these codes, not the enum
		 * constants, are what callers pass in and what buildView compares.
		 */
		ViewTypeHotPerson(4), // 热点人物
		ViewTypeHotFeed(5), // 热点新鲜事
		ViewTypeHotPic(6), // 热点图片
		ViewTypeHotWeekFeed(7), // 本周热点提到feed
		ViewTypeHotWeekPic(8), // 本周热点提到feed图片
		ViewTypeNoData(9), // 热点空数据
		ViewTypeHead(10), // 热点标题
		ViewTypeTail(11), ViewTypeGroup(12);

		/**
		 * Package-private, so buildView reads it directly as well as through viewType().
		 */
		int viewType;

		private HotViewType(int viewType) {
			this.viewType = viewType;
		}

		public int viewType() {
			return this.viewType;
		}
	}

	/**
	 * A plain int code compared against HotViewType codes, so any int is accepted, including one
	 * that matches no constant.
	 */
	private int viewType;

	/**
	 * Captured once at construction and reused for picture URLs, group avatar URLs and praise
	 * requests; a token written to the cache later is not seen by this instance.
	 */
	private String mAccessToken;
	private String mCommunityID;

	public HotListViewBuilder(Context context, int viewType) {
		super(context);

		this.viewType = viewType;

		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
	}

	/**
	 * contentView 的没有赋值，返回的是一个null
	 */
	@Override
	public View buildView(View convertView) {
		if (this.viewType == HotViewType.ViewTypeHotPerson.viewType) {

		}
		return null;
	}

	/**
	 * Stored as the header view's tag so a reused header skips the findViewById lookups.
	 */
	class HeadViewHolder {

		public LinearLayout hot_more;
		public TextView tv;

	}

	class TailViewHolder {

		View message_more_bt;
		LinearLayout content;

	}

	public View buildHeadView(final PlazaHead head, View headView) {
		// A non-null headView must be one this method returned earlier, because its tag is cast to
		// HeadViewHolder below.
		HeadViewHolder holder = null;

		if (headView == null) {

			holder = new HeadViewHolder();

			headView = View.inflate(mContext, R.layout.view_hot_title, null);
			holder.tv = (TextView) headView.findViewById(R.id.hot_title);
			holder.hot_more = (LinearLayout) headView.findViewById(R.id.hot_more);

			headView.setTag(holder);
		}

		// Read back from the tag in both paths, so a fresh view and a recycled one are bound the
		// same way.
		holder = (HeadViewHolder) headView.getTag();
		holder.tv.setText(head.getWidgetName());
		if (head.getShowMore()) {
			holder.hot_more.setVisibility(View.VISIBLE);
			// A new listener is set on every bind so it captures the current head, not the one the
			// recycled view showed before.
			holder.hot_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String widgetType = head.getWidgetType();
					String widgetName = head.getWidgetName();
					String widgetId = head.getWidgetId();
					int pageCount = head.getPageCount();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("widgetType", widgetType);
					bundle.putString("widgetName", widgetName);
					bundle.putString("widgetId", widgetId);
					bundle.putInt("pageCount", pageCount);

					intent.putExtras(bundle);
					// widgetType codes route as follows: "2" or "3" open HotPicsActivity, "4" or
					// "5" HotFeedActivity, "1" HotPersonActivity and "6" HotGroupActivity; the
					// bundle extras are the same for every target.
					if ("2".equals(widgetType) || "3".equals(widgetType)) {
						intent.setClass(mContext, HotPicsActivity.class);
					} else if ("4".equals(widgetType) || "5".equals(widgetType)) {
						intent.setClass(mContext, HotFeedActivity.class);
					} else if ("1".equals(widgetType)) {
						intent.setClass(mContext, HotPersonActivity.class);
					} else if ("6".equals(widgetType)) {
						intent.setClass(mContext, HotGroupActivity.class);
					}

					mContext.startActivity(intent);
				}
			});
		} else {
			// GONE frees the space; the earlier click listener stays attached but cannot be
			// reached while hidden.
			holder.hot_more.setVisibility(View.GONE);
		}

		return headView;

	}

	public View buildTailView(final PlazaTail tail, View tailView) {
		// As in buildHeadView, a non-null tailView must come from this method, because its tag is
		// cast to TailViewHolder.
		TailViewHolder holder = null;

		if (tailView == null) {

			holder = new TailViewHolder();
			tailView = View.inflate(mContext, R.layout.view_hot_tail, null);
			holder.message_more_bt = tailView.findViewById(R.id.message_more);
			holder.content = (LinearLayout) tailView.findViewById(R.id.content);
			tailView.setTag(holder);
		}

		holder = (TailViewHolder) tailView.getTag();
		// Picture widget tails ("2" or "3") get a 10dp top padding above their content; other
		// tails none, also when reused.
		if ("3".equals(tail.getWidgetType()) || "2".equals(tail.getWidgetType())) {
			holder.content.setPadding(0, DensityUtil.dip2px(mContext, 10), 0, 0);
		} else {
			holder.content.setPadding(0, 0, 0, 0);
		}
		// The whole tail is clickable, and the listener is replaced on every bind to capture the
		// current tail.
		tailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String widgetType = tail.getWidgetType();
				String widgetName = tail.getWidgetName();
				String widgetId = tail.getWidgetId();
				int pageCount = tail.getPageCount();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("widgetType", widgetType);
				bundle.putString("widgetName", widgetName);
				bundle.putString("widgetId", widgetId);
				bundle.putInt("pageCount", pageCount);

				intent.putExtras(bundle);
				// Tails route only the picture ("2", "3") and feed ("4", "5") widget types, a
				// subset of the header routing.
				if ("2".equals(widgetType) || "3".equals(widgetType)) {
					intent.setClass(mContext, HotPicsActivity.class);
				} else if ("4".equals(widgetType) || "5".equals(widgetType)) {
					intent.setClass(mContext, HotFeedActivity.class);
				}

				mContext.startActivity(intent);

			}
		});

		return tailView;

	}

	/**
	 * 当该Widget中包含的内容为空或没有时，显示空视图
	 * 
	 * @param emptyView
	 */
	public View buildEmptyView(View emptyView) {
		// The empty view has no holder or data to bind, so a passed view is returned unchanged.
		return (emptyView == null ? View.inflate(mContext, R.layout.view_hot_empty, null) : emptyView);
	}

	/**
	 * Holds the children of one picture-feed cell, kept in the cell's tag.
	 */
	private class HotPicViewHolder {
		public LinearLayout comment_ll;
		public LinearLayout read_ll;

		public TextView read_num;

		View pic_feed;
		ImageView Feedicon;
		RoundImageView Userhead;
		TextView user_name;
		TextView feed_time;
		LinearLayout praise_ll;
		IconView praise_statue;
		TextView praise_num;
		TextView timeline_comments_num;

	}

	/**
	 * 热点图片视图，一行 两个视图
	 * 
	 * @param mHotFeedRow
	 */
	public View buildHotPicView(final MHotPicFeedRow mHotFeedRow, View hotPicAll) {
		// Binds one MHotPicFeedRow: author, relative time, first picture, avatar, praise, comment
		// and read counts, plus click targets. A row without a feed hides the cell.
		HotPicViewHolder holder = null;

		if (hotPicAll == null) {
			holder = new HotPicViewHolder();
			hotPicAll = View.inflate(mContext, R.layout.view_hot_pics_all, null);
			holder.pic_feed = hotPicAll.findViewById(R.id.pic_feed);
			holder.Feedicon = (ImageView) hotPicAll.findViewById(R.id.feed_icon);
			holder.Userhead = (RoundImageView) hotPicAll.findViewById(R.id.user_icon);
			holder.user_name = (TextView) hotPicAll.findViewById(R.id.user_name);
			holder.feed_time = (TextView) hotPicAll.findViewById(R.id.feed_time);

			holder.comment_ll = (LinearLayout) hotPicAll.findViewById(R.id.comment_ll);
			holder.timeline_comments_num = (TextView) hotPicAll.findViewById(R.id.timeline_comments_num);
			holder.praise_ll = (LinearLayout) hotPicAll.findViewById(R.id.praise_ll);
			holder.praise_statue = (IconView) hotPicAll.findViewById(R.id.praise_statue);
			holder.praise_num = (TextView) hotPicAll.findViewById(R.id.praise_num);

			holder.read_ll = (LinearLayout) hotPicAll.findViewById(R.id.read_ll);
			holder.read_num = (TextView) hotPicAll.findViewById(R.id.read_num);

			hotPicAll.setTag(holder);

		}

		holder = (HotPicViewHolder) hotPicAll.getTag();

		// The null-feed branch uses INVISIBLE rather than GONE, so the empty cell keeps its space
		// in the layout.
		if (mHotFeedRow.getmFeed() != null) {
			holder.pic_feed.setVisibility(View.VISIBLE);

			holder.user_name.setText(mHotFeedRow.getmFeed().getAuthor().getAuthName());

			if (!StringUtil.isEmpty(mHotFeedRow.getmFeed().getPublishTime())) {
				// The publish time is rendered relative to the current moment at bind time and is
				// not refreshed later.
				Date date = new Date();
				holder.feed_time.setText(DateUtil.getRelativeTime(date, mHotFeedRow.getmFeed().getPublishTime()));
			} else {
				holder.feed_time.setText("");
			}

			// The placeholder is reset before the asynchronous load, so a recycled cell does not
			// show the previous feed's picture meanwhile.
			holder.Feedicon.setImageResource(R.drawable.pic_default);
			String picID = null;
			// The feed's own first picture wins; the first forwarded picture is used only when it
			// has none. With neither, the placeholder stays.
			if (mHotFeedRow.getmFeed().getPics() != null && mHotFeedRow.getmFeed().getPics().size() > 0) {
				picID = mHotFeedRow.getmFeed().getPics().get(0).getFileID();
			} else if (mHotFeedRow.getmFeed().getPicsFwd() != null && mHotFeedRow.getmFeed().getPicsFwd().size() > 0) {
				picID = mHotFeedRow.getmFeed().getPicsFwd().get(0).getFileID();
			}

			if (picID != null) {
				// The download URL combines the token and community ID cached in the constructor
				// with the picture's file ID.
				imageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mContext, mAccessToken, mCommunityID, picID, 3), holder.Feedicon,
						defaultOptions);
			}

			holder.Userhead.setImageResource(R.drawable.user_head_def);
			// 加载用户头像
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mHotFeedRow.getmFeed().getAuthor().getAuthID(), "1"), holder.Userhead,
					defaultOptions);

			setPraise(mHotFeedRow.getmFeed(), holder.praise_ll, holder.praise_statue, holder.praise_num);

			// 显示评论数，若评论数不为空和0 则显示评论数，否则显示“评论”
			holder.timeline_comments_num.setVisibility(View.VISIBLE);
			// Null or 0 shows the btn_recommend label; 12 shows "12". Unlike the praise count,
			// there is no 99+ cap.
			if (mHotFeedRow.getmFeed().getCommentsNum() != null && mHotFeedRow.getmFeed().getCommentsNum().intValue() != 0) {
				holder.timeline_comments_num.setText("" + mHotFeedRow.getmFeed().getCommentsNum());

			} else {
				holder.timeline_comments_num.setText(mContext.getResources().getString(R.string.btn_recommend));

			}

			holder.comment_ll.setOnClickListener(new CommentOnClickListener(mHotFeedRow.getmFeed(), mContext));

			// With no read action on the feed, the count is shown as "1".
			if (mHotFeedRow.getmFeed().getRead() != null) {
				holder.read_num.setText("" + mHotFeedRow.getmFeed().getRead().getCount());
			} else {
				holder.read_num.setText("1");
			}

			holder.read_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, FeedReadActionActivity.class);
					intent.putExtra("feed", mHotFeedRow.getmFeed());
					mContext.startActivity(intent);
				}
			});

			// The base listener's onClick runs first; then the detail screen opens with that
			// listener's feed field.
			holder.pic_feed.setOnClickListener(new BaseFeedOnClickListener(mHotFeedRow.getmFeed(), mContext) {

				@Override
				public void onClick(View v) {
					super.onClick(v);

					Intent intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("mFeed", feed);
					mContext.startActivity(intent);
				}
			});

		} else {
			holder.pic_feed.setVisibility(View.INVISIBLE);
		}

		return hotPicAll;
	}

	/**
	 * 设置点赞图标及其颜色
	 * 
	 * @param feed
	 */
	private void setPraise(MFeed feed, LinearLayout praise_ll, IconView praise_statue, TextView praise_num) {

		// When the feed has no praise action, none of the three views is touched.
		MFeedAction praise = feed.getPraise();
		if (praise != null) {
			praise_ll.setOnClickListener(new PraiseOnClickListener(mContext, feed, praise_ll, praise_statue, praise_num));

			// Red when the current user has already praised, grey otherwise; colours come through
			// skinManager so they follow the active skin.
			if (praise.isOperated()) {
				praise_statue.setTextColor(skinManager.getColorValue(R.color.color_ff8d8d));
				praise_num.setTextColor(skinManager.getColorValue(R.color.color_ff8d8d));

			} else {
				praise_statue.setTextColor(skinManager.getColorValue(R.color.color_999999));
				praise_num.setTextColor(skinManager.getColorValue(R.color.color_999999));

			}

			Integer count = praise.getCount();
			if (count != null && count.intValue() != 0) {
				// Counts above 99 are capped: 150 shows "99+", 5 shows "5", and null or 0 shows
				// the btn_praise label.
				praise_num.setText((count.intValue() > 99 ? "99+" : "" + count));
			} else {
				praise_num.setText(mContext.getResources().getString(R.string.btn_praise));
			}

		}

	}

	/**
	 * Keeps the three praise views so it can repaint them through setPraise right after toggling.
	 */
	class PraiseOnClickListener extends BaseFeedOnClickListener {
		LinearLayout praise_ll;
		IconView praise_statue;
		TextView praise_num;

		public PraiseOnClickListener(Context context, MFeed feed, LinearLayout praise_ll, IconView praise_statue, TextView praise_num) {
			super(feed, context, false);

			this.praise_ll = praise_ll;
			this.praise_statue = praise_statue;
			this.praise_num = praise_num;
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);

			// Without a praise action there is nothing to toggle, so only a toast is shown.
			if (feed.getPraise() == null) {
				DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hot_list_view_no_praise));

				return;
			}

			boolean isPraise;
			// The new state is the inverse of the stored one.
			if (!feed.getPraise().isOperated()) {
				isPraise = true;
			} else {
				isPraise = false;
			}

			feed.getPraise().setOperated(isPraise);
			// The count moves one step with the state: 4 becomes 5 on praise, or 3 on unpraise.
			feed.getPraise().setCount((isPraise ? feed.getPraise().getCount() + 1 : feed.getPraise().getCount() - 1));

			if (isPraise) {
				// On praise, an entry for the current user, with the cached personName, is put at
				// the front of the person list.
				MActionPerson actionPerson = new MActionPerson();
				actionPerson.setPersonID(HotListViewBuilder.this.mUserID);
				actionPerson.setPersonName(DJCacheUtil.read("personName"));
				feed.getPraise().getPersonList().add(0, actionPerson);
			} else {
				if (feed.getPraise().getPersonList() != null) {
					// Removes only the first entry matching mUserID; the break prevents index
					// skipping after the removal.
					for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
						MActionPerson actionPerson = feed.getPraise().getPersonList().get(i);
						if (actionPerson != null && HotListViewBuilder.this.mUserID.equals(actionPerson.getPersonID())) {
							feed.getPraise().getPersonList().remove(i);
							break;
						}
					}
				}
			}

			// Broadcast with action "feed", a type list holding "feed_praise" and the updated
			// feed, so other listeners can sync their copy.
			Intent intent = new Intent();
			intent.setAction("feed");
			List<String> broadcastTypeList = new ArrayList<String>();
			broadcastTypeList.add("feed_praise");
			intent.putExtra("type", (Serializable) broadcastTypeList);
			intent.putExtra("feed", feed);
			mContext.sendBroadcast(intent);

			// Repaints from the model already changed above, so the UI updates before the server
			// answers.
			HotListViewBuilder.this.setPraise(this.feed, this.praise_ll, this.praise_statue, this.praise_num);

			// On success the changed feed is saved through updateFeed. Every failure callback only
			// shows a toast, and the model and views stay as toggled.
			FeedService feedService = new FeedService(mContext);
			if (isPraise) {

				// The community ID is read from the cache again here, while the token comes from
				// the field captured at construction.
				feedService.insertPraise(HotListViewBuilder.this.mAccessToken, feed.getFeedID(), DJCacheUtil.readCommunityID(), new IDataCallback() {

					@Override
					public void onSuccess(Object data, boolean showError) {
						ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(), feed);
					}

					@Override
					public void onRequestError(Object data, boolean showError) {
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hot_list_view_praise_failed));
					}

					@Override
					public void onNoNetwork(String msg, boolean showError) {
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hot_list_view_praise_failed_net));
					}

					@Override
					public void onLocaleError(String msg, boolean showError) {
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hot_list_view_praise_failed));
					}
				});

			} else {
				feedService.deletePraise(HotListViewBuilder.this.mAccessToken, feed.getFeedID(), DJCacheUtil.readCommunityID(), new IDataCallback() {

					@Override
					public void onSuccess(Object data, boolean showError) {
						ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(), feed);
					}

					@Override
					public void onRequestError(Object data, boolean showError) {
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hot_list_view_praise_failed));
					}

					@Override
					public void onNoNetwork(String msg, boolean showError) {
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hot_list_view_praise_failed_net));
					}

					@Override
					public void onLocaleError(String msg, boolean showError) {
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hot_list_view_praise_failed));
					}
				});
			}
		}
	}

	/**
	 * Pager adapter with one page per group of the given MRankGroupView.
	 */
	class HotGroupAdapter extends MPagerAdapter {

		private List<MGroupMini> groups;
		private List<View> viewList;

		public HotGroupAdapter(Context context, MRankGroupView mgv) {
			super(context);
			// The group list is shared by reference, so getCount, getPageWidth and instantiateItem
			// all index the same list.
			groups = mgv.getGroups();

			viewList = new ArrayList<View>();
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// Each page object is its own root view, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * 创建指定位置的小组视图，设置内容和点击事件
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Pages are inflated fresh on every call; destroyItem only detaches them from the
			// container.
			View contentView = View.inflate(mContext, R.layout.view_hot_group, null);
			LinearLayout item_normal_ll = (LinearLayout) contentView.findViewById(R.id.item_normal_ll);

			final MGroupMini mGroup = groups.get(position);

			item_normal_ll.setVisibility(View.VISIBLE);

			TextView group_name = (TextView) contentView.findViewById(R.id.group_name);
			TextView group_msg = (TextView) contentView.findViewById(R.id.group_msg);
			ImageView group_head = (ImageView) contentView.findViewById(R.id.group_head);
			TextView group_desc = (TextView) contentView.findViewById(R.id.group_desc);

			StringBuilder sb = new StringBuilder();
			// An empty name leaves the text as the layout provides it.
			if (!StringUtil.isEmpty(mGroup.getgName())) {

				group_name.setText(mGroup.getgName());
			}

			// With 12 persons and 30 feeds the line reads 12, the persons label, a comma, 30 and
			// the shares label. With only feeds there is no leading comma, and with both zero or
			// null group_msg is left unset.
			if (mGroup.getPersonNum() != null && mGroup.getPersonNum() != 0) {
				sb.append(mGroup.getPersonNum()).append(mContext.getResources().getString(R.string.hot_list_view_persons));
			}

			if (mGroup.getFeedNum() != null && mGroup.getFeedNum() != 0) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(mGroup.getFeedNum()).append(mContext.getResources().getString(R.string.hot_list_view_shares));
			}
			if (sb.length() > 0) {
				group_msg.setText(sb.toString());
			}

			if (!StringUtil.isEmpty(mGroup.getDesc())) {
				group_desc.setVisibility(View.VISIBLE);
				group_desc.setText(mGroup.getDesc());
			} else {
				group_desc.setVisibility(View.GONE);
			}

			// The logo value is only checked for presence; the avatar URL is built from the group
			// ID.
			if (!StringUtil.isEmpty(mGroup.getLogo()))
				imageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mContext, HotListViewBuilder.this.mAccessToken, HotListViewBuilder.this.mCommunityID,
						mGroup.getgID(), "1"), group_head, defaultOptions);

			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GroupActivity.class);

					intent.putExtra("groupID", mGroup.getgID());
					// from=2 is passed to GroupActivity unchanged.
					intent.putExtra("from", 2);
					mContext.startActivity(intent);

				}
			});

			container.addView(contentView);
			viewList.add(contentView);

			return contentView;
		}

		@Override
		public float getPageWidth(int position) {
			// Pages take 90% of the width so the next one peeks in; the last page takes full
			// width. With 3 groups, positions 0 and 1 get 0.90 and position 2 gets 1.0.
			return (position == groups.size() - 1 ? 1.0f : 0.90f);
		}

	}

	public View buildHotGroupView(MRankGroupView mgv, View hotGroupAll) {

		if (hotGroupAll == null)
			hotGroupAll = View.inflate(mContext, R.layout.view_hot_group_all, null);

		MViewPager hot_group_vp = (MViewPager) hotGroupAll.findViewById(R.id.hot_group_vp);
		HotGroupAdapter adapter = new HotGroupAdapter(mContext, mgv);

		hot_group_vp.setAdapter(adapter);

		return hotGroupAll;
	}

	public View buildHotPersonView(MRankPersonView mpv, View hotPersonAll) {

		// The five person slots are child views already present in the inflated layout; this
		// method only fills them.
		if (hotPersonAll == null) {

			hotPersonAll = View.inflate(mContext, R.layout.view_hot_person_all, null);

		}

		final List<MRankingPerson> pList = mpv.getPersons();

		LinearLayout hotpersoncontent = (LinearLayout) hotPersonAll.findViewById(R.id.hotpersoncontent);

		// 遍历子节点
		for (int i = 0; i < hotpersoncontent.getChildCount(); i++) {
			View child = hotpersoncontent.getChildAt(i);
			// At most the first five slots are bound, even if the container has more children or
			// the list has more persons.
			if (i >= 5) {
				break;
			}

			View have_person = child.findViewById(R.id.have_person);
			View no_person = child.findViewById(R.id.no_person);

			ImageView topnumber = (ImageView) child.findViewById(R.id.topnumber);
			RoundImageView head = (RoundImageView) child.findViewById(R.id.user_icon);

			// Slot i shows person i when the list reaches that far; otherwise the slot switches to
			// its no_person placeholder.
			if (i < pList.size()) {
				have_person.setVisibility(View.VISIBLE);
				no_person.setVisibility(View.INVISIBLE);
				final MRankingPerson mUser = pList.get(i);
				// Only the first three slots get a rank badge, found by drawable name: slot 0 uses
				// head_ranking1 and slot 2 uses head_ranking3.
				if (i < 3) {
					topnumber.setVisibility(View.VISIBLE);
					topnumber.setImageResource(mContext.getResources().getIdentifier("head_ranking" + (i + 1), "drawable", mContext.getPackageName()));
				} else {
					topnumber.setVisibility(View.INVISIBLE);
				}

				// The default avatar is set first so a reused slot never shows the previous
				// person's picture.
				head.setImageResource(R.drawable.user_head_def);
				if (!StringUtil.isEmpty(mUser.getpID())) {
					imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mUser.getpID(), "2"), head, defaultOptions);
				}

				child.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext, PersonActivity.class);

						intent.putExtra("personID", mUser.getpID());

						mContext.startActivity(intent);

					}
				});

			} else {
				have_person.setVisibility(View.INVISIBLE);
				no_person.setVisibility(View.VISIBLE);

				// The listener is cleared so an empty slot in a reused view does not open the
				// person it showed before.
				child.setOnClickListener(null);
			}

		}

		return hotPersonAll;

	}

}
