/*
 * Shows one group's detail screen: a header with the group's name, owner, creation date and
 * avatar, then a tab bar and a single MListView that swaps adapters among members, shared feeds,
 * notices and group info. initData reads the intent extras and cached credentials and builds one
 * list and adapter per tab. processLogic adds the list headers, asks loadGroup for the group
 * record, and registers a receiver for feed and comment broadcasts. loadGroup fills the header and
 * picks the first tab from the user's membership, and loadLvGroupData then appends 20-item pages
 * to that tab's list. mCategory and curPage are shared by tab clicks, pull-to-refresh, load-more
 * and the request callbacks, and two tab bars (one in the list header, one pinned overlay) are
 * kept in step by switchCategory and the scroll listener.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.widget.CircleWithCirqueImageView;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.contact.adapter.GroupInfoAdapter;
import com.cydetia.view.contact.adapter.GroupMessageAdapter;
import com.cydetia.view.contact.adapter.GroupUserAdapter;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.me.view.TabItemView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.FeedContent;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.BlankView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群的详细页面
 *
 */

public class GroupActivity extends BaseTopActivity {

    /**
     * Read once from DJCacheUtil in initData and passed into every service call and adapter, so
     * they never change while the screen is open.
     */
    private String mAccessToken;
    private String mUserID;
    private String mCommunityID;

    /**
     * Header views from the layout inflated in initHead. They stay null until processLogic runs,
     * and loadGroup writes into them.
     */
    private RelativeLayout group_rl;
    private CircleWithCirqueImageView group_userhead;
    private TextView group_username;
    private TextView group_master;
    private TextView group_created;

    /**
     * The tab bar that scrolls inside the list as a header view. Every selection or visibility
     * change to it is mirrored on the that_nav_* copy below.
     */
    private HorizontalScrollView head_nav_hsv;
    private TabItemView head_nav_members_ll;
    private TabItemView head_nav_share_ll;
    private TabItemView head_nav_public_ll;
    private TabItemView head_nav_info_ll;

    /**
     * Built in initData. groupService serves the group record, members and notices, and
     * feedService serves the group's feed pages.
     */
    private GroupService groupService;
    private FeedService feedService;

    /**
     * Index of the tab now showing: 0 members, 1 feeds, 2 notices, 3 info. The feed and notice
     * callbacks compare against it, so a page that comes back after the user left that tab is
     * dropped.
     */
    private int mCategory;
    private View mHeadMessage;
    private View mHeadNav;

    /**
     * Can come from the "group" extra or stay null, in which case mGroupID is used. Every request
     * picks mGroup's ID when mGroup is set, and loadGroup replaces mGroup with the server copy.
     */
    private MGroup mGroup;
    private String mGroupID;
    /**
     * One backing list per tab, handed to its adapter by reference in initData. The lists are only
     * cleared or appended in place, never reassigned, so a notifyDataSetChanged call is enough to
     * refresh the matching adapter.
     */
    private ArrayList<MGroup> mGroupInfoList;
    private ArrayList<MGroupMessage> mGroupMessageList;
    private ArrayList<MGroupPerson> mMembersList;
    private List<MViewFeed> mFeedList;

    /**
     * One adapter per tab. onClickEvent and loadGroup install whichever one matches mCategory on
     * group_lv.
     */
    private GroupUserAdapter mMembersAdapter;
    private GroupMessageAdapter mGroupMessageAdapter;
    private GroupInfoAdapter mInfoAdapter;
    private FeedAdapter mFeedAdapter;


    /**
     * Page number for the tab now showing. It is reset to 1 on refresh, recomputed from the cached
     * list size on a tab switch, and incremented by onLoadMore before each request.
     */
    private int curPage;
    /**
     * Both are taken from the last page response. totalPage is compared with curPage to decide
     * whether pull-to-load stays on.
     */
    private Long totalNumber;
    private Integer totalPage;//区分是否上拉加载

    private MListView group_lv;
    /**
     * Query time returned with the first feed page (action 1). It is reused as maxTime for later
     * feed pages and stored via updateGroup.
     */
    private String lastTime = null;
    private MessageReceiver messageReceiver;
    /**
     * The pinned tab bar overlay from the activity layout. The scroll listener shows it once the
     * in-list bar has scrolled away.
     */
    private View that_nav_view;

    private HorizontalScrollView that_nav_hsv;
    private TabItemView that_nav_members_ll;
    private TabItemView that_nav_share_ll;
    private TabItemView that_nav_public_ll;
    private TabItemView that_nav_info_ll;
    /**
     * True while the pinned overlay is showing. It keeps the onScroll swap from repeating on every
     * scroll callback.
     */
    private boolean isThatVisible;


