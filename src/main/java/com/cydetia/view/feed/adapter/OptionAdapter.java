/*
 * Shows option names as rows and marks the one at the selected index; changeSelected is the only
 * place that moves the mark, and it redraws the list.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.IconView;

import java.util.List;

/**
 * A drop-down list of option names with one selected row, marked by a tick and the highlight
 * colour.
 */
public class OptionAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> options;
	/**
	 * -1 means no row is selected, since no position matches it.
	 */
	private int selected = -1;

	public OptionAdapter(Context context, List<String> options) {
		this.mContext = context;
		this.options = options;
	}

	/** Marks the row at position as the selected one and redraws. */
	public void changeSelected(int position) {
		selected = position;
		// A full redraw is needed because the previously selected row must also lose its tick and
		// colour.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return options == null ? 0 : options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_message_type, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.adapter_message_type_name);
		IconView tick = (IconView) convertView.findViewById(R.id.icon_select);
		name.setText(options.get(position));
		// Colour and tick are set on every bind in both states, so a reused row never keeps
		// another position's mark.
		boolean isSelected = position == selected;
		name.setTextColor(mContext.getResources().getColor(
				isSelected ? R.color.topbar_blue : R.color.color_333333));
		// INVISIBLE rather than GONE keeps the name in place whether or not the tick shows.
		tick.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
