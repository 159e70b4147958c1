/*
 * Guards every log call with one static switch, so callers may log freely; nothing is written
 * until setLogOn(true) is called.
 */
package com.vellarex.cyxbw.base.util;

import android.util.Log;

/**
 * The SDK's debug log: written to android.util.Log only while logging is on.
 */
public class LogUtil {
    private static final String TAG = "cyxbw";
    private static boolean logOn;

    public static void setLogOn(boolean on) {
        logOn = on;
    }

    public static boolean isLogOn() {
        return logOn;
    }

    public static void e(String msg) {
        if (logOn) {
            Log.e(TAG, msg);
        }
    }

    /**
     * The tag is a name, or the object that logs, whose class name is used.
     */
    public static void d(Object tag, String msg) {
        if (logOn) {
            // A String tag is used as is; any other object gives its simple class name, so a
            // VideoAD instance logs under VideoAD.
            Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), msg);
        }
    }
}
