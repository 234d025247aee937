/*
 * Runs two callback-based topic queries, hot topics and topic search, through BaseService. Each
 * fills a GET RequestVo with its URL string resource, TopicListParser for results and ErrorParser
 * for failures, then passes it to getDataFromServer with the caller's callback. Only non-empty
 * strings and a non-null count are added, so blank values never reach the query.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.TopicListParser;

import java.util.HashMap;

public class TopicService extends BaseService {
    private Context mContext;

    public TopicService(Context context) {
        mContext = context;

    }

    /**
     * A null groupID or count is simply left out of the request.
     */
    public void getHotTopics(String accessToken, String communityID, String groupID, Integer count, IDataCallback callback) {

        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = R.string.topic_hotline;
        vo.isPost = false;
        vo.requestDataMap = new HashMap<String, String>();

        if (!StringUtil.isEmpty(accessToken)) {
            vo.requestDataMap.put("access_token", accessToken);
        }
        if (!StringUtil.isEmpty(communityID)) {
            vo.requestDataMap.put("communityID", communityID);
        }
        if (!StringUtil.isEmpty(groupID)) {
            vo.requestDataMap.put("groupID", groupID);
        }
        if (count != null) {
            // The map holds strings, so the count is turned into its decimal text, e.g. 20 becomes
            // "20".
            vo.requestDataMap.put("count", count + "");
        }
        vo.parser = new TopicListParser();
        vo.errorParser = new ErrorParser();
        getDataFromServer(mContext, vo, callback);
    }

    public void searchTopic(String accessToken, String communityID, String groupID, String term, IDataCallback callback) {

        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = R.string.topic_search;
        vo.isPost = false;
        vo.requestDataMap = new HashMap<String, String>();

        if (!StringUtil.isEmpty(accessToken)) {
            vo.requestDataMap.put("access_token", accessToken);
        }
        if (!StringUtil.isEmpty(communityID)) {
            vo.requestDataMap.put("communityID", communityID);
        }
        if (!StringUtil.isEmpty(groupID)) {
            vo.requestDataMap.put("groupID", groupID);
        }
        // Unlike TopicProviderHttpImpl.search, an empty or null term is left out of the request
        // rather than sent.
        if (!StringUtil.isEmpty(term)) {
            vo.requestDataMap.put("term", term);
        }
        vo.parser = new TopicListParser();
        vo.errorParser = new ErrorParser();
        getDataFromServer(mContext, vo, callback);
    }

}
