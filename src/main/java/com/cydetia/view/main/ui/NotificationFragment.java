/*
 * Shows a tabbed notification list for the current user and community, split into five categories:
 * recent, mentions, comments, invitations and system. Each header tab calls switchCategory with
 * its index, which picks the adapter and the blank-page text and then calls
 * loadNotificationLvData. Pull-to-refresh and load-more call the same loader with refresh type 2
 * or 3, and every request shares curPage as its page cursor. The paged categories fill their own
 * list in place and compare the returned page count with curPage to switch load-more on or off.
 * The recent category stores server results through NotificationDao and rereads them in
 * initNotificationNum, which a "notification" broadcast received by MyReceiver also triggers.
 */
package com.cydetia.view.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.provider.CommentService;
import com.cydetia.view.main.adapter.NotificationAtAdapter;
import com.cydetia.view.main.adapter.NotificationCommentAdapter;
import com.cydetia.view.main.adapter.NotificationRecentAdapter;
import com.cydetia.view.main.adapter.NotificationRequestAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.NotificationService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.NotificationBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.BlankView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * @ClassName: NotificationFragment
 * 
 * @Description: 消息中心页面
 * 
 */
public class NotificationFragment extends BaseFragment {

	private LinearLayout notification_top;
	private MListView notification_lv;

	/** 当前所选的消息类型 （0,最近 ; 1,@我；2,评论；3,邀请；4,系统） **/
	private int notificationCategory = -1;

	/** 顶部：消息中心 **/
	private TextView allMessageTv;
	/** 全部消息上的横线 **/
	private View all_message, button_clear;
	private LinearLayout notification_top_ll;
	/** 刷新与加载更多使用 **/
	private Integer curPage;
	/**
	 * Total page count from the latest paged response; curPage is compared with it to decide
	 * whether load-more stays enabled.
	 */
	private Integer notificationPage;
	private Long notificationNumber;
	
	/**广播接收器**/
	private MyReceiver receiver;
	/**
	 * Reacts to the "notification" broadcast by rereading the stored recent notifications, so the
	 * count label and recent list follow changes made elsewhere, including the clear action in
	 * onClickEvent.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("notification".equals(intent.getAction())){
				initNotificationNum();
			}
		}
	}

	private CommentService commentService;
	NotificationService notificationService;

	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;

	private NotificationDao notificationDao;

	/**
	 * Each list below is paired with the adapter built over it in initData; the loaders change
	 * these lists with clear and addAll and then call notifyDataSetChanged on the matching
	 * adapter.
	 */
	private List<NotificationBean> mNotificationAllList;
	private NotificationRecentAdapter mRecentNotificationAdapter;

	private List<MNotification> mAtNotificationList;
	private NotificationAtAdapter mNotificationAtAdapter;
	
	private List<MComment> mCommentList;
	private NotificationCommentAdapter mNotificationCommentAdapter;
	
	private List<MInviteNotification> mInviteNotificationList;
	private NotificationRequestAdapter mNotificationRequestAdapter;
	
	private List<MNotification> mSystemNotificationList;
	/**
	 * System notifications use the same adapter class as mentions, since both lists hold
	 * MNotification.
	 */
	private NotificationAtAdapter mNotificationSystemAdapter;
	
