/*
 * Static wrappers that hand a tag, a message and, for error and warn, a throwable straight to
 * android.util.Log.
 */
package com.zentero.framework;

import android.util.Log;

/**
 * The framework's log, written to android.util.Log.
 */
public final class Logger {

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
