package com.cydetia.view.app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.NotSupportFragment;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.view.BlankView;
import com.rentedex.esn.entity.mainpage.ApplyElement;
import com.rentedex.esn.entity.mainpage.MobileMainPage;
import com.rentedex.esn.entity.mainpage.MobileMainPageRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app centre: the portal rows of the server's home resource (all but the bottom menu). Grid
 * rows show their elements (icon, title, count of feeds not read yet); an element opens the screen
 * of its code (FragmentIndex), a topic preset without code its feeds, "web" its page, "phone" the
 * dialler. Group rows list the user's groups with their newest feed. Unread counts come from the
 * server against the times the user last opened each topic preset or group.
 */
public class AppFragment extends BaseFragment {

	/** Cache key prefix of when the user last opened a topic preset (by its ID). */
	private static final String READ_TIME_KEY = "portal_read_";

	private LinearLayout appView;
	private BlankView blankView;

	private String mCommunityID;
	private PortalGroupProvider portalGroupProvider;
	/** Unread badges by element ID (topic preset or group). */
	private final Map<String, TextView> badges = new HashMap<String, TextView>();
	private final List<String> groupIDs = new ArrayList<String>();

	@Override
	protected int getContentView() {
		return R.layout.fragment_app;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mCommunityID = DJCacheUtil.readCommunityID();
		portalGroupProvider = ProviderFactory.getPortalGroupProvider(mContext);
	}

	@Override
	protected void findView() {
		setTitle(getString(R.string.menu_app));
		appView = (LinearLayout) findViewById(R.id.appView);
		blankView = (BlankView) findViewById(R.id.blankView);
		blankView.setBlankText(R.string.no_info);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		loadPortal();
	}

	@Override
	public void onForceRefresh() {
		loadPortal();
	}

	@Override
	public void onStartFragment() {
		super.onStartFragment();
		// back from a topic preset or a group: their counts may have changed
		if (!badges.isEmpty()) {
			loadUnread();
		}
	}

	private void loadPortal() {
		new MAsyncTask<Void, Void, MobileMainPage>(new DefaultDataCallbackHandler<Void, Void, MobileMainPage>(errorHandler) {
			@Override
			public void onSuccess(MobileMainPage result) {
				if (mContentView == null) {
					return;
				}
				showPortal(result);
			}
		}, mContext) {
			@Override
			protected MobileMainPage doBackground(Void... params) {
				return ProviderFactory.getTopicProvider(mContext).getHomeResource(mCommunityID);
			}
		}.execute();
	}

	private void showPortal(MobileMainPage page) {
		appView.removeAllViews();
		badges.clear();
		groupIDs.clear();
		if (page != null && page.getPortalRowList() != null) {
			for (MobileMainPageRow row : page.getPortalRowList()) {
				String type = row.getPortalRowType();
				if (MobileMainPageRow.PORTALROWTYPE_BOTTOM_MENU.equals(type)) {
					continue;
				}
				if (!StringUtil.isEmpty(row.getTitle())) {
					appView.addView(rowTitle(row.getTitle()));
				}
				if (MobileMainPageRow.PORTALROWTYPE_LIST_GROUP_HORIZONTAL.equals(type)
						|| MobileMainPageRow.PORTALROWTYPE_LIST_GROUP_VERTICAL.equals(type)) {
					LinearLayout groups = new LinearLayout(mContext);
					groups.setOrientation(LinearLayout.VERTICAL);
					appView.addView(groups);
					loadGroups(groups, row.getMaxApplyElementSize());
				} else if (row.getApplyElementList() != null) {
					appView.addView(grid(row.getApplyElementList(), columnsOf(type)));
				}
			}
		}
		blankView.setVisibility(appView.getChildCount() == 0 ? View.VISIBLE : View.INVISIBLE);
		loadUnread();
	}

	private static int columnsOf(String rowType) {
		if (MobileMainPageRow.PORTALROWTYPE_APPLAY_3.equals(rowType)
				|| MobileMainPageRow.PORTALROWTYPE_APPLAY_1AND2.equals(rowType)) {
			return 3;
		}
		if (MobileMainPageRow.PORTALROWTYPE_APPLAY_1AND1.equals(rowType)) {
			return 2;
		}
		if (MobileMainPageRow.PORTALROWTYPE_LIST_WEB.equals(rowType)) {
			return 1;
		}
		return 4;
	}

