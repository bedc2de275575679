/*
 * Measures milliseconds with SystemClock.elapsedRealtime. The static pair is shared by every
 * caller; the instance pair belongs to each object.
 */
package com.ixdato.safekeyboard.test;

import android.os.SystemClock;

/**
 * 耗时统计(毫秒), 静态的一组和每个对象各自的一组
 */
public class ConsumeTimeUtil {
    private static long startTime;
    private long objStartTime;

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Before any start() the base is 0, so the result is the time since boot.
     */
    public static long end() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public void startObj() {
        objStartTime = SystemClock.elapsedRealtime();
    }

    public long endObj() {
        return SystemClock.elapsedRealtime() - objStartTime;
    }
}
