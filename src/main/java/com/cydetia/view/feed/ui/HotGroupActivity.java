/*
 * Fills the shared paging screen with a plaza group widget's groups, one group per row. loadPage
 * asks PlazaService.getPlazaGroup with the widget ID, and toRows copies the groups into rows
 * unchanged. The inline adapter fills a recycled or newly inflated row for each group. Tapping a
 * row opens GroupActivity for that group's ID.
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
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All hot groups of a plaza group widget ("6"): logo, name, "N persons,M shares" and the
 * description. A tap opens the group.
 */
public class HotGroupActivity extends HotBaseActivity<MGroupMini> {

	@Override
	protected int getLayout() {
		return R.layout.activity_hotgroup;
	}

	@Override
	protected void setListener() {
		// super runs first so the base class's refresh and load-more listener is still set.
		super.setListener();
		hot_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object row = parent.getItemAtPosition(position);
				if (row instanceof MGroupMini) {
					Intent intent = new Intent(mContext, GroupActivity.class);
					intent.putExtra("groupID", ((MGroupMini) row).getgID());
					intent.putExtra("from", 2);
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
				// Recycled rows are reused as they are, so every field below is set on each call
				// to overwrite what the previous group left.
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.adapter_hotgroup, null);
				}
				MGroupMini group = (MGroupMini) rows.get(position);
				ImageView head = (ImageView) convertView.findViewById(R.id.group_head);
				TextView name = (TextView) convertView.findViewById(R.id.group_name);
				TextView msg = (TextView) convertView.findViewById(R.id.group_msg);
				TextView desc = (TextView) convertView.findViewById(R.id.group_desc);
				name.setText(StringUtil.filterNull(group.getgName()));
				StringBuilder sb = new StringBuilder();
				// Zero or missing counts are left out, and the comma only goes between two parts:
				// 5 persons and 0 feeds gives "5" plus the persons string and nothing more.
				if (group.getPersonNum() != null && group.getPersonNum() != 0) {
					sb.append(group.getPersonNum()).append(getResources().getString(R.string.hot_list_view_persons));
				}
				if (group.getFeedNum() != null && group.getFeedNum() != 0) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(group.getFeedNum()).append(getResources().getString(R.string.hot_list_view_shares));
				}
				msg.setText(sb.toString());
				if (StringUtil.isEmpty(group.getDesc())) {
					desc.setVisibility(View.GONE);
				} else {
					desc.setVisibility(View.VISIBLE);
					desc.setText(group.getDesc());
				}
				// The default head is set first, so a recycled row never shows the previous
				// group's logo while the new one loads or when this group has none.
				head.setImageResource(R.drawable.user_head_def);
				if (!StringUtil.isEmpty(group.getLogo())) {
					// The logo field is only checked for presence; the image itself is fetched by
					// group ID with the cached token and community.
					imageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mContext, DJCacheUtil.readToken(),
							mCommunityID, group.getgID(), "1"), head, defaultOptions);
				}
				return convertView;
			}
		};
	}

	@Override
	protected void loadPage(int page, int count,
			DataCallbackHandler<Void, Void, MPageObject<MGroupMini>> handler) {
		plazaService.getPlazaGroup(mCommunityID, widgetId, page, count, handler);
	}

	@Override
	protected List<Object> toRows(List<MGroupMini> content) {
		// A null page becomes an empty list so the base class's addAll never sees null.
		return content == null ? new ArrayList<Object>() : new ArrayList<Object>(content);
	}

	@Override
	public String getPageID() {
		return "HotGroup";
	}
}
