package com.cydetia.mobile.android.tools.file;

/**
 * The app's folders (FilePathUtil) under the name the screens use.
 */
public class FileUtil extends FilePathUtil {
}
