/*
 * Lets the user pick who a post is shared with: everyone, chosen people or chosen groups. The
 * choice goes back to the caller as a result code, plus a JSON map in the "result" extra. Setup is
 * split across loadLayout, findView, setListener and processLogic, and each later step uses fields
 * the earlier ones create. processLogic restores any selection passed in and calls switchCategory,
 * which shows one picker and loads its data the first time it is shown. People come from the
 * community service with the current user removed, plus recent contacts; groups arrive in pages of
 * 20 through loadLvGroupData.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.adapter.OptionAdapter;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.util.ScopeConvertor;
import com.cydetia.view.feed.view.ScopeSelectView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.AnimationUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 选择分享目标界面
 */
public class ScopeOptionActivity extends BaseTopActivity {

	/**
	 * Only one of these two pickers is visible at a time; switchCategory sets which one.
	 */
	private ScopeSelectView personScopeSelectView;
	private ScopeSelectView groupScopeSelectView;
	private LinearLayout new_point_container;
	private LinearLayout new_point_ll;
	private ListView new_point_list;

	private OptionAdapter categoryAdapter;
	/**
	 * Labels for the category dropdown; the item click maps row positions 0, 1 and 2 to public,
	 * person and group.
	 */
	private String[] newPoints;
	/**
	 * True while the category dropdown is open; back, done and a tap outside the list close it
	 * before doing anything else.
	 */
	private boolean isNewPointShow = false;

	/**
	 * These values serve both as mCategory values and as result codes for setResult; the
	 * dropdown's public row uses the internal category 5 and returns SCOPE_PUBLIC.
	 */
	public static final int SCOPE_PUBLIC = 1;
	public static final int SCOPE_PERSON = 2;
	public static final int SCOPE_GROUP = 3;

	// 所有人员列表
	private List<ScopeModel> mAllDataList;

	// 最近联系人列表
	private List<List<ScopeModel>> recentContactList;

	// 群组列表
	private List<ScopeModel> mGroupList;

	private GroupService groupService;
	private RecentContactService recentContactService;
	/**
	 * Set from each group page response and compared with curPage to decide whether more pages
	 * exist.
	 */
	private Integer totalPage;
	// 当前选中类型,2人员，3群组
	private int mCategory;
	/**
	 * Read from the "isGroupSupportMuti" extra; when false, the done button is hidden in group
	 * mode.
	 */
	private boolean isGroupSupportMulti;

