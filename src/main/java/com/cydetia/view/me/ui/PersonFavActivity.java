/*
 * Lists the signed-in user's favourite feeds in a pull-to-refresh list, 20 per page. processLogic
 * shows the refresh indicator, loads page 1 and registers a receiver for "feed" and "comment"
 * broadcasts. Pull-down and the retry button reload page 1, and pull-up loads the next page. The
 * loadPage callbacks update the shared curPage, totalPage and mFavFeedList fields and the adapter,
 * while the receiver changes the same list in place when feeds are deleted, unfavourited,
 * favourited or commented on elsewhere.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.provider.FavouriteService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：收藏列表界面<br/>
 * 类名：PersonFavActivity
 */
public class PersonFavActivity extends BaseTopActivity
{
    private Long totalNumber;
    /**
     * Page the last request asked for: 1 after refresh, raised by load more and lowered again when
     * that load fails.
     */
    private Integer curPage;
    private String lastTime;
    private Integer totalPage;
    private String mUserID;
    private String mAccessToken;
    private String mCommunityID;
    private FavouriteService favouriteService;
    private MListView person_lv;
    private FeedAdapter mFavFeedAdapter;
    /**
     * Rows shown by mFavFeedAdapter; server pages are converted to MViewFeed before they are
     * added.
     */
    private ArrayList<MViewFeed> mFavFeedList;
    private MessageReceiver messageReceiver;
    private boolean isTopVisable = true;
    
    @Override
    protected void loadLayout()
    {
        setContentView(R.layout.activity_person_fav);
        initData();
    }
    
    private void initData()
    {
        curPage = 1;
        favouriteService = new FavouriteService(mContext);
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();
        
        mFavFeedList = new ArrayList<MViewFeed>();
        
        mFavFeedAdapter = new FeedAdapter(mApplication, mContext, mFavFeedList,
                BaseFeedView.FEED_VIEW_PERSON_FAV);
    }
    
