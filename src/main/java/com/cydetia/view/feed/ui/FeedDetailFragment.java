/*
 * Shows one feed with its praise and read lines and pages of comments, and keeps the in-memory
 * MFeed, the local feed cache and the screen in step as the user acts. initData reads the cached
 * token, user and community and registers CommentReceiver; processLogic draws the feed and loads
 * page 1. A change such as a new comment count, a deleted comment, a collect or a praise edits
 * mFeed, writes it to the local cache through updateFeed, records its kind in broadcastTypeList
 * and redraws with showFeed. onDestroy unregisters the receiver and sends one "feed" broadcast
 * with the recorded kinds and the feed.
 */
package com.cydetia.view.feed.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.favorite.service.FavoriteService;
import com.cydetia.view.common.webview.model.TipoffParam;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.provider.CommentService;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail of an ordinary feed (the intent's "mFeed"), inside DetailActivity: the whole feed,
 * who praised and how many read it, then its comments page by page. The bottom bar comments,
 * praises and collects. Tapping a comment replies to it; a long press copies it or, for its author
 * or the feed's, deletes it. Changes are broadcast as "feed" when the screen closes. The share
 * menu's operations: tip-off (2), delete (3, own feeds), share on (4), reload (6).
 */
public class FeedDetailFragment extends BaseFragment implements ShareUtils.IShare {

	/**
	 * Comments requested per page; loadComments sends this and the page number as strings.
	 */
	private static final int PAGE_SIZE = 20;

	private MFeed mFeed;
	private String mAccessToken;
	private String mUserID;
	/**
	 * Starts as the cached community and is replaced by the feed's own when it has one; every
	 * request and cache update on this screen uses it.
	 */
	private String mCommunityID;

	private MUListView detail_lv;
	private LinearLayout detail_feed_container;
	private BaseFeedView feedView;
	private View praise_persons_ll;
	private TextView praise_persons;
	private View read_persons_ll;
	private TextView read_count;
	private TextView timeline_comments_num;
	private TextView no_comment;
	private View bottom;
	private TextView bottom_comment_text;
	private IconView bottom_fav_icon;
	private IconView bottom_praise_icon;

	private CommentService commentService;
	private FeedService feedService;
	private CommentAdapter commentAdapter;
	/**
	 * Backs commentAdapter directly, so it is changed in place (cleared, appended to, removed
	 * from) and followed by notifyDataSetChanged; being final, it is never replaced.
	 */
	private final List<MComment> mCommentList = new ArrayList<MComment>();
	/**
	 * Last page accepted by loadComments; the load-more listener asks for the one after it.
	 */
	private int curPage = 1;
	/**
	 * Kinds of change made on this screen, sent once in onDestroy; addType adds a kind only if it
	 * is not already there.
	 */
	private final List<String> broadcastTypeList = new ArrayList<String>();
	private CommentReceiver commentReceiver;

	@Override
	protected int getContentView() {
		return R.layout.activity_feed_detail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mFeed = (MFeed) mActivity.getIntent().getSerializableExtra("mFeed");
		// A feed that names its community overrides the cached one for all calls here.
		if (mFeed != null && mFeed.getCommunityID() != null) {
			mCommunityID = mFeed.getCommunityID();
		}
		commentService = new CommentService(mContext);
		feedService = new FeedService(mContext);
		commentReceiver = new CommentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("comment");
		// Unregistered in onDestroy; it hears the "comment" broadcast that follows an uploaded
		// comment.
		mContext.registerReceiver(commentReceiver, filter);
	}

	@Override
	protected void findView() {
		detail_lv = (MUListView) findViewById(R.id.detail_lv);
		bottom = findViewById(R.id.bottom);
		bottom_comment_text = (TextView) findViewById(R.id.bottom_comment_text);
		bottom_fav_icon = (IconView) findViewById(R.id.bottom_fav_icon);
		bottom_praise_icon = (IconView) findViewById(R.id.bottom_praise_icon);

		View header = View.inflate(mContext, R.layout.view_feed_detail_head, null);
		detail_feed_container = (LinearLayout) header.findViewById(R.id.detail_feed_container);
		praise_persons_ll = header.findViewById(R.id.praise_persons_ll);
		praise_persons = (TextView) header.findViewById(R.id.praise_persons);
		read_persons_ll = header.findViewById(R.id.read_persons_ll);
		read_count = (TextView) header.findViewById(R.id.read_count);
		timeline_comments_num = (TextView) header.findViewById(R.id.timeline_comments_num);
		no_comment = (TextView) header.findViewById(R.id.no_comment);
		// The feed, praise and read lines and the comment count sit in a list header, so they
		// scroll with the comments.
		detail_lv.addHeaderView(header);
		// Load-more stays off until loadComments learns from a page that more pages exist.
		detail_lv.setPullLoadEnable(false);
		// Built from the token, user and community read in initData, so that must have run first.
		commentAdapter = new CommentAdapter(mContext, mCommentList, mAccessToken, mUserID, mCommunityID);
		detail_lv.setAdapter(commentAdapter);
	}

	@Override
	protected void setListener() {
		bottom_comment_text.setOnClickListener(this);
		bottom_fav_icon.setOnClickListener(this);
		bottom_praise_icon.setOnClickListener(this);
		praise_persons_ll.setOnClickListener(this);
		read_persons_ll.setOnClickListener(this);
		detail_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				loadComments(curPage + 1);
			}
		});
		commentAdapter.setCommentListener(new CommentAdapter.CommentListener() {
			@Override
			public void clickComment(MComment comment) {
				// Passing the tapped comment with the feed opens CommentActivity in reply mode,
				// with the hint taken from the comment's author.
				if (comment != null && mFeed != null) {
					Intent intent = new Intent(mContext, CommentActivity.class);
					intent.putExtra("CATEGORY", CommentActivity.CATEGORY_REPLY);
					intent.putExtra("mFeed", mFeed);
					intent.putExtra("comment", comment);
					startActivity(intent);
				}
			}

			@Override
			public void longClickComment(MComment comment) {
				if (comment != null) {
					showCommentMenu(comment);
				}
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		// Without a feed no button acts; processLogic also hides the bottom bar in that case.
		if (mFeed == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.bottom_comment_text:
			Intent commentIntent = new Intent(mContext, CommentActivity.class);
			commentIntent.putExtra("CATEGORY", CommentActivity.CATEGORY_COMMENT);
			commentIntent.putExtra("mFeed", mFeed);
			startActivity(commentIntent);
			break;
		case R.id.bottom_fav_icon:
			toggleFavorite();
			break;
		case R.id.bottom_praise_icon:
			togglePraise();
			break;
		case R.id.praise_persons_ll:
			Intent praiseIntent = new Intent(mContext, PraisePersonListActivity.class);
			praiseIntent.putExtra("feedID", mFeed.getFeedID());
			// The person list and count go only when the feed has praise data; otherwise only the
			// feed ID is passed.
			if (mFeed.getPraise() != null) {
				praiseIntent.putExtra("personList", (Serializable) mFeed.getPraise().getPersonList());
				praiseIntent.putExtra("praiseCount", mFeed.getPraise().getCount());
			}
			startActivity(praiseIntent);
			break;
		case R.id.read_persons_ll:
			Intent readIntent = new Intent(mContext, FeedReadActionActivity.class);
			readIntent.putExtra("feed", mFeed);
			startActivity(readIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		if (mFeed == null) {
			bottom.setVisibility(View.GONE);
			return;
		}
		showFeed();
		loadComments(1);
	}

	/** Draws the feed, its praise and read lines and the bottom bar from mFeed. */
	private void showFeed() {
		// The feed view is created once and later calls only rebind it, so showFeed can be called
		// again after every change.
		if (feedView == null) {
			feedView = FeedAdapter.createFeedView(mContext, mApplication, mFeed,
					BaseFeedView.FEED_VIEW_DETAIL);
			detail_feed_container.addView(feedView);
		}
		MViewFeed viewFeed = new MViewFeed();
		viewFeed.setFeed(mFeed);
		feedView.setFeed(0, viewFeed);

		MFeedAction praise = mFeed.getPraise();
		// Names skip null persons and blank names and are joined with ", "; the number in brackets
		// is the server count when known, else the list size. For example persons A, B and one
		// without a name, with count 5, show "A, B (5)".
		if (praise != null && praise.getPersonList() != null && !praise.getPersonList().isEmpty()) {
			StringBuilder names = new StringBuilder();
			for (MActionPerson person : praise.getPersonList()) {
				if (person == null || StringUtil.isEmpty(person.getPersonName())) {
					continue;
				}
				if (names.length() > 0) {
					names.append(", ");
				}
				names.append(person.getPersonName());
			}
			int count = praise.getCount() == null ? praise.getPersonList().size() : praise.getCount();
			praise_persons.setText(names + " (" + count + ")");
			praise_persons_ll.setVisibility(View.VISIBLE);
		} else {
			praise_persons_ll.setVisibility(View.GONE);
		}
		// A missing read action or count shows 0.
		Integer reads = mFeed.getRead() == null ? null : mFeed.getRead().getCount();
		read_count.setText(getResources().getString(R.string.btn_read) + " "
				+ (reads == null ? 0 : reads));
		Integer comments = mFeed.getCommentsNum();
		timeline_comments_num.setText(getResources().getString(R.string.btn_recommend).trim() + " "
				+ (comments == null ? 0 : comments));

		bottom.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the comment text's space in the layout when commenting is off.
		bottom_comment_text.setVisibility(mFeed.isCanComment() ? View.VISIBLE : View.INVISIBLE);
		// Only collStatus 1 counts as collected; null or any other value does not, and
		// toggleFavorite uses the same test.
		boolean collected = mFeed.getCollStatus() != null && mFeed.getCollStatus() == 1;
		bottom_fav_icon.setTextColor(getResources().getColor(collected ? R.color.color_ff8833
				: R.color.color_666666));
		boolean praised = praise != null && praise.isOperated();
		bottom_praise_icon.setTextColor(getResources().getColor(praised ? R.color.color_fc667f
				: R.color.color_666666));
	}

	private void loadComments(final int page) {
		commentService.getComments(mAccessToken, mCommunityID, page + "", PAGE_SIZE + "",
				mFeed.getFeedID(), "1", new IDataCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object data, boolean isCache) {
						detail_lv.stopLoadMore();
						MPageObject<MComment> result = (MPageObject<MComment>) data;
						List<MComment> content = result == null ? null : result.getContent();
						// An empty later page means the end: load-more turns off and the list and
						// curPage stay as they were. An empty page 1 still goes on, clearing the
						// list and showing no_comment.
						if (page > 1 && (content == null || content.isEmpty())) {
							detail_lv.setPullLoadEnable(false);
							return;
						}
						curPage = page;
						// Page 1 replaces the list; later pages append to it.
						if (page == 1) {
							mCommentList.clear();
						}
						if (content != null) {
							mCommentList.addAll(content);
						}
						Integer totalPage = result == null ? null : result.getTotalPage();
						// Load-more stays on only while the server reports more pages than loaded;
						// for example page 2 of 3 keeps it on, 3 of 3 or a missing totalPage turns
						// it off.
						detail_lv.setPullLoadEnable(totalPage != null && curPage < totalPage);
						commentAdapter.notifyDataSetChanged();
						no_comment.setVisibility(mCommentList.isEmpty() ? View.VISIBLE : View.GONE);
						// The feed's count follows the server's total.
						if (result != null && result.getTotalNumber() != null) {
							int total = result.getTotalNumber().intValue();
							Integer num = mFeed.getCommentsNum();
							// Only a real difference writes the cache, records comment_insert and
							// redraws; for example a stored 4 against a total of 5 becomes 5,
							// while 5 against 5 does nothing.
							if (num == null || num.intValue() != total) {
								mFeed.setCommentsNum(total);
								ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
								addType("comment_insert");
								showFeed();
							}
						}
					}

					@Override
					public void onRequestError(Object data, boolean showError) {
						detail_lv.stopLoadMore();
						// Only this path honours showError; the no-network and locale paths below
						// always toast the message.
						if (showError) {
							showShortToast(data instanceof MError ? ((MError) data).getErrorMessage()
									: getResources().getString(R.string.tips_get_failed));
						}
					}

					@Override
					public void onNoNetwork(String msg, boolean showError) {
						detail_lv.stopLoadMore();
						showShortToast(msg);
					}

					@Override
					public void onLocaleError(String msg, boolean showError) {
						detail_lv.stopLoadMore();
						showShortToast(msg);
					}
				});
	}

	private void addType(String type) {
		if (!broadcastTypeList.contains(type)) {
			broadcastTypeList.add(type);
		}
	}

	private void showCommentMenu(final MComment comment) {
		List<String> items = new ArrayList<String>();
		items.add(getResources().getString(R.string.btn_copy));
		// Delete is offered to the comment's author and to the feed's author; with no cached user
		// ID only copy appears.
		final boolean canDelete = mUserID != null && (mUserID.equals(comment.getAuthorID())
				|| (mFeed.getAuthor() != null && mUserID.equals(mFeed.getAuthor().getAuthID())));
		if (canDelete) {
			items.add(getResources().getString(R.string.btn_delete));
		}
		new AlertDialog.Builder(mActivity).setTitle(R.string.btn_operation)
				.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Copy is item 0; delete, when offered, is item 1.
						if (which == 0) {
							ClipboardManager cm = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							// The message goes through SpannableUtil.getText before being put on
							// the clipboard as plain text.
							cm.setPrimaryClip(ClipData.newPlainText("comment",
									SpannableUtil.getText(comment.getMessage())));
						} else if (which == 1 && canDelete) {
							confirmDeleteComment(comment);
						}
					}
				}).show();
	}

	private void confirmDeleteComment(final MComment comment) {
		// Deleting is refused with a hint unless getMISEXP reports ExpStateNo.
		if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
			DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
			return;
		}
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
				getResources().getString(R.string.prompt_delete_reply),
				getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteComment(comment);
					}
				});
	}

	private void deleteComment(final MComment comment) {
		progressShow(getResources().getString(R.string.processing_deleting), false);
		commentService.deleteComment(mAccessToken, comment.getCommentID(), comment.getObjID(),
				Constants.C_iCommentSourceType_Feed, mCommunityID, new IDataCallback() {
					@Override
					public void onSuccess(Object data, boolean isCache) {
						progressHide();
						// The tapped object is removed from the list the adapter shows.
						mCommentList.remove(comment);
						commentAdapter.notifyDataSetChanged();
						no_comment.setVisibility(mCommentList.isEmpty() ? View.VISIBLE : View.GONE);
						// The count drops by one but never below zero, and a missing count becomes
						// 0; for example 3 becomes 2, 0 stays 0.
						int num = mFeed.getCommentsNum() == null ? 0 : Math.max(0,
								mFeed.getCommentsNum() - 1);
						mFeed.setCommentsNum(num);
						ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
						addType("comment_delete");
						showFeed();
					}

					@Override
					public void onRequestError(Object data, boolean showError) {
						progressHide();
						if (showError) {
							showShortToast(data instanceof MError ? ((MError) data).getErrorMessage()
									: getResources().getString(R.string.tips_get_failed));
						}
					}

					@Override
					public void onNoNetwork(String msg, boolean showError) {
						progressHide();
						showShortToast(msg);
					}

					@Override
					public void onLocaleError(String msg, boolean showError) {
						progressHide();
						showShortToast(msg);
					}
				});
	}

	/** Collects or uncollects; the server's count replaces the local one. */
	private void toggleFavorite() {
		FavoriteService favorite = ServiceFactory.getFavoriteService(mContext);
		// The state is read before the request, and both callbacks use it to pick the opposite
		// state and their messages.
		final boolean collected = mFeed.getCollStatus() != null && mFeed.getCollStatus() == 1;
		progressShow(getResources().getString(collected ? R.string.push_detail_unfavorite
				: R.string.processing_collecting), true);
		DefaultDataCallbackHandler<Void, Void, Integer> handler = new DefaultDataCallbackHandler<Void, Void, Integer>() {
			@Override
			public void onSuccess(Integer result) {
				// The status flips and the server's count replaces collectionNum.
				mFeed.setCollStatus(collected ? 0 : 1);
				mFeed.setCollectionNum(result);
				// The opposite kind is dropped before this one is added, so collecting then
				// uncollecting leaves only feed_favorite_cancel in the list.
				broadcastTypeList.remove(collected ? "feed_favorite" : "feed_favorite_cancel");
				addType(collected ? "feed_favorite_cancel" : "feed_favorite");
				ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
				showFeed();
				super.onSuccess(result);
			}

			@Override
			public void onError(AppException e) {
				showShortToast(getResources().getString(collected ? R.string.push_detail_unfavorite_failed
						: R.string.push_detail_favorite_failed));
				super.onError(e);
			}

			@Override
			public void onHandleFinal() {
				progressHide();
				super.onHandleFinal();
			}
		};
		if (collected) {
			favorite.cancel(mFeed, "1", mCommunityID, handler);
		} else {
			MLogger.onEvent(mContext, "FeedCollect", "FeedDetail");
			favorite.add(mFeed, "1", mCommunityID, handler);
		}
	}

	/** Praise shows at once (count, person list, colour); the server is told afterwards. */
	private void togglePraise() {
		MFeedAction praise = mFeed.getPraise();
		// A missing praise action or person list is created so the edits below work on any feed.
		if (praise == null) {
			praise = new MFeedAction();
			mFeed.setPraise(praise);
		}
		if (praise.getPersonList() == null) {
			praise.setPersonList(new ArrayList<MActionPerson>());
		}
		// The praised state flips and the count moves by one, floored at zero; for example count 3
		// unpraised becomes 4 praised, and count 0 praised becomes 0 unpraised.
		final boolean isPraise = !praise.isOperated();
		int count = praise.getCount() == null ? 0 : praise.getCount();
		praise.setOperated(isPraise);
		praise.setCount(Math.max(0, isPraise ? count + 1 : count - 1));
		if (isPraise) {
			MActionPerson me = new MActionPerson();
			me.setPersonID(mUserID);
			me.setPersonName(DJCacheUtil.read(DJCacheUtil.PERSON_NAME));
			// The user goes first in the list; unpraising removes only the first entry with the
			// user's ID.
			praise.getPersonList().add(0, me);
		} else {
			for (int i = 0; i < praise.getPersonList().size(); i++) {
				MActionPerson person = praise.getPersonList().get(i);
				if (person != null && mUserID != null && mUserID.equals(person.getPersonID())) {
					praise.getPersonList().remove(i);
					break;
				}
			}
		}
		broadcastTypeList.add("feed_praise");
		// The screen is redrawn before the server answers; only a success writes the feed to the
		// local cache, and failures show a toast.
		showFeed();
		IDataCallback callback = new IDataCallback() {
			@Override
			public void onSuccess(Object data, boolean isCache) {
				ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
			}

			@Override
			public void onRequestError(Object data, boolean showError) {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.push_detail_praise_failed));
			}

			@Override
			public void onNoNetwork(String msg, boolean showError) {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.push_detail_praise_failed2));
			}

			@Override
			public void onLocaleError(String msg, boolean showError) {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.push_detail_praise_failed));
			}
		};
		if (isPraise) {
			MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
			feedService.insertPraise(mAccessToken, mFeed.getFeedID(), mCommunityID, callback);
		} else {
			feedService.deletePraise(mAccessToken, mFeed.getFeedID(), mCommunityID, callback);
		}
	}

	/** A comment sent on this feed reloads the comments. */
	private class CommentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a successful send for this feed's ID reloads, and it restarts from page 1,
			// replacing the list.
			if (mFeed != null && "message_send_success".equals(intent.getStringExtra("type"))
					&& mFeed.getFeedID().equals(intent.getStringExtra("feedID"))) {
				loadComments(1);
			}
		}
	}

	@Override
	public void getShareMessage(final ShareUtils shareUtils, int platformType) {
		// Progress stays up until ShareManager prepares the message or reports an error; on
		// success the bitmap and a ShareMessage of type "feed" go to shareUtils.
		progressShow(getResources().getString(R.string.processing_loading), false);
		new ShareManager().shareWeixin(mContext, mAccessToken, mCommunityID, mFeed,
				new ShareManager.OnShareListener() {
					@Override
					public void onPrepare(String url, String title, String description, Bitmap bitmap,
							String imageUrl) {
						progressHide();
						ShareMessage message = new ShareMessage();
						message.setTitle(title);
						message.setDescription(description);
						message.setUrl(url);
						message.setImageUrl(imageUrl);
						message.setWxType("feed");
						shareUtils.shareMessage(bitmap, message);
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						progressHide();
						DJToastUtil.showMessage(mContext, errorMessage);
					}
				});
	}

	@Override
	public void shareOperate(int index) {
		if (mFeed == null) {
			return;
		}
		switch (index) {
		case ShareUtils.RESULT_REFRESH:
			loadComments(1);
			break;
		case ShareUtils.RESULT_FORWARD:
			MLogger.onEvent(mContext, mCommunityID, "FeedFWD");
			// The card carries the feed ID, the author's name (empty when there is no author), the
			// content's text and the first picture's file ID when there is one; NewActivity gets
			// it in transform mode.
			TransformCard card = new TransformCard();
			card.setType(TransformCard.TYPE_FEED);
			card.setData(mFeed.getFeedID());
			card.setTitle(mFeed.getAuthor() == null ? "" : mFeed.getAuthor().getAuthName());
			card.setDesc(SpannableUtil.getText(mFeed.getContent()));
			if (mFeed.getPics() != null && !mFeed.getPics().isEmpty() && mFeed.getPics().get(0) != null) {
				card.setPic(mFeed.getPics().get(0).getFileID());
			}
			Intent newIntent = new Intent(mContext, NewActivity.class);
			newIntent.putExtra("from", NewActivity.FROM_TRANSFORM);
			newIntent.putExtra("transformCard", card);
			startActivity(newIntent);
			break;
		case ShareUtils.RESULT_DELETE:
			confirmDeleteFeed();
			break;
		case ShareUtils.RESULT_TIPOFF:
			Intent tipoffIntent = new Intent(mContext, WebActivity.class);
			tipoffIntent.putExtra("category", WebActivity.CATEGORY_TIPOFF);
			tipoffIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
			tipoffIntent.putExtra("title", getResources().getString(R.string.btn_tipoff));
			TipoffParam tipoff = new TipoffParam();
			tipoff.setTipoffedMsgID(mFeed.getFeedID());
			tipoff.setTipoffedMsgType("1");
			tipoffIntent.putExtra("tipoff", tipoff);
			startActivity(tipoffIntent);
			break;
		default:
			break;
		}
	}

	private void confirmDeleteFeed() {
		// The same ExpStateNo check as for deleting a comment gates deleting the feed.
		if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
			DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
			return;
		}
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
				getResources().getString(R.string.prompt_feed_detail_message),
				getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						progressShow(getResources().getString(R.string.processing_deleting), false);
						feedService.deleteFeed(mAccessToken, mFeed.getFeedID(), mCommunityID, new IDataCallback() {
							@Override
							public void onSuccess(Object data, boolean isCache) {
								progressHide();
								// The feed leaves the local cache before the screen closes, so
								// onDestroy then broadcasts feed_delete with the feed.
								ServiceFactory.getFeedService(mContext).removeFeed(mCommunityID,
										mFeed.getFeedID());
								// A deleted feed is reported alone.
								broadcastTypeList.clear();
								broadcastTypeList.add("feed_delete");
								mActivity.finish();
							}

							@Override
							public void onRequestError(Object data, boolean showError) {
								progressHide();
								if (showError) {
									showShortToast(data instanceof MError ? ((MError) data).getErrorMessage()
											: getResources().getString(R.string.tips_get_failed));
								}
							}

							@Override
							public void onNoNetwork(String msg, boolean showError) {
								progressHide();
								showShortToast(msg);
							}

							@Override
							public void onLocaleError(String msg, boolean showError) {
								progressHide();
								showShortToast(msg);
							}
						});
					}
				});
	}

	@Override
	public void onPause() {
		// Any playing media stops when the screen leaves the foreground.
		MediaPlayerUtil.stop();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (commentReceiver != null) {
			mContext.unregisterReceiver(commentReceiver);
			// Cleared after unregistering so a second call does not unregister it again.
			commentReceiver = null;
		}
		// Nothing is sent when no change was made; a copy of the list goes out with the current
		// feed.
		if (!broadcastTypeList.isEmpty()) {
			Intent intent = new Intent();
			intent.setAction("feed");
			intent.putExtra("type", (Serializable) new ArrayList<String>(broadcastTypeList));
			intent.putExtra("feed", mFeed);
			mContext.sendBroadcast(intent);
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "FeedDetail";
	}
}