	// 载入默认加载数据和更多加载数据是设置的默认页码，默认从1开始
	int curPage = 1;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_scope_option);

		groupService = new GroupService(mContext);
		// With no "category" extra the screen opens on the person picker.
		mCategory = getIntent().getIntExtra("category", SCOPE_PERSON);
		isGroupSupportMulti = getIntent().getBooleanExtra("isGroupSupportMuti", false);
		// Created here because switchCategory checks isEmpty on it to decide whether to load
		// people.
		mAllDataList = new ArrayList<ScopeModel>();
		recentContactService = ServiceFactory.getRecentContactService(mContext);
	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(mContext.getResources().getString(R.string.btn_done));
		// The blank view is shown by loadLvGroupData when the first group page reports no data.
		blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_group);

		// 人员选择
		personScopeSelectView = (ScopeSelectView) findViewById(R.id.personScopeSelectView);
		// The person list is loaded in one go, so only pull-to-refresh applies to it.
		personScopeSelectView.setPullLoadEnable(false);

		// 群组选择
		groupScopeSelectView = (ScopeSelectView) findViewById(R.id.groupScopeSelectView);
		groupScopeSelectView.setSupportMulti(isGroupSupportMulti);

		new_point_container = (LinearLayout) findViewById(R.id.new_point_container);
		new_point_ll = (LinearLayout) findViewById(R.id.new_point_ll);
		new_point_list = (ListView) findViewById(R.id.new_point_list);

		newPoints = mContext.getResources().getStringArray(R.array.new_point);
		categoryAdapter = new OptionAdapter(mContext, ArrayUtil.arrayToList(newPoints));
		new_point_list.setAdapter(categoryAdapter);
	}

	@Override
	protected void setListener() {

		topbarView.setLeftClickListener(this);
		topbarView.setCenterClickListener(this);
		topbarView.setRightTVClickListener(this);
		new_point_ll.setOnClickListener(this);

		// Converts every selected ScopeModel to an MGroup under the same key, sends the map as
		// JSON in "result" with code SCOPE_GROUP, and closes the screen.
		groupScopeSelectView.setOnScopeCheckedListener(new ScopeSelectView.OnScopeCheckedListener() {
			@Override
			public void onScopeChecked() {

				Gson gson = new Gson();
				Intent resultIntent = new Intent();
				Map<String, ScopeModel> selectMap = groupScopeSelectView.getSelectMap();
				Map<String, MGroup> selectGroup = new HashMap<String, MGroup>();

				for (Map.Entry<String, ScopeModel> entry : selectMap.entrySet()) {
					selectGroup.put(entry.getKey(), ScopeConvertor.scopeToGroup(entry.getValue()));
				}
				resultIntent.putExtra("result", gson.toJson(selectGroup));
				setResult(SCOPE_GROUP, resultIntent);
				finish();
			}
		});

		// 人员选择监听
		personScopeSelectView.setOnLoadListener(new ScopeSelectView.OnLoadListener() {
			@Override
			public void onRefresh() {
				// A refresh reloads every person and replaces mAllDataList; see getAllPerson.
				getAllPerson();
			}

			@Override
			public void onLoaderMore() {
			}
		});

		// 群组选择监听
		groupScopeSelectView.setOnLoadListener(new ScopeSelectView.OnLoadListener() {
			@Override
			public void onRefresh() {
				// Action 1 clears the group list before adding page 1, so a refresh never keeps
				// stale rows.
				curPage = 1;
				loadLvGroupData(DJCacheUtil.readToken(), curPage, 20, DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), 1);
			}

			@Override
			public void onLoaderMore() {
				// Asks for the page after curPage, which moves on only when that page arrives, so
				// after page 1 the next request is page 2. Action 3 appends to the list.
				loadLvGroupData(DJCacheUtil.readToken(), curPage + 1, 20, DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), 3);
			}
		});
	}

	@Override
	public void onClickEvent(View view) {

		switch (view.getId()) {
		case R.id.topbar_left:
			// Back first closes an open dropdown; only a second press leaves the screen.
			if (isNewPointShow) {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
				isNewPointShow = false;
			} else {
				finish();
			}
			break;
		case R.id.topbar_center:
			// The container becomes visible before the fade-in; the fade-out helper is given the
			// container as well as the list.
			new_point_container.setVisibility(View.VISIBLE);
			if (!isNewPointShow) {
				AnimationUtil.getFadeInAnimation(new_point_list, 300);
				// The item listener is attached only while the dropdown is open and cleared on
				// every close, so the list raises no item clicks while it fades out.
				new_point_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
						new_point_list.setOnItemClickListener(null);
						isNewPointShow = false;
						int category = 0;
						// Row 0 gives 5 (public), row 1 SCOPE_PERSON and row 2 SCOPE_GROUP; any
						// other row leaves 0, which matches no case in switchCategory.
						switch (position) {
						case 0:
							category = 5;
							break;
						case 1:
							category = SCOPE_PERSON;
							break;
						case 2:
							category = SCOPE_GROUP;
							break;
						default:
							break;
						}

						switchCategory(category);
					}
				});

			} else {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
			}
			// Toggled after either branch, so a second tap on the center closes what the first
			// opened.
			isNewPointShow = !isNewPointShow;
			break;
		case R.id.topRightTV:
			// If the dropdown is open, done only closes it; a second press returns the selection.
			if (isNewPointShow) {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
				isNewPointShow = false;
			} else {
				Intent resultIntent = new Intent();
				Gson gson = new Gson();
				if (mCategory == SCOPE_PERSON) {
					// 成功选择用户信息
					String str = personScopeSelectView.getSelected_et().getText().toString();
					// Cuts any text typed after the last "]" chip: "[A][B]xy" keeps "[A][B]". With
					// no "]" present, lastIndexOf returns -1 and everything is deleted.
					personScopeSelectView.getSelected_et().getText().delete(str.lastIndexOf("]") + 1, str.length());
					// The chip text is kept in a static field so processLogic can show the same
					// chips the next time this screen opens.
					BaseNewActivity.personChips = (SpannableStringBuilder) personScopeSelectView.getSelected_et().getText();
					personScopeSelectView.hideSoftInput();

					Map<String, MContactPerson> mSelectPersonMap = new HashMap<String, MContactPerson>();
					Map<String, ScopeModel> selectMap = personScopeSelectView.getSelectMap();
					for (Map.Entry<String, ScopeModel> entry : selectMap.entrySet()) {
						MContactPerson contactPerson = ScopeConvertor.scopeToContact(entry.getValue());
						mSelectPersonMap.put(entry.getKey(), contactPerson);
					}
					// The map of key to MContactPerson is serialized in the same shape
					// processLogic reads back from the "result" extra.
					resultIntent.putExtra("result", gson.toJson(mSelectPersonMap));
					setResult(SCOPE_PERSON, resultIntent);

				} else if (mCategory == SCOPE_GROUP) {
					groupScopeSelectView.hideSoftInput();

					Map<String, MGroup> mSelectGroupMap = new HashMap<String, MGroup>();
					Map<String, ScopeModel> selectMap = groupScopeSelectView.getSelectMap();
					for (Map.Entry<String, ScopeModel> entry : selectMap.entrySet()) {
						MGroup group = ScopeConvertor.scopeToGroup(entry.getValue());
						mSelectGroupMap.put(entry.getKey(), group);
					}
					resultIntent.putExtra("result", gson.toJson(mSelectGroupMap));
					setResult(SCOPE_GROUP, resultIntent);
					finish();
				}
				// Any category other than person or group closes the screen without setting a
				// result here.
				finish();
			}
			break;

		case R.id.new_point_ll:
			if (isNewPointShow) {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
				isNewPointShow = false;
			}
			break;

		}
	}

	@Override
	protected void processLogic() {

		// Restores a selection made earlier, passed in as JSON in the "result" extra.
		switch (mCategory) {
		case SCOPE_PERSON:
			// 回显已选择人员信息
			String result = getIntent().getStringExtra("result");
			if (!StringUtil.isEmpty(result)) {
				Gson gson = new Gson();
				// The TypeToken keeps the generic map type so Gson builds MContactPerson values
				// rather than plain maps.
				Map<String, MContactPerson> selectPersonMap = gson.fromJson(result, new TypeToken<HashMap<String, MContactPerson>>() {
				}.getType());

				Map<String, ScopeModel> persons = new HashMap<String, ScopeModel>();
				for (Map.Entry<String, MContactPerson> entry : selectPersonMap.entrySet()) {
					persons.put(entry.getKey(), ScopeConvertor.contactToScope(entry.getValue()));
				}

				// Chips cached by an earlier done press are reused; otherwise they are rebuilt
				// from the restored people.
				if (BaseNewActivity.personChips == null) {
					BaseNewActivity.personChips = SpannableUtil.getSpannableString(mContext, persons);
				}
				personScopeSelectView.initPassedSelect(BaseNewActivity.personChips, persons);
			}
			break;
		case SCOPE_GROUP:
			// 回显已选择群组信息
			result = getIntent().getStringExtra("result");
			if (!StringUtil.isEmpty(result)) {
				Gson gson = new Gson();
				Map<String, MGroup> selectGroupMap = gson.fromJson(result, new TypeToken<HashMap<String, MGroup>>() {
				}.getType());

				// Each restored group is marked selected in the group picker one at a time.
				for (Map.Entry<String, MGroup> entry : selectGroupMap.entrySet()) {
					groupScopeSelectView.addPassedSelect(ScopeConvertor.groupToScope(entry.getValue()));
				}
			}
			break;
		}

		// The picker is given this list, and loadLvGroupData fills the same list in place before
		// calling notifyDataSetChanged.
		mGroupList = new ArrayList<ScopeModel>();
		groupScopeSelectView.setData(null, mGroupList, false);
		switchCategory(mCategory);
	}

	/**
	 * Stores the category and highlights its dropdown row. Each picker loads only while its list
	 * is still empty, so switching back and forth does not reload.
	 */
	private void switchCategory(int category) {
		mCategory = category;
		switch (category) {
		case SCOPE_PERSON:
			categoryAdapter.changeSelected(1);
			topbarView.setRightTVVisibility(View.VISIBLE);
			topbarView.setCenterScopeDetail(mContext.getResources().getString(R.string.scope_option_appoint_person));

			personScopeSelectView.setVisibility(View.VISIBLE);
			groupScopeSelectView.setVisibility(View.GONE);
			blankView.setVisibility(View.GONE);

			if (mAllDataList.isEmpty()) {
				initAllPerson();
			}

			break;
		case SCOPE_GROUP:
			categoryAdapter.changeSelected(2);
			// In single-choice group mode there is no done button.
			if (!isGroupSupportMulti) {
				// 如果不支持多选，没有确定按钮
				topbarView.setRightTVVisibility(View.GONE);
			}

			personScopeSelectView.setVisibility(View.GONE);
			groupScopeSelectView.setVisibility(View.VISIBLE);
			topbarView.setCenterScopeDetail(mContext.getResources().getString(R.string.scope_option_appoint_group));
			if (mGroupList.isEmpty()) {
				// Pull-to-load stays off until the first page shows whether more pages exist.
				curPage = 1;
				groupScopeSelectView.setPullLoadEnable(false);
				loadLvGroupData(DJCacheUtil.readToken(), curPage, 20, DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), 1);
			}
			break;
		// Public needs no data: the screen returns SCOPE_PUBLIC with no intent and closes.
		case 5:
			categoryAdapter.changeSelected(0);
			setResult(SCOPE_PUBLIC);
			finish();
		default:
			break;
		}

	}

	/**
	 * 获取所有人员及最近联系人
	 */
	private void initAllPerson() {
		// Kept up until the recent-contact task finishes in onPostExecute.
		progressShow(mContext.getResources().getString(R.string.processing_loading), false);

		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		communityService.getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null, 0, new DataCallbackHandler<Void, String, List<MContactPerson>>(
				errorHandler) {

			@Override
			public void onSuccess(List<MContactPerson> result) {
				if (result != null) {
					// 过滤本人
					if (result != null && result.size() > 0) {
						// Collects every entry whose pID equals the current user's ID, then
						// removes them all, so the user cannot share with themselves.
						List<MContactPerson> temp = new LinkedList<MContactPerson>();
						MContactPerson mPersonCard;
						for (Iterator<MContactPerson> iterator = result.iterator(); iterator.hasNext();) {
							mPersonCard = iterator.next();
							if (DJCacheUtil.readPersonID().equals(mPersonCard.getpID())) {
								temp.add(mPersonCard);
							}
						}
						if (temp != null) {
							result.removeAll(temp);
						}
					}

					// Appends without clearing; this runs only from switchCategory while
					// mAllDataList is empty.
					for (MContactPerson person : result) {
						mAllDataList.add(ScopeConvertor.contactToScope(person));
					}
				}

				// 查询最近联系人
				new AsyncTask<Void, Void, List<List<MContactPerson>>>() {
					@Override
					protected List<List<MContactPerson>> doInBackground(Void... params) {
						return recentContactService.queryContactList();

					}
					@Override
					protected void onPostExecute(List<List<MContactPerson>> queryContactList) {
						
						// When nothing comes back, recentContactList keeps its previous value,
						// null on the first load, and is still passed to setData.
						if(queryContactList!=null&&queryContactList.size()>0){
							recentContactList = new ArrayList<List<ScopeModel>>();
							for (List<MContactPerson> list : queryContactList) {
								List<ScopeModel> scopeList = new ArrayList<ScopeModel>();
								for (MContactPerson contactPerson : list) {
									scopeList.add(ScopeConvertor.contactToScope(contactPerson));
								}
								recentContactList.add(scopeList);
							}
							
						}
						personScopeSelectView.setData(recentContactList, mAllDataList, true);
						progressHide();
					}
				}.execute();
				
			
				
			}
		});

	}

	/**
	 * Requests one page of the user's groups. Action 1 replaces the list and reports an empty
	 * result with the blank view; action 3 appends and reports the end with a toast.
	 */
	private void loadLvGroupData(String accessToken, final int page, int count, String personID, String communityID, final int action) {

		groupService.getUserGroups(accessToken, page, count, personID, communityID, new IDataCallback() {

			@Override
			public void onSuccess(Object result, boolean isExsitLocal) {
				// Ends the picker's refresh or load-more state; every callback below does this,
				// whatever the outcome.
				groupScopeSelectView.onLoad();

				if (result != null) {
					MPageObject<MGroup> mPageObject = (MPageObject<MGroup>) result;
					totalPage = mPageObject.getTotalPage();
					// curPage moves only on success, so a failed load-more asks for the same page
					// again.
					curPage = page;

					switch (action) {
					case 1:
						// With totalPage 0, page 1 exceeds it, so the blank view appears and
						// pull-to-load is disabled.
						if (curPage > totalPage) {
							// 没有数据
							groupScopeSelectView.setPullLoadEnable(false);
							blankView.setVisibility(View.VISIBLE);
						} else {
							blankView.setVisibility(View.GONE);
							// With totalPage 3: pages 1 and 2 enable pull-to-load, and page 3
							// disables it because no more pages remain.
							if (curPage == totalPage) {
								groupScopeSelectView.setPullLoadEnable(false);
							} else {
								groupScopeSelectView.setPullLoadEnable(true);
							}
							mGroupList.clear();
							if (mPageObject.getContent() != null) {
								for (MGroup group : mPageObject.getContent()) {
									mGroupList.add(ScopeConvertor.groupToScope(group));
								}
							}

							groupScopeSelectView.notifyDataSetChanged();
						}
						break;
					case 3:
						if (curPage > totalPage) {
							showShortToast(mContext.getResources().getString(R.string.text_no_more_data));
							groupScopeSelectView.setPullLoadEnable(false);
						} else {
							if (curPage == totalPage) {
								groupScopeSelectView.setPullLoadEnable(false);
							} else {
								groupScopeSelectView.setPullLoadEnable(true);
							}
							if (mPageObject.getContent() != null) {
								for (MGroup group : mPageObject.getContent()) {
									mGroupList.add(ScopeConvertor.groupToScope(group));
								}
							}

							groupScopeSelectView.notifyDataSetChanged();
						}
						break;

					}
				}
			}

			@Override
			public void onRequestError(Object result, boolean isExsitLocal) {
				groupScopeSelectView.onLoad();
				// An error toast is shown here only when isExsitLocal is true.
				if (isExsitLocal) {
					if (result instanceof MError) {
						MError errorVo = (MError) result;
						showErrorToast(errorVo.getErrorMessage());
					} else {
						showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
					}
				}
			}

			@Override
			public void onNoNetwork(String msg, boolean isExsitLocal) {
				showErrorToast(msg);
				groupScopeSelectView.onLoad();
			}

			@Override
			public void onLocaleError(String msg, boolean isExsitLocal) {
				showErrorToast(msg);
				groupScopeSelectView.onLoad();
			}
		});

	}

	/*** 获取所有人员信息 */
	private void getAllPerson() {
		// Unlike initAllPerson, this clears and replaces mAllDataList, leaves recent contacts
		// untouched, and shows no progress dialog.
		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		communityService.getAllUsers(DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

			@Override
			public void onHandleFinal() {
				// Runs whatever the outcome, so the pull-to-refresh indicator always stops.
				personScopeSelectView.onLoad();
				super.onHandleFinal();
			}

			@Override
			public void onSuccess(List<MContactPerson> result) {
				// A null or empty result leaves the current list as it is.
				if (result != null && result.size() > 0) {
					// 过滤本人
					MContactPerson temp = null;
					for (Iterator<MContactPerson> iterator = result.iterator(); iterator.hasNext();) {
						MContactPerson mPersonCard = iterator.next();
						// Only the last entry matching the current user is kept in temp and
						// removed.
						if (DJCacheUtil.readPersonID().equals(mPersonCard.getpID())) {
							temp = mPersonCard;
						}
					}
					if (temp != null) {
						result.remove(temp);
					}
					// 将所有人员的数据更新到AllDataList中
					mAllDataList.clear();
					for (Iterator<MContactPerson> iterator = result.iterator(); iterator.hasNext();) {
						MContactPerson mContactPerson = iterator.next();
						mAllDataList.add(ScopeConvertor.contactToScope(mContactPerson));
					}
					personScopeSelectView.notifyDataSetChanged();
				}
				super.onSuccess(result);
			}

		});
	}

	@Override
	public String getPageID() {
		// Identifier this screen reports through getPageID.
		return "SendRange";
	}
}
