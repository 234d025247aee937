/*
 * Shows the paginated comments of the feed passed in the "mFeed" intent extra, and keeps that
 * list, the feed's comment count and other screens in step. Setup runs in the order loadLayout,
 * findView, setListener, processLogic. Every fetch goes through loadLvCommentData, whose action
 * argument selects a first load or retry (1), a reload after a comment-sent broadcast (2) or
 * appending the next page (3). The adapter holds the same mCommentList instance, so each change to
 * that list is followed by notifyDataSetChanged. Count syncs and deletions are recorded in
 * broadcastTypeList, and exit() sends them as one "feed" broadcast when the screen is destroyed.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.ClipboardManager;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.feed.provider.CommentService;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.HintView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseTopActivity {
	private HintView hint_view;
	private View bottom_rl, bottom_comment_text;
	private MUListView commentListview;
	private CommentAdapter commentAdapter;
	/**
	 * This is the same list instance handed to CommentAdapter in findView; loads clear it or
	 * append to it in place rather than replacing it, so the adapter always sees the current rows.
	 */
	private List<MComment> mCommentList;
	public  static final int FROM_NORMAL = 0;
	public  static final int FROM_COMMENT = 1;
	
	public static int NOTIFICATION_WIFI = 1;
	public static int NOTIFICATION_REFRESH = 2;
	public static int NOTIFICATION_NULL = 3;
	public static int NOTIFICATION_NO = 4;
	
	private CommentService commentService;
	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	private MFeed mFeed;
	private String feedID;
	/**
	 * 1-based page of the latest request; onLoadMore increments it before asking, the error
	 * callbacks undo that only for action 3, and every reload path resets it to 1.
	 */
	private int curPage = 1;
	/**
	 * Total page count from the latest successful response; it is compared with curPage to turn
	 * pull-to-load-more on or off.
	 */
	private Integer totalPage;
	private SoundManager mSoundManager;
	/**
	 * Change tags gathered during the visit; the contains checks keep each tag at most once, and
	 * exit() broadcasts the list only if it is not empty.
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_comment_list);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		
		
		// May be null, in which case feedID stays null and the first load is still issued with
		// that null id.
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		
		if(mFeed!=null){
			feedID = mFeed.getFeedID();
		}
		
		mCommentList = new ArrayList<MComment>();
		commentService = new CommentService(mContext);
		// Listens for "comment" and "feedrange", but onReceive acts only on "comment"; onDestroy
		// unregisters the receiver and sets the field back to null.
		if(commentReceiver == null) {
			commentReceiver = new CommentReceiver();
			IntentFilter msgFilter = new IntentFilter();
			msgFilter.addAction("comment");
			msgFilter.addAction("feedrange");
			registerReceiver(commentReceiver, msgFilter);
		}
		mSoundManager = new SoundManager(mContext);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.btn_recommend);
		bottom_rl = findViewById(R.id.bottom_rl);
		bottom_comment_text = findViewById(R.id.bottom_comment_text);
		hint_view = (HintView) findViewById(R.id.hint_view);
		commentListview = (MUListView) findViewById(R.id.mulistview);
		commentListview.setPullLoadEnable(true);
		commentAdapter = new CommentAdapter(mContext, mCommentList, mAccessToken, mUserID, mCommunityID);
		commentListview.setAdapter(commentAdapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		bottom_comment_text.setOnClickListener(this);
		hint_view.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				// A retry from the hint view restarts at page 1 with action 1, which clears the
				// list before refilling it.
				hint_view.setState(HintView.STATE_LOADING);
				curPage = 1;
				loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, feedID, "1", 1);
			}
		});
		commentListview.setXListViewListener(new MUListView.IXListViewListener() {
			public void onLoadMore() {
				// Refreshes feedID from the feed before asking for the next page; because of
				// ++curPage, a first page 1 is followed by a request for page 2.
				if(mFeed!=null)
				if(!StringUtil.isEmpty(mFeed.getFeedID())){
					feedID = mFeed.getFeedID();
				}
				loadLvCommentData(mAccessToken, mCommunityID, ++curPage, 20, feedID,
						"1", 3);
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bottom_comment_text:
			Intent intent = new Intent(mContext, CommentActivity.class);
			intent.putExtra("CATEGORY", CommentActivity.CATEGORY_COMMENT);
			intent.putExtra("mFeed", mFeed);
			startActivity(intent);
			break;
		case R.id.topbar_left:
			finish();
			break;

		// Any other view routed to this handler makes the bottom comment bar visible again.
		default:
			bottom_rl.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void processLogic() {
		commentAdapter.setCommentListener(new CommentAdapter.CommentListener() {
			
			@Override
			public void longClickComment(MComment comment) {
				if(comment!=null){
					showDialog(comment);
				}
			}
			
			@Override
			public void clickComment(MComment comment) {
				// Replying needs the feed as well as the comment; without a feed the tap does
				// nothing.
				if(comment!=null&&mFeed!=null){
					Intent intent = new Intent(mContext, CommentActivity.class);
					intent.putExtra("CATEGORY", CommentActivity.CATEGORY_REPLY);
					intent.putExtra("mFeed", mFeed);
					intent.putExtra("comment", comment);
					startActivity(intent);
				}
			}
		});
		
		// Load-more stays off until the first response shows that more pages exist.
		commentListview.setPullLoadEnable(false);
		loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, feedID, "1", 1);
		// Only feeds with info type "13" can lose the bottom comment bar, and only when the feed
		// does not allow comments.
		if(mFeed != null && "13".equals(mFeed.getInfoType())){
			if(!mFeed.isCanComment()){
				bottom_rl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 停止刷新与加载.
	 */
	private void onLoad() {
		// Only ends the load-more animation; each caller sets the hint view's state separately.
		commentListview.stopLoadMore();
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void onStart() {
	    mSoundManager.registerListener();
	    super.onStart();
	}
	
    @Override
    protected void onStop() {
        // Stops any playback and detaches the sound listener that onStart registered, so audio
        // does not run while the screen is hidden.
        MediaPlayerUtil.stop();
        mSoundManager.unregisterListener();
        super.onStop();
    }
	
	private CommentReceiver commentReceiver;

	@Override
	protected void onDestroy() {
		// The receiver is unregistered and nulled so a second pass skips it; exit() then sends the
		// collected change broadcast.
		if(commentReceiver != null){
			unregisterReceiver(commentReceiver);
			commentReceiver = null;
		}
		exit();
		super.onDestroy();
	}

	/**
	 * * 广播接收器
	 */
	private class CommentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				// A sent comment reloads page 1 with action 2, which replaces the list; the feed's
				// own id is used when a feed is present.
				if ("message_send_success".equals(type)) {
					curPage = 1;
					if(mFeed!=null){
						loadLvCommentData(mAccessToken, mCommunityID, curPage,
								20, mFeed.getFeedID(), "1", 2);
					}else{
						loadLvCommentData(mAccessToken, mCommunityID, curPage,
								20, feedID, "1", 2);
					}
					
					
				}
			}
		}
	}
	
	/**
	 * 显示对话框
	 */
	private void showDialog(final MComment comment) {
		// Copy is always item 0. Delete is added as item 1 only when the current user wrote the
		// comment or authored the feed, so position 1 can be chosen only when deletion is allowed.
		final List<String> items = new ArrayList<String>();
		items.add(getResources().getString(R.string.btn_copy));
		if ((comment != null && mUserID.equals(comment.getAuthorID())) || (mFeed != null &&  mFeed.getAuthor() != null &&  mUserID.equals(mFeed.getAuthor().getAuthID()))) {
			items.add(getResources().getString(R.string.btn_delete));
		}
		showAlert(mContext,getResources().getString(R.string.btn_operation),items,new DialogUtil.OnDialogItemClickListener() {
			
			@Override
			public void onDialogItemClick(int position) {
				switch (position) {
				case 0:// 复制
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);  
					// The message is passed through SpannableUtil.getText before it is put on the
					// clipboard.
					cmb.setText(SpannableUtil.getText(comment.getMessage()));  
					break;
				case 1:// 删除
					// Deletion requires the ExpStateNo login state; any other state shows the
					// not-logged-in toast and returns before the confirm dialog opens.
					if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){//未登录
						DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
						return;
					}
					showConfirmPrompt(
							getResources().getString(R.string.alert_title_propmpt),
							getResources().getString(R.string.prompt_delete_reply),
							getResources().getString(R.string.btn_cancel)
							, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									hint_view.setState(HintView.STATE_LOADING);
									commentService.deleteComment(mAccessToken, comment.getCommentID(), comment.getObjID(), Constants.C_iCommentSourceType_Feed, mCommunityID,new IDataCallback() {

										@Override
										public void onSuccess(Object t,
												boolean defaultNotify) {
											// Removes the deleted comment locally instead of
											// reloading, then shows the empty state if no rows are
											// left.
											mCommentList.remove(comment);
											if(mCommentList==null||mCommentList.size()==0){
												resetNullView(true);
											}else{
												resetNullView(false);
											}
											commentAdapter.notifyDataSetChanged();
									    	if (mFeed != null) {
												// A null count becomes 0, otherwise the count drops
												// by one (5 becomes 4); the updated feed is then
												// saved through the feed service.
												int i = mFeed.getCommentsNum() == null ? 0	: mFeed.getCommentsNum().intValue() - 1;
												mFeed.setCommentsNum(i);
												ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID,
														mFeed);
											}
									    	
									    	if(!broadcastTypeList.contains("comment_delete")){
												 broadcastTypeList.add("comment_delete");
									    	}
									    	
										}

										@Override
										public void onRequestError(Object t,
												boolean defaultNotify) {
											onLoad();
											// Server errors are shown only when defaultNotify is
											// set, using the MError message when the payload
											// carries one.
											if(defaultNotify){
												if(t instanceof MError){
													MError errorVo=(MError) t;
													showErrorToast(errorVo.getErrorMessage());
												}else{
													showErrorToast(getResources().getString(R.string.tips_get_failed));
												}
											}
										}
										@Override
										public void onNoNetwork(String errorMessage,
												boolean defaultNotify) {
											showErrorToast(errorMessage);
											
										}
										@Override
										public void onLocaleError(String errorMessage,
												boolean defaultNotify) {
											showErrorToast(errorMessage);
											
										}
									});
								}

							});
					
					break;
				
				default:
					break;
				}
			}
		},null);
		
	}

	/**
	 * 加载数据
	 */
	private void loadLvCommentData(String accessToken, String communityID, int page,
			int count, String sourceID, String sourceType, final int action) {
		// Every load shows the loading state first; a successful response ends with resetNullView,
		// which hides the hint view or shows the empty state.
		hint_view.setState(HintView.STATE_LOADING);
		commentService.getComments(accessToken, communityID, page + "" , count + "",
				sourceID, sourceType, new IDataCallback() {

					@Override
					public void onSuccess(Object t,boolean defaultNotify) {

						Long mCommentNum = null;
						if (t != null) {
							
							@SuppressWarnings("unchecked")
							MPageObject<MComment> result = (MPageObject<MComment>) t;
							if (result != null) {
								mCommentNum = result.getTotalNumber();
								
								//如果当前页大于返回的总页数，说明已经没有数据（要不就是总页数为0--原则上不会）
								totalPage = result.getTotalPage();
								// Past the last page (curPage 4 with totalPage 3) nothing is
								// added: load-more is disabled, the empty view follows the
								// existing rows, and the method returns before the comment-count
								// check below.
								if(curPage > totalPage){
									commentListview.setPullLoadEnable(false);
									resetNullView(mCommentList == null || mCommentList.size() == 0);
									return;
								}
								// With totalPage 3, loading page 3 turns further pulls off, while
								// pages 1 and 2 leave them on.
								if (curPage == totalPage) {
									commentListview.setPullLoadEnable(false);
								} else {
									commentListview.setPullLoadEnable(true);
								}
								// 载入数据

								if (3 != action) {
									mCommentList.clear();
								}
								mCommentList.addAll(result.getContent());
								resetNullView(mCommentList == null || mCommentList.size() == 0);
								commentAdapter.notifyDataSetChanged();
							}
						}
						//判断评论数是否改变
						if(mFeed!=null){
			            	Integer cnum = mFeed.getCommentsNum();
			            	// Syncs the stored count with the server total whenever they differ,
			            	// including when only one of them is null. For example, a stored 5 and
			            	// a total of 7 stores 7, saves the feed and tags the change as
			            	// "comment_insert"; a null total stores 0.
			            	if ((cnum == null && mCommentNum != null)||(cnum != null && mCommentNum == null)||(mCommentNum!=null&&cnum!=null&&cnum.intValue()!=mCommentNum.intValue())) {
			            		mFeed.setCommentsNum(mCommentNum == null ? 0 : mCommentNum.intValue());
			            		ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
			            		if(!broadcastTypeList.contains("comment_insert")){
			            			broadcastTypeList.add("comment_insert");
			            		}
			        		}
			        	}
						onLoad();
						resetNullView(mCommentList == null
								|| mCommentList.size() == 0);
					}

					@Override
					public void onRequestError(Object t,boolean defaultNotify) {
						onLoad();
						// A failed load-more asks for the same page next time.
						if (3 == action) curPage--;
						// Every failure leaves the error state, whose reload listener restarts
						// from page 1.
						hint_view.setState(HintView.STATE_ERROR);
					}

					@Override
					public void onNoNetwork(String errorMessage,boolean defaultNotify) {
						onLoad();
						if (3 == action) curPage--;
						hint_view.setState(HintView.STATE_ERROR);
					}

					@Override
					public void onLocaleError(String errorMessage,boolean defaultNotify) {
						onLoad();
						if (3 == action) curPage--;
						hint_view.setState(HintView.STATE_ERROR);
					}
				});
	}
	
    public void exit() {
        // Sends nothing when no change was recorded; otherwise one "feed" broadcast carries the
        // tag list as a Serializable extra together with the feed and its updated count.
        if (!broadcastTypeList.isEmpty()) {
            Intent msgIntent = new Intent();
            msgIntent.setAction("feed");
            msgIntent.putExtra("type", (Serializable) broadcastTypeList);
            msgIntent.putExtra("feed", mFeed);
            mContext.sendBroadcast(msgIntent);
        }
    }
	
	private void resetNullView(boolean isNull){
		// true shows the empty state; false hides the hint view entirely, including any loading or
		// error state.
		if(isNull){
			hint_view.setVisibility(View.VISIBLE);
			hint_view.setState(HintView.STATE_EMPTY);
		}else{
			hint_view.setVisibility(View.GONE);
		}
	}


	
}
