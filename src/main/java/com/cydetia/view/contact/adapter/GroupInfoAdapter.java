/*
 * Binds each MGroup in the list into a row of group facts and one membership button, whose look
 * and action depend on the group's status and the person's status in it. A tap on the button runs
 * join, or quit after a confirm dialog, through GroupService. On success the callback edits the
 * same MGroup in place, records a broadcast type, may call showAllMessage on the activity, and
 * calls notifyDataSetChanged so getView rebinds the button for the new status. The last successful
 * change decides what getBroadcastType returns.
 */
package com.cydetia.view.contact.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;

import java.util.ArrayList;

/**
 * The info tab of a group's page: description, owner, creation date, members, whether anyone may
 * join, and the membership button (join, apply, quit, apply to quit). A change is written into the
 * shown MGroup, the page's tabs follow it, and getBroadcastType tells the page what to announce
 * when it closes.
 */
public class GroupInfoAdapter extends MBaseAdapter {

	/** MGroup.userStatus values. */
	public static final int USER_NONE = 1007, USER_APPLYING = 1008, USER_MEMBER = 1009, USER_OWNER = 1010;
	/** MGroup.joinType of a group anyone may join at once. */
	public static final int JOIN_PUBLIC = 25;
	/** MGroup.status of a closed group. */
	public static final int STATUS_CLOSED = 32;

	private GroupActivity mActivity;
	/**
	 * The community id is sent with every join and quit request, along with the group's id.
	 */
	private String mCommunityID;
	private ArrayList<MGroup> mGroups;
	private GroupService groupService;
	/** "group_join", "group_quit" or "group_apply" after a change; null while nothing changed. */
	private String broadcastType;

	/**
	 * Caches the row's views on the row's tag, so a recycled row skips the lookups.
	 */
	class ViewHolder {
		TextView group_desc, group_master, group_created, group_num, group_type;
		TrackBackGroundButton group_state;
	}

	public GroupInfoAdapter(GroupActivity activity, String communityID, ArrayList<MGroup> groups,
			ITaskHandler errorHandler) {
		super(activity, errorHandler);
		// The activity is kept for showAllMessage and the confirm dialog, not only as a context.
		this.mActivity = activity;
		this.mCommunityID = communityID;
		this.mGroups = groups;
		this.groupService = ServiceFactory.getGroupService(activity);
	}

	/** The "group" broadcast type for the page to send when it closes, or null. */
	public String getBroadcastType() {
		return broadcastType;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MGroup group = mGroups.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_group_info, null);
			holder.group_desc = (TextView) convertView.findViewById(R.id.group_desc);
			holder.group_master = (TextView) convertView.findViewById(R.id.group_master);
			holder.group_created = (TextView) convertView.findViewById(R.id.group_created);
			holder.group_num = (TextView) convertView.findViewById(R.id.group_num);
			holder.group_type = (TextView) convertView.findViewById(R.id.group_type);
			holder.group_state = (TrackBackGroundButton) convertView.findViewById(R.id.group_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.group_desc.setText(StringUtil.isEmpty(group.getDesc())
				? mContext.getString(R.string.no_group_info) : group.getDesc());
		holder.group_master.setText(mContext.getString(R.string.group_master) + StringUtil.filterNull(group.getOwnerName()));
		// Only the part before the first space is shown, so a value "A B" shows "A"; an empty or
		// null time leaves the field blank.
		holder.group_created.setText(StringUtil.isEmpty(group.getCreateTime()) ? ""
				: mContext.getString(R.string.group_creation_time) + group.getCreateTime().split(" ")[0]);
		// A null member count shows as 0.
		holder.group_num.setText(mContext.getString(R.string.group_member)
				+ (group.getPersonNum() == null ? 0 : group.getPersonNum()));
		holder.group_type.setText(isPublic(group) ? R.string.group_type_public : R.string.group_type_private);

		bindState(holder.group_state, group);
		return convertView;
	}

	private static boolean isPublic(MGroup group) {
		// A null joinType counts as private, so the button offers to apply rather than to join.
		return group.getJoinType() != null && group.getJoinType().intValue() == JOIN_PUBLIC;
	}

	private static int status(MGroup group) {
		// A null status counts as USER_NONE, which bindState treats as not joined and offers to
		// join.
		return group.getUserStatus() == null ? USER_NONE : group.getUserStatus().intValue();
	}

