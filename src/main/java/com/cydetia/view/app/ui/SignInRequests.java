/*
 * Builds the two GET requests behind the sign-in screens and runs them through BaseService with
 * the caller's IDataCallback. request() holds the shared part: URL resource, token, community and
 * error parser. Each public method adds its own parameters and a Gson parser for its list type.
 */
package com.cydetia.view.app.ui;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.model.MPersonSignInState;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.BaseParser;
import com.cydetia.view.other.parser.ErrorParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The sign-in lists' server calls: the user's groups with today's sign-ins (List of MSignGroup),
 * and a group's members four to a row (List of MPersonSignInState). Empty answers give empty lists.
 */
class SignInRequests {

	private SignInRequests() {
	}

	static void groups(Context context, String accessToken, String communityID, IDataCallback callback) {
		RequestVo vo = request(context, R.string.group_signin_list, accessToken, communityID);
		vo.parser = new BaseParser<List<MSignGroup>>() {
			@Override
			@SuppressWarnings("unchecked")
			public List<MSignGroup> parseJSON(String json) {
				// If JSONUtil gives null, the parser returns an empty list, so this parser never
				// hands a null list on.
				List<MSignGroup> list = (List<MSignGroup>) JSONUtil.parseJSON(json, new TypeToken<List<MSignGroup>>() {
				}.getType());
				return list == null ? new ArrayList<MSignGroup>() : list;
			}
		};
		new BaseService().getDataFromServer(context, vo, callback);
	}

	static void persons(Context context, String accessToken, String communityID, String groupID,
			IDataCallback callback) {
		RequestVo vo = request(context, R.string.person_signin_list, accessToken, communityID);
		// Only the member list is filtered by group; groupID is put in even when it is null.
		vo.requestDataMap.put("groupID", groupID);
		vo.parser = new BaseParser<List<MPersonSignInState>>() {
			@Override
			@SuppressWarnings("unchecked")
			public List<MPersonSignInState> parseJSON(String json) {
				List<MPersonSignInState> list = (List<MPersonSignInState>) JSONUtil.parseJSON(json,
						new TypeToken<List<MPersonSignInState>>() {
						}.getType());
				return list == null ? new ArrayList<MPersonSignInState>() : list;
			}
		};
		new BaseService().getDataFromServer(context, vo, callback);
	}

	/**
	 * The url is a string resource ID, not a URL string. access_token and communityID are sent
	 * only when non-empty, so an empty token sends no key at all rather than an empty value.
	 */
	private static RequestVo request(Context context, int url, String accessToken, String communityID) {
		RequestVo vo = new RequestVo();
		vo.context = context;
		vo.requestUrl = url;
		vo.isPost = false;
		vo.requestDataMap = new HashMap<String, String>();
		if (!StringUtil.isEmpty(accessToken)) {
			vo.requestDataMap.put("access_token", accessToken);
		}
		if (!StringUtil.isEmpty(communityID)) {
			vo.requestDataMap.put("communityID", communityID);
		}
		// Error answers go to ErrorParser, while successful bodies go to the parser that each
		// public method sets.
		vo.errorParser = new ErrorParser();
		return vo;
	}
}
