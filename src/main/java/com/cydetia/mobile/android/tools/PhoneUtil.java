/*
 * Reads device and app facts through the Android APIs. Screen size comes from the application
 * context's display metrics, the phone number and device id from TelephonyManager, the OS release,
 * SDK level and model from Build, the app version name and code from PackageManager, and free
 * space from the data partition. Each method stands alone and no state is shared. Failure handling
 * differs by method: the screen getters give 0, getAppVersion gives null and logs,
 * getAppVersionCode gives -1, and the rest let exceptions propagate.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.tools.log.Logger;

public class PhoneUtil {

	public static String getDisplayMetrics(Context cx) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The result is width then height joined by an asterisk, for example "1080*1920" on a 1080
		// by 1920 portrait screen.
		return screenWidth + "*" + screenHeight;
	}

	public int getScreenWidth(Context cx) {
		int screenWidth = 0;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
		} catch (Exception e) {
		}

		// Any exception while reading the metrics is swallowed, so callers must treat 0 as
		// "unknown" rather than as a real width.
		return screenWidth;
	}

	public int getScreenHeight(Context cx) {
		int screenHeight = 0;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			screenHeight = dm.heightPixels;
		} catch (Exception e) {
		}

		return screenHeight;
	}

	public static String getLine1Number(Context cx) {
		TelephonyManager tm = (TelephonyManager) cx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The context must be able to return the telephony service, because the cast result is
		// dereferenced without a null check.
		return tm.getLine1Number();
	}

	public static String getImei(Context cx) throws AppException {
		TelephonyManager tm = (TelephonyManager) cx
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	public static String getVersion() throws AppException {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static int getVersionSDK() throws AppException {
		return Build.VERSION.SDK_INT;
	}

	public static String getModel() throws AppException {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取应用程序版本名称信息
	 * 
	 * @param cx
	 * @return 当前应用的版本名称
	 */
	public static String getAppVersion(Context cx) {
		String versionName = "";
		try {
			PackageInfo packageInfo = cx.getPackageManager().getPackageInfo(
					cx.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			Logger.E(PhoneUtil.class.getSimpleName(), e);
			// A failed package lookup is logged under the class's simple name and yields null, not
			// the empty initial value.
			return null;
		}
		return versionName;
	}

	public static int getAppVersionCode(Context cx) {
		int originVersionCode = -1;
		try {
			PackageInfo packageInfo = cx.getPackageManager().getPackageInfo(
					cx.getPackageName(), 0);
			originVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// The -1 default survives only when the app's own package name is not found, so it marks a
		// failed lookup.
		return originVersionCode;
	}

	/**
	 * Free space in MB is available blocks times block size, widened to long first so the product
	 * cannot overflow int. For example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes,
	 * which becomes 3906 MB after integer division truncates.
	 */
	public static int getRemainMemory() {
		// 获得一个磁盘统计，用于读取磁盘信息。
		StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		// 获取磁盘某块的大小
		int blockSize = sf.getBlockSize();
		// 获取可用的磁盘块
		int availCount = sf.getAvailableBlocks();
		// MB = bytes / 1024 / 1024
		return (int) ((long) availCount * blockSize / 1024 / 1024); // MB
	}

}