	private TextView rowTitle(String title) {
		TextView tv = new TextView(mContext);
		tv.setText(title);
		tv.setTextSize(13);
		tv.setTextColor(getResources().getColor(R.color.setting_hint));
		int pad = DensityUtil.dip2px(mContext, 12);
		tv.setPadding(pad, pad, pad, DensityUtil.dip2px(mContext, 6));
		return tv;
	}

	/** The elements in rows of columns cells; a blank element keeps its cell empty. */
	private View grid(List<ApplyElement> elements, int columns) {
		LinearLayout grid = new LinearLayout(mContext);
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setBackgroundColor(getResources().getColor(R.color.fr_white));
		LinearLayout line = null;
		for (int i = 0; i < elements.size(); i++) {
			if (i % columns == 0) {
				line = new LinearLayout(mContext);
				line.setOrientation(LinearLayout.HORIZONTAL);
				grid.addView(line);
			}
			line.addView(cell(elements.get(i)), new LinearLayout.LayoutParams(0, DensityUtil.dip2px(mContext, 90), 1));
		}
		// fill the last line so its cells keep their width
		for (int i = elements.size() % columns; i != 0 && i < columns; i++) {
			line.addView(new View(mContext), new LinearLayout.LayoutParams(0, DensityUtil.dip2px(mContext, 90), 1));
		}
		return grid;
	}

