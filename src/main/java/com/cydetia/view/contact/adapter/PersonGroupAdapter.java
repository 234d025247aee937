/*
 * Lists groups tied to a person, one row per MGroup, showing the avatar, name, owner, member count
 * and a private-group marker, and opens GroupActivity when a row is tapped. isOther decides
 * whether a join button appears. Only then does getView pick the applying, joined, join or apply
 * state from the group's user status and join type, and attach a GroupService.joinGroup call. A
 * successful join writes the new status into the MGroup held in the list and repaints the clicked
 * button, so later binds read the updated state.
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
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.List;

/**
 * 人员群组adapter
 */
public class PersonGroupAdapter extends MBaseAdapter {
	/**
	 * Passed straight into each avatar URL; the token is fixed when the adapter is built.
	 */
	private String				mAccessToken;
	private String				mCommunityID;

	private List<MGroup>		mGroups;
	/**
	 * When true, every row shows the join button; when false, the button is hidden and no join
	 * action is attached.
	 */
	private boolean				isOther;

	/**
	 * Fetched once in the constructor and shared by every join click.
	 */
	private GroupService		groupService;

	class ViewHolder {
		ImageView	adapter_group_icon, adapter_group_publiced;
		TextView		adapter_group_name, adapter_group_master, adapter_group_num;
		TrackBackGroundButton adapter_group_state;
	}

