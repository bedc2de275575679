/*
 * Thin static wrappers over android.util.Log, each taking its tag from the caller: verbose maps to
 * Log.v; debug and logDebug to Log.d; log and logInfo to Log.i; warn and logWarn to Log.w; error
 * and logError to Log.e.
 */
package com.ixdato.safekeyboard.test;

import android.util.Log;

/**
 * 日志输出
 */
public class ILove {
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
