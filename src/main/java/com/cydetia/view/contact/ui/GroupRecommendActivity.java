/*
 * Lists the groups recommended for the cached community and opens a group's page when one is
 * tapped. loadLayout reads the token and community ID from the cache and creates an adapter over
 * mGroupList. processLogic attaches that adapter and requests the recommended groups. A successful
 * response adds each entry's group to that list and redraws it, so loadLayout has to run before
 * processLogic. Tapping a row passes the group to GroupActivity.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.contact.adapter.GroupSearchAdapter;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐群组列表
 *
 */
public class GroupRecommendActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

	private GroupService groupService;
	
	private MUListView group_lv;
	/**
	 * Owned by this activity and shared with mGroupSearchAdapter, which displays it directly.
	 */
	private List<MGroup> mGroupList;
	private GroupSearchAdapter mGroupSearchAdapter;

	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_group_recommend);

		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mGroupList = new ArrayList<MGroup>();
		groupService = new GroupService(mContext);
		// The adapter gets the community ID and the error handler along with the list it renders.
		mGroupSearchAdapter = new GroupSearchAdapter(mContext, mCommunityID, mGroupList,errorHandler);
	}

	@Override
	protected void findView() {
		
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_group_recommend);
		
		group_lv = (MUListView) findViewById(R.id.group_lv);
		// Recommendations arrive in one request, so loading more is turned off.
		group_lv.setPullLoadEnable(false);
		
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		group_lv.setOnItemClickListener(this);

	}

	@Override
	public void onClickEvent(View view) {
		
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {

		group_lv.setAdapter(mGroupSearchAdapter);

		groupService.getRecommendGroups(mAccessToken, mCommunityID, new IDataCallback() {
			@Override
			public void onSuccess(Object result, boolean defaultNotify) {
				// The result is cast unchecked to a page of group-with-members entries; only the
				// group part of each entry is kept.
				MPageObject<MGroupAndMembers> pageObject = (MPageObject<MGroupAndMembers>) result;
				// A page with null content leaves the list empty and does not redraw it.
				if (pageObject.getContent() != null) {
					List<MGroupAndMembers> list = pageObject.getContent();
					for (int i = 0; i < list.size(); i++) {
						// Groups are appended, so the list keeps whatever it already held.
						mGroupList.add(list.get(i).getGroup());
					}
					mGroupSearchAdapter.notifyDataSetChanged();
				}
			}
			// Request, network and local errors are toasted, and the list stays as it was.
			@Override
			public void onRequestError(Object result, boolean defaultNotify) {
				showErrorToast(result instanceof MError ? ((MError) result).getErrorMessage() : getResources().getString(R.string.tips_get_failed));
			}
			@Override
			public void onNoNetwork(String msg, boolean defaultNotify) {
				showErrorToast(msg);
			}
			@Override
			public void onLocaleError(String msg, boolean defaultNotify) {
				showErrorToast(msg);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked item comes from parent.getItemAtPosition and is sent whole as the "group"
		// extra, so MGroup must fit in an Intent extra.
		MGroup group = (MGroup) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, GroupActivity.class);
		intent.putExtra("group", group);
		startActivity(intent);
	}
	
	@Override
	public String getPageID() {
		// The page ID is "GroupDetail" rather than a recommendation-specific name.
		return "GroupDetail";
	}

}
