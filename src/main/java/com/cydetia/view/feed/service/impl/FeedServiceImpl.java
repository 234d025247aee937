/*
 * Serves feeds from a local feed cache and from the HTTP feed provider, and keeps that cache, the
 * "allMessage" list and the search history up to date. Single feeds are read from the cache first,
 * while timeline and search pages come through the HTTP provider, and a timeline page that carries
 * a query time also updates the topic read records. insertAllMessageToDB and listAllMessageInDB
 * work as a pair: the first stores each feed's JSON together with a relation row holding its
 * position, and the second turns those relations back into MFeed objects, dropping any that point
 * at missing rows. In the methods wrapped in MAsyncTask, the doBackground result becomes the
 * result of a task tied to the given handler, while updateFeed, updateFeedCommentCount and
 * removeFeed run directly on the calling thread.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.provider.FeedSearchProvider;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class FeedServiceImpl extends BaseService implements FeedService {

    /**
     * Relation type key that insertAllMessageToDB writes on each saved relation and that
     * listAllMessageInDB queries by. Changing it leaves relations saved under the old value
     * unreachable.
     */
    public static final String AllMessageType = "allMessage";

    public FeedServiceImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void getFeed(final String feedID, final String communityID,
            DefaultDataCallbackHandler<Void, Void, MFeed> handler) {

        new MAsyncTask<Void, Void, MFeed>(handler, mContext) {

            @Override
            protected MFeed doBackground(Void... params) {
                MFeed feed = null;
                FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
                MFeedDB feedDB = feedDBProvider.find(feedID, communityID);
                // A cached row counts only if its JSON is non-empty. Otherwise, including when no
                // row exists, the feed is fetched over HTTP. The HTTP result is returned but not
                // written back to the cache here, so the next call for the same feed goes to the
                // network again unless something else caches it.
                if (feedDB != null && !StringUtil.isEmpty(feedDB.getFeedJson())) {
                    feed = JSONUtil.parseJSON(feedDB.getFeedJson(), MFeed.class);
                } else {
                    FeedProvider feedProvider = ProviderFactory.getFeedHttpProvider(mContext);
                    feed = feedProvider.find(feedID, communityID);
                }
                return feed;
            }

        }.execute();

    }

    @Override
    public void findTimelineFeed(final String communityID, final Integer page,
            final Integer count,
            final String sinceTime, final String maxTime, final String groupID,
            final String attentionCategoryID, final String tagID, final String tagName,
            DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {

        new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler, mContext) {

            @Override
            protected MPageObject<MFeed> doBackground(Void... params) {
                FeedProvider feedProvider = ProviderFactory.getFeedHttpProvider(mContext);
                MPageObject<MFeed> mPageObject = feedProvider.findTimelineFeed(communityID, page,
                        count, sinceTime,
                        maxTime, groupID, attentionCategoryID, tagID, tagName);
                // The bookkeeping is skipped when the page is null or has no query time, but the
                // page is still returned.
                if (mPageObject != null && StringUtil.isNotEmpty(mPageObject.getQueryTime())) {
                    TopicReceiveProvider topicProvider = ProviderFactory
                            .getTopicReceiveProviderDB(mContext);
                    // 如果获取全部话题,更新全部话题的最后读取时间
                    if (StringUtil.isEmpty(tagID)) {
                        // The page's query time, not the device clock, is stored as the read time.
                        topicProvider.updateUnreadTime(communityID, mPageObject.getQueryTime());
                    } else {
                        // 如果获取指定话题的动态通知,更新未读数,更新读取时间
                        topicProvider.updateUnreadCount(communityID, tagID, 0,
                                mPageObject.getQueryTime());
                    }

                }

                return mPageObject;
            }

        }.execute();
    }

    @Override
    public void listAllMessageInDB(final String communityID,
            DataCallbackHandler<Void, Void, List<MFeed>> handler) {
        new MAsyncTask<Void, Void, List<MFeed>>(handler, mContext) {

            @Override
            protected List<MFeed> doBackground(Void... params) {

                FeedRelationProvider relationProvider = ProviderFactory
                        .getFeedRelationDBProvider(mContext);

                FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);

                // 获取关系
                List<FeedRelation> relationList = relationProvider.findFeedByType(
                        communityID, AllMessageType);

                // Stays null when the provider returns no relation list, so the handler gets null
                // rather than an empty list; a non-null but empty relation list yields an empty
                // list.
                List<MFeed> resultList = null;

                // 如果存在关系,获取所有动态
                if (relationList != null) {

                    resultList = new ArrayList<MFeed>();

                    for (FeedRelation mFeedRelation : relationList) {

                        // Relations are resolved in the order the provider returns them, so the
                        // results follow the order of the relation rows.
                        MFeedDB feedDB = feedDBProvider.find(mFeedRelation.getFeedID(), communityID);

                        // A relation with no cached row or with empty JSON is deleted and skipped,
                        // so the broken entry is not met again on the next read.
                        if (feedDB == null || StringUtil.isEmpty(feedDB.getFeedJson())) {

                            relationProvider.clearRelationByFeedID(communityID,
                                    mFeedRelation.getFeedID());
                            continue;
                        }

                        // 转化成动态
                        MFeed feed = JSONUtil.parseJSON(feedDB.getFeedJson(), MFeed.class);

                        resultList.add(feed);
                    }

                    // 执行完成之后，需清空多余的动态
                    feedDBProvider.clearRelation(communityID);

                }

                return resultList;
            }
        }.execute();

    }

    @Override
    public void insertAllMessageToDB(final String communityID, final List<MFeed> feedList,
            DataCallbackHandler<Void, Void, Boolean> handler) {

        new MAsyncTask<Void, Void, Boolean>(handler, mContext) {

            @Override
            protected Boolean doBackground(Void... params) {

                // A null list changes nothing yet still reports true. An empty list goes on to
                // save an empty batch and an empty relation set.
                if (feedList != null) {

                    FeedRelationProvider relationProvider = ProviderFactory
                            .getFeedRelationDBProvider(mContext);

                    FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);

                    List<MFeedDB> feedDBList = new ArrayList<MFeedDB>();

                    List<FeedRelation> srcList = new ArrayList<FeedRelation>();

                    for (int i = 0; i < feedList.size(); i++) {

                        MFeed mfeed = feedList.get(i);

                        // The existing row for this feed is removed first, so the insert below
                        // stores a fresh copy rather than one alongside an older copy.
                        feedDBProvider.remove(mfeed.getFeedID(), communityID);

                        // 保存动态内容
                        MFeedDB mFeedDB = new MFeedDB();
                        // Both the record and the relation are stamped with the person ID read
                        // from DJCacheUtil at save time.
                        mFeedDB.setUid(DJCacheUtil.readPersonID());
                        mFeedDB.setCommunityID(communityID);
                        mFeedDB.setFeedID(mfeed.getFeedID());
                        mFeedDB.setFeedJson(JSONUtil.toJSON(mfeed));

                        feedDBList.add(mFeedDB);

                        // 保存动态关系
                        FeedRelation relation = new FeedRelation();
                        relation.setcID(communityID);
                        relation.setuID(DJCacheUtil.readPersonID());
                        relation.setFeedID(mfeed.getFeedID());
                        // The list index becomes the sequence number, so feeds [A, B, C] are saved
                        // with seq 0, 1 and 2, recording their order in the given list.
                        relation.setSeq(i);
                        relation.setType(AllMessageType);
                        srcList.add(relation);

                    }

                    // Rows and relations are each written in one batch after the loop, rows first,
                    // so the relations saved by deleteAndSave point at feeds that are already
                    // stored.
                    feedDBProvider.insertFeedList(communityID, feedDBList);

                    relationProvider.deleteAndSave(communityID, AllMessageType, srcList);
                }
                return true;
            }

        }.execute();
    }

    @Override
    public void updateFeed(String communityID, MFeed mFeed) {
        // Runs on the calling thread, unlike the task-wrapped methods, and rewrites the stored
        // JSON from the whole MFeed under the current person ID.
        MFeedDB mFeedDB = new MFeedDB();
        mFeedDB.setUid(DJCacheUtil.readPersonID());
        mFeedDB.setCommunityID(communityID);
        mFeedDB.setFeedID(mFeed.getFeedID());
        mFeedDB.setFeedJson(JSONUtil.toJSON(mFeed));
        FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
        feedDBProvider.updateFeed(mFeedDB);
    }

    @Override
    public void updateFeedCommentCount(String communityID, String feedID, int increaseCount) {
        // 更新动态评论数量
        FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
        MFeedDB feedDB = feedDBProvider.find(feedID, communityID);
        // Only a feed that is already cached with non-blank JSON is touched; otherwise the call
        // does nothing.
        if (feedDB != null && StringUtil.isNotBlank(feedDB.getFeedJson())) {
            MFeed mFeed = JSONUtil.parseJSON(feedDB.getFeedJson(), MFeed.class);
            // The count is parsed from the stored feed and shifted by increaseCount, an int that
            // may be below zero. For example, a stored count of 5 with increaseCount 1 is saved as
            // 6.
            mFeed.setCommentsNum(NumberParser.parseInteger(mFeed.getCommentsNum()) + increaseCount);
            feedDB.setFeedJson(JSONUtil.toJSON(mFeed));
            feedDBProvider.updateFeed(feedDB);
        }
    }

    @Override
    public void removeFeed(String communityID, String feedID) {

        // 删除动态内容
        FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
        MFeedDB feedDB = new MFeedDB();
        feedDB.setUid(DJCacheUtil.readPersonID());
        feedDB.setCommunityID(communityID);
        feedDB.setFeedID(feedID);
        // Only the person ID, community and feed ID are set on the record passed to deleteFeed.
        feedDBProvider.deleteFeed(feedDB);

        // 删除动态关系
        FeedRelationProvider relationProvider = ProviderFactory
                .getFeedRelationDBProvider(mContext);
        // Clearing the relation as well keeps listAllMessageInDB from finding it, although that
        // method would also drop a relation whose row is gone.
        relationProvider.clearRelationByFeedID(communityID, feedID);
    }

    @Override
    public void getSearchHistory(final String uid, final String communityID,
            DataCallbackHandler<Void, Void, List<FeedSearchModel>> handler) {
        new MAsyncTask<Void, Void, List<FeedSearchModel>>(handler, mContext) {

            @Override
            protected List<FeedSearchModel> doBackground(Void... params) {
                FeedSearchProvider provider = ProviderFactory.getFeedSearchProvider(mContext);
                return provider.getSearchHistory(uid, communityID);
            }

        }.execute();
    }

    @Override
    public void delAllHistory(final String uid, final String communityID,
            DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler, mContext) {

            @Override
            protected Void doBackground(Void... params) {
                FeedSearchProvider provider = ProviderFactory.getFeedSearchProvider(mContext);
                provider.delAllHistory(uid, communityID);
                return null;
            }

        }.execute();
    }

    @Override
    public void delOneHistory(final String _id, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler, mContext) {

            @Override
            protected Void doBackground(Void... params) {
                FeedSearchProvider provider = ProviderFactory.getFeedSearchProvider(mContext);
                // Deletes by the row's _id alone, without the user or community.
                provider.delOneHistory(_id);
                return null;
            }

        }.execute();
    }

    @Override
    public void insertOneSearchRecord(final FeedSearchModel model,
            DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler, mContext) {

            @Override
            protected Void doBackground(Void... params) {
                FeedSearchProvider provider = ProviderFactory.getFeedSearchProvider(mContext);
                FeedSearchModel oldmodel = provider.getSearchHistoryByContent(model.getUid(),
                        model.getCommunityID(), model.getSearchText());
                // Searches are deduplicated by user, community and text. A repeat raises the
                // stored count by one (3 becomes 4) and stores the current time in milliseconds as
                // a string, while a new text is inserted as given.
                if (oldmodel != null) {
                    // 更新一条根据_id
                    provider.updateSearchCountAndTime(oldmodel.get_id(),
                            oldmodel.getCount() + 1, System.currentTimeMillis() + "");
                } else {
                    provider.insertOneSearchRecord(model);
                }
                return null;
            }

        }.execute();
    }

    @Override
    public void updateSearchCount(Integer _id, Integer count,
            DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler, mContext) {

            @Override
            protected Void doBackground(Void... params) {
                return null;
            }

        }.execute();
    }

    @Override
    public void getSearchFeed(final Integer page,
            final Integer count, final String communityID, final String content,
            DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler, mContext) {

            @Override
            protected MPageObject<MFeed> doBackground(Void... params) {
                FeedProvider feedProvider = ProviderFactory.getFeedHttpProvider(mContext);
                // Search results come from the HTTP provider with no cache lookup, and the search
                // text is not recorded in the history here; insertOneSearchRecord does that.
                return feedProvider.getSearchFeed(page, count, communityID, content);
            }

        }.execute();
    }
}