	private BlankView blankView;
	
	
	@Override
	protected int getContentView() {
		return R.layout.activity_notification;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The receiver registered here is unregistered in onDestroy, which does so whenever
		// receiver is non-null.
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("notification");
		mContext.registerReceiver(receiver, intentFilter);
		
		// Token, person ID and community ID are read from the cache once here; later requests, DAO
		// calls and cache keys all use these copies.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		
		commentService = new CommentService(mContext);
		notificationService = new NotificationService(mContext);
		notificationDao = new NotificationDao(mContext);
		
		mNotificationAllList = new ArrayList<NotificationBean>();
		mRecentNotificationAdapter = new NotificationRecentAdapter(mContext, mNotificationAllList);
		
		mAtNotificationList = new ArrayList<MNotification>();
		mNotificationAtAdapter = new NotificationAtAdapter(mContext, mAtNotificationList);
		
		mCommentList = new ArrayList<MComment>();
		mNotificationCommentAdapter = new NotificationCommentAdapter(mContext, mCommentList);
		
		mInviteNotificationList = new ArrayList<MInviteNotification>();
		// The request adapter also gets the token and IDs as they were read above.
		mNotificationRequestAdapter = new NotificationRequestAdapter(mContext, mAccessToken, mUserID, mCommunityID, mInviteNotificationList);
		
		mSystemNotificationList = new ArrayList<MNotification>();
		mNotificationSystemAdapter = new NotificationAtAdapter(mContext, mSystemNotificationList);
	}

