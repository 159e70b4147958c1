/*
 * Forwards each call to android.util.Log at the same level with no filtering of its own.
 */
package com.vellarex.cyxbw.utils;

/**
 * The bridge's own log, always written.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
