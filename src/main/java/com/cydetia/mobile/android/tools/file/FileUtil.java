package com.cydetia.mobile.android.tools.file;

import android.content.Context;
import android.widget.ImageView;

import com.cydetia.mobile.android.tools.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * The app's folders (FilePathUtil) under the name the screens use, plus file helpers: sizes,
 * deleting, moving, the icon of a file type, and the files kept for uploads and downloads.
 */
public class FileUtil extends FilePathUtil {

	private static final String TAG = "FileUtil";

	/** The recording of this name in the upload sound folder (it may not exist yet). */
	public static File findUploadSound(String name) {
		return new File(getUploadSoundFolder(), name);
	}

	/** Where the original of a downloaded picture is kept, by its file ID. */
	public static File findDownloadPictureOrig(String fileID) {
		return new File(getDownloadPictureFolder(2), fileID);
	}

	/**
	 * Moves the file at path to target (renamed, else copied and removed); false when the file is
	 * missing or could not be moved.
	 */
	public static boolean moveFile(String path, File target) {
		if (path == null || target == null) {
			return false;
		}
		File source = new File(path);
		if (!source.isFile()) {
			return false;
		}
		if (target.getParentFile() != null && !target.getParentFile().exists()) {
			target.getParentFile().mkdirs();
		}
		if (source.renameTo(target)) {
			return true;
		}
		try {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			source.delete();
			return true;
		} catch (IOException e) {
			Logger.E(TAG, e);
			return false;
		}
	}

	/** Deletes the file, or the folder with all it holds; true when nothing is left. */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		boolean done = true;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					done &= deleteFile(child);
				}
			}
		}
		return file.delete() && done;
	}

	/** The size in bytes of the file, or of everything in the folder; 0 when missing. */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0L;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0L;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/** A size for people: "0B", "512B", "1.50KB", "2.00MB", "1.00GB". */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size <= 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * Shows the icon of a file type (by its suffix, e.g. "pdf" or ".docx") in the size given
	 * ("45" for lists, "160" for a file page).
	 */
	public static void fileView(Context context, ImageView view, String suffix, String size) {
		String name = "fr_" + typeOf(suffix) + "_" + size;
		int res = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (res == 0) {
			res = context.getResources().getIdentifier("fr_unknown_" + size, "drawable", context.getPackageName());
		}
		if (res != 0) {
			view.setImageResource(res);
		}
	}

	/** The icon family of a suffix. */
	static String typeOf(String suffix) {
		if (suffix == null) {
			return "unknown";
		}
		String s = suffix.trim().toLowerCase(Locale.US);
		if (s.startsWith(".")) {
			s = s.substring(1);
		}
		if (s.equals("doc") || s.equals("docx") || s.equals("txt") || s.equals("rtf") || s.equals("wps")) {
			return "doc";
		} else if (s.equals("pdf")) {
			return "pdf";
		} else if (s.equals("xls") || s.equals("xlsx") || s.equals("csv")) {
			return "xls";
		} else if (s.equals("ppt") || s.equals("pptx")) {
			return "ppt";
		} else if (s.equals("zip") || s.equals("rar") || s.equals("7z") || s.equals("gz") || s.equals("tar")) {
			return "zip";
		} else if (s.equals("mp3") || s.equals("amr") || s.equals("wav") || s.equals("aac") || s.equals("m4a")) {
			return "mp3";
		} else if (s.equals("mov") || s.equals("mp4") || s.equals("avi") || s.equals("3gp") || s.equals("rmvb")) {
			return "mov";
		} else if (s.equals("jpg") || s.equals("jpeg") || s.equals("png") || s.equals("gif") || s.equals("bmp")) {
			return "jpg";
		} else if (s.equals("html") || s.equals("htm")) {
			return "html";
		}
		return "unknown";
	}
}