	/** The button for the person's status; rows are rebound, so every branch sets the listener. */
	private void bindState(TrackBackGroundButton button, final MGroup group) {
		// Rows are reused, so the old listener is dropped and the button made visible first, since
		// a previous group may have hidden the button or given it another action.
		button.setOnClickListener(null);
		button.setVisibility(View.VISIBLE);
		int status = status(group);
		if ((group.getStatus() != null && group.getStatus().intValue() == STATUS_CLOSED) || status == USER_OWNER) {
			// the owner keeps the group; a closed group takes no changes
			button.setVisibility(View.GONE);
		} else if (status == USER_APPLYING) {
			// An open application shows a grey outlined label with no listener, so a tap on it
			// does nothing.
			showPassive(button, R.string.processing_reviewing);
		} else if (status == USER_MEMBER) {
			showActive(button, isPublic(group) ? R.string.btn_quit : R.string.btn_quit_apply);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmQuit(group);
				}
			});
		} else {
			showActive(button, isPublic(group) ? R.string.btn_join : R.string.btn_join_apply);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					join(group);
				}
			});
		}
	}

	private void showActive(TrackBackGroundButton button, int text) {
		// Active buttons are filled with the portal theme colour and have white text.
		int theme = ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue);
		button.getLeftText().setText(text);
		button.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
		button.setTrackSolid(true);
		button.setTrackColor(theme);
		button.setBackgroundColor(theme);
	}

	private void showPassive(TrackBackGroundButton button, int text) {
		button.getLeftText().setText(text);
		button.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
		button.setTrackSolid(false);
		button.setTrackColor(mContext.getResources().getColor(R.color.color_999999));
		button.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
	}

	/** A public group is joined at once ("2"); a private one gets an application ("1"). */
	private void join(final MGroup group) {
		final boolean direct = isPublic(group);
		progressShow(mContext.getString(direct ? R.string.processing_joining : R.string.processing_join_applying), false);
		groupService.joinGroup(mCommunityID, group.getgID(), direct ? "2" : "1",
				new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
					@Override
					public void onSuccess(Void result) {
						// A direct join makes the person a member at once and adds one to the
						// count (a null count becomes 1). An application only moves the status to
						// USER_APPLYING and leaves the count alone.
						if (direct) {
							group.setUserStatus(USER_MEMBER);
							group.setPersonNum((group.getPersonNum() == null ? 0 : group.getPersonNum()) + 1);
							broadcastType = "group_join";
							mActivity.showAllMessage(true);
						} else {
							group.setUserStatus(USER_APPLYING);
							broadcastType = "group_apply";
						}
						// Rebinding redraws the button from the new status; for example, a private
						// group now shows the reviewing label.
						notifyDataSetChanged();
						// The handler's own success step runs after the group is edited and the
						// list is refreshed.
						super.onSuccess(result);
					}
				});
	}

	private void confirmQuit(final MGroup group) {
		// Quitting happens only after the person confirms; the cancel button has no listener.
		mActivity.showConfirmPrompt(mContext.getString(R.string.alert_title_propmpt),
				mContext.getString(R.string.prompt_group_exit), mContext.getString(R.string.btn_cancel), null,
				mContext.getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						quit(group);
					}
				});
	}

	/** A member leaves a public group at once ("2"); leaving a private one is asked of its owner ("1"). */
	private void quit(final MGroup group) {
		final boolean direct = isPublic(group);
		progressShow(mContext.getString(direct ? R.string.processing_exiting : R.string.processing_exit_applying), false);
		groupService.quitGroup(mCommunityID, group.getgID(), direct ? "2" : "1",
				new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
					@Override
					public void onSuccess(Void result) {
						// Only a direct quit changes the shown group: the status goes back to
						// USER_NONE and the count drops by one, floored at 0 (5 becomes 4, 0 stays
						// 0, null becomes 0). After a private group's request the status stays
						// USER_MEMBER, so the button still offers to apply to quit.
						if (direct) {
							group.setUserStatus(USER_NONE);
							group.setPersonNum(Math.max(0, (group.getPersonNum() == null ? 1 : group.getPersonNum()) - 1));
							broadcastType = "group_quit";
							mActivity.showAllMessage(false);
							ToastUtil.showMessage(mContext, mContext.getString(R.string.group_exited));
						} else {
							ToastUtil.showMessage(mContext, mContext.getString(R.string.text_quit_applied));
						}
						notifyDataSetChanged();
						super.onSuccess(result);
					}
				});
	}
}
