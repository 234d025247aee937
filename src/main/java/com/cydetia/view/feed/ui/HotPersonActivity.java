/*
 * Fills the shared paging screen with a plaza widget's person ranking. loadPage asks
 * PlazaService.getPlazaRankPerson with the widget ID, and toRows passes the persons through one
 * per row. The inline adapter draws rank, badge, avatar, name and score. Rows with a person ID
 * open PersonActivity.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.me.ui.PersonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole person ranking of a plaza widget ("1"): rank, avatar, name and score; the first
 * three wear their rank badge. A tap opens the person.
 */
public class HotPersonActivity extends HotBaseActivity<MRankingPerson> {

	@Override
	protected int getLayout() {
		return R.layout.activity_hotperson;
	}

	@Override
	protected void setListener() {
		// super keeps the base class's refresh and load-more listener.
		super.setListener();
		hot_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object row = parent.getItemAtPosition(position);
				if (row instanceof MRankingPerson && !StringUtil.isEmpty(((MRankingPerson) row).getpID())) {
					Intent intent = new Intent(mContext, PersonActivity.class);
					intent.putExtra("personID", ((MRankingPerson) row).getpID());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int position) {
				return rows.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.adapter_hotperson, null);
				}
				MRankingPerson person = (MRankingPerson) rows.get(position);
				ImageView badge = (ImageView) convertView.findViewById(R.id.topnumber);
				TextView rank = (TextView) convertView.findViewById(R.id.top_number);
				ImageView head = (ImageView) convertView.findViewById(R.id.user_icon);
				TextView name = (TextView) convertView.findViewById(R.id.user_name);
				TextView score = (TextView) convertView.findViewById(R.id.shownumber);
				// The rank is the row's position plus one across all loaded pages, so it follows
				// the order the server returns.
				rank.setText(String.valueOf(position + 1));
				// Positions 0, 1 and 2 load the drawables head_ranking1 to head_ranking3 by name.
				// From position 3 on, the badge is INVISIBLE rather than GONE, so it keeps its
				// space and the ranks stay lined up.
				if (position < 3) {
					badge.setVisibility(View.VISIBLE);
					badge.setImageResource(getResources().getIdentifier("head_ranking" + (position + 1),
							"drawable", getPackageName()));
				} else {
					badge.setVisibility(View.INVISIBLE);
				}
				// Set first so a recycled row never shows the previous person's avatar.
				head.setImageResource(R.drawable.user_head_def);
				if (!StringUtil.isEmpty(person.getpID())) {
					imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, person.getpID(), "1"),
							head, defaultOptions);
				}
				name.setText(StringUtil.filterNull(person.getpName()));
				// A missing score shows as empty rather than as "null".
				score.setText(person.getScore() == null ? "" : String.valueOf(person.getScore()));
				return convertView;
			}
		};
	}

	@Override
	protected void loadPage(int page, int count,
			DataCallbackHandler<Void, Void, MPageObject<MRankingPerson>> handler) {
		plazaService.getPlazaRankPerson(mCommunityID, widgetId, page, count, handler);
	}

	@Override
	protected List<Object> toRows(List<MRankingPerson> content) {
		// Null content becomes an empty list so the base class's addAll never sees null.
		return content == null ? new ArrayList<Object>() : new ArrayList<Object>(content);
	}

	@Override
	public String getPageID() {
		return "HotPerson";
	}
}