	@Override
	protected void findView() {
		setTitle(mContext.getResources().getString(R.string.notification_cente));
		setLeftImage(R.drawable.button_back);

		notification_top = (LinearLayout) findViewById(R.id.notification_top);
		notification_top_ll = (LinearLayout) findViewById(R.id.notification_top_ll);
		allMessageTv = (TextView) findViewById(R.id.allMessageTv);
		all_message = findViewById(R.id.all_message);
		button_clear = findViewById(R.id.button_clear);
		notification_lv = (MListView) findViewById(R.id.notification_lv);
		blankView = (BlankView) findViewById(R.id.blankView);
		// Default blank text for the recent tab; switchCategory replaces it for each category.
		blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_recent);
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// The tab header background follows the theme color "portalThemeColor", falling back to
		// topbar_blue.
		notification_top_ll.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
	}
	
	@Override
	public void addCustomViews(CustomView customView) {
		super.addCustomViews(customView);
		super.addCustomViews(new CustomView(notification_top, 0, ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));
	}
	
	@Override
	protected void setListener() {
		// Pull-to-refresh restarts from page 1 with refresh type 2, so the paged callbacks clear
		// their list before adding; resetNullNotification(false) hides the blank page while the
		// request runs.
		notification_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 第一页
				curPage = 1;
				resetNullNotification(false);
				// The header shows the time since the last refresh, stored under a key made of
				// user ID, community ID and "notification_refresh_time"; if that gives an empty
				// string, now-versus-now is used instead, and the current time is then stored for
				// the next refresh.
				String showTime = DateUtil.getRelativeTime(new Date(), DJCacheUtil.read(mUserID + mCommunityID + "notification_refresh_time"));
				if (StringUtil.isEmpty(showTime)) {
					showTime = DateUtil.getRelativeTime(new Date(), new Date());
				}
				notification_lv.setRefreshTime(showTime);
				DJCacheUtil.keep(mUserID + mCommunityID + "notification_refresh_time", DateUtil.getDateYMDHMS(new Date()));
				// 每页条数
				loadNotificationLvData(notificationCategory, mAccessToken, mUserID, curPage, 20, Constants.C_iCommentSourceType_Feed, mCommunityID, 2);
			}

			@Override
			public void onLoadMore() {
				// curPage is advanced before the request is sent, so the new page number is what
				// the server receives; a failed load-more steps it back.
				loadNotificationLvData(notificationCategory, mAccessToken, mUserID, ++curPage, 20, Constants.C_iCommentSourceType_Feed, mCommunityID, 3);
			}
		});
		
		button_clear.setOnClickListener(this);
		
		// Each header child gets its index as tag, so the child order in notification_top must
		// match the category numbers 0 to 4 used by switchCategory and loadNotificationLvData.
		for (int i = 0; i < notification_top.getChildCount(); i++) {
			View childAt = notification_top.getChildAt(i);
			childAt.setTag(i);
			childAt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchCategory((Integer)v.getTag());
				}
			});
		}
		
		setLeftClickListener(this);
	}
	
	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Registers the header row for theming with the same theme color and fallback as
		// refreshTheme.
		customViews.add(new CustomView(notification_top_ll, 0, ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_clear:// 最近消息上的一键清除
			// Clearing asks for confirmation first; the cancel button only dismisses the dialog.
			showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt), 
					mContext.getResources().getString(R.string.prompt_notification_clear), 
					mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// On confirm, every stored notification for this user and community is
							// deleted and "notification" is broadcast; this fragment's own
							// receiver gets it too and rereads the now empty table through
							// initNotificationNum.
							notificationDao.deleteAllNotification(mUserID, mCommunityID);
							Intent it = new Intent();
							it.setAction("notification");
							mContext.sendBroadcast(it);
							DJToastUtil.showCrouton(mContext, mContext.getResources().getString(R.string.notification_clear_success));
							// The in-memory recent list is also cleared directly so the adapter
							// empties at once.
							mNotificationAllList.clear();
							mRecentNotificationAdapter.notifyDataSetChanged();
						}
					});
			break;
		case R.id.topbar_left:
			mActivity.finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Same refresh-time bookkeeping as onRefresh, done when the page first loads so the pull
		// header already shows a time.
		String showTime = DateUtil.getRelativeTime(new Date(), DJCacheUtil.read(mUserID + mCommunityID + "notification_refresh_time"));
		if (StringUtil.isEmpty(showTime)) {
			showTime = DateUtil.getRelativeTime(new Date(), new Date());
		}
		notification_lv.setRefreshTime(showTime);
		DJCacheUtil.keep(mUserID + mCommunityID + "notification_refresh_time", DateUtil.getDateYMDHMS(new Date()));
		
		curPage = 1;
		// The "notifytype" argument picks the opening tab: "2" opens invitations (3), "3" opens
		// system (4), and any other value or no argument opens recent (0).
		if(getArguments()!=null && StringUtil.isNotEmpty(getArguments().getString("notifytype"))){
			String type = getArguments().getString("notifytype");
			if("2".equals(type)){
				switchCategory(3);
			}
			else if("3".equals(type)){
				switchCategory(4);
			}else {
				switchCategory(0);
			}
			// The key is removed once applied, so the arguments no longer carry a type afterwards.
			getArguments().remove("notifytype");
		}else{
			switchCategory(0);
		}
	}

	/** 计算消息数量 **/
	private void initNotificationNum() {
		// Rebuilds the recent list from the DAO, not the server; a null result leaves the list
		// empty.
		List<NotificationBean> tempList = notificationDao.findAllNotificationByUid(mUserID, mCommunityID);
		mNotificationAllList.clear();
		if (tempList != null) {
			mNotificationAllList.addAll(tempList);
		}
		if (mNotificationAllList != null && mNotificationAllList.size() > 0) {
			// With 5 stored items the label reads notification_all + "(" + notification_together +
			// "5" + notification_strip + ")"; with none it is just notification_all.
			allMessageTv.setText(mContext.getResources().getString(R.string.notification_all) + "(" + mContext.getResources().getString(R.string.notification_together) + mNotificationAllList.size() + mContext.getResources().getString(R.string.notification_strip) + ")");
		} else {
			allMessageTv.setText(mContext.getResources().getString(R.string.notification_all));
		}
		mRecentNotificationAdapter.notifyDataSetChanged();
		// The blank page and clear button are touched only while the recent tab is shown, because
		// only that tab displays this list.
		if(notificationCategory==0){
			resetNullNotification(mNotificationAllList==null || mNotificationAllList.size()==0);
		}
	}

	/**
	 * 加载消息列表
	 */
	private void loadNotificationLvData(final int msgType, String access_token, final String userID, Integer startPage, Integer pageSize, Integer sourceType, String communityID, final int refreshType) {
		
		// refreshType is 1 for a tab switch, 2 for pull-to-refresh and 3 for load-more; only 3
		// appends to the list. Category 0 ignores startPage and pageSize. Each success callback
		// first checks notificationCategory, so a response for a tab the user already left is
		// dropped.
		switch (msgType) {
			case 0:// 最近
				notificationService.getAllNotifications(access_token, communityID, new IDataCallback() {
					@Override
					public void onSuccess(Object result, boolean isIncremental) {
						if (notificationCategory == 0) {
							if (result != null) {
								MNotificationAll temp = (MNotificationAll) result;
								if (temp!=null) {
									// Server results are turned into NotificationBean rows tagged
									// with the user ID before being stored.
									final List<NotificationBean> tempList = ObjUtil.convertMNotificationAllToNotificationBean(userID, temp);

									if (tempList != null) {
										// The DAO write runs in doInBackground off the main
										// thread; onPostExecute, back on the main thread, stops
										// the indicators and rereads the table so the list shows
										// what was stored. Recent has no paging, so load-more is
										// switched off.
										new AsyncTask<Void, Void, Void>() {
											@Override
											protected void onPostExecute(Void result) {
												onLoad();
												initNotificationNum();
												notification_lv.setPullLoadEnable(false);
												super.onPostExecute(result);
											}

											@Override
											protected Void doInBackground(Void... params) {
												//判断是否有人员升级
												//都以人员ID与社区ID动态key
												List<NotificationBean> upgradeList = new ArrayList<NotificationBean>();
												for(NotificationBean bean : tempList){
													// Beans with noticeType 11 are not stored as
													// notifications; their JSON goes to the cache under
													// a key built from person ID, community ID and
													// "PersonUpgrade", and each match overwrites that
													// key, so the last one wins.
													if(bean.noticeType==11){
														DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), "PersonUpgrade"), bean.getNotificationJson());
														upgradeList.add(bean);
													}
												}
												// Removal happens after the loop because removing
												// from tempList during the for-each would throw
												// ConcurrentModificationException.
												tempList.removeAll(upgradeList);
												
												notificationDao.insertToNotification(userID, tempList);

												return null;
											}
										}.execute();
									}
								}
							}else{
								// A null result leaves the stored list as it is and only updates
								// the blank page.
								resetNullNotification(mNotificationAllList==null || mNotificationAllList.size()==0);
								onLoad();
							}
						}
					}

					@Override
					public void onRequestError(Object resultObject, boolean isIncremental) {
						onLoad();
						if (isIncremental) {
							if (resultObject instanceof MError) {
								MError errorVo = (MError) resultObject;
								showShortToast(errorVo.getErrorMessage());
							} else {
								showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
							}
						}
					}
					
					@Override
					public void onNoNetwork(String errorMessage, boolean isIncremental) {
						showShortToast(errorMessage);
						onLoad();
						resetNullNotification(mNotificationAllList==null || mNotificationAllList.size()==0);
					}
					
					@Override
					public void onLocaleError(String errorMessage, boolean isIncremental) {
						showShortToast(errorMessage);
						onLoad();
					}
				});
				break;
			case 1:// 只显示@我
				notificationService.getAtMeNotifications(access_token, communityID, startPage, pageSize, new IDataCallback() {
					@Override
					public void onSuccess(Object result, boolean isIncremental) {
						// Same stale-tab check as the recent branch; the paging logic below is
						// repeated for comments, invitations and system messages.
						if (notificationCategory == 1) {
							if(result!=null){
								MPageObject<MNotification> temp = (MPageObject<MNotification>) result;
								notificationNumber = temp.getTotalNumber();
								notificationPage = temp.getTotalPage();
								// Example with 3 total pages: curPage 1 or 2 adds the page and
								// keeps load-more on, 3 adds it and turns load-more off, and 4
								// adds nothing and returns early. An empty result with 0 pages and
								// curPage 1 also returns early, showing the blank page only if the
								// list is already empty.
								if(curPage > notificationPage){
									onLoad();
									notification_lv.setPullLoadEnable(false);
									resetNullNotification(mAtNotificationList==null || mAtNotificationList.size()==0);
									return;
								}
								if(curPage == notificationPage){
									notification_lv.setPullLoadEnable(false);
								}else{
									notification_lv.setPullLoadEnable(true);
								}
								// Tab switch (1) and refresh (2) replace the list contents; only
								// load-more (3) keeps earlier pages.
								if(refreshType!=3){
									mAtNotificationList.clear();
								}
								mAtNotificationList.addAll(temp.getContent());
								mNotificationAtAdapter.notifyDataSetChanged();
							}else{
								// The condition reduces to "the list is empty".
								resetNullNotification(mAtNotificationList==null || (mAtNotificationList!=null && mAtNotificationList.size()==0));
							}
							onLoad();
						}
					}

					@Override
					public void onRequestError(Object resultObject, boolean isIncremental) {
						// Load-more advanced curPage before sending, so stepping it back on
						// failure makes the next load-more ask for the same page again. The tab
						// check leaves the cursor alone after a switch, since switchCategory has
						// already reset it to 1 for the new tab.
						if (refreshType == 3 && notificationCategory == 1) curPage--;
						if (isIncremental) {
							if (resultObject instanceof MError) {
								MError errorVo = (MError) resultObject;
								showShortToast(errorVo.getErrorMessage());
							} else {
								showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
							}
						}
						onLoad();
					}
					
					@Override
					public void onNoNetwork(String errorMessage, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 1) curPage--;
						resetNullNotification(mAtNotificationList==null || mAtNotificationList.size()==0);
						showShortToast(errorMessage);
						onLoad();
					}
					
					@Override
					public void onLocaleError(String errorMessage, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 1) curPage--;
						showShortToast(errorMessage);
						onLoad();
					}
				});
				break;
			case 2:// 只显示评论我的
				// Comments come from CommentService and also pass sourceType through.
				commentService.getCommentsToMe(access_token, startPage, pageSize, sourceType, communityID, new IDataCallback() {
					@Override
					public void onSuccess(Object result, boolean isIncremental) {
						if (notificationCategory == 2) {
							if(result!=null){
								MPageObject<MComment> temp = (MPageObject<MComment>) result;
								notificationNumber = temp.getTotalNumber();
								notificationPage = temp.getTotalPage();
								if(curPage > notificationPage){
									onLoad();
									notification_lv.setPullLoadEnable(false);
									resetNullNotification(mCommentList==null || mCommentList.size()==0);
									return;
								}
								if(curPage == notificationPage){
									notification_lv.setPullLoadEnable(false);
								}else{
									notification_lv.setPullLoadEnable(true);
								}

								if(refreshType!=3){
									mCommentList.clear();
								}
								mCommentList.addAll(temp.getContent());
								// Unlike the other paged branches, success here also updates the
								// blank page after adding, so an empty first page shows it.
								resetNullNotification(mCommentList==null || mCommentList.size()==0);
								mNotificationCommentAdapter.notifyDataSetChanged();
							}else{
								resetNullNotification(mCommentList==null || mCommentList.size()==0);
							}
							onLoad();
						}
					}

					@Override
					public void onRequestError(Object resultObject, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 2) curPage--;
						onLoad();
						if (isIncremental) {
							if (resultObject instanceof MError) {
								MError errorVo = (MError) resultObject;
								showShortToast(errorVo.getErrorMessage());
							} else {
								showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
							}
						}
					}
					
					@Override
					public void onNoNetwork(String errorMessage, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 2) curPage--;
						resetNullNotification(mCommentList==null || mCommentList.size()==0);
						showShortToast(errorMessage);
						onLoad();
					}
					
					@Override
					public void onLocaleError(String errorMessage, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 2) curPage--;
						showShortToast(errorMessage);
						onLoad();
					}
				});
				break;
			case 3:// 只显示“邀请”消息
				notificationService.getOperationNotifications(access_token, communityID, startPage, pageSize, new IDataCallback() {
					@Override
					public void onSuccess(Object result, boolean isIncremental) {
						if (notificationCategory == 3) {
							if(result!=null){
								MPageObject<MInviteNotification> temp = (MPageObject<MInviteNotification>) result;
								notificationNumber = temp.getTotalNumber();
								notificationPage = temp.getTotalPage();
								if(curPage > notificationPage){
									onLoad();
									notification_lv.setPullLoadEnable(false);
									resetNullNotification(mInviteNotificationList==null || mInviteNotificationList.size()==0);
									return;
								}
								if(curPage == notificationPage){
									notification_lv.setPullLoadEnable(false);
								}else{
									notification_lv.setPullLoadEnable(true);
								}

								if(refreshType!=3){
									mInviteNotificationList.clear();
								}
								mInviteNotificationList.addAll(temp.getContent());
								mNotificationRequestAdapter.notifyDataSetChanged();
							}else{
								// For invitations a null result always shows the blank page, even
								// when earlier pages are still listed.
								resetNullNotification(true);
							}
							onLoad();
						}
					}

					@Override
					public void onRequestError(Object resultObject, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 3) curPage--;
						if (isIncremental) {
							if (resultObject instanceof MError) {
								MError errorVo = (MError) resultObject;
								showShortToast(errorVo.getErrorMessage());
							} else {
								showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
							}
						}
						onLoad();
					}
					
					@Override
					public void onNoNetwork(String errorMessage, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 3) curPage--;
						resetNullNotification(mInviteNotificationList==null || mInviteNotificationList.size()==0);
						showShortToast(errorMessage);
						onLoad();
					}
					
					@Override
					public void onLocaleError(String errorMessage, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 3) curPage--;
						showShortToast(errorMessage);
						onLoad();
					}
				});
				break;
			case 4:// 系统消息
				// System notifications use the same paging and undo rules as mentions, filling
				// mSystemNotificationList.
				notificationService.getSystemNotifications(access_token, communityID, startPage, pageSize, new IDataCallback() {
					@Override
					public void onSuccess(Object result, boolean isIncremental) {
						if (notificationCategory == 4) {
							if(result!=null){
								MPageObject<MNotification> temp = (MPageObject<MNotification>) result;
								notificationNumber = temp.getTotalNumber();
								notificationPage = temp.getTotalPage();
								if(curPage > notificationPage){
									onLoad();
									notification_lv.setPullLoadEnable(false);
									resetNullNotification(mSystemNotificationList==null || mSystemNotificationList.size()==0);
									return;
								}
								if(curPage == notificationPage){
									notification_lv.setPullLoadEnable(false);
								}else{
									notification_lv.setPullLoadEnable(true);
								}
								if(refreshType!=3){
									mSystemNotificationList.clear();
								}

								mSystemNotificationList.addAll(temp.getContent());
								mNotificationSystemAdapter.notifyDataSetChanged();
							}else{
								resetNullNotification(mSystemNotificationList==null || mSystemNotificationList.size()==0);
							}
							onLoad();
						}
					}

					@Override
					public void onRequestError(Object resultObject, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 4) curPage--;
						if (isIncremental) {
							if (resultObject instanceof MError) {
								MError errorVo = (MError) resultObject;
								showShortToast(errorVo.getErrorMessage());
							} else {
								showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
							}
						}
						onLoad();
					}
					
					@Override
					public void onNoNetwork(String errorMessage, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 4) curPage--;
						resetNullNotification(mSystemNotificationList==null || mSystemNotificationList.size()==0);
						showShortToast(errorMessage);
						onLoad();
					}
					
					@Override
					public void onLocaleError(String errorMessage, boolean isIncremental) {
						if (refreshType == 3 && notificationCategory == 4) curPage--;
						showShortToast(errorMessage);
						onLoad();
					}
				});
				break;
		}
	}
	
	/** 重置提示为空页面 **/
	private void resetNullNotification(boolean isNull) {
		// Clear button and divider are hidden first. isNull picks VISIBLE or INVISIBLE for the
		// blank page; INVISIBLE keeps its layout space. On the recent tab both are shown again
		// only when the stored list is non-empty, so other tabs never show the clear button.
		button_clear.setVisibility(View.GONE);
		all_message.setVisibility(View.GONE);
		if(isNull){
			blankView.setVisibility(View.VISIBLE);
		}else{
			blankView.setVisibility(View.INVISIBLE);
		}
		if(notificationCategory==0){
			if (mNotificationAllList != null && mNotificationAllList.size()>0) {
				all_message.setVisibility(View.VISIBLE);
				button_clear.setVisibility(View.VISIBLE);
			}else{
				all_message.setVisibility(View.GONE);
				button_clear.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicator, whichever of them was running, so
	 * each finished request path can call it.
	 */
	private void onLoad() {
		notification_lv.stopRefresh();
		notification_lv.stopLoadMore();
	}

	private void switchSelection(int position) {
		// The loop condition guards against a missing header; only the child at position ends up
		// selected.
		for (int i = 0; notification_top != null && i < notification_top.getChildCount(); i++) {
			if (i == position) {
				notification_top.getChildAt(i).setSelected(true);
			} else {
				notification_top.getChildAt(i).setSelected(false);
			}
		}
	}

	public void switchCategory(int msgTypeTag) {
		// 切换按钮的选择
		switchSelection(msgTypeTag);

		// notificationCategory starts at -1, so the first call from processLogic always loads;
		// tapping the tab already selected only reselects its button and sends no request.
		if (msgTypeTag != notificationCategory) {
			notificationCategory = msgTypeTag;
			resetNullNotification(false);
			curPage = 1;
			// Load-more stays off until a paged response reports more pages than curPage.
			notification_lv.startListViewRefresh();
			button_clear.setVisibility(View.GONE);
			notification_lv.setPullLoadEnable(false);
			all_message.setVisibility(View.GONE);
			blankView.setVisibility(View.INVISIBLE);

			switch (notificationCategory) {
				// The recent tab fills from the DAO at once through initNotificationNum while the
				// server request runs. Values outside 0 to 4 fall to default, which shows the
				// recent adapter, but the loader has no branch for them and sends no request.
				case 0:
					all_message.setVisibility(View.VISIBLE);
					blankView.setBlankText(R.string.no_recent);
					notification_lv.setAdapter(mRecentNotificationAdapter);
					initNotificationNum();
					break;
				case 1:
					blankView.setBlankText(R.string.no_at);
					notification_lv.setAdapter(mNotificationAtAdapter);
					break;
				case 2:
					blankView.setBlankText(R.string.no_comment);
					notification_lv.setAdapter(mNotificationCommentAdapter);
					break;
				case 3:
					blankView.setBlankText(R.string.no_request);
					notification_lv.setAdapter(mNotificationRequestAdapter);
					break;
				case 4:
					blankView.setBlankText(R.string.no_system);
					notification_lv.setAdapter(mNotificationSystemAdapter);
					break;
				default:
					blankView.setBlankText(R.string.no_recent);
					notification_lv.setAdapter(mRecentNotificationAdapter);
					break;
			}

			// 加载数据
			loadNotificationLvData(msgTypeTag, mAccessToken, mUserID, curPage, 20, Constants.C_iCommentSourceType_Feed, mCommunityID, 1);
		}
	}

	/**
	 * Unregisters the receiver that initData registered, before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		//注销广播接收器
		if(receiver!=null){
			mContext.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	@Override
	public String getPageID() {
		return "NotificationCenter";
	}

}
