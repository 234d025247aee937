package com.cydetia.view.main.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.SkinManager;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens shown as fragments (tabs and detail parts). onCreateView inflates
 * getContentView, then runs initData, findView, setListener, processLogic, addCutomeViews and
 * refreshTheme. onStartFragment runs each time the screen comes into view (resumed while shown,
 * or shown again); onForceRefresh is what the host calls to have it reload. Its title goes to the
 * top bar of its layout (a TopbarView with id topbarView, e.g. an include of frame_top_bar), else
 * to the top bar of a BaseTopActivity host.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context mContext;
	/** The host activity (null when the host is not a BaseFragmentActivity). */
	protected BaseFragmentActivity mActivity;
	protected GlobalApplication mApplication;
	protected SkinManager skinManager;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions defaultOptions;

	/** The inflated layout. */
	protected View mContentView;

	/** Views painted with the theme colour in refreshTheme (filled by addCutomeViews). */
	protected List<CustomView> customViews = new ArrayList<CustomView>();

	/** Whether the base logs this page's begin and end in the usage log (default true). */
	protected boolean canLog = true;

	private long lastClick;
	private int lastClickId = View.NO_ID;
	private int themeVersion = -1;

	/** Errors of the screen's tasks: the host activity's handling (toast, or re-login on 1003). */
	public ITaskHandler errorHandler = new ITaskHandler() {

		@Override
		public void handleFinal() {
			progressHide();
		}

		@Override
		public void handleError(AppException e) {
			progressHide();
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).errorHandler.handleError(e);
			} else if (mContext != null) {
				DJToastUtil.showMessage(mContext, ErrorCode.desc(e.getErrorCode()));
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		mActivity = getActivity() instanceof BaseFragmentActivity ? (BaseFragmentActivity) getActivity() : null;
		if (mActivity == null) {
			Logger.E(getClass().getSimpleName(), "the host activity is not a BaseFragmentActivity: mActivity stays null");
		}
		mApplication = (GlobalApplication) context.getApplicationContext();
		skinManager = SkinManager.getInstance(context);
		imageLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(getContentView(), container, false);
		if (mActivity != null) {
			mActivity.beginFragmentSetup(this);
		}
		try {
			initData(savedInstanceState);
			findView();
			setListener();
			processLogic();
			addCutomeViews();
			refreshTheme();
		} finally {
			if (mActivity != null) {
				mActivity.endFragmentSetup(this);
			}
		}
		return mContentView;
	}

	/** The layout of the screen. */
	protected abstract int getContentView();

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract void processLogic();

	protected abstract void onClickEvent(View v);

	public abstract String getPageID();

	/** The tag a page log carries; none by default. */
	public String getTagName() {
		return null;
	}

	/** A view of the screen's layout. */
	public View findViewById(int id) {
		return mContentView == null ? null : mContentView.findViewById(id);
	}

	/** A repeat tap on the same view within one second is dropped. */
	@Override
	public final void onClick(View v) {
		long now = System.currentTimeMillis();
		if (v.getId() == lastClickId && now - lastClick <= 1000) {
			return;
		}
		lastClickId = v.getId();
		lastClick = now;
		onClickEvent(v);
	}

	/** Lists the views to paint with the theme colour; none by default. */
	protected void addCutomeViews() {
	}

	/** Adds a view to paint with the theme colour. */
	public void addCustomViews(CustomView customView) {
		customViews.add(customView);
	}

	/** Paints the top bar of the layout and the custom views with the theme colours. */
	protected void refreshTheme() {
		themeVersion = ThemeEngine.getInstance().getVersion();
		TopbarView topbar = ownTopbar();
		if (topbar != null) {
			topbar.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		}
		for (CustomView customView : customViews) {
			customView.apply();
		}
	}

	/** Asks the screen to reload; nothing by default. */
	public void onForceRefresh() {
	}

	/** The screen has come into view; logs the page begin (when canLog). */
	public void onStartFragment() {
		if (canLog) {
			MLogger.onPageBegin(mContext, pageName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (themeVersion != -1 && themeVersion != ThemeEngine.getInstance().getVersion()) {
			refreshTheme();
		}
		if (!isHidden()) {
			onStartFragment();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && isResumed()) {
			onStartFragment();
		} else if (hidden && canLog) {
			MLogger.onPageEnd(mContext, pageName());
		}
	}

	@Override
	public void onStop() {
		if (canLog && !isHidden()) {
			MLogger.onPageEnd(mContext, pageName());
		}
		super.onStop();
	}

	/** The page name in the usage log: getPageID, else the class name. */
	protected String pageName() {
		String id = getPageID();
		return id != null ? id : getClass().getSimpleName();
	}

	public void setCanLog(boolean canLog) {
		this.canLog = canLog;
	}

	/** The top bar of the layout, else of a BaseTopActivity host; null when neither has one. */
	protected TopbarView getTopbarView() {
		TopbarView own = ownTopbar();
		if (own != null) {
			return own;
		}
		if (getActivity() instanceof BaseFragmentActivity) {
			return ((BaseFragmentActivity) getActivity()).getOwnTopbar();
		}
		return null;
	}

	/** The top bar in the fragment's own layout, or null. */
	TopbarView ownTopbar() {
		View view = findViewById(R.id.topbarView);
		return view instanceof TopbarView ? (TopbarView) view : null;
	}

	public void setTitle(String title) {
		TopbarView topbar = getTopbarView();
		if (topbar != null) {
			topbar.setTitle(title == null ? "" : title);
		}
	}

	public void setTitle(int resID) {
		setTitle(mContext.getString(resID));
	}

	public void setLeftImage(int resID) {
		TopbarView topbar = getTopbarView();
		if (topbar != null) {
			topbar.setLeftImage(resID);
		}
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		TopbarView topbar = getTopbarView();
		if (topbar != null) {
			topbar.setLeftClickListener(listener);
		}
	}

	public void setRightTV(String text) {
		TopbarView topbar = getTopbarView();
		if (topbar != null) {
			topbar.setRightTV(text);
		}
	}

	public void setRightClickListener(View.OnClickListener listener) {
		TopbarView topbar = getTopbarView();
		if (topbar != null) {
			topbar.setRightClickListener(listener);
		}
	}

	protected void showToast(String msg) {
		DJToastUtil.showMessage(mContext, msg);
	}

	public void showShortToast(String msg) {
		DJToastUtil.showMessage(mContext, msg);
	}

	public void showErrorToast(String msg) {
		DJToastUtil.showErrorToast(mContext, msg);
	}

	public void progressShow(String msg) {
		progressShow(msg, true);
	}

	public void progressShow(String msg, boolean isCancelable) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			ProgressLoading.progressShow(getActivity(), msg, isCancelable);
		}
	}

	public void progressHide() {
		ProgressLoading.progressHide();
	}

	/** A confirmation with a title, a negative and a positive button. */
	public void showConfirmPrompt(String title, String message, String negStr, DialogInterface.OnClickListener negLis,
			String posStr, DialogInterface.OnClickListener posLis) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showConfirmPrompt(title, message, negStr, negLis, posStr, posLis);
		} else if (getActivity() != null && !getActivity().isFinishing()) {
			new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setNegativeButton(negStr, negLis)
					.setPositiveButton(posStr, posLis).show();
		}
	}
}
