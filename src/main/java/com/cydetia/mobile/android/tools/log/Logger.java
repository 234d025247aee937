/*
 * Thin static wrappers over android.util.Log at error, info and debug level. String.valueOf turns
 * a null message, or an exception without one, into the text "null".
 */
package com.cydetia.mobile.android.tools.log;

import android.util.Log;

public class Logger {

    public static void E(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
