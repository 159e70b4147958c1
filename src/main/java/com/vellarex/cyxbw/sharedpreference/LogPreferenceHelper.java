/*
 * Reads one developer flag from the private preferences file PREFS on every call, so a change
 * takes effect at the next read. It goes through the context AndroidUtils.init stored, so a call
 * made before init throws a NullPointerException.
 */
package com.vellarex.cyxbw.sharedpreference;

import android.content.Context;

import com.vellarex.cyxbw.utils.AndroidUtils;

/**
 * Developer switches kept in SharedPreferences.
 */
public class LogPreferenceHelper {
    public static final String PREFS = "cyxbw_log";
    public static final String DEBUG_SERVER = "debug_server";

    /**
     * True when the ad platform's test server is to be used; off by default.
     */
    public static boolean isDebugServer() {
        return AndroidUtils.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(DEBUG_SERVER, false);
    }
}
