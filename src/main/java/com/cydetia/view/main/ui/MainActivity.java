package com.cydetia.view.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.main.base.BaseFragmentActivity;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.rentedex.esn.entity.mainpage.ApplyElement;
import com.rentedex.esn.entity.mainpage.MobileMainPage;
import com.rentedex.esn.entity.mainpage.MobileMainPageRow;

/**
 * The main screen: one bottom tab for each element of the home resource's bottom-menu row; a tab
 * shows the screen FragmentIndex gives for the element's code.
 */
public class MainActivity extends BaseFragmentActivity {

	private LinearLayout mTabHost;
	private View mSelectedTab;
	private MessageReceiver messageReceiver;

	@Override
	public String getPageID() {
		return "main";
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void findView() {
		mTabHost = (LinearLayout) findViewById(R.id.tabhost);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		// the send queue's messages (UploadService) reach the user beneath every screen that sends
		messageReceiver = new MessageReceiver();
		registerReceiver(messageReceiver, new IntentFilter("message"));
		// binds the device for push; the push SDK's answer registers it with the server (PushReceiver)
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, getString(R.string.push_api_key));
		new MAsyncTask<Void, Void, MobileMainPage>(new DefaultDataCallbackHandler<Void, Void, MobileMainPage>(errorHandler) {
			@Override
			public void onSuccess(MobileMainPage result) {
				// the screens take their colours from the portal's theme
				ThemeEngine.getInstance().setTheme(result.getPortalTheme());
				for (MobileMainPageRow row : result.getPortalRowList()) {
					if (MobileMainPageRow.PORTALROWTYPE_BOTTOM_MENU.equals(row.getPortalRowType())) {
						addTabs(row);
					}
				}
			}
		}, mContext) {
			@Override
			protected MobileMainPage doBackground(Void... params) {
				String communityID = DJCacheUtil.readCommunityID();
				MobileMainPage page = ProviderFactory.getTopicProvider(mContext).getHomeResource(communityID);
				// The timeline shows its write button only when topics are kept: a first start
				// keeps the server's before the tabs are made (later ones refresh on writing).
				GlobalApplication app = (GlobalApplication) getApplication();
				if (app.getTopicPresetList().isEmpty()) {
					TopicPresetDao dao = new TopicPresetDao(mContext);
					dao.insertIntoTopicPresets(DJCacheUtil.readPersonID(), communityID,
							ProviderFactory.getTopicProvider(mContext).getTopicPresetAll(communityID));
					app.addTopicPresetList(dao.getTopicPresets(DJCacheUtil.readPersonID(), communityID));
				}
				return page;
			}
		}.execute();
	}

	private void addTabs(MobileMainPageRow row) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (ApplyElement element : row.getApplyElementList()) {
			View tab = inflater.inflate(R.layout.view_tab, mTabHost, false);
			((TextView) tab.findViewById(R.id.tab_name)).setText(element.getTitle());
			tab.setId(View.generateViewId());
			tab.setTag(element);
			tab.setOnClickListener(this);
			mTabHost.addView(tab);
		}
		if (mTabHost.getChildCount() > 0) {
			onClickEvent(mTabHost.getChildAt(0));
		}
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getTag() instanceof ApplyElement) {
			if (mSelectedTab != null) {
				mSelectedTab.setSelected(false);
			}
			v.setSelected(true);
			mSelectedTab = v;
			showTab((ApplyElement) v.getTag());
		}
	}

	/** Shows the tab's screen, made once by FragmentIndex from the element's code. */
	private void showTab(ApplyElement element) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (Fragment shown : manager.getFragments()) {
			transaction.hide(shown);
		}
		String tag = element.getApplyElementID();
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = FragmentIndex.getFragment(element.getUniqueCode());
			if (fragment != null) {
				transaction.add(R.id.tab_detail, fragment, tag);
			}
		} else {
			transaction.show(fragment);
		}
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			DJToastUtil.showMessage(context, intent.getStringExtra("msg"));
		}
	}
}
