/*
 * Shows the detail of one feed by choosing a fragment for it, and wires the top bar's right icon
 * to sharing. The feed comes from the "mFeed" intent extra or, if that extra is absent, is fetched
 * using the "feedID" extra. loadFeed runs at start and on retry, and it calls replaceFragment only
 * once a feed is present. setupFeed shows the right icon and attaches its listener only while a
 * feed is known, and replaceFragment sets the ShareUtils flags from the feed before the fragment
 * is shown.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.share.ui.ShareUtils;

/**
 * 动态详情
 * 
 */
public class DetailActivity extends BaseTopActivity  implements StartActivityForResultDelegate{
	
	private MFeed mFeed;
	
	private FeedService feedService;
	
	private HintView   hintView;
	
	private ShareUtils shareUtils;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_detail);
		
		feedService		= ServiceFactory.getFeedService(mContext);
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		
		
		shareUtils = new ShareUtils(DetailActivity.this);
		
	}

	@Override
	protected void findView() {
		
		// A "from" extra of 1 gives a close icon; any other value, including a missing extra,
		// gives the back icon.
		int detail_from = getIntent().getIntExtra("from", 0);
		if (1 == detail_from) {
			topbarView.setLeftImage(R.drawable.button_close);
		} else {
			topbarView.setLeftImage(R.drawable.button_back);
		}
		
		topbarView.setTitle(R.string.title_detail);
		
		topbarView.setRightIC(R.string.icon_operation_more);
		// The icon stays hidden until setupFeed finds a feed.
		topbarView.setRightICVisibility(View.GONE);
		
		hintView = (HintView) findViewById(R.id.hintView);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		
		hintView.setReloadListener(new ReloadListener(){

			@Override
			public void reloadData() {
				// A retry repeats loadFeed, including the fetch when no feed is held, before the
				// base listener's own handling.
				loadFeed();
				super.reloadData();
			}
			
		});
	}

	@Override
	protected void onClickEvent(View v) {
		switch(v.getId()) {
			case R.id.topbar_left:
				finish();
				break;
			case R.id.topbar_right:
				// Sharing requires the ExpStateNo login state and a loaded feed; otherwise a hint
				// toast is shown instead.
				if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){//未登录
					DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
				}else if (mFeed == null) {
					DJToastUtil.showHintToast(mContext,	getResources().getString(R.string.no_support_this));
				}else{
					shareUtils.showShare(this);
				}

				break;
			default:
				break;
		}
	}

	@Override
	protected void processLogic() {
		loadFeed();
	}
	
	private void loadFeed() {
		// Runs first so the right icon stays hidden while the feed is still unknown.
		setupFeed();
		if (mFeed == null) {
			hintView.showProgress();
			String feedID = getIntent().getStringExtra("feedID");
			feedService.getFeed(feedID, DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MFeed>(
					errorHandler) {

				@Override
				public void onSuccess(MFeed result) {
					hintView.hide();
					if (result != null) {
						mFeed = result;
						setupFeed();
						// Stores the fetched feed under the same "mFeed" extra that loadLayout
						// reads.
						getIntent().putExtra("mFeed", mFeed);
						replaceFragment();
					}
					super.onSuccess(result);
				}

				@Override
				public void onError(AppException ex) {
					hintView.setState(HintView.STATE_ERROR);
					super.onError(ex);
				}
			});
		} else {
			replaceFragment();
		}
	}
	
	private void setupFeed(){
		if (mFeed == null) {
			topbarView.setRightICVisibility(View.GONE);
			topbarView.setRightClickListener(null);
		} else {
			topbarView.setRightICVisibility(View.VISIBLE);
			topbarView.setRightClickListener(this);
		}
	}

	@Override
	public String getPageID() {
		return null;
	}
	
	 @Override
	 public void onActivityResult(int requestCode,int resultCode,Intent data) 
	 {
	    // Results go to ShareUtils before the base handling runs.
	    shareUtils.onActivityResult(requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	 }

	public void replaceFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		// isMe is reset on each call and set only when the cached person id matches the author id;
		// this method only switches forwarding on and only switches sharing off.
		shareUtils.isMe=false;
		if (this.mFeed.getAuthor() != null) {
			if (DJCacheUtil.readPersonID().equals(this.mFeed.getAuthor().getAuthID())) {
				shareUtils.isMe=true;
			} 
		} 
		if(mFeed.isCanForword()){
			shareUtils.isSupportForward=true;
		}
		if(!mFeed.isCanShare()){
			shareUtils.isSupportShare =false;
		}
		Fragment fragment = null;
		// Info type "13" uses the "pushDetail" fragment and sets isSupportRefresh; every other
		// type uses "feedDetail".
		if("13".equals(mFeed.getInfoType())){
			fragment = FragmentIndex.getFragment("pushDetail");
			shareUtils.isSupportRefresh=true;
		}else{
			fragment = FragmentIndex.getFragment("feedDetail");
		}
        // A fragment that implements ShareUtils.IShare becomes the share listener.
        if (fragment instanceof ShareUtils.IShare) {
        	 ShareUtils.IShare share = (ShareUtils.IShare)fragment;
        	 shareUtils.setShareListener(share);
        }
		
		transaction.replace(R.id.frame_content, fragment);
		
		transaction.commit();
	}
	
	public ShareUtils getShareUtils(){
		return shareUtils;
	}

}
