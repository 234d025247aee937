/*
 * Drives the share flow for a host screen. showShare opens ShareActivity with the option flags
 * held in the public fields. The host then forwards its activity result to onActivityResult, which
 * either prepares the chosen platform and asks the IShare listener for a message, or passes an
 * operation code to the listener. shareMessage sends through the platform prepared there, so it
 * needs that step to have run first. A successful send shows a toast, may report a forward to the
 * portal service and logs a "Share" event.
 */
package com.cydetia.view.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;

public class ShareUtils {

    /**
     * The only request code onActivityResult handles; results under any other request code are
     * ignored.
     */
    public static final int REQUEST_SHARE = 288;

    /**
     * Result codes sent back by ShareActivity. Codes 1 (platform chosen) and 0 (RESULT_CANCELED)
     * are used without constants here, so any new code has to avoid both.
     */
    public static final int RESULT_TIPOFF = 2;

    public static final int RESULT_FORWARD = 4;

    public static final int RESULT_FORBIDDEN = 5;
    
    public static final int RESULT_DELETE = 3;

    public static final int RESULT_REFRESH = 6;
    
    public static final int RESULT_BROWSER = 7;
    
    /**
     * Options passed to ShareActivity as intent extras by showShare; they must be set before
     * showShare is called, since later changes do not reach an open sheet.
     */
    public boolean isSupportForward = false;
    
    public boolean isSupportShare = true;
    
    public boolean isMe = false;
    
    public boolean isSupportTipoff = true;

    public boolean isSupportRefresh = false;
    
    public boolean isSupportBrowser = false;
    
    /**
     * When set and its page ID is not blank, a successful share also sends a forward record to the
     * portal service.
     */
    public WebViewCydeTiaParam webParam;

    public interface IShare {
        public void getShareMessage(ShareUtils util, int flag);

        public void shareOperate(int flag);
    }

    /**
     * Assigned only in onActivityResult when a platform is chosen, and used by shareMessage and
     * its callbacks.
     */
    private BaseShare share;

    private IShare shareListener;

    private Context mContext;

    public ShareUtils(Context context) {
        mContext = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SHARE:
                if (resultCode == 1) {
                    // A missing extra gives -1, which skips setup; share then keeps whatever it
                    // held before.
                    int flag = data.getIntExtra("platform", -1);
                    if (flag != -1) {
                        share = ShareFactory.getSharePlatform(mContext, flag);
                        share.init();
                        if (shareListener != null) {
                            shareListener.getShareMessage(this, flag);
                        }
                    }
                    return;
                }
                else if (resultCode == RESULT_FORBIDDEN) {
                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.share_no_share));
                    return;
                }
                else if (resultCode != Activity.RESULT_CANCELED && shareListener != null) {
                    shareListener.shareOperate(resultCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * android分享
     * 
     * @param attachObject
     */
    public void showShare(StartActivityForResultDelegate attachObject) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("canForward", isSupportForward);
        intent.putExtra("canTipoff", isSupportTipoff);
        intent.putExtra("canShare", isSupportShare);
        intent.putExtra("canRefresh", isSupportRefresh);
        intent.putExtra("canBrowser", isSupportBrowser);
        intent.putExtra("isMe", isMe);
        attachObject.startActivityForResult(intent, REQUEST_SHARE);
    }

    /**
     * 分享消息
     * 
     * @param message
     */
    public void shareMessage(Bitmap bitmap, ShareMessage message) {

        // The bitmap goes into a static field of ShareManager, so it is shared by all ShareUtils
        // instances until it is overwritten.
        ShareManager.bitmap = bitmap;

        // share is non-null only after a platform was chosen in onActivityResult, so this has to
        // run after that, for example from getShareMessage.
        share.share(message, new IShareListener() {
            @Override
            public void onSuccess() {
                // The no-argument success callback delegates with showMsg true, so it shows the
                // success toast.
                onSuccess(true);
            }

            @Override
            public void onSuccess(boolean showMsg) {
                if (showMsg) {
                    DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.share_success));
                }

                if (null != webParam) {
                    String pageID = webParam.getPageID();
                    if (StringUtil.isNotBlank(pageID)) {
                        // 分享的时候,同时向转发服务发送一次信息
                        PortalService portalService = ServiceFactory.getPortalService(mContext);
                        portalService.forward(pageID, webParam.getPageType(), share.getType(), webParam.isPreview(), null);
                    }
                }

                MLogger.onEvent(mContext, "Share", share.getType());
            }

            @Override
            public void onFail(String msg) {
                DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.share_failed));
                // Failures are logged with an empty label instead of the platform type.
                MLogger.onEvent(mContext, "Share", "");
            }

            @Override
            public void onCancel() {
                MLogger.onEvent(mContext, "Share", share.getType());
            }
        });

    }

    public void setShareListener(IShare shareListener) {
        this.shareListener = shareListener;
    }

}
