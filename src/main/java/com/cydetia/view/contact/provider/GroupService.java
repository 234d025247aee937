package com.cydetia.view.contact.provider;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.BaseParser;
import com.cydetia.view.other.parser.ErrorParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Groups on the server, answered through IDataCallback: a group's details, the community's groups,
 * a person's groups, search, recommendations, members, notices, and the owner's approval of join
 * and quit requests. The caller casts the result (MGroup, or an MPageObject of the listed type).
 */
public class GroupService extends BaseService {

	private Context mContext;

	public GroupService(Context context) {
		mContext = context;
	}

	/** The group as the logged-in person sees it (with its userStatus) → MGroup. */
	public void getUserGroups(String accessToken, String groupID, String communityID, IDataCallback callback) {
		RequestVo vo = request(R.string.group_show, false, accessToken, communityID);
		put(vo, "groupID", groupID);
		vo.parser = new GsonParser<MGroup>(MGroup.class);
		getDataFromServer(mContext, vo, callback);
	}

	/** A page of the community's open groups → MPageObject&lt;MGroup&gt;. */
	public void getUserGroups(String accessToken, int page, int count, String communityID, IDataCallback callback) {
		RequestVo vo = request(R.string.group_all_timeline, false, accessToken, communityID);
		putPage(vo, page, count);
		vo.parser = groupPageParser();
		getDataFromServer(mContext, vo, callback);
	}

	/** A page of the person's groups → MPageObject&lt;MGroup&gt;. */
	public void getUserGroups(String accessToken, int page, int count, String personID, String communityID,
			IDataCallback callback) {
		RequestVo vo = request(R.string.group_user_timeline, false, accessToken, communityID);
		putPage(vo, page, count);
		put(vo, "personID", personID);
		vo.parser = groupPageParser();
		getDataFromServer(mContext, vo, callback);
	}

	/** A page of the open groups whose name or description holds the term → MPageObject&lt;MGroup&gt;. */
	public void searchGroup(String accessToken, int page, int count, String term, String communityID,
			IDataCallback callback) {
		RequestVo vo = request(R.string.group_search, false, accessToken, communityID);
		putPage(vo, page, count);
		put(vo, "term", term);
		vo.parser = groupPageParser();
		getDataFromServer(mContext, vo, callback);
	}

	/** Groups the person is not in, with some members → MPageObject&lt;MGroupAndMembers&gt;. */
	public void getRecommendGroups(String accessToken, String communityID, IDataCallback callback) {
		RequestVo vo = request(R.string.group_recommend_timeline, false, accessToken, communityID);
		vo.parser = new NonNullPageParser<MGroupAndMembers>(new TypeToken<MPageObject<MGroupAndMembers>>() {
		}.getType());
		getDataFromServer(mContext, vo, callback);
	}

	/** A page of the members, owner and admins first → MPageObject&lt;MGroupPerson&gt;. */
	public void getGroupMembers(String accessToken, int page, int count, String groupID, String communityID,
			IDataCallback callback) {
		RequestVo vo = request(R.string.group_members_show, false, accessToken, communityID);
		putPage(vo, page, count);
		put(vo, "groupID", groupID);
		vo.parser = new NonNullPageParser<MGroupPerson>(new TypeToken<MPageObject<MGroupPerson>>() {
		}.getType());
		getDataFromServer(mContext, vo, callback);
	}

	/** A page of the group's notices, newest first → MPageObject&lt;MGroupMessage&gt;. */
	public void getGroupMessage(String accessToken, int page, int count, String groupID, String communityID,
			IDataCallback callback) {
		RequestVo vo = request(R.string.group_announcement_timeline, false, accessToken, communityID);
		putPage(vo, page, count);
		put(vo, "groupID", groupID);
		vo.parser = new NonNullPageParser<MGroupMessage>(new TypeToken<MPageObject<MGroupMessage>>() {
		}.getType());
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * The owner agrees ("1") or refuses ("0") the person's request to join the group; the request
	 * is the notification of that ID. A request dealt with before gives MError 2008.
	 */
	public void joinApproveGroup(String accessToken, String communityID, String groupID, String personID,
			String flag, String notificationID, IDataCallback callback) {
		getDataFromServer(mContext, approval(R.string.group_join_approve, accessToken, communityID, groupID,
				personID, flag, notificationID), callback);
	}

	/** The same for a request to leave the group; agreeing removes the person. */
	public void quitApproveGroup(String accessToken, String communityID, String groupID, String personID,
			String flag, String notificationID, IDataCallback callback) {
		getDataFromServer(mContext, approval(R.string.group_quit_approve, accessToken, communityID, groupID,
				personID, flag, notificationID), callback);
	}

	private RequestVo approval(int requestUrl, String accessToken, String communityID, String groupID,
			String personID, String flag, String notificationID) {
		RequestVo vo = request(requestUrl, true, accessToken, communityID);
		put(vo, "groupID", groupID);
		put(vo, "personID", personID);
		put(vo, "flag", flag);
		put(vo, "notificationID", notificationID);
		return vo;
	}

	private RequestVo request(int requestUrl, boolean isPost, String accessToken, String communityID) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = requestUrl;
		vo.isPost = isPost;
		vo.requestDataMap = new HashMap<String, String>();
		vo.errorParser = new ErrorParser();
		put(vo, "access_token", accessToken);
		put(vo, "communityID", communityID);
		return vo;
	}

	/** Empty values are left out. */
	private static void put(RequestVo vo, String key, String value) {
		if (!StringUtil.isEmpty(value)) {
			vo.requestDataMap.put(key, value);
		}
	}

	private static void putPage(RequestVo vo, int page, int count) {
		vo.requestDataMap.put("page", String.valueOf(page));
		vo.requestDataMap.put("count", String.valueOf(count));
	}

	private static BaseParser<MPageObject<MGroup>> groupPageParser() {
		return new NonNullPageParser<MGroup>(new TypeToken<MPageObject<MGroup>>() {
		}.getType());
	}

	/** A page answer; an empty answer gives an empty page, since callers unbox its totals. */
	private static class NonNullPageParser<T> extends BaseParser<MPageObject<T>> {

		private final GsonParser<MPageObject<T>> parser;

		NonNullPageParser(java.lang.reflect.Type type) {
			parser = new GsonParser<MPageObject<T>>(type);
		}

		@Override
		public MPageObject<T> parseJSON(String json) {
			MPageObject<T> page = parser.parseJSON(json);
			return page != null ? page : new MPageObject<T>();
		}
	}
}
