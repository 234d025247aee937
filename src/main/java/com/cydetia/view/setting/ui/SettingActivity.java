/*
 * Builds the settings screen. loadLayout sets the layout and caches the token and person ID.
 * findView binds the rows and switch icons and hides rows according to customization flags.
 * setListener registers this activity as click listener, and onClickEvent dispatches on view ID to
 * open web pages or other screens, check for updates, clear caches on a background task, flip the
 * three stored switches or log out. processLogic and onResume fill in the switch icons and the
 * cache-size label from stored values and folder sizes, and logout stops push through
 * stopPushService before exitApp is called.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.push.PushCacheManager;
import com.cydetia.view.common.push.PushService;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;

/**
 * 设置Activity
 * 
 */
public class SettingActivity extends BaseTopActivity {

	private RelativeLayout alter_rl;

	private RelativeLayout bind_account_rl;

	private RelativeLayout my_address_rl;

	private RelativeLayout feedback_rl;

	private RelativeLayout new_version_rl;

	private RelativeLayout cache_rl;

	private RelativeLayout about_rl;

	private RelativeLayout intro_rl;

	private TextView cache_tv;
	
	private TrackBackGroundButton logout_bt;
	
	/**
	 * Read once in loadLayout and used later by stopPushService, so a token change while this
	 * screen is open is not picked up here.
	 */
	private String mAccessToken;
	
	/**
	 * Also read once in loadLayout; it becomes the personID query parameter of the change-password
	 * page.
	 */
	private String mUserID;
	
	/**
	 * Selected state mirrors the stored sound value: selected when the value is 1.
	 */
	private ImageView sound_iv;
	
	private ImageView vibrate_iv;
	
	private ImageView flow_iv;
	

	@Override
	protected void loadLayout() {

		setContentView(R.layout.fragment_setting);
		
		// Both values come from DJCacheUtil before any view exists, so later steps and click
		// handlers can use them without reading the cache again.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		
	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.menu_setting);

		alter_rl = (RelativeLayout) findViewById(R.id.alter_rl);

		bind_account_rl = (RelativeLayout) findViewById(R.id.bind_account_rl);
		
		my_address_rl = (RelativeLayout) findViewById(R.id.my_address_rl);

		feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);

		new_version_rl = (RelativeLayout) findViewById(R.id.new_version_rl);

		cache_rl = (RelativeLayout) findViewById(R.id.cache_rl);

		cache_tv = (TextView) findViewById(R.id.cache_tv);

		about_rl = (RelativeLayout) findViewById(R.id.about_rl);

		intro_rl = (RelativeLayout) findViewById(R.id.intro_rl);

		logout_bt = (TrackBackGroundButton) findViewById(R.id.logout_bt);

		sound_iv = (ImageView) findViewById(R.id.sound_switch_iv);
		
		vibrate_iv = (ImageView) findViewById(R.id.vibrate_switch_iv);
		
		flow_iv = (ImageView) findViewById(R.id.flow_switch_iv);
		
		// The intro row stays visible only when the customization supports the intro_switch flag.
		if(!Configuration.isCustomizationSupport(mContext, R.string.intro_switch)){
			intro_rl.setVisibility(View.GONE);
		}

		// Under any customization the feedback row is removed, so its click case cannot be
		// reached.
		if (Configuration.isCustomization(mContext)) {
			feedback_rl.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {

		// The activity itself is the listener for the back arrow, every row, the logout button and
		// the three switch icons.
		topbarView.setLeftClickListener(this);

		alter_rl.setOnClickListener(this);

		bind_account_rl.setOnClickListener(this);
		
		my_address_rl.setOnClickListener(this);

		feedback_rl.setOnClickListener(this);

		new_version_rl.setOnClickListener(this);

		cache_rl.setOnClickListener(this);

		about_rl.setOnClickListener(this);

		intro_rl.setOnClickListener(this);

		logout_bt.setOnClickListener(this);
		
		sound_iv.setOnClickListener(this);
		vibrate_iv.setOnClickListener(this);
		flow_iv.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {

		// Any view ID without its own case falls to default, which shows the not-implemented
		// message.
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;

		case R.id.alter_rl:
			// Change password, bind account and new version share this guard: any state other than
			// ExpStateNo shows the no-login hint and leaves the switch without opening anything.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil
						.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
				break;
			}
			Intent alterIntent = new Intent(mContext, WebActivity.class);
			alterIntent.putExtra("category", 3);
			alterIntent.putExtra("title", getResources().getString(R.string.setting_change_password));
			// The URL is the configured modify page plus the person ID read in loadLayout, e.g.
			// page + "?personID=" + the cached ID.
			alterIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.modify) + "?personID="
					+ mUserID);
			startActivity(alterIntent);
			break;
			
		case R.id.bind_account_rl:
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil
						.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
				break;
			}
			Intent bindIntent = new Intent(mContext, BindAccountActivity.class);
			startActivity(bindIntent);
			break;
			
		case R.id.my_address_rl:
			Intent addressIntent = new Intent(mContext, WebActivity.class);
			addressIntent.putExtra("category", 21);
			addressIntent.putExtra("title", getResources().getString(R.string.title_my_address));
			// Unlike the change-password row, this reads the token fresh from DJCacheUtil rather
			// than using mAccessToken.
			addressIntent.putExtra("web_url",
					BaseConfiguration.getWebHost(mContext)
							+ getResources().getString(R.string.my_address_path) + "?access_token="
							+ DJCacheUtil.readToken());
			// Only host and path are logged; the access_token query is left out of the message.
			Logger.D("djsq", "url === "+BaseConfiguration.getWebHost(mContext)
					+ getResources().getString(R.string.my_address_path));
			startActivity(addressIntent);
			break;

		case R.id.feedback_rl:
			Intent feedBackIntent = new Intent(mContext, WebActivity.class);
			feedBackIntent.putExtra("category", 6);
			feedBackIntent.putExtra("title",
					getResources().getString(R.string.setting_advice_feedback));
			// The feedback URL joins the web host with the form_show and form_feedback strings,
			// with no query parameters.
			feedBackIntent.putExtra("web_url", BaseConfiguration.getWebHost(mContext) + getString(R.string.form_show)
					+ getString(R.string.form_feedback));
			startActivity(feedBackIntent);
			break;

		case R.id.new_version_rl:
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil
						.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
				break;
			}
			// If the user installs an update, onInstall exits the app with a null clear type;
			// onFinish does nothing.
			UpdateManager updateManager = UpdateManager.getUpdateManager(new UpdateManager.OnOperateListener() {
				@Override
				public void onInstall() {
					mApplication.exitApp(null);
				}

				@Override
				public void onFinish() {
					
				}
			}, false);
			updateManager.checkAppUpdate(mContext, true);
			break;
		case R.id.cache_rl:
			// Nothing is deleted until the user confirms; cancel only closes the dialog.
			showConfirmPrompt(
					getResources().getString(R.string.alert_title_propmpt),
					getResources().getString(R.string.prompt_cache_clear),
					getResources().getString(R.string.btn_cancel), 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, 
					getResources().getString(R.string.btn_submit),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Without a usable SD card no task is started and only a message is
							// shown.
							if(SDCardUtil.checkSDCardState()){
								progressShow(getResources()
										.getString(R.string.processing_waiting), false);
								new AsyncTask<Void, Void, Boolean>() {

									@Override
									protected void onPostExecute(
											Boolean result) {
										// The success toast and the reset label follow only a
										// delete that went through.
										progressHide();
										if (!result) return;
										DJToastUtil.showCrouton(mContext,
												getResources()
														.getString(
																R.string.setting_clear_success));
										cache_tv.setText(getResources()
												.getString(
														R.string.setting_clear_cache));
									}

									@Override
									protected Boolean doInBackground(Void... params) {
										// The image loader's memory and disk caches are cleared
										// first, and no result is taken from them; the return
										// value reflects only the two folder deletions.
										imageLoader.clearMemoryCache();
										imageLoader.clearDiskCache();
										// The & does not short-circuit, so the download folder
										// is deleted even when the update folder is not.
										return FileUtil
												.deleteFile(FileUtil
														.getUpdateFolder())
												& FileUtil
														.deleteFile(FileUtil
																.getDownloadFolder());
									}
								}.execute();
							}
							else {
								// In this branch no progress dialog was shown, so there is none to
								// hide.
								DJToastUtil.showMessage(mContext, getResources().getString(R.string.setting_check_sdcard));
							}
							
						}
					});
			break;

		case R.id.about_rl:
			Intent aboutIntent = new Intent(mContext, AboutActivity.class);
			startActivity(aboutIntent);
			break;

		case R.id.intro_rl:
			Intent introIntent = new Intent(mContext, IntroActivity.class);
			String[] backGrounds = mContext.getResources().getStringArray(R.array.intro_background);
			String[] imageLogos = mContext.getResources().getStringArray(R.array.intro_logo);
			introIntent.putExtra("background", backGrounds);
			introIntent.putExtra("image", imageLogos);
			startActivity(introIntent);
			overridePendingTransition(0, 0);
			break;

		case R.id.logout_bt:
			// Logout needs a second confirmation; cancel only dismisses the dialog.
			showConfirmPrompt(
					getResources().getString(R.string.prompt_exit_sure),
					getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					},
					getResources().getString(R.string.btn_submit),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							
							// Push unregistration runs first, using the token cached in
							// loadLayout.
							stopPushService();
							
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							startActivity(intent);
							// The login screen is started before the HTTP session is removed and
							// exitApp clears the cache with ClearTypeAll.
							HttpClientFactory.removeSession();
							mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
							// The basic sync call's result is not used; onSuccess only defers to
							// the default handler and errors are ignored.
							BaseServiceFactory.getSynchService(mContext)
									.basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
										@Override
										public void onSuccess(
												MBasicTransInfo result) {
											super.onSuccess(result);
										}
										@Override
										public void onError(AppException e) {
										}
									});

							//断开融云连接
							if(Configuration.isSupport(mContext, R.string.im_switch)){
								ConnectRongUtils.disconnectRong(mContext);
							}
						}
					});
			break;
			
		case R.id.sound_switch_iv:
			// Each switch is an int stored under a key joining the current person ID with a mode
			// name, so every user has their own setting. The default 1 means on: with nothing
			// stored the read gives 1, it flips to 0, 0 is saved and the icon is deselected.
			int soundswitch = CacheAppData.readInt(
					mContext,
					StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1);
			if (soundswitch == 1) {
				soundswitch = 0;
			}
			else {
				soundswitch = 1;
			}
			// The person ID is read again here, not taken from mUserID, so the key follows
			// whatever ID is cached now.
			CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"),soundswitch);
			sound_iv.setSelected(soundswitch==1);

			break;
			
		// Same flip-and-save as sound, under the VibrateMode key.
		case R.id.vibrate_switch_iv:
			int vibrateswitch = CacheAppData.readInt(
					mContext,
					StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1);
			if (vibrateswitch == 1) {
				vibrateswitch = 0;
			}
			else {
				vibrateswitch = 1;
			}
			CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"),vibrateswitch);
			vibrate_iv.setSelected(vibrateswitch==1);

			break;
			
		// Same flip-and-save as sound, under the SaveTrafficMode key.
		case R.id.flow_switch_iv:
			int flowswitch = CacheAppData.readInt(
					mContext,
					StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1);
			if (flowswitch == 1) {
				flowswitch = 0;
			}
			else {
				flowswitch = 1;
			}
			CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"),flowswitch);
			flow_iv.setSelected(flowswitch==1);

			break;
		default:
			DJToastUtil.showMessage(mContext,getResources().getString(R.string.setting_unfulfilled));
			break;

		}

	}

	@Override
	protected void processLogic() {
		// Sets the initial icon states with the same keys and default as the click handlers, so a
		// user with nothing stored sees all three switches selected.
		int soundswitch = CacheAppData.readInt(
				mContext,
				StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1);
		
		sound_iv.setSelected(soundswitch==1);
		
		int vibrateswitch = CacheAppData.readInt(
				mContext,
				StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1);
		
		vibrate_iv.setSelected(vibrateswitch==1);
		
		int flowswitch = CacheAppData.readInt(
				mContext,
				StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1);
		
		flow_iv.setSelected(flowswitch==1);
	}

	@Override
	protected void onResume() {
		// The label counts the download folder plus the image loader's disk cache directory, e.g.
		// 3 MB + 2 MB gives the clear-cache text followed by the formatted 5 MB in brackets.
		long size = 0;
		try {
			long appSize = FileUtil.getFileSize(FileUtil
					.getDownloadFolder());
			long cacheSize = FileUtil.getFileSize(imageLoader
					.getDiskCache().getDirectory());
			size = appSize + cacheSize;
			// At zero, or when a size lookup throws, the label keeps its current text and no size
			// is added.
			if (size > 0) {
				String formatSize = FileUtil.formatFileSize(size);
				cache_tv.setText(getResources().getString(
						R.string.setting_clear_cache)
						+ "(" + formatSize + ")");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The superclass onResume is called only after the label has been updated.
		super.onResume();

	}
	
	/**
	 * 停止推送服务
	 */
	private void stopPushService(){
		// The push user ID comes from PushCacheManager; when it is empty no server request is
		// made.
		String userID = PushCacheManager.getInstance(mContext)
				.getBDUserID();
		if (!StringUtil.isEmpty(userID)) {
			PushService pushService = new PushService(mContext);
			// The server removal runs with a callback, and only success is logged; request,
			// network and local errors are ignored.
			pushService.removePushDevice(mAccessToken, userID,
					new IDataCallback() {
						
						@Override
						public void onSuccess(Object obj, boolean defaultNotify) {
							Logger.D(
									SettingActivity.class.toString(),
									getResources().getString(
													R.string.setting_cancle_push_success));
						}
						
						@Override
						public void onRequestError(Object obj, boolean defaultNotify) {
						}
						
						@Override
						public void onNoNetwork(String msg, boolean defaultNotify) {
						}
						
						@Override
						public void onLocaleError(String msg, boolean defaultNotify) {
						}
					});
		}
		// Push work is stopped whether or not a user ID was found and without waiting for the
		// removal callback.
		PushManager.stopWork(mContext);
	}

	@Override
	public String getPageID() {
		// The page identifier is the fixed string "Setting".
		return "Setting";
	}
}
