/*
 * Checks whether external storage is mounted with read and write access, and returns its root
 * directory.
 */
package com.cydetia.mobile.android.tools.sdcard;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

    public static boolean checkSDCardState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getCardFile() {
        return Environment.getExternalStorageDirectory();
    }
}
