/*
 * Binds each MGroupMessage into a row reused through a ViewHolder, showing the avatar, an optional
 * title, the text, the author's name and the publish time. Null texts go through
 * StringUtil.filterNull before display. The avatar loads through imageLoader from a URL built from
 * the author's id, and a tap on it opens PersonActivity with that id and name.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;

import java.util.ArrayList;

/**
 * The notices of a group: the author's avatar, title, text, author and time. The avatar opens
 * the author's page.
 */
public class GroupMessageAdapter extends MBaseAdapter {

	private String mAccessToken;
	private String mCommunityID;
	private ArrayList<MGroupMessage> mMessages;

	/**
	 * Keeps the looked-up views on the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView user_icon;
		TextView title, content, author, time;
	}

	public GroupMessageAdapter(Context context, String accessToken, String communityID,
			ArrayList<MGroupMessage> messages) {
		super(context);
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
		this.mMessages = messages;
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MGroupMessage message = mMessages.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_group_message, null);
			holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.author = (TextView) convertView.findViewById(R.id.user_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// recycled rows first get the default avatar
		holder.user_icon.setImageResource(R.drawable.user_head_def);
		// Without an author id no image request is made, and the default avatar stays.
		if (!StringUtil.isEmpty(message.getPersonID())) {
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, message.getPersonID(), "1"),
					holder.user_icon, defaultOptions);
		}
		holder.title.setText(StringUtil.filterNull(message.getTitle()));
		// An empty title hides its view; a reused row gets VISIBLE back when its new title is
		// present.
		holder.title.setVisibility(StringUtil.isEmpty(message.getTitle()) ? View.GONE : View.VISIBLE);
		holder.content.setText(StringUtil.filterNull(message.getContent()));
		holder.author.setText(StringUtil.filterNull(message.getPersonName()));
		holder.time.setText(StringUtil.filterNull(message.getPublishTime()));

		// A new listener is set on each bind so it captures this row's message, not the one the
		// recycled row last showed.
		holder.user_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A message without an author id opens no page.
				if (StringUtil.isEmpty(message.getPersonID())) {
					return;
				}
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.putExtra("personID", message.getPersonID());
				// PersonActivity receives the id under personID and the display name under pName.
				intent.putExtra("pName", message.getPersonName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
