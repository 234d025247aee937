/*
 * Fills a searched list of groups, one row per MGroup in the caller's list, and lets the user join
 * a group from its row. getView binds the avatar, the name, an owner and member line, the creation
 * day, the description, a private-group marker and a state button. The button's look and click
 * action follow the group's user status and join type. Joining goes through GroupService.joinGroup
 * with the stored community ID. On success the callback writes the new status back into the shared
 * MGroup and rebinds the list, so the list itself holds the state that later binds read.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.List;

/**
 * 群组adapter
 */
public class GroupSearchAdapter extends MBaseAdapter {
	/**
	 * Community scope used by both the avatar URL and the join request of every row.
	 */
	private String				mCommunityID;

	/**
	 * Holds the caller's list by reference, so count and rows follow later changes to it once the
	 * adapter is notified; it must not be null.
	 */
	private List<MGroup>		mGroups;
	private GroupService		groupService;

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView		group_icon, group_sign;
		TextView			group_name, group_master_member, group_create_time, group_desc;
		TrackBackGroundButton	group_state;
	}

	/**
	 * The error handler is handed to MBaseAdapter rather than kept in a field here.
	 */
	public GroupSearchAdapter(Context context, String communityID, List<MGroup> groups, ITaskHandler errorHandler) {
		super(context, errorHandler);
		this.mGroups = groups;
		this.mCommunityID = communityID;

		// Fetched once and shared by every join click this adapter creates.
		this.groupService = ServiceFactory.getGroupService(mContext);

	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listeners and callbacks below capture this exact group and can update
		// it after the request returns.
		final MGroup mGroup = mGroups.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			// 获得容器
			holder = new ViewHolder();
			// 获得组件，实例化组件
			convertView = View.inflate(mContext, R.layout.adapter_search, null);
			holder.group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			holder.group_desc = (TextView) convertView.findViewById(R.id.group_desc);
			holder.group_state = (TrackBackGroundButton) convertView.findViewById(R.id.group_state);
			holder.group_sign = (ImageView) convertView.findViewById(R.id.group_sign);
			holder.group_master_member = (TextView) convertView.findViewById(R.id.group_master_member);
			holder.group_create_time = (TextView) convertView.findViewById(R.id.group_create_time);
			// 绑定一些内容
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The default avatar is set first, so a recycled row never keeps the previous group's
		// picture while the new one loads or when the group has no ID.
		holder.group_icon.setImageResource(R.drawable.group_head_def_small);
		// 显示头像
		if (!StringUtil.isEmpty(mGroup.getgID())) {
			imageLoader.displayImage(	UrlUtil.getGroupAvatarUrl(mContext, DJCacheUtil.readToken(), mCommunityID,
												mGroup.getgID(), "1"), holder.group_icon,
										defaultOptions);
		}
		// 群名
		holder.group_name.setText(StringUtil.filterNull(mGroup.getgName()));
		// 创建人
		StringBuilder sb = new StringBuilder();
		// Builds one line from the owner and the member count. For example, owner "Ann" with 12
		// members gives the owner label, "Ann   ", the member label and "12". A missing owner is
		// replaced by five spaces, so the count still has space before it.
		sb.append(mContext.getResources().getString(R.string.group_master));
		if (StringUtil.isEmpty(mGroup.getOwnerName())) {
			sb.append("     ");
		} else {
			sb.append(mGroup.getOwnerName() + "   ");
		}
		// 成员个数
		if (mGroup.getPersonNum() != null) {
			// A null member count drops the count part, leaving only the owner portion of the
			// line.
			sb.append(mContext.getResources().getString(R.string.group_member) + mGroup.getPersonNum());
		}
		holder.group_master_member.setText(sb.toString());
		// 创建时间
		if (!StringUtil.isEmpty(mGroup.getCreateTime())) {
			// Only the text before the first space is shown, so a value of the form "<day> <time>"
			// shows just the day part.
			holder.group_create_time.setText(mContext.getResources().getString(R.string.group_creation_time)
					+ mGroup.getCreateTime().split(" ")[0]);
		} else {
			// Cleared explicitly because a recycled row would otherwise keep the previous group's
			// time.
			holder.group_create_time.setText("");
		}
		// 群描述
		if (!StringUtil.isEmpty(mGroup.getDesc())) {
			holder.group_desc.setVisibility(View.VISIBLE);
			holder.group_desc.setText(mGroup.getDesc());
		} else {
			// GONE rather than INVISIBLE, so the row collapses when there is no description.
			holder.group_desc.setVisibility(View.GONE);
		}
		// 私有标识
		if ((mGroup.getStatus() != null && mGroup.getJoinType() != null && mGroup.getJoinType().intValue() == MGroup.JOIN_TYPE_PUBLIC)) {
			// Hidden only when the status is set and the join type is public; a null status or
			// null join type shows the marker even for a public group.
			holder.group_sign.setVisibility(View.GONE);
		} else {
			holder.group_sign.setVisibility(View.VISIBLE);
		}
		// 加入
		holder.group_state.setOnClickListener(null);
		// The listener was cleared just above because rows are recycled; only the two joinable
		// branches attach a new one, so applying and joined rows do nothing on tap. User status is
		// checked before join type, so a member of a public group sees joined, not join.
		if (mGroup.getUserStatus() != null && mGroup.getUserStatus().intValue() == MGroup.USER_STATUS_APPLYING) {
			// 申请中
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.processing_reviewing));
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		} else if (mGroup.getUserStatus() != null
				&& (mGroup.getUserStatus().intValue() == MGroup.USER_STATUS_MEMBER || mGroup.getUserStatus().intValue() == MGroup.USER_STATUS_OWNER)) {
			// 圈成员或者圈拥有者
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_joined));
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		} else if (mGroup.getJoinType() != null && mGroup.getJoinType().intValue() == MGroup.JOIN_TYPE_PUBLIC) {
			// 公共
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join));
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_333333));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_999999));

			// Public groups are joined directly, sending "2" as the join argument.
			holder.group_state.setOnClickListener(new View.OnClickListener() {

				// 加入
				@Override
				public void onClick(final View v) {
					progressShow(mContext.getResources().getString(R.string.processing_joining), false);
					groupService.joinGroup(mCommunityID, mGroup.getgID(), "2",
							new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

								@Override
								public void onSuccess(Void result) {
									// Stored on the model so a later rebind shows the joined
									// state. The clicked view is updated directly, then the list
									// is rebound in case the row now shows another group.
									mGroup.setUserStatus(MGroup.USER_STATUS_MEMBER);

									// v is the state button this listener was set on, hence the
									// cast.
									TrackBackGroundButton tv = (TrackBackGroundButton) v;
									tv.getLeftText().setText(mContext.getResources().getString(R.string.btn_joined));
									tv.getLeftText().setTextColor(
											mContext.getResources().getColor(R.color.color_999999));
									tv.setTrackColor(mContext.getResources().getColor(android.R.color.transparent));
									tv.setOnClickListener(null);
									// Rebinding runs getView again, which now takes the member
									// branch because of the updated status.
									notifyDataSetChanged();

									// Tells broadcast receivers that the group was joined; because
									// the MGroup is put in as an extra, it has to be a
									// Serializable or Parcelable type.
									Intent msgIntent = new Intent();
									msgIntent.setAction("group");
									msgIntent.putExtra("type", "group_join");
									msgIntent.putExtra("group", mGroup);
									mContext.sendBroadcast(msgIntent);

									// Runs last, after the row has been repainted and the
									// broadcast sent.
									super.onSuccess(result);
								}
							});

				}
			});
		} else {
			// 私有时申请加入
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join_apply));
			holder.group_state.getLeftText().setTextColor(
					mContext.getResources().getColor(io.rong.imkit.R.color.color_white));
			holder.group_state.setTrackSolid(true);
			// The button is drawn solid in the color ThemeEngine returns for "portalThemeColor",
			// with R.color.topbar_blue passed alongside.
			holder.group_state.setBackgroundColor(ThemeEngine.getInstance().getColor(
					"portalThemeColor", R.color.topbar_blue));
			holder.group_state.setTrackColor(ThemeEngine.getInstance().getColor("portalThemeColor",
					R.color.topbar_blue));
			holder.group_state.setOnClickListener(new View.OnClickListener() {

				// 申请加入
				@Override
				public void onClick(final View v) {
					progressShow(mContext.getResources().getString(R.string.processing_join_applying), false);

					// Private groups send "1", and success only moves the user to the applying
					// state, not to membership.
					groupService.joinGroup(mCommunityID, mGroup.getgID(), "1",
							new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

								@Override
								public void onSuccess(Void result) {
									// Stored so that later binds take the applying branch, which
									// shows the reviewing text and attaches no click action.
									mGroup.setUserStatus(MGroup.USER_STATUS_APPLYING);

									TrackBackGroundButton tv = (TrackBackGroundButton) v;
									tv.getLeftText().setText(
											mContext.getResources().getString(R.string.processing_reviewing));
									tv.getLeftText().setTextColor(
											mContext.getResources().getColor(R.color.color_999999));
									tv.setTrackSolid(false);
									tv.setBackgroundColor(mContext.getResources()
											.getColor(android.R.color.transparent));
									tv.setOnClickListener(null);
									notifyDataSetChanged();

									super.onSuccess(result);
								}
							});
				}
			});
		}

		return convertView;
	}

	protected void showErrorToast(String errorMsg) {
		// A null message is ignored; otherwise a short toast with the error icon is shown.
		if (errorMsg != null) {
			DJToastUtil.showImageToast(mContext, errorMsg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
		}
	}
}
