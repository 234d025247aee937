/*
 * Builds the Me tab as a ListView with a person header and five action rows, each opening its own
 * screen. initData reads the person and community IDs once and creates the rows and the adapter;
 * findView then adds the header and sets the adapter. Each time the tab is shown, refresh calls
 * loadPerson, which fills the header from the person service, and loadCounts, which counts outbox
 * entries and notices on a background thread. Those counts go into two of the same row objects the
 * adapter holds, so the badges change in place.
 */
package com.cydetia.view.me.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonDynam;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.NotificationActivity;
import com.cydetia.view.me.adapter.MeAdapter;
import com.cydetia.view.me.model.MeAdapterModel;
import com.cydetia.view.me.view.PersonMessageView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.setting.ui.SettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Me tab: the logged-in person's header (avatar, name, level, score; the profile row), and
 * the rows my feeds (with the count of messages still waiting to be sent), my favourites, my
 * groups, the notification centre (with the count of recent notices) and settings. Everything is
 * read again each time the tab comes into view.
 */
public class PersonFragment extends BaseFragment {

	/** Code of the my-groups screen in FragmentIndex. */
	private static final String MY_GROUP_CODE = "sm.menu.group";

	private ListView me_lv;
	private PersonMessageView messageView;
	private MeAdapter meAdapter;
	private List<MeAdapterModel> rows;
	/**
	 * These two also sit in rows, so loadCounts can set their badges without searching the list.
	 */
	private MeAdapterModel feedRow;
	private MeAdapterModel notifyRow;

	/**
	 * Read once in initData; every load and every click uses these copies.
	 */
	private String mPersonID;
	private String mCommunityID;

