/*
 * Shows the community's contacts in a pull-to-refresh list with an A–Z side index, a search header
 * and an optional invite button in the top bar. processLogic first loads contacts through
 * getUserFromLocalElseNet, and pull-down or a forced refresh reloads them with getAllUsers; every
 * successful load refills the shared mCardList in place, sets the title to the contact count,
 * rebuilds the letter index through initAtoz and redraws the adapter. The index map stores list
 * positions offset by two to skip the rows above the contacts, which is the same offset
 * onItemClick and the search jump rely on. findView must run before setListener because searchRL
 * only exists after initHeader.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.community.MCommunityComplete;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.widget.AtoZSlidingView;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.LetterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 联系人一级页面
 *
 */
public class ContactFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private MListView contact_lv;
	private RelativeLayout searchRL;
	// 联系人数据
	private List<MContactPerson> mCardList;
	// 联系人列表适配器
	private MListAdapter contactAdapter;
	// 字母索引列表
	private AtoZSlidingView contact_atoz;
	//List getContacts 大小
	private int myContactNum;

	/**
	 * Maps each section letter to the list position its group starts at; "*" always maps to 0, the
	 * top of the list. The map is rebuilt by initAtoz and read by LetterListViewListener.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母

	//从搜索页面返回时，定位到之前位置
	private int curSelection;

	/**
	 * Layout resource this fragment inflates for its content.
	 */
	@Override
	protected int getContentView() {
		return R.layout.fragment_contact;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The index map is created once here and only cleared afterwards, so the letter listener
		// never sees a null map.
		alphaIndexer = new HashMap<String, Integer>();
	}

	@Override
	protected void findView() {
		setTitle(R.string.menu_contact);
		setLeftImage(R.drawable.button_back);

		// Load-more is disabled because all contacts arrive in one response, and only pull-down
		// refresh is used.
		contact_lv = (MListView) findViewById(R.id.contact_lv);
		contact_lv.setPullLoadEnable(false);
		contact_lv.setRefreshTimeVisible(false);
		contact_atoz = (AtoZSlidingView) findViewById(R.id.contact_atoz);
		// 设置字母导航触摸监听
		contact_atoz.setOnTouchingLetterChangedListener(new LetterListViewListener());

		initHeader();
	}
	

	public void initHeader () {
		// The search header becomes a list row, so contact rows start after it; positions in the
		// index map and the click guard in onItemClick account for this.
		View headView = View.inflate(mContext, R.layout.header_contact, null);
		searchRL = (RelativeLayout) headView.findViewById(R.id.searchRL);
		headView.setOnClickListener(this);
		contact_lv.addHeaderView(headView);
	}

	@Override
	protected void setListener() {
		contact_lv.setOnItemClickListener(this);
		// Pull-down runs the same network reload as onForceRefresh, without calling the base
		// class's force refresh.
		contact_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				MLogger.onEvent(mContext, "PullDown", "Contact");
				
				CommunityService service = ServiceFactory.getCommunityService(mContext);

				service.getAllUsers(DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(
						errorHandler) {
					@Override
					public void onSuccess(List<MContactPerson> result) {
						// A null result leaves the current list, title and index unchanged; the
						// refresh animation is still stopped in onHandleFinal.
						if (result != null) {
							// The adapter holds this same list object, so it is refilled with
							// clear and addAll rather than replaced.
							mCardList.clear();
							mCardList.addAll(result);
							setTitle(mContext.getResources().getString(R.string.title_contact_all2, mCardList.size()));
							// 更新字母索引
							initAtoz(mCardList);
							contactAdapter.notifyDataSetChanged();
						}
						super.onSuccess(result);
					}
					@Override
					public void onHandleFinal() {
						onLoad();
						super.onHandleFinal();
					}

					@Override
					public void onProgressUpdate(String... progress) {
						super.onProgressUpdate(progress);
					}
				});
			}

			@Override
			public void onLoadMore() {
			}
		});
		searchRL.setOnClickListener(this);
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		contact_lv.stopRefresh();
		contact_lv.stopLoadMore();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.searchRL:
			// The first visible position is saved so onActivityResult can return the list there
			// after search closes.
			curSelection = contact_lv.getFirstVisiblePosition();
			// 跳转到搜索页面
			contact_lv.setSelection(2);
			Intent searchIntent = new Intent(mContext, SearchActivity.class);
			// The request code 4097 is matched in onActivityResult to restore curSelection.
			startActivityForResult(searchIntent, 4097);
			break;

		// The top-bar right button only gets this fragment as its listener when initTitle finds
		// the invite flag set.
		case R.id.topbar_right:
			// 跳转到邀请页面
			IntentUtil.openIntent(mContext, InviteActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		
		initTitle();
		if (mActivity != null) {
			// The contact count passed by the hosting activity, defaulting to 0, is forwarded to
			// getUserFromLocalElseNet.
			myContactNum = mActivity.getIntent().getIntExtra("contactNum", 0);
		}
		// The list and adapter are created here, before the request, because every success
		// callback writes into mCardList.
		mCardList = new ArrayList<MContactPerson>();
		contactAdapter = new MListAdapter(mContext, mCardList);
		contact_lv.setAdapter(contactAdapter);
		// Shows the refresh indicator while the first load runs; onLoad stops it.
		contact_lv.startListViewRefresh();

		CommunityService service = ServiceFactory.getCommunityService(mContext);

		service.getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null,myContactNum, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(
				errorHandler) {
			@Override
			public void onSuccess(List<MContactPerson> result) {
				if (result != null) {
					mCardList.clear();
					mCardList.addAll(result);
					setTitle(mContext.getResources().getString(R.string.title_contact_all2, mCardList.size()));
					// 更新字母索引
					initAtoz(mCardList);
					contactAdapter.notifyDataSetChanged();
				}
				super.onSuccess(result);
			}
			@Override
			public void onHandleFinal() {
				onLoad();
				super.onHandleFinal();
			}

			@Override
			public void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4097:
			// 从搜索页面返回
			contact_lv.setSelection(curSelection);
			break;

		default:
			break;
		}
		// The base class still receives every result, including the search request handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新AtoZ列表
	 * 
	 * @param list
	 */
	public void initAtoz(List<MContactPerson> list) {
		// Rebuilds the index from scratch; "*" is always the first section and points to the top.
		// For example, initials A, A, B give {"*":0, "A":2, "B":4} and sections ["*","A","B"].
		alphaIndexer.clear();
		alphaIndexer.put("*", 0);
		List<String> sel = new ArrayList<String>();
		sel.add("*");
		String currentStr = "*";
		// The starting value is not a single uppercase letter or "#", so the first contact always
		// opens a new section.
		String previousStr = "_______";
		for (int i = 0; i < list.size(); i++) {
			// 当前汉语拼音首字母
			String hypy = list.get(i).getPy();
			currentStr = null;
			if (!StringUtil.isEmpty(hypy)) {
				currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
			}

			// A null, empty or non-letter initial becomes "#", so such contacts share one section.
			if (!(currentStr != null && LetterUtil.isLetter(currentStr)) || currentStr == null) {
				currentStr = "#";
			}
			// 首字母变化时记录新的分组及其列表位置（前面有两个头部）
			if (!previousStr.equals(currentStr)) {
				// i + 2 turns the data index into a list position, skipping the two rows above the
				// contacts. If a letter comes back after another letter, the map keeps the later
				// position and the letter is added to sections again.
				alphaIndexer.put(currentStr, i + 2);
				sel.add(currentStr);
			}
			previousStr = currentStr;
		}
		sections = ArrayUtil.listToArray(sel);
		// The side bar shows exactly the sections found, in list order.
		contact_atoz.setLetters(sections);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are the rows above the contacts and are ignored.
		// parent.getItemAtPosition maps the list position back to the adapter item.
		if (position >= 2) {
			MContactPerson personCard = (MContactPerson) parent.getItemAtPosition(position);
			Intent intent = new Intent(mContext, PersonActivity.class);
			intent.putExtra("personID", personCard.getpID());
			intent.putExtra("pName", personCard.getpName());
			mActivity.startActivity(intent);
		}
	}

	public void initTitle() {
		MCommunityComplete mComplate = ConfigManager.readConfig(mContext);
		// The invite entry appears only when the cached community config has its invite flag equal
		// to 1; a missing config, community or flag hides it.
		if(mComplate!= null && mComplate.getCommunity()!=null && mComplate.getCommunity().getInvite()!=null 
				&& 1==mComplate.getCommunity().getInvite()){
			mActivity.setRightTV(R.string.title_invite);
			mActivity.setRightClickListener(this);
		}
	}

	/**
	 * 联系人列表适配器
	 *
	 */
	private class MListAdapter extends MBaseAdapter {
		/**
		 * This is the fragment's mCardList instance itself, so changes made there show after
		 * notifyDataSetChanged.
		 */
		private List<MContactPerson> list;

		public MListAdapter(Context context, List<MContactPerson> list) {
			super(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Adapter positions start at 0 with the first contact; header rows are not counted
			// here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MContactPerson mUser = list.get(position);

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);

				holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
				holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);

				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();

			// The default head is set first so a recycled row never keeps a previous contact's
			// avatar, and no avatar is requested without an ID.
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(mUser.getpID())) {
				imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mUser.getpID(), "1"), holder.adapter_user_icon, defaultOptions);
			}

			// 当前汉语拼音首字母
			String currentStr = null;

			String hypy = list.get(position).getPy();
			if (!StringUtil.isEmpty(hypy)) {
				currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
			}

			// Uses the same initial rule as initAtoz, so row letter headers match the side index
			// sections.
			if (!(currentStr != null && LetterUtil.isLetter(currentStr)) || currentStr == null) {
				currentStr = "#";
			}
			// 上一个汉语拼音首字母，如果不存在为“_______”
			String previousStr = null;
			if ((position - 1) >= 0) {
				String preHypy = list.get(position - 1).getPy();
				// 判断preHypy是否为空
				if (!StringUtil.isEmpty(preHypy)) {
					previousStr = preHypy.substring(0, 1).toUpperCase(Locale.getDefault());
				}

				if (!(previousStr != null && LetterUtil.isLetter(previousStr)) || previousStr == null) {
					previousStr = "#";
				}
			} else {
				// The first row compares against a value that matches no initial, so it always
				// shows its letter header.
				previousStr = "_______";
			}

			// A row shows the letter header only when its initial differs from the row above,
			// which puts one header at the start of each group.
			if (!previousStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}

			if (!StringUtil.isEmpty(mUser.getpName())) {
				holder.adapter_user_name.setText(mUser.getpName());
			} else {
				holder.adapter_user_name.setText("");
			}

			if (StringUtil.isEmpty(mUser.getPos()) && StringUtil.isEmpty(mUser.getDep())) {
				holder.adapter_user_msg.setText("");
			} else {
				// Department comes first, then two spaces and the position, e.g. "Sales  Manager";
				// with only a position the text starts with the two spaces.
				StringBuilder sb = new StringBuilder();
				if (!StringUtil.isEmpty(mUser.getDep())) {
					sb.append(mUser.getDep());
				}
				if (!StringUtil.isEmpty(mUser.getPos())) {
					sb.append("  " + mUser.getPos());
				}
				holder.adapter_user_msg.setText(sb.toString());
			}

			return convertView;
		}

		// ViewHolder
		private class ViewHolder {
			ImageView adapter_user_icon;
			TextView adapter_user_name, alpha, adapter_user_msg;
		}

	}

	/**
	 * AtoZ监听
	 *
	 */
	private class LetterListViewListener implements AtoZSlidingView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Only the first character of the touched label is used for the lookup; letters with
			// no contacts are not in the map and leave the list where it is.
			Integer position = alphaIndexer.get(s.substring(0, 1));
			if (position != null) {
				contact_lv.setSelection(position);
			}
		}

	}

	@Override
	public void onForceRefresh() {
		CommunityService service = ServiceFactory.getCommunityService(mContext);

		service.getAllUsers(DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(
				errorHandler) {
			@Override
			public void onSuccess(List<MContactPerson> result) {
				if (result != null) {
					mCardList.clear();
					mCardList.addAll(result);
					setTitle(mContext.getResources().getString(R.string.title_contact_all2, mCardList.size()));
					// 更新字母索引
					initAtoz(mCardList);
					contactAdapter.notifyDataSetChanged();
				}
				super.onSuccess(result);
			}
			@Override
			public void onHandleFinal() {
				onLoad();
				super.onHandleFinal();
			}

			@Override
			public void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
			}
		});
		// Base handling runs right after the request is sent, not after it completes.
		super.onForceRefresh();
	}

	@Override
	public String getPageID() {
		return "Contact";
	}

}
