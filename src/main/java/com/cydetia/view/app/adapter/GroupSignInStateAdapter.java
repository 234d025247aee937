/*
 * Binds a list of sign-in groups to list rows, each showing the group avatar, its name, a circular
 * progress view and a "signed/total" caption. New rows keep their child views in a ViewHolder
 * stored in the view tag, so a recycled row skips the lookups. Each bind resets the avatar to a
 * default before any remote load, so a recycled row never keeps the previous group's image.
 * Tapping a row opens PersonSignInListActivity with that row's group as the "signGroup" extra. The
 * access token and community ID given at construction are used only to build avatar URLs.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.ui.PersonSignInListActivity;
import com.cydetia.view.app.widget.CirclePercentView;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.view.CircleImageView;

import java.util.List;

public class GroupSignInStateAdapter extends MBaseAdapter {

	/**
	 * Kept by reference, so later changes to the caller's list show up in getCount and getView.
	 */
	private List<MSignGroup>	list;
	private String				mAccessToken, mCommunityID;

	public GroupSignInStateAdapter(Context context, String accessToken, String communityID, List<MSignGroup> list) {
		super(context);
		this.list = list;
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The ID is just the position, so it does not follow an item if the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		final MSignGroup group = list.get(position);
		// Only a freshly inflated row needs its children looked up; a recycled row already carries
		// its ViewHolder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.adapter_group_signin, null);

			viewHolder.group_icon = (CircleImageView) convertView.findViewById(R.id.group_icon);
			viewHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			viewHolder.sign_percent = (CirclePercentView) convertView.findViewById(R.id.sign_percent);
			viewHolder.sign_status = (TextView) convertView.findViewById(R.id.sign_status);
			convertView.setTag(viewHolder);
		}

		viewHolder = (ViewHolder) convertView.getTag();

		// The default image goes in first so a recycled row does not show the last group's avatar
		// while the load runs, or at all when the group has no ID.
		viewHolder.group_icon.setImageResource(R.drawable.group_head_def_small);
		if (!StringUtil.isEmpty(group.getgID())) {
			String groupHeadImageUrl = UrlUtil.getGroupAvatarUrl(mContext, mAccessToken, mCommunityID, group.getgID(), "1");
			imageLoader.displayImage(groupHeadImageUrl, viewHolder.group_icon, defaultOptions);
		}

		viewHolder.group_name.setText(StringUtil.filterNull(group.getgName()));

		// With both counts present, the group size is passed first and the signed count second,
		// and the caption reads signed/total, e.g. 3 signed of 10 gives "3/10".
		if (group.getSignNum() != null && group.getPersonNum() != null) {
			viewHolder.sign_percent.setProgress(group.getPersonNum(), group.getSignNum(), Constants.CIRCLE_PERCENT_STATIC);
			viewHolder.sign_status.setText(group.getSignNum() + "/" + group.getPersonNum());
		} else {
			// If either count is missing, the signed count is taken as 0 and a missing group size
			// as 0. The caption is cleared so a recycled row does not keep older text.
			int personNum = group.getPersonNum() != null ? group.getPersonNum() : 0;
			viewHolder.sign_percent.setProgress(personNum, 0, Constants.CIRCLE_PERCENT_STATIC);
			viewHolder.sign_status.setText("");
		}

		// The listener is replaced on every bind and captures this position's group, so a recycled
		// row opens the group it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonSignInListActivity.class);
				intent.putExtra("signGroup", group);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		CircleImageView group_icon;
		TextView		group_name;
		CirclePercentView sign_percent;
		TextView sign_status;
	}

}