    @Override
    protected void findView()
    {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.title_favorite);
        person_lv = (MListView) findViewById(R.id.person_lv);
        // 设置上拉下拉关闭时间栏
        person_lv.setRefreshTimeVisible(false);
        // Load more stays off until a response shows that more than the current page exists.
        person_lv.setPullLoadEnable(false);
        person_lv.setAdapter(mFavFeedAdapter);
    }
    
    @Override
    protected void setListener()
    {
        topbarView.setLeftClickListener(this);
        
        button_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onRefreshActivity();
            }
        });
        person_lv.setXListViewListener(new MListView.IXListViewListener() {
            @Override
            public void onRefresh()
            {
                onRefreshActivity();    
            }
            
            @Override
            public void onLoadMore()
            {
                // The page is pre-incremented and sent with action 3, so the result is appended
                // rather than replacing the list, and a failure lowers curPage again.
                loadPage(mAccessToken, ++curPage, 20, "1,3,5,11,13",
                        mUserID, mCommunityID, lastTime, 3);
            }
        });
    }
    
    @Override
    public void onClickEvent(View view)
    {
        switch (view.getId())
        {
            case R.id.topbar_left:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void processLogic()
    {
        // The refresh indicator is started here because this first load does not come from a pull.
        person_lv.startListViewRefresh();
        onRefreshActivity();
        
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("feed");
        filter.addAction("comment");
        mContext.registerReceiver(messageReceiver, filter);
    }
    
    public void onRefreshActivity()
    {
        curPage = 1;
        // Page 1 with action 1 and an empty maxTime; the success callback clears the list before
        // adding the page.
        loadPage(mAccessToken, curPage, 20, "1,3,5,11,13", mUserID,
                mCommunityID, "", 1);
        
    }
    
    @Override
    protected void refreshTheme()
    {
        super.refreshTheme();
    }
    
    private void loadPage(String accessToken, final int curPage,
            final int pageSize, String type, String personID,
            String communityID, String maxTime, final int action)
    {
    	
        // The service takes the page number and page size as strings, built here by concatenation.
        favouriteService.getFavoriteFeeds(mAccessToken, communityID,
                curPage + "", pageSize + "", type, new IDataCallback() {
                    
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object obj, boolean defaultNotify)
                    {
                        web_error.setVisibility(View.GONE);
                        person_lv.setVisibility(View.VISIBLE);
                        onLoad();
                        if (obj != null)
                        {
                            MPageObject<MFeed> list = (MPageObject<MFeed>) obj;
                            totalNumber = list.getTotalNumber();
                            totalPage = list.getTotalPage();
                            // A response reporting zero favourites clears the list before the page
                            // checks; if totalPage is then 0, page 1 lies past it and the callback
                            // returns early, leaving an empty list.
                            if (0 == totalNumber)
                            {
                                mFavFeedList.clear();
                            }
                            // 如果获取页数大于总页数，返回
                            if (PersonFavActivity.this.curPage > totalPage)
                            {
                                // Asking past the end, for example page 4 of 3, keeps the current
                                // items and switches load more off.
                                resetNullNotification(mFavFeedList);
                                person_lv.setPullLoadEnable(false);
                                return;
                            }
                            // The field curPage is compared, not the parameter of the same name;
                            // the last page disables load more and any earlier page enables it.
                            if (PersonFavActivity.this.curPage.intValue() == totalPage.intValue())
                            {
                                person_lv.setPullLoadEnable(false);
                            }
                            else
                            {
                                person_lv.setPullLoadEnable(true);
                            }
                            // A refresh clears the list only here, after the page checks, so a
                            // refresh that lands past the last page keeps the old items unless
                            // totalNumber was 0.
                            if (1 == action)
                            {
                                mFavFeedList.clear();
                            }
                            // 将获取到的数据追加到数据源末尾
                            mFavFeedList.addAll(ObjUtil
                                    .convertFeedToViewFeed(list.getContent()));
                            mFavFeedAdapter.notifyDataSetChanged();
                        }
                        resetNullNotification(mFavFeedList);
                    }
                    
                    @Override
                    public void onRequestError(Object errorObj, boolean defaultNotify)
                    {
                        onLoad();
                        // A failed load-more asks for the same page next time.
                        if (3 == action) PersonFavActivity.this.curPage--;
                        // A toast appears only when defaultNotify is set: the MError message when
                        // there is one, otherwise tips_get_failed.
                        if (defaultNotify)
                        {
                            if (errorObj instanceof MError)
                            {
                                MError errorVo = (MError) errorObj;
                                showShortToast(errorVo.getErrorMessage());
                            }
                            else
                            {
                                showShortToast(getResources().getString(
                                        R.string.tips_get_failed));
                            }
                        }
                    }
                    
                    @Override
                    public void onNoNetwork(String errorMsg, boolean defaultNotify)
                    {
                        // The no-network message is shown and the list is swapped for the error
                        // view, whose retry button reloads page 1.
                        showShortToast(errorMsg);
                        web_error.setVisibility(View.VISIBLE);
                        person_lv.setVisibility(View.INVISIBLE);
                        onLoad();
                        if (3 == action) PersonFavActivity.this.curPage--;
                    }
                    
                    @Override
                    public void onLocaleError(String errorMsg, boolean defaultNotify)
                    {
                        showShortToast(errorMsg);
                        onLoad();
                        if (3 == action) PersonFavActivity.this.curPage--;
                    }
                });
    }
    
    private void onLoad()
    {
        person_lv.stopRefresh();
        person_lv.stopLoadMore();
    }
    
    @Override
    public void onDestroy()
    {
        // Unregisters only when processLogic registered the receiver; clearing the field makes
        // this check fail afterwards.
        if (messageReceiver != null)
        {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }
    
    /**
     * 
     * 功能：广播接收类 <br/>
     */
    private class MessageReceiver extends BroadcastReceiver
    {
        
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Feed broadcasts carry the feed and a list of type strings, and both must be present.
            if ("feed".equals(action))
            {
                MFeed feed = (MFeed) intent.getSerializableExtra("feed");
                List<String> type = (List<String>) intent
                        .getSerializableExtra("type");
                if (type != null && feed != null)
                {
                    // Deletion and a cancelled favourite both drop the feed by its ID; these are
                    // tested before "feed_favorite", so a type list that holds both a cancel and a
                    // favourite removes the feed.
                    if (type.contains("feed_delete"))
                    {
                        if (FeedUtil.deleteFeed(feed.getFeedID(), mFavFeedList))
                        {
                            mFavFeedAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (type.contains("feed_favorite_cancel"))
                    {
                        if (FeedUtil.deleteFeed(feed.getFeedID(), mFavFeedList))
                        {
                            mFavFeedAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (type.contains("feed_favorite"))
                    {
                        // For a new favourite, the feed is updated if it is already listed;
                        // otherwise it is wrapped in an MViewFeed and put first.
                        if (!FeedUtil.refreshFeed(feed, mFavFeedList))
                        {
                            MViewFeed viewFeed = new MViewFeed();
                            viewFeed.setFeed(feed);
                            mFavFeedList.add(0, viewFeed);
                        }
                        mFavFeedAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // Any other type only updates a feed already in the list.
                        if (FeedUtil.refreshFeed(feed, mFavFeedList))
                        {
                            mFavFeedAdapter.notifyDataSetChanged();
                        }
                    }
                    // Called after every feed change, so resetNullNotification sees the list after
                    // items are removed or added.
                    resetNullNotification(mFavFeedList);
                }
            }
            else if ("comment".equals(action))
            {
                String type = intent.getStringExtra("type");
                // A sent comment raises the comment count of the matching listed feed; the adapter
                // is notified only if addFeedCommentNum found one.
                if ("message_send_success".equals(type))
                {
                    String feedID = intent.getStringExtra("feedID");
                    if (FeedUtil.addFeedCommentNum(feedID, mFavFeedList))
                    {
                        mFavFeedAdapter.notifyDataSetChanged();
                    }
                }
            }
            
        }
        
    }
    
    @Override
    public String getPageID()
    {
        return "Collect";
    }
}
