/*
 * Base class for the app's screens: it registers each activity with the application, turns on
 * left-edge swipe-back and runs a fixed chain of subclass setup hooks from onCreate. Clicks reach
 * the final onClick, which drops repeated taps on the same view before calling onClickEvent.
 * Shared preference flags carry one-time tips across activities: onCreate and the swipe listener
 * set them, and onResume consumes show_over. errorHandler hides the shared progress dialog and
 * maps AppException codes to toasts or to the re-login dialog of receiverAuth. onStart and onStop
 * share a stop time on the application to start a new log session after a long pause.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.ViewDragHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.mobile.android.framework.update.UpdateUtil;
import com.cydetia.mobile.android.libs.CustomDialog;
import com.cydetia.mobile.android.libs.SwipeBackLayout;
import com.cydetia.mobile.android.libs.app.SwipeBackActivity;
import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.framework.R;

import java.util.Date;
import java.util.Map;

public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

    protected SharedPreferences sp;
    protected BaseApplication mBaseApplication;

    protected long lastClick;
    protected View lastClickView;

    protected SwipeBackLayout mSwipeBackLayout;
    protected Dialog alertDialog;
    protected Context mContext;

    /**
     * Static, so one flag covers every activity: at most one re-login dialog is open app-wide, and
     * it is cleared only by a successful login or by cancelling the dialog.
     */
    private static boolean isShowing = false;

    /**
     * Passed as the error handler to service callbacks, including the login call in receiverAuth,
     * so every failure hides the progress dialog first.
     */
    public ITaskHandler errorHandler = new ITaskHandler() {

        @Override
        public void handleFinal() {
            progressHide();
        }

        @Override
        public void handleError(AppException e) {
            progressHide();
            int code = e.getErrorCode();
            // The order of checks matters. Codes 8000 and 9000 always toast their description. Any
            // other code shows the update message whenever UpdateUtil.checkIsUpdate is true. So
            // 1003 opens the re-login dialog only when no update is pending.
            if (code == 8000 || code == 9000) {
                ToastUtil.showMessage(mContext, ErrorCode.desc(code));
            } else if (UpdateUtil.checkIsUpdate(mContext)) {
                ToastUtil.showMessage(mContext, ErrorCode.e3006.content());
            } else if(code==1003){
            	receiverAuth();
            } else {
                ToastUtil.showMessage(mContext, ErrorCode.desc(code));
            }
        }

    };

    /**
     * Set through setCanLog; nothing in this class reads it.
     */
    protected boolean canLog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseApplication = (BaseApplication) getApplication();
        mBaseApplication.addActivity(this);
        mContext = this;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);

        //首页
        if (getClass().getSimpleName().equals("MainActivity") && sp.getBoolean("slid_tip_show", false)) {
            sp.edit().putString("current_activity", this.getClass().getSimpleName()).commit();
            //记录跳转到另一个页面（不是以上的页面）
            sp.edit().putBoolean("new_activity", true).commit();
        }

        String currentCls = getClass().getSimpleName();
        // The start tip shows only when start_part is still true (default true), this class
        // differs from the recorded current_activity, new_activity is set, and the class is not in
        // the exclusion list. For example, with MainActivity recorded, DetailActivity shows it and
        // WebActivity skips it, leaving the flags for the next eligible page. Clearing both flags
        // afterwards makes the tip appear once.
        boolean isStart = sp.getBoolean("start_part", true) && !sp.getString("current_activity", "").equals(currentCls) && sp.getBoolean("new_activity", false) && !currentCls.equals("SplashActivity") && !currentCls.equals("MenuActivity") && !currentCls.equals("WebActivity")
                && !currentCls.equals("ImageActivity") && !currentCls.equals("ShareActivity") && !currentCls.equals("NewActivity") && !currentCls.equals("NewFormActivity") && !currentCls.equals("NewPushActivity") && !currentCls.equals("QrcodeScanActivity") &&
                !currentCls.equals("QrcodeScanActivity") && !currentCls.equals("MapSelectActivity") && !currentCls.equals("LoginActivity");
        if (isStart) {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.showTip(R.drawable.ic_tip_start);
            sp.edit().putBoolean("start_part", false).commit();
            sp.edit().putBoolean("new_activity", false).commit();
        }

        // Assigned before initView, so the subclass hooks can already use the field.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        initView();
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // While the swipe tip is active, a settling swipe sets show_over and a return to
                // idle clears it. The flag stays true only if no idle state follows the settle
                // here, and whichever activity resumes next shows the closing tip.
                if (state == ViewDragHelper.STATE_SETTLING && sp.getBoolean("slid_tip_show", false)) {
                    sp.edit().putBoolean("show_over", true).commit();
                }
                if (state == ViewDragHelper.STATE_IDLE && sp.getBoolean("slid_tip_show", false)) {
                    sp.edit().putBoolean("show_over", false).commit();
                }
            }

            @Override
            public void onScrollOverThreshold() {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
            }
        });
    }

    @Override
    protected void onResume() {
        // Shows the closing tip once, then clears both flags, so onCreate and the swipe listener
        // stop updating tip state.
        if (sp.getBoolean("show_over", false)) {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.showTip(R.drawable.iv_tip_over);
            sp.edit().putBoolean("show_over", false).commit();
            sp.edit().putBoolean("slid_tip_show", false).commit();
        }
        super.onResume();
    }

    public abstract String getPageID();

    /**
     * Runs the hooks in a fixed order during onCreate: findView needs the layout from loadLayout,
     * and refreshTheme runs last, after the custom views are added.
     */
    private void initView() {
        loadLayout();
        findView();
        setListener();
        processLogic();
        addCutomeViews();
        refreshTheme();
    }

    protected abstract void loadLayout();

    protected abstract void findView();

    protected void addCutomeViews() {
    }

    protected abstract void setListener();

    protected abstract void processLogic();

    /**
     * Final, so subclasses cannot bypass the fast-click filter; they handle clicks in
     * onClickEvent.
     */
    @Override
    public final void onClick(View v) {
        if (!isFastClick(v)) {
            onClickEvent(v);
        }
    }

    protected abstract void onClickEvent(View v);

    // A second click on the same view within one second counts as a fast click
    protected boolean isFastClick(View view) {
        // A click on a view with the same id as the last accepted click within 1000 ms is ignored
        // and does not move the window. For example, clicks at t=0, 800 and 1200 on one view give
        // accept, ignore, accept. A different id always passes.
        boolean result = lastClickView != null && lastClickView.getId() == view.getId() && System.currentTimeMillis() - lastClick <= 1000;
        if (!result) {
            lastClickView = view;
            lastClick = System.currentTimeMillis();
        }
        return result;
    }

    protected void refreshTheme() {

    }

    @Override
    protected void onDestroy() {
        // Hides the shared progress dialog only if its context wraps this activity, so destroying
        // one screen does not hide a dialog owned by another.
        if (ProgressLoading.getProgressDialog() != null && ((ContextWrapper) ProgressLoading.getProgressDialog().getContext()).getBaseContext() == mContext) {
            ProgressLoading.progressHide();
        }
        mBaseApplication.removeActivity(this);
        // When the last registered activity is gone, the log session is ended with the application
        // context.
        if (mBaseApplication.isEmptyActivityList()) {
            MLogger.end(getApplicationContext());
        }
        super.onDestroy();
    }

    public void progressShow(String msg) {
        progressShow(msg, true);
    }

    public void progressShow(String msg, boolean isCancelable) {
        // Skips showing while the activity is finishing, so no dialog is attached to a window that
        // is going away.
        if (!isFinishing()) {
            ProgressLoading.progressShow(mContext, msg, isCancelable);
        }
    }

    public void progressHide() {
        ProgressLoading.progressHide();
    }

    public void showConfirmPrompt(String title, String message, String negStr, DialogInterface.OnClickListener negLis, String posStr, DialogInterface.OnClickListener posLis) {
        // One confirm prompt at a time: a call made while a prompt is showing is dropped, not
        // queued.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message).setNegativeButton(negStr, negLis).setPositiveButton(posStr, posLis).show();
        }
    }

    /**
     * 是否需要记录日志，默认为true
     *
     * @param canLog
     */
    public void setCanLog(boolean canLog) {
        this.canLog = canLog;
    }

    /**
     * 获取标签Name
     *
     * @return
     */
    public String getTagName() {
        return null;
    }

    /**
     * 获取拓展参数
     *
     * @return
     */
    public Map<String, Object> getExtended() {
        return null;
    }

    @Override
    protected void onStart() {
        Long time = mBaseApplication.getPageStopTime();
        // A stored time of 0 means no stop is pending (it is reset just below). For example,
        // stopping at T and starting again at T+45 s gives 45000 > 30000, so a new log session
        // begins.
        if (time > 0 && new Date().getTime() - time > 1000 * 30) {
            MLogger.begin(mContext);
        }
        mBaseApplication.setPageStopTime(0L);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stored on the application so that the next onStart of any activity compares against it.
        mBaseApplication.setPageStopTime(new Date().getTime());
        super.onStop();
    }

    public void receiverAuth() {
        if(!isShowing) {
            isShowing = true;
            Dialog authDialog = new Dialog(mContext, R.style.fr_Dialog);
            LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resources r = mContext.getResources();
            String pkName = mContext.getPackageName();
            // The layout and the view ids are looked up by name in the host package, so the app
            // must provide fr_activity_login_sample with the message, username, password and login
            // ids.
            RelativeLayout layout = (RelativeLayout) factory.inflate(r.getIdentifier("fr_activity_login_sample", "layout", pkName),null);
            TextView message = (TextView) layout.findViewById(r.getIdentifier("message", "id", pkName));
            final TextView usernameView = (TextView) layout.findViewById(r.getIdentifier("username", "id", pkName));
            final TextView passwordView = (TextView) layout.findViewById(r.getIdentifier("password", "id", pkName));
            Button loginButton = (Button) layout.findViewById(r.getIdentifier("login", "id", pkName));
            message.setText("您长时间未登录，帮您重新登录");
            // Pre-fills the fields with the cached credentials so the user can simply confirm.
            usernameView.setText(CacheAppData.read(mContext, "Username"));
            passwordView.setText(CacheAppData.read(mContext,"Password"));
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the network first; if either field is empty it shows a toast and
                    // sends no request.
                    if (!NetUtil.checkNet(mContext)) {
                        ToastUtil.showMessage(mContext, "请检查网络");
                    } else {
                        String username = usernameView.getText().toString();
                        String password = passwordView.getText().toString();
                        if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)) {
                            OauthService aService = BaseServiceFactory.getOauthService(mContext);
                            // Failures go back through errorHandler. Because isShowing is still
                            // true at that point, another 1003 cannot open a second dialog.
                            aService.oauth(username, password, new DefaultDataCallbackHandler<Void, Void, AccessToken>(errorHandler) {
                                @Override
                                public void onSuccess(AccessToken result) {
                                    // On success the new token is stored and the guard is reset
                                    // before the dialog closes.
                                    AccessTokenKeeper.keep(mContext, result);
                                    isShowing = false;
                                    authDialog.dismiss();
                                }

                            });
                        } else {
                            ToastUtil.showMessage(mContext, "用户名或密码不能为空");
                        }
                    }
                }
            });
            authDialog.setContentView(layout);
            Window dialogWindow = authDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // A fixed width of 267 dp converted to pixels; the height wraps the content.
            lp.width = DensityUtil.dip2px(mContext, 267);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            authDialog.onWindowAttributesChanged(lp);
            authDialog.setCancelable(true);
            authDialog.show();
            // Cancelling with back or a tap outside resets the guard, so a later 1003 can show the
            // dialog again.
            authDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog){
                    isShowing = false;
                }
            });
        }
    }


}
