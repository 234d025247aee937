/*
 * Lists the people in a group, one row per MGroupPerson, with an avatar, a name and a role badge,
 * and opens that person's profile when the row is tapped. Rows are recycled through a ViewHolder,
 * so every bind resets the avatar and sets the badge's visibility in each branch.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;

import java.util.List;

/**
 * 群人员
 */
public class GroupUserAdapter extends MBaseAdapter {

	/**
	 * Held by reference from the caller; getCount needs it to be non-null.
	 */
	private List<MGroupPerson>		mUsers;

	private String			mAccessToken;
	private String			mUserID;
	private String			mCommunityID;

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView	adapter_user_icon;
		TextView		adapter_user_name, adapter_user_position, adapter_group_master_state;
	}

	public GroupUserAdapter(Context context, String accessToken, String userID, String communityID,
			List<MGroupPerson> users) {
		super(context);

		mAccessToken = accessToken;
		mUserID = userID;
		mCommunityID = communityID;

		mUsers = users;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MGroupPerson mUser = mUsers.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			// 获得容器
			holder = new ViewHolder();
			// 获得组件，实例化组件
			convertView = View.inflate(mContext, R.layout.adapter_group_user, null);
			holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.adapter_user_position = (TextView) convertView.findViewById(R.id.user_position);
			holder.adapter_group_master_state = (TextView) convertView.findViewById(R.id.group_master_state);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			// 绑定一些内容
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The default head is set first, so a recycled row never shows the previous person's
		// avatar while loading or when the person has no ID.
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		// 显示头像
		if (!StringUtil.isEmpty(mUser.getpID())) {
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mUser.getpID(), "1"),
					holder.adapter_user_icon, defaultOptions);
		}
		// 姓名
		holder.adapter_user_name.setText(StringUtil.filterNull(mUser.getpName()));

		// 群主或管理员
		if (!StringUtil.isEmpty(mUser.getIsAdmin()) && "1005".equals(mUser.getIsAdmin())) {
			// An isAdmin value equal to "1005" is checked first, so such a person gets the owner
			// badge whatever groupRoles holds.
			holder.adapter_group_master_state.setVisibility(View.VISIBLE);
			holder.adapter_group_master_state.setText(mContext.getResources().getString(R.string.group_the_master));
			holder.adapter_group_master_state.setBackgroundResource(R.drawable.bg_groupowner);
		} else if (!StringUtil.isEmpty(mUser.getGroupRoles())) {
			// contains is a substring test on the whole roles string, so a value such as
			// "1002,2001" gets the admin badge. A roles string holding none of the four codes
			// hides the badge.
			if (mUser.getGroupRoles().contains("1001")
					|| mUser.getGroupRoles().contains("1002")
					|| mUser.getGroupRoles().contains("1003")
					|| mUser.getGroupRoles().contains("1004")) {
				holder.adapter_group_master_state.setVisibility(View.VISIBLE);
				holder.adapter_group_master_state.setBackgroundResource(R.drawable.bg_groupmanager);
				holder.adapter_group_master_state.setText(mContext.getResources().getString(R.string.group_the_admin));
			} else {
				holder.adapter_group_master_state.setVisibility(View.GONE);
			}
		} else {
			holder.adapter_group_master_state.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, replacing the one from the row's previous person,
		// so a tap opens the person now shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent personIntent = new Intent(mContext, PersonActivity.class);
				// The profile screen receives the person's pID under the "personID" key.
				personIntent.putExtra("personID", mUser.getpID());
				mContext.startActivity(personIntent);
			}
		});

		return convertView;
	}

}