    /**
     * Sets the layout, then prepares data and adapters before any views are looked up.
     */
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_group);

        initData();
    }

    /**
     * Starts on page 1 of the feed tab (mCategory 1). loadGroup may later switch this to the info
     * tab for a non-member.
     */
    private void initData() {
        Intent intent = getIntent();
        mGroup = (MGroup) intent.getSerializableExtra("group");
        mGroupID = (String) intent.getSerializableExtra("groupID");
        curPage = 1;
        mCategory = 1;
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();

        groupService = new GroupService(mContext);
        feedService = new FeedService(mContext);

        mMembersList = new ArrayList<MGroupPerson>();
        mFeedList = new ArrayList<>();
        mGroupMessageList = new ArrayList<MGroupMessage>();
        mGroupInfoList = new ArrayList<MGroup>();

        // Each adapter gets the same list instance the callbacks fill, so items appended later
        // show up without creating a new adapter.
        mMembersAdapter = new GroupUserAdapter(mContext, mAccessToken, mUserID, mCommunityID, mMembersList);
        mGroupMessageAdapter = new GroupMessageAdapter(mContext, mAccessToken, mCommunityID, mGroupMessageList);
        // Unlike the others, the info adapter gets this activity and errorHandler rather than
        // mContext alone.
        mInfoAdapter = new GroupInfoAdapter(this, mCommunityID, mGroupInfoList, errorHandler);
        mFeedAdapter = new FeedAdapter(mApplication, mContext, mFeedList, BaseFeedView.FEED_VIEW_GROUP);
    }

    /**
     * The create-feed icon starts hidden. loadGroup only shows it, and wires its click, once the
     * user is known to be a member or owner.
     */
    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setRightIC(ResourceUtils.getIconCode(mContext, "icon_feed_create"));
        topbarView.setRightICVisibility(View.GONE);
        topbarView.setTitle(R.string.title_group_space);

        group_lv = (MListView) findViewById(R.id.group_lv);
        // Load-more stays off until a page response reports more pages than curPage.
        group_lv.setPullLoadEnable(false);
        group_lv.setRefreshTimeVisible(false);

        that_nav_view = findViewById(R.id.that_nav_view);

        // The pinned bar reuses the same view IDs as the in-list bar. Clicks on either bar
        // therefore land in the same onClickEvent cases.
        that_nav_hsv = (HorizontalScrollView) findViewById(R.id.group_nav_hsv);
        that_nav_members_ll = (TabItemView) findViewById(R.id.group_members_ll);
        that_nav_share_ll = (TabItemView) findViewById(R.id.group_nav_share_ll);
        that_nav_public_ll = (TabItemView) findViewById(R.id.group_nav_public_ll);
        that_nav_info_ll = (TabItemView) findViewById(R.id.group_nav_info_ll);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        that_nav_members_ll.setOnClickListener(this);
        that_nav_share_ll.setOnClickListener(this);
        that_nav_public_ll.setOnClickListener(this);
        that_nav_info_ll.setOnClickListener(this);
        // Only onScroll does work. The scroll-state callback is left empty.
        group_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Swaps the in-list tab bar for the pinned copy (that_nav_view) once the list's
                // first visible position reaches 2. That threshold is tied to the header views
                // added in initHead. The isThatVisible flag makes each swap run once per crossing
                // instead of on every scroll callback. Copying getScrollX across keeps the tabs at
                // the same horizontal offset when the two bars trade places.
                if ((isThatVisible == false) && (firstVisibleItem >= 2)) {
                    that_nav_hsv.scrollTo(head_nav_hsv.getScrollX(), 0);
                    that_nav_view.setVisibility(View.VISIBLE);
                    isThatVisible = true;
                } else if (isThatVisible && (firstVisibleItem < 2)) {
                    head_nav_hsv.scrollTo(that_nav_hsv.getScrollX(), 0);
                    that_nav_view.setVisibility(View.INVISIBLE);
                    isThatVisible = false;
                }
            }
        });

        // Load-more and pull-to-refresh callbacks of the list.
        group_lv.setXListViewListener(new MListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // curPage is raised before the request. On failure it is not rolled back, so the
                // next load-more asks for the page after it.
                curPage++;
                // Action 3 marks a load-more request, which makes the callbacks show the "no more
                // data" toast when curPage is past totalPage. lastTime is only used by the feed
                // request.
                loadLvGroupData(mCategory, mAccessToken, curPage, 20, "", mGroup != null ? mGroup.getgID() : mGroupID,
                        mCommunityID, lastTime, 3);



            }

            @Override
            public void onRefresh() {
                // A refresh drops every tab's cache so that later tab switches reload from the
                // server. It then returns to the feed tab and lets loadGroup decide the tabs
                // again.
                curPage = 1;
                mCategory = 1;
                mMembersList.clear();
                mFeedList.clear();
                mGroupMessageList.clear();
                mGroupInfoList.clear();
                // Each adapter is notified right after its list is cleared, so the list never
                // draws rows that no longer exist.
                mMembersAdapter.notifyDataSetChanged();
                mGroupMessageAdapter.notifyDataSetChanged();
                mInfoAdapter.notifyDataSetChanged();
                mFeedAdapter.notifyDataSetChanged();
                switchCategory(R.id.group_nav_share_ll);
                group_lv.setPullLoadEnable(false);
                // loadGroup rather than loadLvGroupData, because membership may have changed. It
                // reloads the feed tab only for members and owners.
                if (mGroup != null) {
                    loadGroup(mGroup.getgID());
                } else {
                    loadGroup(mGroupID);
                }


             }
        });
    }

    /**
     * Handles the back button, the create button and the tab clicks from both tab bars. Each tab
     * case does nothing if that tab is already showing.
     */
    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.topbar_right:
                // Only reachable after loadGroup sets the right click listener, which it does for
                // members and owners.
                IntentUtil.atGroup(mContext, mGroup);
                break;

            case R.id.group_members_ll:
                // The guard keeps a repeat tap on the current tab from resetting curPage or
                // requesting again.
                if (mCategory != 0) {
                    mCategory = 0;
                    group_lv.setAdapter(mMembersAdapter);
                    if ((mMembersList != null) && (mMembersList.size() > 0)) {
                        if (mMembersList.size() % 20 == 0) {
                            group_lv.setPullLoadEnable(true);
                        } else {
                            group_lv.setPullLoadEnable(false);
                        }
                        // Resumes paging after the cached members. Pages are 20 items, so 40
                        // cached rows are pages 1-2 and load more asks for page 3. A count that is not a multiple of 20, such as
                        // 45, means the last page came back partial, so pull-to-load stays off.
                        curPage = mMembersList.size() / 20;
                    } else {
                        curPage = 1;
                        group_lv.setPullLoadEnable(false);
                        // No cached members yet, so page 1 is requested with action 1. Load-more
                        // stays off until the response says there are more pages.
                        loadLvGroupData(mCategory, mAccessToken, curPage, 20,
                                "", mGroup != null ? mGroup.getgID() : mGroupID, mCommunityID, "", 1);

                    }
                    switchCategory(v.getId());
                }
                break;


            case R.id.group_nav_share_ll:
                if (mCategory != 1) {
                    // Same resume rule as the members tab. For example, 60 cached feeds turn
                    // pull-to-load on and set curPage to 3, so the next load-more asks for page 4.
                    mCategory = 1;
                    group_lv.setAdapter(mFeedAdapter);
                    if ((mFeedList != null) && (mFeedList.size() > 0)) {
                        if (mFeedList.size() % 20 == 0) {
                            group_lv.setPullLoadEnable(true);
                        } else {
                            group_lv.setPullLoadEnable(false);
                        }
                        curPage = mFeedList.size() / 20;
                    } else {
                        curPage = 1;
                        group_lv.setPullLoadEnable(false);
                        // An empty maxTime and empty feed category are passed here, unlike the
                        // category list loadGroup sends for its first feed request.
                        loadLvGroupData(mCategory, mAccessToken, curPage, 20,
                                "", mGroup != null ? mGroup.getgID() : mGroupID, mCommunityID, "", 1);

                    }
                    switchCategory(v.getId());
                }
                break;
            case R.id.group_nav_public_ll:
                if (mCategory != 2) {
                    // Notices follow the same cache-or-fetch rule as the members and feeds tabs.
                    mCategory = 2;
                    group_lv.setAdapter(mGroupMessageAdapter);
                    if ((mGroupMessageList != null) && (mGroupMessageList.size() > 0)) {
                        if (mGroupMessageList.size() % 20 == 0) {
                            group_lv.setPullLoadEnable(true);
                        } else {
                            group_lv.setPullLoadEnable(false);
                        }
                        curPage = mGroupMessageList.size() / 20;
                    } else {
                        curPage = 1;
                        group_lv.setPullLoadEnable(false);
                        loadLvGroupData(mCategory, mAccessToken, curPage,
                                20, "", mGroup != null ? mGroup.getgID() : mGroupID, mCommunityID, "", 1);

                    }
                    switchCategory(v.getId());
                }
                break;
            case R.id.group_nav_info_ll:
                if (mCategory != 3) {
                    // The info tab never pages. Its single entry is filled by loadGroup, so
                    // load-more is switched off and no request is made.
                    mCategory = 3;
                    group_lv.setAdapter(mInfoAdapter);
                    group_lv.setPullLoadEnable(false);
                    if ((mGroupInfoList != null) && (mGroupInfoList.size() > 0)) {
                        // For the one-item info list this gives 0 + 1 = 1.
                        curPage = mGroupInfoList.size() / 20 +
                                1;
                    }
                    switchCategory(v.getId());

                }
                break;
            default:
                break;
        }
    }

    /**
     * initHead has to run first, because loadGroup's callback writes into the header views it
     * creates.
     */
    @Override
    protected void processLogic() {
        initHead();
        group_lv.setPullLoadEnable(false);
        if (mGroup != null) {
            loadGroup(mGroup.getgID());
        } else {
            loadGroup(mGroupID);
        }
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Feed edits and deletions arrive as "feed" and new comments as "comment". Both are
        // handled by MessageReceiver.
        intentFilter.addAction("feed");
        intentFilter.addAction("comment");
        // Context.RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU), hence the version
        // branch. With that flag the receiver only takes broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(messageReceiver, intentFilter);
        }
    }

    /**
     * 请求群详细信息
     *
     * @param groupID
     */
    private void loadGroup(String groupID) {
        // Fetches the group record. On success it fills the header and chooses which tabs exist
        // and which one loads first.
        groupService.getUserGroups(mAccessToken, groupID, mCommunityID, new IDataCallback() {
            public void onSuccess(Object result, boolean isCacheData) {
                if (result != null) {
                    mGroup = (MGroup) result;
                    // A closed group shows a non-cancelable alert whose button closes the screen.
                    // The return leaves the header and lists as they were.
                    if (mGroup.getStatus() != null && mGroup.getStatus() == MGroup.STATUS_CLOSED) {
                        DialogUtil.showAlert(mContext, getResources().getString(R.string.alert_title_propmpt),
                                getResources().getString(R.string.text_group_closed), getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, null, null, false);

                        return;
                    }
                    // The info tab's list always holds just this one group record.
                    mGroupInfoList.clear();
                    mGroupInfoList.add(mGroup);

                    if (!StringUtil.isEmpty(mGroup.getgName()))
                        group_username.setText(mGroup.getgName());
                    if (!StringUtil.isEmpty(mGroup.getOwnerName()))
                        group_master.setText(getResources().getString(R.string.group_master) + mGroup.getOwnerName());
                    if (!StringUtil.isEmpty(mGroup.getCreateTime()))  //取创建时间日期
                        group_created.setText(getResources().getString(R.string.group_creation_time) + mGroup.getCreateTime().split(" ")[0]);
                    // The default avatar is set first, so it stays if the group has no ID or the
                    // remote image fails to load.
                    group_userhead.setImageResource(R.drawable.group_head_def_big);
                    if (!StringUtil.isEmpty(mGroup.getgID())) {
                        imageLoader.displayImage(
                                UrlUtil.getGroupAvatarUrl(mContext, mAccessToken, mCommunityID, mGroup.getgID(), "2"),
                                group_userhead, defaultOptions);
                    }
                    if (mGroup.getPersonNum() != null) {
                        // The member count goes on both tab bars, so it matches whichever one is
                        // visible.
                        head_nav_members_ll.setDetail(mGroup.getPersonNum() + "");
                        that_nav_members_ll.setDetail(mGroup.getPersonNum() + "");
                    }

                    // Only members and owners get the share and notice tabs and the create button.
                    // Anyone else is sent to the info tab, and no list request is made.
                    if (mGroup.getUserStatus() != null
                            && ((mGroup.getUserStatus() == MGroup.USER_STATUS_MEMBER) || (mGroup
                            .getUserStatus() == MGroup.USER_STATUS_OWNER))) {
                        that_nav_share_ll.setVisibility(View.VISIBLE);
                        that_nav_public_ll.setVisibility(View.VISIBLE);
                        head_nav_share_ll.setVisibility(View.VISIBLE);
                        head_nav_public_ll.setVisibility(View.VISIBLE);
                        topbarView.setRightICVisibility(View.VISIBLE);
                        topbarView.setRightClickListener(GroupActivity.this);
                        switchCategory(R.id.group_nav_share_ll);
                        // mCategory must be 1 before the request, or the feed callback's mCategory
                        // check would drop the result.
                        mCategory = 1;
                        group_lv.setAdapter(mFeedAdapter);
                        // Uses the current curPage, which is 1 after initData or onRefresh.
                        loadLvGroupData(mCategory, mAccessToken, curPage, 20,
                                "1,3,5,11,13",  mGroup.getgID(), mCommunityID, "", 1);
                     } else {
                        that_nav_share_ll.setVisibility(View.GONE);
                        that_nav_public_ll.setVisibility(View.GONE);
                        head_nav_share_ll.setVisibility(View.GONE);
                        head_nav_public_ll.setVisibility(View.GONE);
                        topbarView.setRightICVisibility(View.GONE);
                        switchCategory(R.id.group_nav_info_ll);
                        mCategory = 3;
                        group_lv.setAdapter(mInfoAdapter);
                    }
                }
                // Runs on every success, including a null result, so the refresh header stops
                // spinning.
                onLoad();



            }

            @Override
            public void onRequestError(Object errorResult, boolean isShowDialog) {
                // isShowDialog decides whether the failure is shown to the user at all.
                if (isShowDialog) {
                    if (errorResult instanceof MError) {
                        MError errorVo = (MError) errorResult;
                        showErrorToast(errorVo.getErrorMessage());
                    } else {
                        showErrorToast(getResources().getString(R.string.tips_get_failed));
                    }
                }
                onLoad();
            }

            @Override
            public void onNoNetwork(String tips, boolean isShowDialog) {
                showErrorToast(tips);
                onLoad();
            }

            @Override
            public void onLocaleError(String msg, boolean isShowDialog) {
                showErrorToast(msg);
                onLoad();
            }

        });
    }

    /**
     * 按分类请求群成员、分享或公告列表
     */
    private void loadLvGroupData(int category, String accessToken, int curpage, int pageSize,
                                 String feedCategory, String groupID, String communityID, final String maxTime, final int action) {
        switch (category) {
            case 0:
                groupService.getGroupMembers(accessToken, curpage, pageSize, groupID, communityID,
                        new IDataCallback() {

                            public void onSuccess(Object result, boolean isCacheData) {
                                if (result != null) {
                                    // The unchecked cast relies on getGroupMembers always
                                    // delivering an MPageObject of MGroupPerson.
                                    MPageObject<MGroupPerson> pageObject = (MPageObject<MGroupPerson>) result;
                                    totalNumber = pageObject.getTotalNumber();
                                    totalPage = pageObject.getTotalPage();
                                    // This compares the curPage field, not the curpage argument.
                                    // For example, curPage 3 with totalPage 2 turns load-more off
                                    // and shows the toast for action 3. Equal values turn it off
                                    // silently, and a smaller curPage turns it on.
                                    if (curPage > totalPage) {
                                        if (action == 3) {
                                            showShortToast(getResources().getString(R.string.text_no_more_data));
                                        }
                                        group_lv.setPullLoadEnable(false);
                                    } else if (curPage == totalPage) {
                                        group_lv.setPullLoadEnable(false);
                                    } else {
                                        group_lv.setPullLoadEnable(true);
                                    }
                                    // Pages are appended, never replaced. This callback has no
                                    // mCategory check, so a page that arrives after a tab switch
                                    // still lands in mMembersList.
                                    mMembersList.addAll(pageObject.getContent());
                                    mMembersAdapter.notifyDataSetChanged();
                                    onLoad();
                                    resetNullNotification(mMembersList);
                                }
                            }


                            public void onRequestError(Object errorResult, boolean isShowDialog) {
                                onLoad();
                                if (isShowDialog) {
                                    if (errorResult instanceof MError) {
                                        MError errorVo = (MError) errorResult;
                                        showErrorToast(errorVo.getErrorMessage());
                                    } else {
                                        showErrorToast(getResources().getString(R.string.tips_get_failed));
                                    }
                                }
                            }

                            @Override
                            public void onNoNetwork(String tips, boolean isShowDialog) {
                                showErrorToast(tips);
                                onLoad();
                            }

                            @Override
                            public void onLocaleError(String msg, boolean isShowDialog) {
                                showErrorToast(msg);
                                onLoad();
                            }

                        });
                break;
            case 1:
                feedService.getGroupFeed(accessToken, communityID, curpage + "",
                        pageSize + "", feedCategory, maxTime, groupID,  new IDataCallback() {

                            public void onSuccess(Object result, boolean isCacheData) {
                                // Results are dropped when the user has moved to another tab. The
                                // cached list then stays as it was, and it is reloaded on the next
                                // visit only if it is empty.
                                if (mCategory == 1) {
                                    if (result != null) {
                                        MPageObject<MFeed> pageObject = (MPageObject<MFeed>) result;
                                        totalNumber = pageObject.getTotalNumber();
                                        totalPage = pageObject.getTotalPage();
                                        if (curPage > totalPage) {
                                            group_lv.setPullLoadEnable(false);
                                            if (action == 3) {
                                                showShortToast(getResources().getString(R.string.text_no_more_data));
                                            }
                                        } else if (curPage == totalPage) {
                                            group_lv.setPullLoadEnable(false);
                                        } else {
                                            group_lv.setPullLoadEnable(true);
                                        }
                                        // A first-page load clears the list before adding. A
                                        // repeated page-1 request therefore replaces the cache
                                        // instead of duplicating it.
                                        if (action == 1) {
                                            mFeedList.clear();
                                        }
                                        // Server feeds are wrapped as MViewFeed by ObjUtil before
                                        // they reach the adapter.
                                        mFeedList.addAll(ObjUtil.convertFeedToViewFeed(pageObject.getContent()));
                                        mFeedAdapter.notifyDataSetChanged();
                                        resetNullNotification(mFeedList);
                                        onLoad();

                                        if (action == 1) {
                                            // The query time is saved only from the first page.
                                            // Later load-more pages pass this same value as
                                            // maxTime.
                                            lastTime = pageObject.getQueryTime();

                                            // 发送话题未读广播
                                            Intent intent = new Intent();
                                            // Tells other screens through a "topic" broadcast that
                                            // unread topic counts may have changed.
                                            intent.setAction("topic");
                                            intent.putExtra("type", "topic_unread");
                                            mContext.sendBroadcast(intent);

                                            // owner and title describe the newest feed, mFeedList
                                            // index 0. They stay empty strings when the list is
                                            // empty or the view type matches none of the branches.
                                            String title = "";
                                            String owner = "";
                                            if ((mFeedList != null) && (mFeedList.size() > 0)) {
                                                if (mFeedList.get(0).getFeed() != null) {
                                                    MFeed feed = mFeedList.get(0).getFeed();
                                                    if ((feed.getAuthor() != null) && (feed.getAuthor().getAuthName() != null)) {
                                                        owner = feed.getAuthor().getAuthName();
                                                    }

                                                    ViewType viewType = FeedViewUtils.viewTypeWithFeed(feed);
                                                    // The title source depends on the view type. Default
                                                    // and NB feeds take the plain text of the content.
                                                    // BB feeds parse the content as FeedContent JSON and
                                                    // take its title. P feeds take the rich-text title.
                                                    if ((viewType == ViewType.ViewTypeDefault) || (viewType == ViewType.ViewTypeNB)) {
                                                        title = SpannableUtil.getText(feed.getContent(), true);
                                                    } else if (viewType == ViewType.ViewTypeBB) {
                                                        FeedContent feedContent = JSONUtil.parseJSON(feed.getContent(), FeedContent.class);
                                                        if (!StringUtil.isEmpty(feedContent.title)) {
                                                            title = feedContent.title;
                                                        }
                                                    } else if (viewType == ViewType.ViewTypeP) {
                                                        MFeedRichText simpleFeed = feed.getText();
                                                        if (simpleFeed != null) {
                                                            if (!StringUtil.isEmpty(simpleFeed.getTitle())) {
                                                                title = simpleFeed.getTitle();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Stores the group's latest query time and newest-feed
                                            // summary through the portal group provider, using the
                                            // groupID argument of this request.
                                            ProviderFactory.getPortalGroupProvider(mContext).updateGroup(DJCacheUtil.readCommunityID(), groupID, lastTime, 0, owner, title);
                                        }
                                    }
                                }
                            }


                            public void onRequestError(Object errorResult, boolean isShowDialog) {
                                onLoad();
                                if (isShowDialog) {
                                    if (errorResult instanceof MError) {
                                        MError errorVo = (MError) errorResult;
                                        showErrorToast(errorVo.getErrorMessage());
                                    } else {
                                        showErrorToast(getResources().getString(R.string.tips_get_failed));
                                    }
                                }
                            }

                            @Override
                            public void onNoNetwork(String tips, boolean isShowDialog) {
                                showErrorToast(tips);
                                onLoad();
                            }

                            @Override
                            public void onLocaleError(String msg, boolean isShowDialog) {
                                showErrorToast(msg);
                                onLoad();
                            }

                        });
                break;
            case 2:
                groupService.getGroupMessage(accessToken, curpage, pageSize, groupID,
                        communityID,

                        new IDataCallback() {

                            public void onSuccess(Object result, boolean isCacheData) {
                                // Notices are only touched while the notice tab is showing, just
                                // like the feed callback.
                                if (mCategory == 2) {
                                    if (result != null) {
                                        MPageObject<MGroupMessage> pageObject = (MPageObject<MGroupMessage>) result;
                                        totalNumber = pageObject.getTotalNumber();
                                        totalPage = pageObject.getTotalPage();
                                        // When curPage is past totalPage nothing is appended. The
                                        // empty-state check still runs so the blank view can show.
                                        if (curPage > totalPage) {
                                            onLoad();
                                            group_lv.setPullLoadEnable(false);
                                            if (action == 3) {
                                                showShortToast(getResources().getString(R.string.text_no_more_data));
                                            }
                                            resetNullNotification(mGroupMessageList);
                                        } else {
                                            if (curPage == totalPage) {
                                                group_lv.setPullLoadEnable(false);
                                            } else {
                                                group_lv.setPullLoadEnable(true);
                                            }
                                            // Appends the page, so the list grows by up to
                                            // pageSize items per load-more.
                                            mGroupMessageList.addAll(pageObject.getContent());
                                            mGroupMessageAdapter.notifyDataSetChanged();
                                            resetNullNotification(mGroupMessageList);
                                            onLoad();

                                        }
                                    }
                                }
                            }


                            public void onRequestError(Object errorResult, boolean isShowDialog) {
                                onLoad();
                                if (isShowDialog) {
                                    if (errorResult instanceof MError) {
                                        MError errorVo = (MError) errorResult;
                                        showErrorToast(errorVo.getErrorMessage());
                                    } else {
                                        showErrorToast(getResources().getString(R.string.tips_get_failed));
                                    }
                                }
                            }

                            @Override
                            public void onNoNetwork(String tips, boolean isShowDialog) {
                                showErrorToast(tips);
                                onLoad();
                            }

                            @Override
                            public void onLocaleError(String msg, boolean isShowDialog) {
                                showErrorToast(msg);
                                onLoad();
                            }

                        });
                break;
        }

    }

    /**
     * Stops both the load-more footer and the refresh header. The loaders call it at the end of
     * their success and failure paths.
     */
    private void onLoad() {
        // Stop footer
        group_lv.stopLoadMore();
        group_lv.stopRefresh();

    }

    /**
     * 初始化列表头部视图
     */
    private void initHead() {
        // Inflated without a parent, then added as list headers in a fixed order: group info, tab
        // bar, empty-state holder. The scroll listener's position threshold depends on that order.
        mHeadMessage = View.inflate(mContext, R.layout.view_group_head_message, null);
        group_rl = (RelativeLayout) mHeadMessage.findViewById(R.id.group_rl);
        group_userhead = (CircleWithCirqueImageView) mHeadMessage.findViewById(R.id.group_userhead);
        group_username = (TextView) mHeadMessage.findViewById(R.id.group_username);
        group_master = (TextView) mHeadMessage.findViewById(R.id.group_master);
        group_created = (TextView) mHeadMessage.findViewById(R.id.group_created);

        mHeadNav = View.inflate(mContext, R.layout.view_group_nav, null);
        head_nav_hsv = (HorizontalScrollView) mHeadNav.findViewById(R.id.group_nav_hsv);
        // These tabs send clicks to the same onClickEvent as the pinned bar, so one switch
        // statement serves both.
        head_nav_members_ll = (TabItemView) mHeadNav.findViewById(R.id.group_members_ll);
        head_nav_share_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_share_ll);
        head_nav_public_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_public_ll);
        head_nav_info_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_info_ll);
        head_nav_members_ll.setOnClickListener(this);
        head_nav_share_ll.setOnClickListener(this);
        head_nav_public_ll.setOnClickListener(this);
        head_nav_info_ll.setOnClickListener(this);

        group_lv.addHeaderView(mHeadMessage);
        group_lv.addHeaderView(mHeadNav);

        LinearLayout linearLayout = (LinearLayout) View.inflate(mContext, R.layout.view_listview_head, null);
        // blankView starts hidden and sits in its own header row, so the empty-state message shows
        // below the tab bar instead of replacing the list.
        blankView = new BlankView(mContext);
        blankView.setVisibility(View.GONE);
        blankView.setPadding(0, 50, 0, 50);
        linearLayout.addView(blankView);
        group_lv.addHeaderView(linearLayout);
        // 去掉点击事件
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    /**
     * 切換組群下的某一項
     *
     * @param viewID 标题ID
     */
    private void switchCategory(int viewID) {
        head_nav_members_ll.setSelected(viewID == R.id.group_members_ll);
        that_nav_members_ll.setSelected(viewID == R.id.group_members_ll);
        head_nav_share_ll.setSelected(viewID == R.id.group_nav_share_ll);
        that_nav_share_ll.setSelected(viewID == R.id.group_nav_share_ll);
        head_nav_public_ll.setSelected(viewID == R.id.group_nav_public_ll);
        that_nav_public_ll.setSelected(viewID == R.id.group_nav_public_ll);
        head_nav_info_ll.setSelected(viewID == R.id.group_nav_info_ll);
        that_nav_info_ll.setSelected(viewID == R.id.group_nav_info_ll);
        // 無數據提示
        blankView.setVisibility(View.GONE);
        switch (viewID) {
            case R.id.group_members_ll:
                blankView.setBlankImageAndText(R.string.icon_person, R.string.no_person);
                break;
            case R.id.group_nav_share_ll:
                blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_message);
                break;
            case R.id.group_nav_public_ll:
                blankView.setBlankImageAndText(R.string.common_iconLeft26_onlineClass, R.string.no_public);
                break;
            case R.id.group_nav_info_ll:
                blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_group_info);
                break;
        }
    }

    @Override
    protected void refreshTheme() {
        // The group ID is parsed as a number and reduced mod 3 to pick one of three header themes.
        // For example, ID "7" gives 7 % 3 = 1.
        skinManager.setSpace(group_rl, group_userhead, (int)(NumberParser.parseLongString(mGroup != null ?mGroup.getgID(): mGroupID)%3));
        super.refreshTheme();
    }

    /**
     * Applies the same member versus non-member tab visibility as loadGroup. When hiding, it also
     * clears the create button's click listener, which loadGroup's non-member branch leaves set.
     */
    public void showAllMessage(boolean isShow) {
        if (isShow) {
            that_nav_share_ll.setVisibility(View.VISIBLE);
            that_nav_public_ll.setVisibility(View.VISIBLE);
            head_nav_share_ll.setVisibility(View.VISIBLE);
            head_nav_public_ll.setVisibility(View.VISIBLE);
            topbarView.setRightICVisibility(View.VISIBLE);
            topbarView.setRightClickListener(GroupActivity.this);
        } else {
            that_nav_share_ll.setVisibility(View.GONE);
            that_nav_public_ll.setVisibility(View.GONE);
            head_nav_share_ll.setVisibility(View.GONE);
            head_nav_public_ll.setVisibility(View.GONE);
            topbarView.setRightICVisibility(View.GONE);
            topbarView.setRightClickListener(null);
        }
    }

    @Override
    public void onDestroy() {
        // messageReceiver is set to null after unregistering, so a second pass through onDestroy
        // skips it.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        // The info adapter reports a broadcast type when something changed there. If so, a "group"
        // broadcast carrying that type and the current mGroup is sent before teardown.
        String broadcastType = mInfoAdapter.getBroadcastType();
        if (broadcastType != null) {
            Intent intent = new Intent();
            intent.setAction("group");
            intent.putExtra("type", broadcastType);
            intent.putExtra("group", mGroup);
            mContext.sendBroadcast(intent);
        }

        super.onDestroy();

    }

    @Override
    public String getPageID() {
        // Fixed identifier "GroupDetail" returned for this screen.
        return "GroupDetail";
    }


    /**
     * 内部类，广播接收器
     */
    private class MessageReceiver extends BroadcastReceiver {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("feed".equals(action)) {
                MFeed mFeed = (MFeed) intent.getSerializableExtra("feed");
                // The "type" extra of a feed broadcast is a list of strings. "feed_delete" among
                // them means the feed is removed, and any other list means the feed was updated.
                List<String> dataList = (List<String>) intent.getSerializableExtra("type");
                if ((dataList != null) && (mFeed != null)) {
                    if (dataList.contains("feed_delete")) {
                        // Only when FeedUtil actually removed a matching feed is the adapter
                        // refreshed and the group summary recomputed.
                        if (FeedUtil.deleteFeed(mFeed.getFeedID(), mFeedList)) {
                            mFeedAdapter.notifyDataSetChanged();
                            resetNullNotification(mFeedList);


                            // The summary is rebuilt from the new first feed with the same rules
                            // as the first-page load. Deleting the newest feed therefore moves the
                            // stored title and owner to the next one.
                            String title = "";
                            String owner = "";
                            if ((mFeedList != null) && (mFeedList.size() > 0)) {
                                if (mFeedList.get(0).getFeed() != null) {
                                    MFeed feed = mFeedList.get(0).getFeed();
                                    if ((feed.getAuthor() != null) && (feed.getAuthor().getAuthName() != null)) {
                                        owner = feed.getAuthor().getAuthName();
                                    }

                                    ViewType viewType = FeedViewUtils.viewTypeWithFeed(feed);
                                    if ((viewType == ViewType.ViewTypeDefault) || (viewType == ViewType.ViewTypeNB)) {
                                        title = SpannableUtil.getText(feed.getContent(), true);
                                    } else if (viewType == ViewType.ViewTypeBB) {
                                        FeedContent feedContent = JSONUtil.parseJSON(feed.getContent(), FeedContent.class);
                                        if (!StringUtil.isEmpty(feedContent.title)) {
                                            title = feedContent.title;
                                        }
                                    } else if (viewType == ViewType.ViewTypeP) {
                                        MFeedRichText simpleFeed = feed.getText();
                                        if (simpleFeed != null) {
                                            if (!StringUtil.isEmpty(simpleFeed.getTitle())) {
                                                title = simpleFeed.getTitle();
                                            }
                                        }
                                    }
                                }
                            }
                            // Passes the existing lastTime unchanged, and null where the
                            // first-page load passes 0.
                            ProviderFactory.getPortalGroupProvider(mContext).updateGroup(DJCacheUtil.readCommunityID(), mGroup.getgID(), lastTime, null, owner, title);
                        }
                    } else {
                        // refreshFeed reports whether a matching feed in mFeedList was updated.
                        // Only then is the adapter notified.
                        if (FeedUtil.refreshFeed(mFeed, mFeedList)) {
                            mFeedAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("comment".equals(action)) {
                String type = intent.getStringExtra("type");
                // Only successful comment sends matter. The feed named by "feedID" gets its
                // comment count raised, and the adapter redraws only if that feed is in the list.
                if ("message_send_success".equals(type)) {
                    String feedID = intent.getStringExtra("feedID");
                    if (FeedUtil.addFeedCommentNum(feedID, mFeedList)) {
                        mFeedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


}
