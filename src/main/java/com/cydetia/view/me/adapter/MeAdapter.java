/*
 * List adapter that binds each MeAdapterModel to a recycled MeAdapterView row. From the model it
 * sets the row id, icon color and glyph, name, new marker, two count badges and click listener.
 * The list is held as given, so changes to it appear after notifyDataSetChanged.
 */
package com.cydetia.view.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.model.MeAdapterModel;
import com.cydetia.view.me.view.MeAdapterView;

import java.util.List;

public class MeAdapter extends MBaseAdapter {

	public MeAdapter(Context context, List<MeAdapterModel> meAdapterModels) {
		super(context);
		this.meAdapterModels = meAdapterModels;
	}

	List<MeAdapterModel> meAdapterModels;

	@Override
	public int getCount() {
		return meAdapterModels.size();
	}

	@Override
	public Object getItem(int position) {
		return meAdapterModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled views are cast without a check, so this adapter assumes the list only ever
		// hands back rows it created.
		if (convertView == null) {
			convertView = new MeAdapterView(mContext);
		}
		MeAdapterView rowView = (MeAdapterView) convertView;

		MeAdapterModel model = meAdapterModels.get(position);

		rowView.setId(model.getId());

		// A null color falls back to the fixed color_00ace6 resource; both branches set the color,
		// so a recycled row never keeps the previous item's color.
		if (model.getIconBgColor() != null) {
			rowView.getMeIcon().setCirclePaintColor(
					mContext.getResources().getColor(
							model.getIconBgColor().intValue()));
		} else {
			rowView.getMeIcon().setCirclePaintColor(mContext.getResources().getColor(R.color.color_00ace6));
		}
		rowView.getMeIcon().setText(model.getIconCode().intValue());

		rowView.getNameTV().setText(model.getName());

		if (model.getIsNew() != null && model.getIsNew()) {
			rowView.getNewRecommend().setVisibility(View.VISIBLE);
		} else {
			rowView.getNewRecommend().setVisibility(View.INVISIBLE);
		}

		// 初始化数字标注
		Integer num = model.getSendNum();
		TextView sendNumTV = rowView.getSendNum();
		// Zero, negative or null counts hide the badge, and INVISIBLE rather than GONE keeps the
		// row's layout unchanged. For example, a count of 3 shows "3" and a count of 0 hides the
		// badge.
		if (num != null && num.intValue() > 0) {
			sendNumTV.setVisibility(View.VISIBLE);
			sendNumTV.setText("" + num);
		} else {
			sendNumTV.setVisibility(View.INVISIBLE);
		}

		num = model.getFeedNum();
		TextView feedNumTV = rowView.getFeedNum();
		if (num != null && num.intValue() > 0) {
			feedNumTV.setVisibility(View.VISIBLE);
			feedNumTV.setText("" + num);
		} else {
			feedNumTV.setVisibility(View.INVISIBLE);
		}

		rowView.setOnClickListener(model.getOnClickListener());

		return convertView;
	}

}