	@Override
	protected int getContentView() {
		return R.layout.fragment_me;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mPersonID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		rows = new ArrayList<MeAdapterModel>();

		// Each row gets its view ID, icon circle colour, icon-font string, name and click action.
		feedRow = new MeAdapterModel(R.id.me_feed_rl, R.color.color_00ace6, R.string.icon_feed_create,
				getString(R.string.title_mysend), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, MyFeedActivity.class));
					}
				});
		// The list shows rows in the order they are added: feeds, favourites, groups,
		// notifications, settings.
		rows.add(feedRow);
		rows.add(new MeAdapterModel(R.id.me_fav_rl, R.color.color_ff9318, R.string.icon_fav,
				getString(R.string.title_favorite), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, PersonFavActivity.class));
					}
				}));
		rows.add(new MeAdapterModel(R.id.me_group_rl, R.color.color_intro2_bg, R.string.icon_mygroup,
				getString(R.string.menu_group), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil.openIntent(mContext, null, MY_GROUP_CODE);
					}
				}));
		notifyRow = new MeAdapterModel(R.id.me_notify_rl, R.color.color_intro3_bg, R.string.icon_new_message,
				getString(R.string.menu_notify), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, NotificationActivity.class));
					}
				});
		rows.add(notifyRow);
		rows.add(new MeAdapterModel(R.id.me_setting_rl, R.color.color_999999, R.string.icon_setting,
				getString(R.string.menu_setting), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, SettingActivity.class));
					}
				}));
		// The adapter gets this same list, so row changes show after notifyDataSetChanged.
		meAdapter = new MeAdapter(mContext, rows);
	}

	@Override
	protected void findView() {
		setTitle(getString(R.string.menu_me));
		me_lv = (ListView) findViewById(R.id.me_lv);

		messageView = new PersonMessageView(mContext);
		// the own page: the profile row opens the own profile
		messageView.getEditButton().setVisibility(View.VISIBLE);
		messageView.getSpaceView().setVisibility(View.VISIBLE);
		messageView.getSexView().setVisibility(View.GONE);
		messageView.getLevelView().setVisibility(View.GONE);
		// The cached name shows at once; showPerson replaces it with the server's name when the
		// answer comes.
		messageView.getNameView().setText(DJCacheUtil.read(DJCacheUtil.PERSON_NAME));
		// On older Android versions a ListView takes header views only before setAdapter, so this
		// order matters.
		me_lv.addHeaderView(messageView);
		me_lv.setAdapter(meAdapter);
	}

	@Override
	protected void setListener() {
		// The fragment itself is the listener; onClickEvent tells the two views apart by ID.
		messageView.getSpaceView().setOnClickListener(this);
		messageView.getHeadView().setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// the data is read in onStartFragment, each time the tab comes into view
		showAvatar();
	}

	@Override
	protected void refreshTheme() {
		messageView.getBgView().setBackgroundColor(
				ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		messageView.getHeadView().setCircleColor(getResources().getColor(R.color.color_35ffffff));
		// The header's own colours are set before the shared theme refresh runs.
		super.refreshTheme();
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.space_rl: {
			Intent intent = new Intent(mContext, PersonDetailActivity.class);
			// Opens the own profile: category 5 with this person's ID.
			intent.putExtra("mCategory", 5);
			intent.putExtra("personID", mPersonID);
			startActivity(intent);
			break;
		}
		case R.id.user_head: {
			Intent intent = new Intent(mContext, PersonActivity.class);
			intent.putExtra("personID", mPersonID);
			// Passes the name as currently shown, which is either the cached one or the server's.
			intent.putExtra("pName", messageView.getNameView().getText().toString());
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/** Each time the tab is shown again: the person's data and the counts may have changed. */
	@Override
	public void onStartFragment() {
		super.onStartFragment();
		// messageView is null until findView has run, and a detached fragment must not touch its
		// views, so either case skips the reload.
		if (messageView != null && isAdded()) {
			refresh();
		}
	}

	@Override
	public void onForceRefresh() {
		// A forced refresh also reloads the avatar, which otherwise loads only once, in
		// processLogic.
		showAvatar();
		refresh();
	}

	private void showAvatar() {
		// The placeholder is set first, so with an empty person ID or a failed download the
		// default image stays.
		messageView.getHeadView().setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(mPersonID)) {
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mPersonID, "2"), messageView.getHeadView(),
					defaultOptions);
		}
	}

	private void refresh() {
		loadPerson();
		loadCounts();
	}

	/** Name, sex, introduction, level and score of the logged-in person. */
	private void loadPerson() {
		ServiceFactory.getPersonService(mContext).findCommon(mPersonID, mCommunityID,
				new DefaultDataCallbackHandler<Void, Void, MPersonCommon>(errorHandler) {
					@Override
					public void onSuccess(MPersonCommon result) {
						// The answer can arrive after the fragment is detached; the header is then
						// left alone, but the handler's default success handling still runs.
						if (isAdded() && result != null && result.getBasic() != null) {
							showPerson(result.getBasic(), result.getCount());
						}
						super.onSuccess(result);
					}
				});
	}

	private void showPerson(MPersonBasic basic, MPersonDynam dynam) {
		messageView.getNameView().setText(basic.getpName());
		if (basic.getSex() != null) {
			// Sex 1 shows the male icon and colour, and any other non-null value the female ones;
			// a null sex hides the mark.
			boolean male = basic.getSex().intValue() == 1;
			messageView.getSexView().setVisibility(View.VISIBLE);
			messageView.getSexView().setCirclePaintColor(
					getResources().getColor(male ? R.color.color_intro2_bg : R.color.color_intro3_bg));
			messageView.getSexView().setText(male ? R.string.icon_male : R.string.icon_female);
		} else {
			messageView.getSexView().setVisibility(View.GONE);
		}
		// An empty introduction shows the no-introduction tip.
		messageView.getDescView().setText(StringUtil.isEmpty(basic.getDesc())
				? getString(R.string.tips_no_introduction) : basic.getDesc());
		if (dynam != null) {
			if (!StringUtil.isEmpty(dynam.getLevel())) {
				messageView.getLevelView().setVisibility(View.VISIBLE);
				messageView.getLevelView().setText(dynam.getLevel());
			}
			// nextScore must be above zero, otherwise the division would not give a usable
			// progress. For score 120 and next 300, progress is 0.4 and the text reads "120/300";
			// the casts truncate, so 120.7 shows as 120.
			if (dynam.getScore() != null && dynam.getNextScore() != null && dynam.getNextScore() > 0) {
				double score = dynam.getScore();
				double next = dynam.getNextScore();
				messageView.getIntegralView().setProgress((float) (score / next));
				messageView.getIntegralView().setText((int) score + "/" + (int) next);
			}
		}
	}

	/** Messages waiting in the outbox and recent notices, read off the main thread. */
	private void loadCounts() {
		new AsyncTask<Void, Void, int[]>() {
			@Override
			protected int[] doInBackground(Void... params) {
				// Both lists come from the local database, read off the main thread; only their
				// sizes are used.
				try {
					int waiting = new UploadDao(mContext).findUploadList(mPersonID, mCommunityID).size();
					int notices = new NotificationDao(mContext).findAllNotificationByUid(mPersonID, mCommunityID).size();
					return new int[] { waiting, notices };
				} catch (RuntimeException e) {
					// On a read failure, null makes onPostExecute leave the badges as they were.
					return null;
				}
			}

			@Override
			protected void onPostExecute(int[] counts) {
				// The badges are skipped if the read failed or the fragment was detached
				// meanwhile.
				if (counts == null || !isAdded()) {
					return;
				}
				// The outbox count goes to the feed row's send badge, and the notice count to the
				// notification row's feed badge.
				feedRow.setSendNum(counts[0]);
				notifyRow.setFeedNum(counts[1]);
				meAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public String getPageID() {
		return "Me";
	}
}
