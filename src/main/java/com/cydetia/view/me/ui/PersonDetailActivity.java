/*
 * Shows either the groups a person belongs to or that person's full profile in one pull-to-refresh
 * list, chosen by the integer extra mCategory: 4 (the default) for groups, 5 for the profile.
 * initData builds both adapters over empty lists, and processLogic picks one through setAdapter,
 * which starts the first loadPage call, then registers a receiver for "group" broadcasts. loadPage
 * fetches one page of groups through GroupService or the whole profile through PersonService. Its
 * callbacks share the curPage, totalPage and list fields with the refresh, load-more and broadcast
 * handlers. Editing one's own profile opens a web page for a result, after which the profile is
 * fetched again.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.contact.adapter.PersonGroupAdapter;
import com.cydetia.view.contact.adapter.PersonInfoAdapter;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.ArrayList;

/**
 * 
 * 功能：个人详细信息界面，显示群组或个人资料<br/>
 * 类名：PersonDetailActivity
 */
public class PersonDetailActivity extends BaseTopActivity
{
    private GroupService groupService;
    private PersonService personService;
    
    private ArrayList<MGroup> mGroupList;
    private PersonGroupAdapter mGroupAdapter;
    private ArrayList<MPersonComplete> mInfoList;
    private PersonInfoAdapter mInfoAdapter;
    private MessageReceiver messageReceiver;
    
    private Long totalNumber;
    /**
     * Page the last request asked for: starts at 1, is reset to 1 by refresh, is pre-incremented
     * by load more and is lowered again when a load more fails; the success callbacks compare it
     * with totalPage.
     */
    private Integer curPage;
    private String lastTime;
    private Integer totalPage;
    /**
     * 4 shows groups and 5 shows the profile; it is read once in processLogic from the intent.
     */
    private int mCategory;
    /**
     * Person whose page this is, from the personID extra; it is compared with mUserID, the cached
     * signed-in person, to decide the own-profile behaviour.
     */
    private String mPersonID;
    private String mUserID;
    private String mAccessToken;
    private String mCommunityID;
    private MListView person_lv;
    /**
     * Last profile received, kept as the single entry of mInfoList.
     */
    private MPersonComplete mPersonAll;
    
