/*
 * Startup screen base that chains environment checks before handing control to the subclass.
 * loadLayout starts location instead of inflating a view. processLogic calls beforeProcess, then
 * builds an UpdateManager whose onFinish calls afterProcess and whose onInstall exits the app.
 * Control passes from checkServerHost to checkDBVersion, then checkUpgrade, then
 * updateManager.checkAppUpdate, ending in afterProcess. Each failed step opens a confirm prompt
 * offering retry, data reset or exit.
 */
package com.cydetia.mobile.android.framework.activity;

import android.content.DialogInterface;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public abstract class InitActivity extends BaseActivity {

    private UpdateManager updateManager;

    @Override
    protected void loadLayout() {
        LocationService location = new LocationService();
        location.startLocation(mContext, true);
    }

    @Override
    protected void processLogic() {
        beforeProcess();
        // 检查更新
        updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {
            @Override
            public void onInstall() {
                mBaseApplication.exitApp();
            }

            @Override
            public void onFinish() {
                afterProcess();
            }
        }, true);

        // If basic info is already stored, the database check starts at once, in parallel with the
        // server call, and server errors get only default handling. Otherwise the database check
        // waits for a successful basic call, and a failure offers a retry.
        final boolean hostExist = SynchBasicKeeper.exist(mContext);
        checkServerHost(hostExist);
        if (hostExist) {
            checkDBVersion();
        }
    }

    private void checkServerHost(final boolean hostExist) {
        BaseServiceFactory
                .getSynchService(mContext)
                .basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
                    @Override
                    public void onSuccess(MBasicTransInfo result) {
                        if (!hostExist) {
                            checkDBVersion();
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(AppException e) {
                        if (!hostExist) {
                            // Retry calls checkServerHost again with the same flag; exit leaves
                            // the app.
                            showConfirmPrompt("启动异常", "环境初始化失败,请重试", "确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    checkServerHost(hostExist);
                                }
                            }, "退出", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mBaseApplication.exitApp();
                                }
                            });
                        }
                        // Called in both branches, so default error handling runs even when the
                        // prompt is shown.
                        super.onError(e);
                    }

                });
    }

    private void checkDBVersion() {
        new MAsyncTask<Void, Void, Boolean>(null, mContext) {

            @Override
            protected Boolean doBackground(Void... params) {
                try {
                    // Opening a read connection is the whole test; any exception counts as
                    // failure.
                    DBHelper.getReadConn(mContext);
                } catch (Exception e) {
                    Logger.E(getClass().getSimpleName(), e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    checkUpgrade();
                } else {
                    showConfirmPrompt("启动异常", "是否清除本地数据再继续使用", "退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mBaseApplication.exitApp();
                        }
                    }, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, the configured database is deleted and the check runs
                            // again, so a recreated database continues to checkUpgrade.
                            mContext.deleteDatabase(BaseConfiguration.getAppDBName());
                            checkDBVersion();
                        }
                    });
                }
            }

        }.execute();
    }

    private void checkUpgrade() {
        new MAsyncTask<Void, Void, Boolean>(null, mContext) {

            @Override
            protected Boolean doBackground(Void... params) {
                try {
                    // Prepares the app folders and begins a log session; a failure here is treated
                    // as a storage problem.
                    FileUtil.initAppFolder();
                    MLogger.begin(mContext);
                } catch (Exception e) {
                    Logger.E(getClass().getSimpleName(), e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!result) {
                    // Storage failure offers exit only; there is no retry path.
                    showConfirmPrompt("启动异常", "由于您手机的存储出异常了，导致应用退出！", null, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mBaseApplication.exitApp();
                        }
                    });
                } else {
                    // Starts the update check; the listener's onFinish then calls afterProcess, or
                    // onInstall exits the app.
                    updateManager.checkAppUpdate(mContext, false);
                }
            }

        }.execute();
    }

    /**
     * Runs at the start of processLogic, before any check.
     */
    protected abstract void beforeProcess();

    /**
     * Called only from the update manager's onFinish, after every startup check has passed.
     */
    protected abstract void afterProcess();

}
