/*
 * Serves downloaded attachments to other apps through content URIs. uriFor builds a URI from a
 * file's name under this package's ".attach" authority, and the read entry points (openFile,
 * query, getType) map the URI's last segment back to a file of the attachment download folder
 * through fileFor, or to a MIME type through mimeOf. Files are opened read only, and insert,
 * delete and update throw.
 */
package com.cydetia.view.common.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets another app open (read only) an attachment the app has downloaded, through a content URI
 * content://<package>.attach/<file name>; only files of the attachment download folder are served.
 */
public class AttachFileProvider extends ContentProvider {

	/**
	 * Only the file's name goes into the URI, so for a file outside the attachment folder fileFor
	 * fails or finds the folder's file of the same name.
	 */
	public static Uri uriFor(android.content.Context context, File file) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".attach")
				.appendPath(file.getName()).build();
	}

	/**
	 * A name with a slash or equal to ".." is refused, so lookups stay in the folder itself; a
	 * name that is not a regular file there fails too. openFile passes the exception on, and query
	 * turns it into an empty cursor.
	 */
	private static File fileFor(Uri uri) throws FileNotFoundException {
		String name = uri.getLastPathSegment();
		if (name == null || name.contains("/") || name.equals("..")) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		File file = new File(FileUtil.getDownloadAttachFolder(), name);
		if (!file.isFile()) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode the caller asks for is ignored; the file is opened read only whatever it is.
		return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return mimeOf(uri.getLastPathSegment());
	}

	/** The MIME type of a file name by its extension; unknown ones are "*&#47;*". */
	public static String mimeOf(String name) {
		// The text after the last dot, lower-cased: "Report.PDF" looks up "pdf", and "a.tar.gz"
		// looks up "gz".
		String ext = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(
				name.lastIndexOf('.') + 1).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return mime != null ? mime : "*/*";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The projection is ignored; callers get both columns, and one row when the file exists.
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME,
				OpenableColumns.SIZE });
		try {
			File file = fileFor(uri);
			cursor.addRow(new Object[] { file.getName(), file.length() });
		} catch (FileNotFoundException e) {
			// An unknown file gives an empty cursor.
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}
}
