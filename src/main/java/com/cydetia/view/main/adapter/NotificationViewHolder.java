package com.cydetia.view.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.MTextView;

/**
 * The views of one row of the shared notification layout (adapter_notification), one field per
 * id; NotificationSetupUtils.buildView fills it and shows one section per row.
 */
public class NotificationViewHolder {

	// comment, @ and praise section
	public RelativeLayout comment_rl;
	public ImageView comment_user_head;
	public TextView comment_user_name;
	public TextView comment_user_time;
	public TextView comment_status;
	public TextView comment_summary;

	// booking (service receipt) section
	public RelativeLayout booking_rl;
	public ImageView booking_user_head;
	public TextView booking_user_name;
	public TextView booking_user_time;
	public TextView booking_summary;

	// invite and request section
	public RelativeLayout request_rl;
	public ImageView request_user_head;
	public TextView request_user_name;
	public TextView request_user_time;
	public TextView request_status;
	public TextView request_summary;
	public TextView button_refuse;
	public TextView button_agree;
	public RelativeLayout dealed;
	public ImageView icon_agree;
	public TextView deal_msg;
	public RelativeLayout no_dealed;

	// new follower section
	public RelativeLayout follow_rl;
	public TextView follow_msg;
	public TextView follow_time;

	// system section
	public RelativeLayout system_rl;
	public IconView system_head;
	public TextView system_notice;
	public TextView system_time;
	public TextView system_msg;
	public TextView system_url;

	// service push section
	public RelativeLayout service_rl;
	public IconView service_icon;
	public TextView service_title;
	public TextView service_time;
	public MTextView service_summary;

	// newer system section
	public RelativeLayout new_system_rl;
	public IconView new_system_head;
	public TextView new_system_notice;
	public TextView new_system_time;
	public TextView new_system_main;
	public TextView new_system_msg;
	public TextView new_system_url;
}
