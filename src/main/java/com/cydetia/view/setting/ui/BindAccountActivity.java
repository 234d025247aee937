/*
 * Shows which phone and WeChat accounts are linked to the signed-in user, and lets the user bind
 * or unbind them. processLogic asks PersonService for the account list and sets two flags, wxFlag
 * and phoneFlag, which decide what a tap on each row does. An unbound phone row opens a
 * WebActivity page, and onActivityResult re-reads the accounts when it returns. An unbound WeChat
 * row sends a WeChat auth request, and the result comes back through onBinded or onCancel. A bound
 * WeChat row leads through two dialogs to an unbind request, which can end with a full logout.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.push.PushCacheManager;
import com.cydetia.view.common.push.PushService;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.service.WXLoginService;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户绑定
 */
public class BindAccountActivity extends BaseTopActivity implements IWXBindListener {
    /** 布局 */
    private LinearLayout ll_wx_bind_show;
    /**
     * Tapping this row opens the phone binding web page, but only while phoneFlag is false.
     */
    private RelativeLayout bind_phone_rl;
    private RelativeLayout bind_wx_rl;
    /**
     * Shown while no PHONE account is known and hidden once one is found; tv_phone_done is always
     * set to the opposite state.
     */
    private IconView iv_phone_bind;
    private TextView tv_phone_done;
    private TextView tv_wx_done;

    /** 状态 */
    private boolean wxFlag = false;
    /**
     * Both flags start false and change only when the account list arrives or a bind or unbind
     * finishes. Until then a tap on either row acts as though nothing is bound.
     */
    private boolean phoneFlag = false;