	public PersonGroupAdapter(Context context, String accessToken, String communityID, List<MGroup> groups,
			boolean isOther) {
		super(context);
		// Holds the caller's list by reference; it must not be null for getCount.
		this.mGroups = groups;
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
		this.isOther = isOther;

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
		// Final so the listeners and callbacks below capture this exact group and can update it
		// after a request returns.
		final MGroup mGroup = mGroups.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			// 获得容器
			holder = new ViewHolder();
			// 获得组件，实例化组件
			convertView = View.inflate(mContext, R.layout.adapter_group, null);
			holder.adapter_group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
			holder.adapter_group_name = (TextView) convertView.findViewById(R.id.group_name);
			holder.adapter_group_master = (TextView) convertView.findViewById(R.id.group_master);
			holder.adapter_group_num = (TextView) convertView.findViewById(R.id.group_num);
			holder.adapter_group_state = (TrackBackGroundButton) convertView.findViewById(R.id.group_state);
			holder.adapter_group_publiced = (ImageView) convertView.findViewById(R.id.group_publiced);
			// 绑定一些内容
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The default avatar is set first, so a recycled row never keeps the previous group's
		// picture while loading or when the group has no ID.
		holder.adapter_group_icon.setImageResource(R.drawable.group_head_def_small);
		// 显示头像
		if (!StringUtil.isEmpty(mGroup.getgID())) {
			imageLoader.displayImage(	UrlUtil.getGroupAvatarUrl(	mContext, mAccessToken, mCommunityID,
												mGroup.getgID(), "1"), holder.adapter_group_icon,
										defaultOptions);
		}
		// 群名
		holder.adapter_group_name.setText(StringUtil.filterNull(mGroup.getgName()));
		// 创建人
		if (!StringUtil.isEmpty(mGroup.getOwnerName())) {
			// The owner and the member count go to separate views; each is cleared to "" when its
			// value is missing, so recycled rows drop old text.
			holder.adapter_group_master.setText(mContext.getResources().getString(R.string.group_master)
					+ mGroup.getOwnerName());
		} else {
			holder.adapter_group_master.setText("");
		}
		// 成员个数
		if (mGroup.getPersonNum() != null) {
			holder.adapter_group_num.setText(mContext.getResources().getString(R.string.group_member)
					+ mGroup.getPersonNum());
		} else {
			holder.adapter_group_num.setText("");
		}
		// Hidden only when the status is set and the join type is public; any null shows the
		// marker.
		if ((mGroup.getStatus() != null && mGroup.getJoinType() != null && mGroup.getJoinType().intValue() == MGroup.JOIN_TYPE_PUBLIC)) {
			holder.adapter_group_publiced.setVisibility(View.GONE);
		} else {
			holder.adapter_group_publiced.setVisibility(View.VISIBLE);
		}
		// Cleared before branching because rows are recycled; only the join and apply states
		// attach a listener, and with isOther false none is attached.
		holder.adapter_group_state.setOnClickListener(null);
		// 他人信息
		if (isOther) {
			holder.adapter_group_state.setVisibility(View.VISIBLE);
			// 加入
			if (mGroup.getUserStatus() != null && mGroup.getUserStatus().intValue() == MGroup.USER_STATUS_APPLYING) {
				// 申请中
				holder.adapter_group_state.getLeftText().setText(
						mContext.getResources().getString(R.string.processing_reviewing));
				holder.adapter_group_state.getLeftText()
						.setTextColor(mContext.getResources().getColor(R.color.color_999999));
				// User status is checked before join type, so a pending request shows reviewing
				// with no action, whatever the join type.
				holder.adapter_group_state.setTrackSolid(false);
				holder.adapter_group_state.setBackgroundColor(mContext.getResources().getColor(
						android.R.color.transparent));
			} else if (mGroup.getUserStatus() != null
					&& (mGroup.getUserStatus().intValue() == MGroup.USER_STATUS_MEMBER || mGroup.getUserStatus().intValue() == MGroup.USER_STATUS_OWNER)) {
				// 圈成员或者圈拥有者
				holder.adapter_group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_joined));
				holder.adapter_group_state.getLeftText().setTextColor(
						mContext.getResources().getColor(R.color.color_999999));
				holder.adapter_group_state.setTrackSolid(false);
				holder.adapter_group_state.setBackgroundColor(mContext.getResources().getColor(
						android.R.color.transparent));
			} else if (mGroup.getJoinType() != null && mGroup.getJoinType().intValue() == MGroup.JOIN_TYPE_PUBLIC) {
				// 公共
				holder.adapter_group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join));
				holder.adapter_group_state.getLeftText().setTextColor(
						mContext.getResources().getColor(R.color.color_333333));
				holder.adapter_group_state.setTrackSolid(false);
				holder.adapter_group_state.setBackgroundColor(mContext.getResources()
						.getColor(R.color.color_999999));
				// Public groups are joined directly with "2"; private groups below send "1" and
				// only reach the applying state.
				holder.adapter_group_state.setOnClickListener(new View.OnClickListener() {

					// 加入
					@Override
					public void onClick(final View v) {
						progressShow(mContext.getResources().getString(R.string.processing_joining), false);
						groupService.joinGroup(mCommunityID, mGroup.getgID(), "2",
								new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

									@Override
									public void onSuccess(Void result) {
										// Saved in the model so the next bind of this group takes
										// the joined branch. Here only the clicked button is
										// repainted; the list is not rebound and no broadcast is
										// sent.
										mGroup.setUserStatus(MGroup.USER_STATUS_MEMBER);

										// v is the state button this listener belongs to, hence
										// the cast.
										TrackBackGroundButton tv = (TrackBackGroundButton) v;
										tv.getLeftText().setText(
												mContext.getResources().getString(R.string.btn_joined));
										tv.getLeftText().setTextColor(
												mContext.getResources().getColor(R.color.color_999999));
										tv.setTrackColor(mContext.getResources().getColor(android.R.color.transparent));
										tv.setOnClickListener(null);

										super.onSuccess(result);
									}
								});

					}
				});
			} else {
				// 私有时申请加入
				holder.adapter_group_state.getLeftText().setText(
						mContext.getResources().getString(R.string.btn_join_apply));
				holder.adapter_group_state.getLeftText().setTextColor(
						mContext.getResources().getColor(io.rong.imkit.R.color.color_white));
				holder.adapter_group_state.setTrackSolid(true);
				// The track is drawn solid in the color ThemeEngine returns for
				// "portalThemeColor", with R.color.topbar_blue passed alongside.
				holder.adapter_group_state.setTrackColor(ThemeEngine.getInstance().getColor(
						"portalThemeColor", R.color.topbar_blue));
				holder.adapter_group_state.setOnClickListener(new View.OnClickListener() {

					// 申请加入
					@Override
					public void onClick(final View v) {
						progressShow(mContext.getResources().getString(R.string.processing_join_applying), false);

						groupService.joinGroup(mCommunityID, mGroup.getgID(), "1",
								new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

									@Override
									public void onSuccess(Void result) {
										// On the next bind, this group shows reviewing and has no
										// click action.
										mGroup.setUserStatus(MGroup.USER_STATUS_APPLYING);

										TrackBackGroundButton tv = (TrackBackGroundButton) v;
										tv.getLeftText().setText(
												mContext.getResources().getString(R.string.processing_reviewing));
										tv.getLeftText().setTextColor(
												mContext.getResources().getColor(R.color.color_999999));
										tv.setTrackSolid(false);
										tv.setBackgroundColor(mContext.getResources().getColor(
												android.R.color.transparent));
										tv.setOnClickListener(null);

										super.onSuccess(result);
									}
								});
					}
				});
			}
		} else {
			// With isOther false, the button is removed from the layout entirely.
			holder.adapter_group_state.setVisibility(View.GONE);
		}

		// A fresh listener is set on every bind, so a tap opens the group this row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			// 查看详情
			@Override
			public void onClick(View v) {
				Intent groupIntent = new Intent(mContext, GroupActivity.class);
				groupIntent.putExtra("group", mGroup);
				// The adapter index goes along with the group, so the detail screen receives which
				// row it came from.
				groupIntent.putExtra("position", position);
				mContext.startActivity(groupIntent);
			}
		});

		return convertView;
	}

	protected void showErrorToast(String errorMsg) {
		// A null message is ignored; otherwise a short toast with the error icon is shown.
		if (errorMsg != null) {
			DJToastUtil.showImageToast(mContext, errorMsg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
		}
	}
}
