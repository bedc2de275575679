/*
 * Error-level methods log with Log.e and warning-level ones with Log.w, all under
 * IxdaToConfig.TAG. The Throwable overloads pass the exception on, so its stack trace is logged
 * too.
 */
package com.ixdato.safekeyboard.constants;

import android.util.Log;

import com.ixdato.safekeyboard.IxdaToConfig;

/**
 * 公共常量和错误报告, 报告只记录日志后返回, 调用方继续执行
 */
public class CommonConstant {
    /**
     * 授权成功的状态码, 不能是 0: 0 是尚未设置授权码时的状态
     */
    public static final int STATUS_SUCCESS = 1;

    public static void reportError(String msg) {
        Log.e(IxdaToConfig.TAG, msg);
    }

    public static void reportError(Throwable e, String msg) {
        Log.e(IxdaToConfig.TAG, msg, e);
    }

    public static void reportWarning(String msg) {
        Log.w(IxdaToConfig.TAG, msg);
    }

    public static void reportWarning(Throwable e, String msg) {
        Log.w(IxdaToConfig.TAG, msg, e);
    }

    /**
     * Logs exactly as reportError(Throwable, String) does.
     */
    public static void reportException(Throwable e, String msg) {
        Log.e(IxdaToConfig.TAG, msg, e);
    }

    public static void logError(String msg) {
        Log.e(IxdaToConfig.TAG, msg);
    }

    public static void logWarning(String msg) {
        Log.w(IxdaToConfig.TAG, msg);
    }
}