	private View cell(final ApplyElement element) {
		FrameLayout cell = new FrameLayout(mContext);
		if (ApplyElement.APPLYELEMENT_ISBLANK.equals(element.getIsBlank())) {
			return cell;
		}
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		IconView icon = new IconView(mContext);
		Integer iconCode = StringUtil.isEmpty(element.getIco()) ? null : ResourceUtils.getIconCode(mContext, element.getIco());
		icon.setText(iconCode != null && iconCode.intValue() != 0 ? iconCode.intValue() : R.string.icon_app_null);
		icon.setGravity(Gravity.CENTER);
		icon.setTextSize(20);
		icon.setTextColor(getResources().getColor(R.color.fr_white));
		icon.setCirclePaintColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		int size = DensityUtil.dip2px(mContext, 44);
		content.addView(icon, new LinearLayout.LayoutParams(size, size));
		TextView title = new TextView(mContext);
		title.setText(element.getTitle());
		title.setTextSize(13);
		title.setSingleLine(true);
		title.setTextColor(getResources().getColor(R.color.setting_text));
		title.setPadding(0, DensityUtil.dip2px(mContext, 6), 0, 0);
		content.addView(title);
		cell.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (!StringUtil.isEmpty(element.getTopicPresetID())) {
			cell.addView(badge(element.getTopicPresetID()), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		cell.setBackgroundResource(R.drawable.setting_row_bg);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openElement(element);
			}
		});
		return cell;
	}

	/** A hidden unread count for an element ID, shown by loadUnread. */
	private TextView badge(String elementID) {
		TextView badge = new TextView(mContext);
		badge.setTextSize(11);
		badge.setTypeface(Typeface.DEFAULT_BOLD);
		badge.setTextColor(getResources().getColor(R.color.fr_white));
		badge.setBackgroundResource(R.drawable.portal_badge);
		int pad = DensityUtil.dip2px(mContext, 5);
		badge.setPadding(pad, 0, pad, 0);
		badge.setVisibility(View.GONE);
		badges.put(elementID, badge);
		return badge;
	}

	/** Opens an element by its code. */
	private void openElement(ApplyElement element) {
		String code = StringUtil.isEmpty(element.getUniqueCode()) ? null : element.getUniqueCode();
		if ("phone".equalsIgnoreCase(code)) {
			if (!StringUtil.isEmpty(element.getHref())) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + element.getHref())));
			}
			return;
		}
		Class<?> screen = FragmentIndex.getFragmentClass(code);
		if (screen == null || screen == NotSupportFragment.class) {
			showShortToast(getString(R.string.no_support_this));
			return;
		}
		Intent data = new Intent();
		data.putExtra("title", element.getTitle());
		if (!StringUtil.isEmpty(element.getTopicPresetID())) {
			data.putExtra("topicPresetID", element.getTopicPresetID());
			DJCacheUtil.keep(READ_TIME_KEY + element.getTopicPresetID(), DateUtil.getDateYMDHMS(new Date()));
			TextView badge = badges.get(element.getTopicPresetID());
			if (badge != null) {
				badge.setVisibility(View.GONE);
			}
		}
		if (!StringUtil.isEmpty(element.getHref())) {
			data.putExtra("web_url", element.getHref());
		}
		IntentUtil.openIntent(mContext, data, code);
	}

	/** The user's groups (at most max), each with its newest feed; a group opens its page. */
	private void loadGroups(final LinearLayout groups, final Integer max) {
		new MAsyncTask<Void, Void, List<MPortalGroup>>(new DefaultDataCallbackHandler<Void, Void, List<MPortalGroup>>(
				errorHandler) {
			@Override
			public void onSuccess(List<MPortalGroup> result) {
				if (mContentView == null || result == null) {
					return;
				}
				for (MPortalGroup group : result) {
					groups.addView(groupRow(group));
					groupIDs.add(group.getgID());
				}
				blankView.setVisibility(View.INVISIBLE);
				loadUnread();
			}
		}, mContext) {
			@Override
			protected List<MPortalGroup> doBackground(Void... params) {
				return ProviderFactory.getTopicProvider(mContext).getPortalGroup(mCommunityID, max);
			}
		}.execute();
	}

	private View groupRow(final MPortalGroup group) {
		FrameLayout row = new FrameLayout(mContext);
		row.setBackgroundResource(R.drawable.setting_row_bg);
		int pad = DensityUtil.dip2px(mContext, 12);
		row.setPadding(pad, pad, pad, pad);
		LinearLayout texts = new LinearLayout(mContext);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(mContext);
		name.setText(group.getgName());
		name.setTextSize(16);
		name.setTextColor(getResources().getColor(R.color.setting_text));
		texts.addView(name);
		if (!StringUtil.isEmpty(group.getTitle())) {
			TextView newest = new TextView(mContext);
			newest.setText(StringUtil.isEmpty(group.getOwner()) ? group.getTitle() : group.getOwner() + ": " + group.getTitle());
			newest.setTextSize(13);
			newest.setSingleLine(true);
			newest.setTextColor(getResources().getColor(R.color.setting_hint));
			texts.addView(newest);
		}
		row.addView(texts);
		row.addView(badge(group.getgID()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupActivity.class);
				intent.putExtra("groupID", group.getgID());
				startActivity(intent);
			}
		});
		return row;
	}

	/** Asks the server for the feeds not read yet of the shown topic presets and groups. */
	private void loadUnread() {
		if (badges.isEmpty()) {
			return;
		}
		final MHomeUnReadObject source = new MHomeUnReadObject();
		for (String id : badges.keySet()) {
			String time = groupIDs.contains(id) ? portalGroupProvider.getLastTime(mCommunityID, id)
					: DJCacheUtil.read(READ_TIME_KEY + id);
			if (!StringUtil.isEmpty(time)) {
				source.getReadTimes().put(id, time);
			}
		}
		new MAsyncTask<Void, Void, MHomeUnReadObject>(new DefaultDataCallbackHandler<Void, Void, MHomeUnReadObject>() {
			@Override
			public void onSuccess(MHomeUnReadObject result) {
				if (mContentView == null || result == null || result.getUnReadCounts() == null) {
					return;
				}
				for (Map.Entry<String, TextView> badge : badges.entrySet()) {
					Integer count = result.getUnReadCounts().get(badge.getKey());
					int n = count == null ? 0 : count.intValue();
					badge.getValue().setText(n > 99 ? "99+" : String.valueOf(n));
					badge.getValue().setVisibility(n > 0 ? View.VISIBLE : View.GONE);
					if (groupIDs.contains(badge.getKey())) {
						portalGroupProvider.updateGroup(mCommunityID, badge.getKey(), null, n, null, null);
					}
				}
			}
		}, mContext) {
			@Override
			protected MHomeUnReadObject doBackground(Void... params) {
				return ProviderFactory.getTopicProvider(mContext).getUnReadFeedCount(mCommunityID, source);
			}
		}.execute();
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	public String getPageID() {
		return "App";
	}
}
