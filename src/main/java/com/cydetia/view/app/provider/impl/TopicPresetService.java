/*
 * Fetches the full topic preset list through the callback-based BaseService path. It fills a GET
 * RequestVo whose URL is the topic_preset_list string resource and sets TopicPresetListParser for
 * success and ErrorParser for failure. getDataFromServer then reports the result to the callback.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.TopicPresetListParser;

import java.util.HashMap;

public class TopicPresetService extends BaseService {

	private Context	mContext;

	public TopicPresetService(Context context) {
		mContext = context;

	}

	public void getTopicPresetAll(String accessToken, String communityID, IDataCallback callback) {

		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = R.string.topic_preset_list;
		vo.isPost = false;
		vo.requestDataMap = new HashMap<String, String>();
		// A null or empty token or community ID is left out of the query instead of being sent
		// blank.
		if (!StringUtil.isEmpty(accessToken)) {
			vo.requestDataMap.put("access_token", accessToken);
		}
		if (!StringUtil.isEmpty(communityID)) {
			vo.requestDataMap.put("communityID", communityID);
		}
		vo.parser = new TopicPresetListParser();
		vo.errorParser = new ErrorParser();
		getDataFromServer(mContext, vo, callback);
	}

}
