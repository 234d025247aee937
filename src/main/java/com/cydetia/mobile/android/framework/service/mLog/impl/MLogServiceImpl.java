/*
 * Records client log entries and sends finished log files to the server. add puts an entry in
 * MLogQueue and sends a broadcast with MLogQueue.ACTION so a receiver can handle it. upload runs a
 * background MAsyncTask with no callback. It walks the log folder, skips the file currently being
 * written, and uploads the rest through the attach provider. Each file the server accepts is
 * deleted.
 */
package com.cydetia.mobile.android.framework.service.mLog.impl;

import android.content.Context;
import android.content.Intent;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.mLog.MLog;
import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogQueue;

import java.io.File;
import java.util.Map;

/**
 * @Description ：日志业务。实现
 * 
 */
public class MLogServiceImpl extends BaseService implements MLogService {

	public MLogServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void add(MLog mLog) {
		// 添加日志
		MLogQueue.add(mLog);
		Intent msgIntent = new Intent();
		msgIntent.setAction(MLogQueue.ACTION);
		mContext.sendBroadcast(msgIntent);
	}

	@Override
	public void add(String type, Map<String, Object> value) {
		// 构建日志
		MLog mLog = new MLog();
		mLog.setType(type);
		mLog.setValue(value);
		add(mLog);
	}

	@Override
	public void upload() {
		// 开启线程上传日志
		new MAsyncTask<Void, Void, Void>(null, mContext) {

			@Override
			protected Void doBackground(Void... params) {
				// 路径
				File logFolder = FileUtil.getLogFolder();
				// 所有日志文件
				File[] files = logFolder.listFiles();

				// 上传计数器
				int count = 0;

				if (files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						// The check runs before each upload, so up to 11 files succeed per call:
						// count reaches 11 after the eleventh success, and only then does the loop
						// stop.
						if (count > 10) {
							break;
						}

						// 丢弃当前正在记录的日志
						if (files[i].getName().equals(MLogFile.readLogName(mContext))) {
							continue;
						}

						// A failure on one file is only logged; the file stays in the folder for a
						// later call and the loop goes on.
						try {
							boolean result = BaseProviderFactory.getAttachProvider(mContext).uploadLog(files[i]);
							if (result) {
								files[i].delete();
								count++;
							}
						} catch (Exception e) {
							Logger.E("MLogServiceImpl", e);
						}

					}
					Logger.E("MLogServiceImpl", "共有" + count + "/" + files.length + "个日志文件上传成功！");
				}

				return null;
			}

		}.execute();
	}

}
