/*
 * Shows each person as a row of avatar and name, inflating a row once and reusing it through
 * convertView.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Persons who read or praised a feed: avatar and name. Keeps the caller's list.
 */
public class ActionPersonAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<MActionPerson> persons;

	public ActionPersonAdapter(Context context, List<MActionPerson> persons) {
		this.mContext = context;
		this.persons = persons;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return persons == null ? 0 : persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_person_list, null);
		}
		MActionPerson person = persons.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.user_icon);
		TextView name = (TextView) convertView.findViewById(R.id.user_name);
		// The default head is set before the image load, so a reused row never keeps the previous
		// avatar; a null person or one without an id keeps the default.
		head.setImageResource(R.drawable.user_head_def);
		if (person != null && !StringUtil.isEmpty(person.getPersonID())) {
			ImageLoader.getInstance().displayImage(
					UrlUtil.getPersonAvatarUrl(mContext, person.getPersonID(), "1"), head);
		}
		// A null entry gets an empty name instead of failing.
		name.setText(person == null ? "" : StringUtil.filterNull(person.getPersonName()));
		return convertView;
	}
}