    @Override
    protected void loadLayout()
    {
        setContentView(R.layout.activity_person_detail);
        // initData builds the services and the adapters that setAdapter later attaches to the
        // list.
        initData();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    private void initData()
    {
        curPage = 1;
        personService = ServiceFactory.getPersonService(mContext);
        groupService = new GroupService(mContext);
        
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();
        // personID must be present, because the adapter flags below call equals on it.
        mPersonID = getIntent().getStringExtra("personID");
        
        mGroupList = new ArrayList<MGroup>();
        mInfoList = new ArrayList<MPersonComplete>();
        // The group adapter gets true when someone else's page is shown (the IDs differ), while
        // the info adapter gets the opposite flag, true only on one's own profile.
        mGroupAdapter = new PersonGroupAdapter(mContext, mAccessToken, mCommunityID, mGroupList, !mPersonID.equals(mUserID));
        mInfoAdapter = new PersonInfoAdapter(mContext, mAccessToken, mCommunityID, mInfoList, mUserID.equals(mPersonID));
    }
    
    @Override
    protected void findView()
    {
        topbarView.setLeftImage(R.drawable.button_back);
        person_lv = (MListView) findViewById(R.id.person_lv);
        // 设置上拉下拉关闭时间栏
        person_lv.setRefreshTimeVisible(false);
        // Load more stays off until a response or the existing list shows that more pages may
        // follow.
        person_lv.setPullLoadEnable(false);
    }
    
    @Override
    protected void setListener()
    {
        topbarView.setLeftClickListener(this);
        // The retry button on the error view restarts from page 1, as pull-down does.
        button_try_again.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onRefreshActivity();
            }
        });
        person_lv.setXListViewListener(new MListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                onRefreshActivity();
            }
            
            @Override
            public void onLoadMore()
            {
                // curPage is pre-incremented so the request asks for the next page; action 3 marks
                // a load more, which keeps the list and rolls curPage back if the request fails.
                loadPage(mCategory, mAccessToken, ++curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID,
                        lastTime, 3);
                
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
            case R.id.topbar_right:
                // Only the ExpStateNo state may edit; any other state only shows the
                // prompt_nologin toast.
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext))
                {
                    DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.prompt_nologin));
                }
                else
                {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("category", 9);
                    intent.putExtra("title", getResources().getString(R.string.title_edit_info));
                    // The edit page URL carries the cached token and community ID as query
                    // parameters.
                    intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.goToModifyPersonBaseInfo)
                            + "?access_token=" + DJCacheUtil.readToken() + "&companyID="
                            + DJCacheUtil.readCommunityID());
                    // Request code 0x1001 is matched in onActivityResult to reload the profile
                    // when the edit page returns.
                    startActivityForResult(intent, 0x1001);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void processLogic()
    {
        // A missing extra falls back to 4, the group list.
        mCategory = getIntent().getIntExtra("mCategory", 4);
        setAdapter(mCategory);
        
        // The receiver is registered after setAdapter has started the first load, and onDestroy
        // unregisters it.
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("group");
        mContext.registerReceiver(messageReceiver, filter);
    }
    
    /**
     * 
     * 功能：设置适配器和title<br/>
     * 
     * @param category
     */
    private void setAdapter(int category)
    {
        // Both cases follow one pattern: set the title, attach the adapter, then either restore
        // paging from items already in the list or load page 1.
        switch (category)
        {
            case 4:
                topbarView.setTitle(getResources().getString(R.string.btn_group));
                person_lv.setAdapter(mGroupAdapter);
                if (mGroupList != null && mGroupList.size() > 0)
                {
                    // A list holding an exact multiple of 20 items may have further pages, so load
                    // more is enabled; for example 40 items enable it and give curPage 40/20+1 =
                    // 3, while 45 items disable it and also give curPage 3.
                    if (mGroupList.size() % 20 == 0)
                    {
                        person_lv.setPullLoadEnable(true);
                    }
                    else
                    {
                        person_lv.setPullLoadEnable(false);
                    }
                    curPage = mGroupList.size() / 20 + 1;
                }
                else
                {
                    curPage = 1;
                    person_lv.setPullLoadEnable(false);
                    // For an empty list, page 1 is fetched with action 1 and an empty maxTime.
                    loadPage(category, mAccessToken, curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, "", 1);
                }
                switchCategory(category);
                break;
            case 5:
                
                // Only the profile's owner gets the edit button, whose clicks reach onClickEvent
                // as topbar_right.
                if(mPersonID.equals(mUserID))
                {
                    topbarView.setRightTV(R.string.btn_edit);
                    topbarView.setRightClickListener(this);
                }else{
                    topbarView.setRightTVVisibility(View.GONE);
                }
                topbarView.setTitle(getResources().getString(R.string.btn_self_profile));
                person_lv.setAdapter(mInfoAdapter);
                if (mInfoList != null && mInfoList.size() > 0)
                {
                    if (mInfoList.size() % 20 == 0)
                    {
                        person_lv.setPullLoadEnable(true);
                    }
                    else
                    {
                        person_lv.setPullLoadEnable(false);
                    }
                    // The profile list holds at most one entry, so this gives curPage 1/20+1 = 1
                    // with load more off.
                    curPage = mInfoList.size() / 20 + 1;
                }
                else
                {
                    curPage = 1;
                    person_lv.setPullLoadEnable(false);
                    loadPage(category, mAccessToken, curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, "", 1);
                }
                switchCategory(category);
                break;
            default:
                break;
        }
    }
    
    public void onRefreshActivity()
    {
        // Refresh always restarts at page 1 with action 1, so the success callback clears the list
        // before adding the new page.
        curPage = 1;
        loadPage(mCategory, mAccessToken, curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, "", 1);
    }
    
    /**
     * 
     * 功能：访问微服务，加载数据<br/>
     * 
     * @param category
     * @param accessToken
     * @param curPage
     * @param pageSize
     * @param type
     * @param personID
     * @param communityID
     * @param maxTime
     * @param action
     */
    private void loadPage(int category, String accessToken, final int curPage, int pageSize, String type,
            String personID, String communityID, String maxTime, final int action)
    {

        // Category 4 requests one page of groups; category 5 ignores every paging argument and
        // fetches the whole profile again.
        switch (category)
        {
            case 4:
                groupService.getUserGroups(accessToken, curPage, pageSize,
                        personID, communityID, new IDataCallback()
                        {
                            
                            @Override
                            public void onSuccess(Object obj, boolean defaultNotify)
                            {
                                web_error.setVisibility(View.GONE);
                                person_lv.setVisibility(View.VISIBLE);
                                // The result is applied only while mCategory is 4.
                                if (4 == mCategory)
                                {
                                    if (1 == action)
                                    {
                                        // On refresh the list is cleared before the page checks
                                        // below, so a refresh whose response is empty or lies past
                                        // the last page leaves the list empty.
                                        mGroupList.clear();
                                    }
                                    onLoad();
                                    if (4 == mCategory)
                                    {
                                        if (obj != null)
                                        {
                                            MPageObject<MGroup> list = (MPageObject<MGroup>) obj;
                                            totalNumber = list.getTotalNumber();
                                            // The checks below read the field curPage, not the
                                            // callback's parameter of the same name, so they see
                                            // the value that refresh, load more or a failed load
                                            // left there.
                                            totalPage = list.getTotalPage();
                                            // 如果获取页数大于总页数，返回
                                            if (PersonDetailActivity.this.curPage > totalPage)
                                            {
                                                // Asking past the end, for example page 4 of 3,
                                                // keeps the current items and switches load more
                                                // off.
                                                resetNullNotification(mGroupList);
                                                person_lv.setPullLoadEnable(false);
                                                return;
                                            }
                                            // The last page, for example page 3 of 3, disables
                                            // load more; an earlier one such as page 2 of 3
                                            // enables it.
                                            if (PersonDetailActivity.this.curPage.intValue() == totalPage.intValue())
                                            {
                                                person_lv.setPullLoadEnable(false);
                                            }
                                            else
                                            {
                                                person_lv.setPullLoadEnable(true);
                                            }
                                            // 将获取到的数据追加到数据源末尾
                                            mGroupList.addAll(list.getContent());
                                            mGroupAdapter.notifyDataSetChanged();
                                        }
                                        // resetNullNotification is called on every success, with
                                        // or without data, so it sees the list after any clear or
                                        // append.
                                        resetNullNotification(mGroupList);
                                    }
                                }
                            }
                            
                            @Override
                            public void onRequestError(Object errorObj, boolean defaultNotify)
                            {
                                
                                onLoad();
                                // A failed load-more asks for the same page next time.
                                if (3 == action) PersonDetailActivity.this.curPage--;
                                // defaultNotify decides whether a toast is shown: the server's
                                // MError message when there is one, otherwise the generic
                                // tips_get_failed text.
                                if (defaultNotify)
                                {
                                    if (errorObj instanceof MError)
                                    {
                                        MError errorVo = (MError) errorObj;
                                        showShortToast(errorVo.getErrorMessage());
                                    }
                                    else
                                    {
                                        showShortToast(getResources().getString(R.string.tips_get_failed));
                                    }
                                }
                                
                            }
                            
                            @Override
                            public void onNoNetwork(String errorMsg, boolean defaultNotify)
                            {
                                // With no network the list is hidden and the web_error view with
                                // its retry button is shown instead.
                                person_lv.setVisibility(View.INVISIBLE);
                                web_error.setVisibility(View.VISIBLE);
                                ToastUtil.showMessage(mContext, ErrorCode.e8000.desc());
                                onLoad();
                                if (3 == action) PersonDetailActivity.this.curPage--;
                            }
                            
                            @Override
                            public void onLocaleError(String errorMsg, boolean defaultNotify)
                            {
                                // A local error only shows its message; the list stays as it is.
                                showShortToast(errorMsg);
                                onLoad();
                                if (3 == action) PersonDetailActivity.this.curPage--;
                            }
                        });
                break;
            case 5:
                initPersonMessage();
                
                break;
            default:
                break;
        }
    }
    
    /**
     * 
     * 功能：获取个人消息<br/>
     */
    private void initPersonMessage()
    {
        // Fetches the full record for mPersonID; the default handler is built with the base
        // class's errorHandler, and its own onSuccess and onError run after the code here.
        personService.find(mPersonID, mCommunityID,new DefaultDataCallbackHandler<Void, Void, MPersonComplete>(
                errorHandler) {
            @Override
            public void onSuccess(MPersonComplete result)
            {
                web_error.setVisibility(View.GONE);
                person_lv.setVisibility(View.VISIBLE);
                onLoad();
                if (result != null)
                {
                    // The profile replaces the list contents, so mInfoList holds one entry after a
                    // successful load.
                    mPersonAll = result;
                    mInfoList.clear();
                    mInfoList.add(mPersonAll);
                    mInfoAdapter.notifyDataSetChanged();
                }
                super.onSuccess(result);
                
            }
            
            @Override
            public void onError(AppException e)
            {
                onLoad();
                // A failed profile load hides the list and shows the error view, whose retry
                // button calls onRefreshActivity.
                person_lv.setVisibility(View.INVISIBLE);
                web_error.setVisibility(View.VISIBLE);
                super.onError(e);
            }
        });
    }
    
    /**
     * 
     * 功能：上拉下拉刷新，加载更多结束回调处理<br/>
     */
    private void onLoad()
    {
        // Both stop calls are made whichever gesture started the load, so this one helper serves
        // the refresh, load-more and error paths.
        person_lv.stopRefresh();
        person_lv.stopLoadMore();
    }
    
    /**
     * 
     * 功能：根据类别，改变空白图标<br/>
     * 
     * @param category
     */
    private void switchCategory(int category)
    {
        // The blank view is hidden here; only the group category sets its icon and text.
        blankView.setVisibility(View.GONE);
        switch (category)
        {
            case 4:
                blankView.setBlankImageAndText(R.string.icon_group, R.string.no_join_group);
            case 5:
                
                break;
            
        }
    }
    
    @Override
    public void onDestroy()
    {
        // Unregisters only if processLogic registered the receiver; clearing the field makes this
        // check fail afterwards.
        if (messageReceiver != null)
        {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }
    
    /**
     * 
     * 功能：广播接收器<br/>
     */
    private class MessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Only "group" broadcasts that carry both a group and a type change the list.
            if ("group".equals(action))
            {
                MGroup group = (MGroup) intent.getSerializableExtra("group");
                String type = intent.getStringExtra("type");
                if (type != null && group != null)
                {
                    // A join updates the matching group when FeedUtil.refreshGroup returns true,
                    // otherwise it puts the group first; the adapter is notified either way.
                    if ("group_join".equals(type))
                    {
                        if (!FeedUtil.refreshGroup(group, mGroupList))
                        {
                            mGroupList.add(0, group);
                        }
                        mGroupAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // Other types only update a group already listed, and notify only when
                        // refreshGroup reports a match.
                        if (FeedUtil.refreshGroup(group, mGroupList))
                        {
                            mGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // On return from the edit page the profile is fetched again, and the result code is
            // passed on to this activity's caller.
            case 0x1001:
                initPersonMessage();
                setResult(resultCode);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public String getPageID()
    {
        return "PersonalInfo";
    }
}
