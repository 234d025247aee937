/*
 * Builds the app's directory tree and creates each folder on demand. The base is the external card
 * when SDCardUtil reports it ready, otherwise the internal files directory; beneath it sit
 * "cydetia/" and then the app folder named by BaseConfiguration. The two static roots are cached
 * lazily: initAppFolder sets them once, and every root-based getter calls it while its root is
 * still null. Download and upload each hold avatar, picture, sound and attach folders, and the
 * avatar and picture downloads can split further into thumbnail and original subfolders.
 */
package com.cydetia.mobile.android.tools.file;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.framework.Exception.SDCardNoFoundException;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;

import java.io.File;

public class FilePathUtil {

	protected static final String sp = File.separator;

	private final static String UPDATE_FOLDER = "update/";

	private final static String DOWNLOAD_FOLDER = "download/";

	private final static String UPLOAD_FOLDER = "upload/";

	private final static String AVATAR_FOLDER = "avatar";

	private final static String PICTURE_FOLDER = "picture";

	private final static String SOUND_FOLDER = "sound";

	private final static String ATTACH_FOLDER = "attach";

	private final static String TEMP_FOLDER = "temp";

	private final static String LOG_FOLDER = "mlog";

	private final static String TYPE_ABBR = "abbr";

	private final static String TYPE_ORIG = "orig";

	private final static String CYDETIA_FOLDER = "cydetia/";

	/**
	 * Holds the shared "cydetia" folder and stays null until initAppFolder succeeds; the open
	 * folder is placed under it.
	 */
	private static File cydetia_root = null;

	/**
	 * Holds the per-app folder under cydetia_root and also stays null until initAppFolder
	 * succeeds; most getters resolve against it.
	 */
	private static File app_root = null;

	public static void initAppFolder() throws AppException {
		if (app_root == null) {
			File parent = null;
			if (SDCardUtil.checkSDCardState()) {
				parent = SDCardUtil.getCardFile();
			} else {
				parent = BaseApplication.getContext().getFilesDir();
			}
			// Throws whether the chosen parent is the card or the internal directory, so a
			// non-writable internal directory also yields SDCardNoFoundException.
			if (parent == null || parent.canWrite() == false) {
				throw new SDCardNoFoundException();
			}

			cydetia_root = getDir(parent, CYDETIA_FOLDER);
			app_root = getDir(cydetia_root, BaseConfiguration.getAppFolderName());
		}

		// Both roots are assigned above before these calls, so the getters below find them
		// non-null and do not re-enter initAppFolder. Each call creates its folder eagerly.
		getOpenFolder();
		getLogFolder();
		getUpdateFolder();
		getDownloadAvatarFolder();
		getDownloadPictureFolder();
		getDownloadSoundFolder();
		getDownloadAttachFolder();
		getUploadAvatarFolder();
		getUploadPictureFolder();
		getUploadSoundFolder();
		getUploadAttachFolder();
	}

	/**
	 * These overloads return null for a null parent. The result of mkdirs is ignored, so the
	 * returned File may still not exist if creation fails.
	 */
	public static File getDir(String path) {
		File newDir = null;
		if (path != null) {
			newDir = new File(path);
			if (newDir.exists() == false) {
				newDir.mkdirs();
			}
		}
		return newDir;

	}

	public static File getDir(String path, String dir) {
		File newDir = null;
		if (path != null) {
			newDir = new File(path, dir);
			if (newDir.exists() == false) {
				newDir.mkdirs();
			}
		}
		return newDir;

	}

	public static File getDir(File path, String dir) {
		File newDir = null;
		if (path != null) {
			newDir = new File(path, dir);
			if (newDir.exists() == false) {
				newDir.mkdirs();
			}
		}
		return newDir;
	}

	// typeSize 1: 缩略图目录，其他: 原图目录
	private static File getDir(File parent, int typeSize) {
		if (typeSize == 1) {
			return getDir(parent, TYPE_ABBR);
		} else {
			return getDir(parent, TYPE_ORIG);
		}
	}

	public static File getTempFolder() {
		if (app_root == null) {
			FilePathUtil.initAppFolder();
		}
		return getDir(app_root, TEMP_FOLDER);
	}

	/**
	 * 外部打开用的目录
	 */
	public static File getOpenFolder() {
		// Checks cydetia_root because the open folder sits beside the app folder rather than inside
		// it.
		if (cydetia_root == null) {
			FilePathUtil.initAppFolder();
		}
		return getDir(cydetia_root, BaseConfiguration.getAppOpenFolderName());
	}

	public static File getDownloadFolder() {
		if (app_root == null) {
			FilePathUtil.initAppFolder();
		}
		return getDir(app_root, DOWNLOAD_FOLDER);
	}

	public static File getUploadFolder() {
		if (app_root == null) {
			FilePathUtil.initAppFolder();
		}
		return getDir(app_root, UPLOAD_FOLDER);
	}

	public static File getUpdateFolder() {
		if (app_root == null) {
			FilePathUtil.initAppFolder();
		}
		return getDir(app_root, UPDATE_FOLDER);
	}

	/**
	 * This ignores the cached roots and the card state, always returning the internal files
	 * directory.
	 */
	public static File getAppFileFolder() {
		return BaseApplication.getContext().getFilesDir();
	}

	public static File getDownloadAvatarFolder() {
		return getDir(getDownloadFolder(), AVATAR_FOLDER);
	}

	/**
	 * For example, with the card ready, getDownloadAvatarFolder(1) resolves to
	 * "<card>/cydetia/<app>/download/avatar/abbr", and any other value selects "orig".
	 */
	public static File getDownloadAvatarFolder(int typeSize) {
		return getDir(getDownloadAvatarFolder(), typeSize);
	}

	public static File getDownloadPictureFolder() {
		return getDir(getDownloadFolder(), PICTURE_FOLDER);
	}

	public static File getDownloadPictureFolder(int typeSize) {
		return getDir(getDownloadPictureFolder(), typeSize);
	}

	public static File getDownloadSoundFolder() {
		return getDir(getDownloadFolder(), SOUND_FOLDER);
	}

	public static File getDownloadAttachFolder() {
		return getDir(getDownloadFolder(), ATTACH_FOLDER);
	}

	public static File getUploadAvatarFolder() {
		return getDir(getUploadFolder(), AVATAR_FOLDER);
	}

	public static File getUploadPictureFolder() {
		return getDir(getUploadFolder(), PICTURE_FOLDER);
	}

	public static File getUploadSoundFolder() {
		return getDir(getUploadFolder(), SOUND_FOLDER);
	}

	public static File getUploadAttachFolder() {
		return getDir(getUploadFolder(), ATTACH_FOLDER);
	}

	public static File getLogFolder() {
		if (app_root == null) {
			FilePathUtil.initAppFolder();
		}
		return getDir(app_root, LOG_FOLDER);
	}
}