    /**
     * Created in processLogic with the app id from Configuration. The WeChat row's click handler
     * and wxLogin both call it, so they rely on processLogic having already run.
     */
    private IWXAPI wx_api; // 微信接口

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_bind_account);
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.title_bind_account);
    }

    @Override
    protected void findView() {
        ll_wx_bind_show = (LinearLayout) this.findViewById(R.id.ll_wx_bind_show);
        bind_phone_rl = (RelativeLayout) this.findViewById(R.id.bind_phone_rl);
        bind_wx_rl = (RelativeLayout) this.findViewById(R.id.bind_wx_rl);
        iv_phone_bind = (IconView) this.findViewById(R.id.iv_phone_bind);
        tv_phone_done = (TextView) this.findViewById(R.id.tv_phone_done);
        tv_wx_done = (TextView) this.findViewById(R.id.tv_wx_done);
        // Both "done" labels start hidden; only a successful account lookup or a bind shows them.
        tv_phone_done.setVisibility(View.GONE);
        tv_wx_done.setVisibility(View.GONE);
        // When the WeChat switch is off, the section is hidden. processLogic checks the same
        // switch before it scans for a WECHAT account, so wxFlag then stays false.
        if (!Configuration.isWXLoginSupport(mContext, R.string.regWeixin_switch)) {
            ll_wx_bind_show.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // All three listeners are this activity, so every tap goes through onClickEvent and is
        // told apart by view id.
        topbarView.setLeftClickListener(BindAccountActivity.this);
        bind_phone_rl.setOnClickListener(BindAccountActivity.this);
        bind_wx_rl.setOnClickListener(BindAccountActivity.this);
    }

    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.topbar_left:
                BindAccountActivity.this.finish();
                break;
            case R.id.bind_phone_rl:
                // When a phone is already bound, the tap does nothing.
                if (!phoneFlag) {
                    Intent bindIntent = new Intent(mContext, WebActivity.class);
                    bindIntent.putExtra("category", 18);
                    // The token and companyID parameters are joined directly onto the configured
                    // URL. No separator is added before the first parameter.
                    bindIntent.putExtra("web_url",
                            Configuration.getWebUrl(mContext, R.string.url_goToWeixinBindPhone) + "access_toekn="
                                    + DJCacheUtil.readToken() + "&" + "companyID=" + DJCacheUtil.readCommunityID());
                    bindIntent.putExtra("title", getResources().getString(R.string.bind_account_phone));
                    // The request code is 4112; onActivityResult compares the returned result code
                    // with the same number.
                    startActivityForResult(bindIntent, 4112);
                }
                break;
            case R.id.bind_wx_rl:
                // Unbound: start WeChat auth if the app is installed and supports the API,
                // otherwise show a toast. Bound: offer unbinding in a dialog.
                if (!wxFlag) {
                    // 已安装微信且支持微信API
                    if (wx_api.isWXAppInstalled() && wx_api.isWXAppSupportAPI()) {
                        wxLogin();
                    }
                    else {
                        DJToastUtil
                                .showMessage(mContext, mContext.getResources()
                                        .getString(R.string.bind_account_nonsupport_wechat));
                    }
                }
                else {
                    // The list has a single entry, so index 0 in the item handler below always
                    // means unbind.
                    ArrayList<String> items = new ArrayList<String>();
                    items.add(getResources().getString(R.string.bind_account_unbind));
                    // The title quotes the nickname cached under wx_name, which processLogic or
                    // onBinded filled in.
                    DialogUtil.showAlert(mContext,
                            getResources().getString(R.string.bind_account_already_bind) + "\""
                                    + DJCacheUtil.read("wx_name") + "\"", items,
                            getResources().getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {
                        @Override
                        public void onDialogItemClick(int item) {
                            switch (item) {
                                case 0:
                                    // A second confirmation. Cancel only dismisses it; the unbind
                                    // button sends the request.
                                    DialogUtil.showAlert(mContext,
                                            mContext.getResources().getString(R.string.prompt_bind_suggest),
                                            getResources().getString(R.string.btn_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, getResources().getString(R.string.bind_account_unbind),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    WXLoginService wxLoginService = ServiceFactory
                                                            .getWXLoginInfoService(mContext);
                                                    // Sends the user name that processLogic cached under
                                                    // wx_username. After a fresh bind, onBinded reloads
                                                    // the accounts so this key is set.
                                                    wxLoginService.unBindWX(DJCacheUtil.read("wx_username"),
                                                            new DefaultDataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>>() {
                                                        @Override
                                                        public boolean onPreExecute() {
                                                            progressShow(getResources().getString(
                                                                    R.string.processing_account_unbinding));
                                                            return super.onPreExecute();
                                                        }

                                                        @Override
                                                        public void onSuccess(MReturnWXUser<WXUserInfo> result) {
                                                            // A successful unbind clears the wxLogined cache
                                                            // flag, hides the label and resets wxFlag, so the
                                                            // next tap starts a new bind instead of opening this
                                                            // dialog.
                                                            if (result.isSuccess()) {
                                                                ToastUtil.showMessage(mContext, getResources()
                                                                        .getString(R.string.bind_account_unbind_success));
                                                                DJCacheUtil.keepBoolean(mContext, "wxLogined",
                                                                        false);
                                                                tv_wx_done.setVisibility(View.GONE);
                                                                wxFlag = false;
                                                                // When the returned message is "0", the user is
                                                                // logged out entirely. Push is stopped first, while
                                                                // the token and the push user id can still be read
                                                                // from the caches. Then LoginActivity is started,
                                                                // the HTTP session is removed and exitApp is called
                                                                // with ClearTypeAll.
                                                                if (result.getMessage().equals("0")) {
                                                                    stopPushService();
                                                                    Intent intent = new Intent(mContext,
                                                                            LoginActivity.class);
                                                                    startActivity(intent);
                                                                    HttpClientFactory.removeSession();
                                                                    mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
                                                                    // The basic sync after logout ignores errors:
                                                                    // onError is empty and onSuccess only passes the
                                                                    // result to the parent class.
                                                                    BaseServiceFactory.getSynchService(mContext).basic(
                                                                            new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
                                                                                @Override
                                                                                public void onError(AppException e) {
                                                                                }

                                                                                @Override
                                                                                public void onSuccess(
                                                                                        MBasicTransInfo result) {
                                                                                    super.onSuccess(result);
                                                                                }
                                                                            });

                                                                }
                                                            }
                                                            else {
                                                                ToastUtil.showMessage(mContext, getResources()
                                                                        .getString(R.string.bind_account_unbind_failed));
                                                            }
                                                            // The parent class's onSuccess runs whether the
                                                            // unbind succeeded or failed.
                                                            super.onSuccess(result);
                                                        }

                                                        @Override
                                                        public void onHandleFinal() {
                                                            // onHandleFinal hides the progress shown in
                                                            // onPreExecute on every outcome, failed requests
                                                            // included.
                                                            progressHide();
                                                            super.onHandleFinal();
                                                        }
                                                    });
                                                    // The confirmation is dismissed as soon as the
                                                    // request is sent. The progress from onPreExecute
                                                    // covers the wait.
                                                    dialog.dismiss();
                                                }
                                            }, false);
                                    break;
                            }
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                    });
                }
                break;
        }
    }

    /** 微信绑定 */
    private void wxLogin() {
        // Registers this activity with the application's WeChat listener list, so that onBinded or
        // onCancel receives the auth result.
        mApplication.getWxListeners().add(this);
        progressShow(getResources().getString(R.string.processing_binding), false);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope. WeChat returns the state value unchanged with its response.
        req.scope = "snsapi_userinfo";
        req.state = "bind";
        wx_api.sendReq(req);

    }

    @Override
    protected void onStart() {
        // Coming back from the WeChat app restarts this activity, so the progress shown by wxLogin
        // is hidden here. onBinded shows its own progress again in onPreExecute.
        progressHide();
        super.onStart();
    }

    @Override
    protected void processLogic() {
        // Runs on every processLogic call, including the reload from onBinded, and each call
        // replaces the previous IWXAPI instance.
        wx_api = WXAPIFactory.createWXAPI(BindAccountActivity.this, Configuration.getWeChat(mContext));
        PersonService service = ServiceFactory.getPersonService(mContext);
        // Shows progress while the accounts load; onHandleFinal hides it whatever the outcome.
        service.findAccounts(new DataCallbackHandler<Void, Void, List<MPersonAccount>>() {

            @Override
            public boolean onPreExecute() {
                progressShow(getResources().getString(R.string.processing_info_getting));
                return super.onPreExecute();
            }

            @Override
            public void onSuccess(List<MPersonAccount> result) {
                // The WeChat scan runs only when the WeChat switch is on; otherwise wxFlag and
                // tv_wx_done keep their current values.
                if (Configuration.isWXLoginSupport(mContext, R.string.regWeixin_switch)) {
                    // Every non-WECHAT entry resets the state until a WECHAT entry sets it and
                    // breaks the loop. For [PHONE, WECHAT], the first pass sets false and GONE,
                    // the second sets true and VISIBLE. An empty list changes nothing, and the
                    // nickname and user name are cached only for the first WECHAT entry.
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getType().equals("WECHAT")) {
                            DJCacheUtil.keep("wx_name", result.get(i).getNickName());
                            DJCacheUtil.keep("wx_username", result.get(i).getUsername());
                            tv_wx_done.setVisibility(View.VISIBLE);
                            wxFlag = true;
                            break;
                        }
                        else {
                            tv_wx_done.setVisibility(View.GONE);
                            wxFlag = false;
                        }
                    }
                }

                // Same pattern for PHONE, run whatever the switch says. For [WECHAT] it ends with
                // phoneFlag false and the bind icon visible.
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i).getType().equals("PHONE")) {
                        tv_phone_done.setVisibility(View.VISIBLE);
                        iv_phone_bind.setVisibility(View.GONE);
                        phoneFlag = true;
                        break;
                    }
                    else {
                        tv_phone_done.setVisibility(View.GONE);
                        iv_phone_bind.setVisibility(View.VISIBLE);
                        phoneFlag = false;
                    }
                }

                super.onSuccess(result);
            }

            @Override
            public void onHandleFinal() {
                progressHide();
                super.onHandleFinal();
            }
        });
    }

    @Override
    public String getPageID() {

        // Returns no page id.
        return null;
    }

    /** 停止推送 */
    private void stopPushService() {
        // The device is removed from the push server only when a Baidu user id is cached.
        // PushManager.stopWork runs either way.
        String userID = PushCacheManager.getInstance(mContext).getBDUserID();
        if (!StringUtil.isEmpty(userID)) {
            PushService pushService = new PushService(mContext);
            // Only success is acted on, by writing a log line tagged with SettingActivity's class
            // name. Request, network and local errors are ignored.
            pushService.removePushDevice(DJCacheUtil.readToken(), userID, new IDataCallback() {

                @Override
                public void onSuccess(Object obj, boolean defaultNotify) {
                    Logger.D(SettingActivity.class.toString(), "取消离线推送成功");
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
        PushManager.stopWork(mContext); //停止百度推送服务
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The refresh runs only when the returned result code is 4112. Unlike processLogic, it
        // shows no progress and leaves the WeChat state alone. super.onActivityResult always runs.
        if (resultCode == 4112) { // 手机绑定后设置手机绑定显示
            PersonService service = ServiceFactory.getPersonService(mContext);
            service.findAccounts(new DataCallbackHandler<Void, Void, List<MPersonAccount>>() {

                @Override
                public void onSuccess(List<MPersonAccount> result) { // 回调设置绑定情况
                    // Same scan as in processLogic: the first PHONE entry marks the phone as
                    // bound, and an empty list leaves the previous state as it was.
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getType().equals("PHONE")) {
                            tv_phone_done.setVisibility(View.VISIBLE);
                            iv_phone_bind.setVisibility(View.GONE);
                            phoneFlag = true;
                            break;
                        }
                        else {
                            tv_phone_done.setVisibility(View.GONE);
                            iv_phone_bind.setVisibility(View.VISIBLE);
                            phoneFlag = false;
                        }
                    }
                    super.onSuccess(result);
                }
            });
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBinded(String wx_code) {
        // Receives the code from the WeChat auth flow started in wxLogin and sends it to the
        // server to link the account.
        WXLoginService wxLoginService = ServiceFactory.getWXLoginInfoService(mContext);
        wxLoginService.bindWX(wx_code, new DataCallbackHandler<Void, Void, MReturnObject>() {

            @Override
            public boolean onPreExecute() {
                progressShow(getResources().getString(R.string.processing_binding), false);
                return super.onPreExecute();
            }

            @Override
            public void onSuccess(MReturnObject result) {
                if (result.isSuccess()) {
                    // A non-blank message on success is taken as the WeChat nickname. A blank one
                    // leaves the cached wx_name as it was.
                    if (StringUtil.isNotBlank(result.getMessage())) {
                        DJCacheUtil.keep("wx_name", result.getMessage()); // 保存微信联系人昵称
                    }
                    tv_wx_done.setVisibility(View.VISIBLE);
                    progressHide();
                    wxFlag = true;
                    DJCacheUtil.keepBoolean(mContext, "wxLogined", true);
                    // Reloads the accounts, which caches the WeChat user name that an unbind sends.
                    processLogic();
                }
                else {
                    wxFlag = false;
                    progressHide();
                    // A failType of 0 shows one failure text and any other value shows the other;
                    // in both cases wxFlag stays false.
                    if (result.getFailType() == 0) {
                        ToastUtil.showMessage(mContext, R.string.text_bind_wechat_fail2);
                    }
                    else {
                        ToastUtil.showMessage(mContext, R.string.text_bind_wechat_fail);
                    }
                }
                super.onSuccess(result);
            }

            @Override
            public void onHandleFinal() {
                // Also ends the progress of a bind request that failed.
                progressHide();
                super.onHandleFinal();
            }
        });
    }

    @Override
    public void onCancel() {
        // The user left WeChat authorization without a result. Only the progress from wxLogin is
        // hidden, and the flags and labels keep their state.
        progressHide();
    }
}
