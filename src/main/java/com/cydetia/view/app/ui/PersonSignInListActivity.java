/*
 * Shows one group's members and today's sign-ins, with a signed/total count above the list. The
 * MSignGroup passed as the "signGroup" extra supplies the title, a first count and the group ID
 * for SignInRequests.persons. processLogic refuses to run without that ID. Each load replaces the
 * rows and recomputes the count from the returned sign statuses. Every callback path ends in
 * done().
 */
package com.cydetia.view.app.ui;

import android.view.View;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.adapter.PersonSignInStateAdapter;
import com.cydetia.view.app.model.MPersonSignInState;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A group's sign-ins of today (extra "signGroup", an MSignGroup): its members four to a row, with
 * the mood each signed in with; pull to refresh.
 */
public class PersonSignInListActivity extends BaseTopActivity {

	private MListView signin_lv;
	private TextView sign_info;

	private MSignGroup signGroup;
	private String mAccessToken;
	private String mCommunityID;
	private List<MPersonSignInState> states;
	private PersonSignInStateAdapter adapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_signin);
		// The extra may be missing or of another class; a missing one gives null, which findView
		// and processLogic both handle.
		signGroup = (MSignGroup) getIntent().getSerializableExtra("signGroup");
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		states = new ArrayList<MPersonSignInState>();
		adapter = new PersonSignInStateAdapter(mContext, mAccessToken, mCommunityID, states);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(signGroup != null && signGroup.getgName() != null ? signGroup.getgName()
				: getString(R.string.group_signin_title));
		signin_lv = (MListView) findViewById(R.id.signin_lv);
		sign_info = (TextView) findViewById(R.id.sign_info);
		// blankView and topbarView are not declared here, so they come from BaseTopActivity.
		blankView.setBlankText(R.string.no_person);
		signin_lv.setPullLoadEnable(false);
		signin_lv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		signin_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				load();
			}

			@Override
			public void onLoadMore() {
				signin_lv.stopLoadMore();
			}
		});
	}

	@Override
	protected void processLogic() {
		// load() reads signGroup.getgID() without a null check, so the screen closes here instead
		// of sending a request with no group.
		if (signGroup == null || signGroup.getgID() == null) {
			finish();
			return;
		}
		// Shows the group's own numbers at once; they are replaced by the counts computed from the
		// loaded rows.
		showCount(signGroup.getSignNum(), signGroup.getPersonNum());
		signin_lv.startListViewRefresh();
		load();
	}

	private void load() {
		SignInRequests.persons(mContext, mAccessToken, mCommunityID, signGroup.getgID(), new IDataCallback() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result, boolean defaultNotify) {
				// states is shared with the adapter, so it is refilled in place rather than
				// replaced.
				states.clear();
				if (result != null) {
					states.addAll((List<MPersonSignInState>) result);
				}
				adapter.notifyDataSetChanged();
				// Each sign status entry counts toward all, and only entries with a non-empty mood
				// count as signed. For example, rows holding 4 and 3 statuses with 5 moods set
				// give showCount(5, 7).
				int signed = 0;
				int all = 0;
				for (MPersonSignInState row : states) {
					for (int i = 0; i < row.getSignStatus().size(); i++) {
						all++;
						String mood = row.getSignStatus().get(i).getMood();
						if (mood != null && mood.length() > 0) {
							signed++;
						}
					}
				}
				showCount(signed, all);
				signin_lv.setRefreshTime(DateUtil.getRelativeTime(new Date(), new Date()));
				done();
			}

			@Override
			public void onRequestError(Object result, boolean defaultNotify) {
				if (defaultNotify) {
					showShortToast(result instanceof MError ? ((MError) result).getErrorMessage()
							: getString(R.string.tips_get_failed));
				}
				done();
			}

			@Override
			public void onNoNetwork(String errorMessage, boolean defaultNotify) {
				showShortToast(errorMessage);
				done();
			}

			@Override
			public void onLocaleError(String errorMessage, boolean defaultNotify) {
				showShortToast(errorMessage);
				done();
			}
		});
	}

	/**
	 * The parameters are Integer because MSignGroup's counts are passed straight in; if either one
	 * is null, the previous text stays.
	 */
	private void showCount(Integer signed, Integer all) {
		if (signed != null && all != null) {
			sign_info.setText(getString(R.string.sign_in_count, signed, all));
		}
	}

	private void done() {
		signin_lv.stopRefresh();
		// Hands the current rows to the base class's empty-state handling after the spinner stops.
		resetNullNotification(states);
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "PersonSignInList";
	}
}
