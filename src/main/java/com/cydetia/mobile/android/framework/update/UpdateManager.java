/*
 * Checks for an update in an MAsyncTask that sends the installed version code to the version URL,
 * compares the reply with that code and records through UpdateUtil whether a newer version is
 * forced. A newer version opens a dialog that cannot be cancelled. Choosing to update downloads
 * the APK in a second MAsyncTask, shows progress in a dialog and hands the file to the package
 * installer. The listener and isAuto are set at construction and shared by both tasks and the
 * dialog buttons.
 */
package com.cydetia.mobile.android.framework.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.update.MAppVersion;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;

import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.framework.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the newest version and offers it. The listener hears onInstall when an
 * update is downloaded and handed to the installer, and onFinish on every other outcome.
 */
public class UpdateManager {

    public interface OnOperateListener {
        void onInstall();

        void onFinish();
    }

    private final OnOperateListener listener;
    // true for the check at start: a failing check then passes silently
    private final boolean isAuto;

    public UpdateManager(OnOperateListener listener, boolean isAuto) {
        this.listener = listener;
        this.isAuto = isAuto;
    }

    public static UpdateManager getUpdateManager(OnOperateListener listener, boolean isAuto) {
        return new UpdateManager(listener, isAuto);
    }

    /**
     * @param showLatest say so when the app is already the newest version
     */
    public void checkAppUpdate(final Context context, final boolean showLatest) {
        // Read once on the calling thread; the same number is sent to the server and compared with
        // the reply, so both sides of the check use one value.
        final int current = PhoneUtil.getAppVersionCode(context);
        new MAsyncTask<Void, Void, MAppVersion>(new DataCallbackHandler<Void, Void, MAppVersion>() {
            @Override
            public void onSuccess(MAppVersion version) {
                // A null reply counts as no update, and only a strictly higher code is newer: with
                // current 12, a reply of 12 is not newer and 13 is.
                boolean newer = version != null && version.getVersionCode() > current;
                // Written on every successful check, so a reply that is not newer stores false and
                // clears a true left by an earlier check; UpdateUtil keeps it as the string true
                // or false under force_update.
                UpdateUtil.keepIsUpdate(context, newer && version.isForce());
                if (newer) {
                    showUpdateDialog(context, version);
                    // From here the dialog's buttons end the flow, so onFinish must not also run
                    // here.
                    return;
                }
                if (showLatest) {
                    ToastUtil.showMessage(context, "已是最新版本");
                }
                listener.onFinish();
            }

            @Override
            public void onError(AppException e) {
                // An automatic check hides the error toast, but onFinish still runs on this path.
                if (!isAuto) {
                    ToastUtil.showMessage(context, ErrorCode.desc(e.getErrorCode()));
                }
                listener.onFinish();
            }
        }, context) {
            @Override
            protected MAppVersion doBackground(Void... params) {
                return new VersionProvider(context).latest(current);
            }
        }.execute();
    }

    private void showUpdateDialog(final Context context, final MAppVersion version) {
        // Not cancellable, so the back key cannot close it; only the two buttons can, and each one
        // leads on to a listener call.
        new AlertDialog.Builder(context).setTitle("发现新版本 " + version.getVersionName()).setMessage(version.getDescription())
                .setCancelable(false)
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onFinish();
                    }
                }).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(context, version);
                    }
                }).show();
    }

    private void download(final Context context, final MAppVersion version) {
        View view = LayoutInflater.from(context).inflate(R.layout.fr_update_progress, null);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
        final TextView progressText = (TextView) view.findViewById(R.id.update_progress_text);
        // Shown before the task starts and dismissed in both handler callbacks; because it is not
        // cancellable, the user cannot close it during the download.
        final Dialog dialog = new AlertDialog.Builder(context).setTitle("正在下载").setView(view).setCancelable(false).show();
        new MAsyncTask<Void, Integer, File>(new DataCallbackHandler<Void, Integer, File>() {
            @Override
            public void onSuccess(File apk) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // An ACTION_VIEW intent with the package-archive MIME type opens the installer for
                // the downloaded file; FLAG_ACTIVITY_NEW_TASK lets a context that is not an
                // Activity start it.
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                listener.onInstall();
            }

            @Override
            public void onError(AppException e) {
                dialog.dismiss();
                ToastUtil.showMessage(context, "下载失败");
                listener.onFinish();
            }
        }, context) {
            @Override
            protected File doBackground(Void... params) {
                try {
                    HttpURLConnection conn = HttpClientFactory.getConnection(version.getUrl());
                    // Is -1 when the server sends no length; progress is then never published and
                    // the bar does not move.
                    int length = conn.getContentLength();
                    // Named by version code, e.g. update_13.apk; FileOutputStream truncates an
                    // existing file, so downloading the same version again overwrites it.
                    File apk = new File(FileUtil.getUpdateFolder(), "update_" + version.getVersionCode() + ".apk");
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int n;
                    int done = 0;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            // Integer percent: with a length of 4,000,000 and 1,000,000 bytes
                            // done, this publishes 25.
                            publishProgress(done * 100 / length);
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    return apk;
                } catch (Exception e) {
                    // Every failure here, network or file, leaves as AppException with
                    // ErrorCode.e9000, and the download handler's onError shows a fixed toast
                    // instead of the code's description.
                    throw new AppException(ErrorCode.e9000, e);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // values[0] is the percent from doBackground, shown on the bar and as text such as
                // 25%.
                progress.setProgress(values[0]);
                progressText.setText(values[0] + "%");
            }
        }.execute();
    }

    private static class VersionProvider extends BaseHttpProvider {

        VersionProvider(Context context) {
            super(context);
        }

        /**
         * Sends the installed version code as the versionCode parameter of a GET to the URL from
         * BaseConfiguration.getAppVersion and parses the reply as MAppVersion.
         */
        MAppVersion latest(int versionCode) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("versionCode", versionCode);
            return JSONUtil.parseJSON(requestGet(BaseConfiguration.getAppVersion(mContext), param), MAppVersion.class);
        }
    }
}
