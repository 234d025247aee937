/*
 * Shows the user's groups in the current community and searches groups by a typed term, paging
 * results 20 at a time into a list with a load-more footer. loadLayout reads the token, person and
 * community IDs from the cache and builds the list and adapter that findView, setListener and
 * processLogic then use. processLogic loads page 1 of all groups and registers a receiver for
 * "group" broadcasts that patches the shown list. Every request goes through loadLvGroupData,
 * whose callbacks update the shared curPage, totalPage and mGroupList. mCategory and mCurTerm
 * remember whether load-more should continue the all-groups listing or the current search.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.contact.adapter.GroupSearchAdapter;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchActivity extends BaseTopActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * NEW_DATA makes a callback replace the list with the returned page, and LOAD_MORE_DATA makes
	 * it append the page; the value reaches the callbacks as loadLvGroupData's action argument.
	 */
	private static final int NEW_DATA = 1;
	private static final int LOAD_MORE_DATA = 3;

	private GroupService groupService;
	private MessageReceiver messageReceiver;
	private TextView button_back;
	private EditText search_et;
	private MUListView search_lv;
	private GroupSearchAdapter mGroupSearchAdapter;
	/**
	 * Handed to the adapter in loadLayout; each change made to it in this class is followed by
	 * notifyDataSetChanged so the list view shows it.
	 */
	private List<MGroup> mGroupList;
	private ImageView clear_input;
	private InputMethodManager inputManager;
	private String mAccessToken;
	private String mCurTerm;
	private String mUserID;
	/**
	 * 1-based number of the page last requested: reset to 1 for a new listing, pre-incremented by
	 * onLoadMore, and decremented again when a load-more request fails.
	 */
	private Integer curPage;
	private Long totalNumber;
	/**
	 * Taken from the latest successful response and compared with curPage to decide whether
	 * load-more stays enabled.
	 */
	private Integer totalPage;
	private String mCommunityID;
	/**
	 * onLoadMore switches on this value, together with mCurTerm, to ask for the next page of
	 * whichever listing the user last chose.
	 */
	private int mCategory; // 0-默认，所有群，1-搜索

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_group_search);

		groupService = new GroupService(mContext);
		curPage = 1;
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mGroupList = new ArrayList<MGroup>();
		mGroupSearchAdapter = new GroupSearchAdapter(mContext, mCommunityID,
				mGroupList, this.errorHandler);
		mCategory = 0;
	}

	@Override
	protected void findView() {
		// The base top bar is hidden; this screen has its own back button, found below.
		topbarView.setVisibility(View.GONE);
		blankView.setBlankIcon(R.string.icon_feed_empty);

		button_back = (TextView) findViewById(R.id.button_back);
		clear_input = (ImageView) findViewById(R.id.clear_input);
		search_et = (EditText) findViewById(R.id.search_et);
		inputManager = (InputMethodManager) search_et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		search_lv = (MUListView) findViewById(R.id.search_lv);

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Both branches first clear the list and turn off load-more, so results from the
				// previous listing are neither shown nor extended while the new page 1 loads.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					String term = search_et.getEditableText().toString();
					// An empty term goes back to the all-groups listing with no stored term.
					if (StringUtil.isEmpty(term)) {
						mGroupList.clear();
						mGroupSearchAdapter.notifyDataSetChanged();
						search_lv.setPullLoadEnable(false);
						mCurTerm = null;
						mCategory = 0;
						inputManager.hideSoftInputFromWindow(
								search_et.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// Page 1 again, so the NEW_DATA callback compares the first page against
						// the new totalPage.
						curPage = 1;
						loadLvGroupData(0, mAccessToken, curPage, 20, "",
								mCommunityID, NEW_DATA);
					} else {
						mGroupList.clear();
						mGroupSearchAdapter.notifyDataSetChanged();
						search_lv.setPullLoadEnable(false);
						mCurTerm = term;
						mCategory = 1;
						inputManager.hideSoftInputFromWindow(
								search_et.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						curPage = 1;
						loadLvGroupData(1, mAccessToken, curPage, 20, term,
								mCommunityID, NEW_DATA);
					}
					// Returning true consumes the action so the editor's default handling does not
					// also run.
					return true;
				}
				return false;
			}
		});

		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while there is text to clear.
				if (StringUtil.isEmpty(s.toString())) {
					clear_input.setVisibility(View.GONE);
				} else {
					clear_input.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void setListener() {
		button_back.setOnClickListener(this);
		clear_input.setOnClickListener(this);
		search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard as soon as the user starts dragging the list.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 正在滚动
					inputManager.hideSoftInputFromWindow(
							search_et.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		search_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Example: after page 1 of a search, the counter becomes 2 before the request is
				// sent; if that request fails, a callback sets it back to 1.
				switch (mCategory) {
				case 0:
					loadLvGroupData(0, mAccessToken, ++curPage, 20, "",
							mCommunityID, LOAD_MORE_DATA);
					break;
				case 1:
					loadLvGroupData(1, mAccessToken, ++curPage, 20, mCurTerm,
							mCommunityID, LOAD_MORE_DATA);
					break;
				default:
					break;
				}

			}
		});

		search_lv.setOnItemClickListener(this);
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();

		// Tints the back button with the theme color "portalThemeColor", falling back to
		// R.color.topbar_blue.
		customViews.add(new CustomView(button_back,
				1, ThemeEngine.getInstance()
						.getColor(
								"portalThemeColor",
								R.color.topbar_blue)));
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.clear_input:
			// Emptying the text only hides the clear button through afterTextChanged; the list
			// reloads only when the user sends the search action.
			search_et.setText("");
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Load-more stays off until the first response shows whether more pages exist.
		search_lv.setPullLoadEnable(false);
		search_lv.setAdapter(mGroupSearchAdapter);
		loadLvGroupData(0, mAccessToken, curPage, 20, "", mCommunityID,
				NEW_DATA);
		// 注册广播接收器
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("group");
		// From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts from other
		// apps out; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(messageReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, filter);
		}
	}

	/**
	 * 加载群组列表
	 */
	private void loadLvGroupData(int category, String accessToken, int page,
			int count, String term, String communityID, final int action) {
		// Hidden while loading; resetNullNotification shows it again if the list ends up empty.
		blankView.setVisibility(View.GONE);

		switch (category) {
		case 0: // 所有群
			// The progress dialog appears only for a first page; load-more relies on the list
			// footer, which onLoad stops.
			if (page == 1) {
				progressShow(getResources().getString(
						R.string.processing_loading), false);
			}

			groupService.getUserGroups(accessToken, page, count,
					communityID, new IDataCallback() {
						@Override
						public void onSuccess(Object result, boolean defaultNotify) {
							progressHide();

							// A null result skips the page handling and leaves the list as it was;
							// the empty-state check below still runs.
							if (result != null) {
								MPageObject<MGroup> pageObject = (MPageObject<MGroup>) result;
								totalNumber = pageObject.getTotalNumber();
								totalPage = pageObject.getTotalPage();
								switch (action) {
								case NEW_DATA:
									// A page past the last one, for example curPage 1 with
									// totalPage 0 when there are no groups, turns off load-more
									// and returns before the list is touched.
									if (curPage > totalPage) {
										onLoad();
										search_lv.setPullLoadEnable(false);
										resetNullNotification(null);
										return;
									} else {
										// intValue is compared because == on two Integer objects
										// compares references. With totalPage 3, page 2 keeps
										// load-more on and page 3 turns it off.
										if (curPage.intValue() == totalPage.intValue()) {
											search_lv
													.setPullLoadEnable(false);
										} else {
											search_lv.setPullLoadEnable(true);
										}
										mGroupList.clear();
										mGroupList.addAll(pageObject
												.getContent());
										mGroupSearchAdapter
												.notifyDataSetChanged();
									}
									break;
								case LOAD_MORE_DATA:
									// Past the end the user gets a no-more-data toast, and the
									// already incremented curPage is kept.
									if (curPage > totalPage) {
										onLoad();
										showShortToast(getResources()
												.getString(
														R.string.text_no_more_data));
										search_lv.setPullLoadEnable(false);
										return;
									} else {
										if (curPage.intValue() == totalPage.intValue()) {
											search_lv
													.setPullLoadEnable(false);
										} else {
											search_lv.setPullLoadEnable(true);
										}
										mGroupList.addAll(pageObject
												.getContent());
										mGroupSearchAdapter
												.notifyDataSetChanged();
									}
									break;
								default:
									break;
								}
								onLoad();
							}

							// Runs after every successful response so the blank view matches
							// whether the list holds any groups.
							resetNullNotification(mGroupList, null);
						}

						@Override
						public void onRequestError(Object result,
								boolean defaultNotify) {
							onLoad();
							progressHide();
							// A failed load-more asks for the same page next time.
							if (action == LOAD_MORE_DATA) curPage--;
							// Only request errors respect defaultNotify; the no-network and locale
							// callbacks below show their message in every case.
							if (defaultNotify) {
								if (result instanceof MError) {
									MError errorVo = (MError) result;
									showErrorToast(errorVo.getErrorMessage());
								} else {
									showErrorToast(getResources().getString(
											R.string.tips_get_failed));
								}
							}
						}

						@Override
						public void onNoNetwork(String msg, boolean defaultNotify) {
							showErrorToast(msg);
							onLoad();
							progressHide();
							if (action == LOAD_MORE_DATA) curPage--;
						}

						@Override
						public void onLocaleError(String msg,
								boolean defaultNotify) {
							showErrorToast(msg);
							onLoad();
							progressHide();
							if (action == LOAD_MORE_DATA) curPage--;
						}
					});
			break;
		case 1: // 搜索
			if (page == 1) {
				progressShow(getResources()
						.getString(R.string.processing_searching), false);
			}

			groupService.searchGroup(accessToken, page, count, term,
					communityID, new IDataCallback() {
						@Override
						public void onSuccess(Object result, boolean defaultNotify) {
							// Unlike the all-groups callback, this one calls progressHide on each
							// exit path instead of first.
							if (result != null) {
								MPageObject<MGroup> pageObject = (MPageObject<MGroup>) result;
								totalNumber = pageObject.getTotalNumber();
								totalPage = pageObject.getTotalPage();
								switch (action) {
								case NEW_DATA:
									if (curPage > totalPage) {
										onLoad();
										search_lv.setPullLoadEnable(false);
										progressHide();
										// Passing the term makes an empty result show the no-match
										// text that names the search term.
										resetNullNotification(mGroupList, term);
										return;
									} else {
										if (curPage.intValue() == totalPage.intValue()) {
											search_lv
													.setPullLoadEnable(false);
										} else {
											search_lv.setPullLoadEnable(true);
										}
										mGroupList.clear();
										mGroupList.addAll(pageObject
												.getContent());
										mGroupSearchAdapter
												.notifyDataSetChanged();
									}
									break;
								case LOAD_MORE_DATA:
									if (curPage > totalPage) {
										onLoad();
										showShortToast(getResources()
												.getString(
														R.string.text_no_more_data));
										search_lv.setPullLoadEnable(false);
										progressHide();
										return;
									} else {
										if (curPage.intValue() == totalPage.intValue()) {
											search_lv
													.setPullLoadEnable(false);
										} else {
											search_lv.setPullLoadEnable(true);
										}
										mGroupList.addAll(pageObject
												.getContent());
										mGroupSearchAdapter
												.notifyDataSetChanged();
									}
									break;
								default:
									break;
								}
								onLoad();
							}

							progressHide();
							resetNullNotification(mGroupList, term);
						}

						@Override
						public void onRequestError(Object result,
								boolean defaultNotify) {
							onLoad();
							progressHide();
							if (action == LOAD_MORE_DATA) curPage--;
							if (defaultNotify) {
								if (result instanceof MError) {
									MError errorVo = (MError) result;
									showErrorToast(errorVo.getErrorMessage());
								} else {
									showErrorToast(getResources().getString(
											R.string.tips_get_failed));
								}
							}
						}

						@Override
						public void onNoNetwork(String msg, boolean defaultNotify) {
							showErrorToast(msg);
							onLoad();
							progressHide();
							if (action == LOAD_MORE_DATA) curPage--;
						}

						@Override
						public void onLocaleError(String msg,
								boolean defaultNotify) {
							showErrorToast(msg);
							onLoad();
							progressHide();
							if (action == LOAD_MORE_DATA) curPage--;
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 空白页面信息配置
	 * 
	 * @param dataList
	 * @param term
	 */
	public <T> void resetNullNotification(List<T> dataList, String term) {
		// A null or empty list shows the blank view. With term "abc" its text is
		// group_search_no_front + "abc" + group_search_no_offset; with no term it shows
		// R.string.no_group.
		if (dataList != null && dataList.size() != 0) {
			blankView.setVisibility(View.GONE);
		} else {
			blankView.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(term)) {
				blankView.setBlankText(getResources().getString(
						R.string.group_search_no_front)
						+ term
						+ getResources().getString(
								R.string.group_search_no_offset));
			} else {
				blankView.setBlankText(R.string.no_group);
			}
		}
	}

	/**
	 * 停止刷新，恢复默认
	 */
	private void onLoad() {
		// Each callback path calls this, so the footer never stays in its loading state after a
		// response or failure.
		search_lv.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The group comes from the adapter view at the clicked position and is passed to
		// GroupActivity under the "group" extra.
		MGroup group = (MGroup) parent.getItemAtPosition(position);

		Intent intent = new Intent(mContext, GroupActivity.class);
		intent.putExtra("group", group);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// 注销广播接收器
		if (messageReceiver != null) {
			// Set to null after unregistering so a later call skips the block instead of
			// unregistering again.
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	@Override
	public String getPageID() {
		return "AllGroupList";
	}

	/**
	 * 消息接收器
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without a group or a type are ignored. For "group_join", a group that
			// FeedUtil.refreshGroup does not report as handled is inserted at the top. For any
			// other type, the list is redrawn only when refreshGroup returns true.
			if ("group".equals(intent.getAction())) {
				MGroup group = (MGroup) intent.getSerializableExtra("group");
				String type = intent.getStringExtra("type");

				if (type == null || group == null) {
					return;
				}

				if ("group_join".equals(type)) {
					if (!FeedUtil.refreshGroup(group, mGroupList)) {
						mGroupList.add(0, group);
					}
					mGroupSearchAdapter.notifyDataSetChanged();
					return;
				}

				if (FeedUtil.refreshGroup(group, mGroupList)) {
					mGroupSearchAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}
}
