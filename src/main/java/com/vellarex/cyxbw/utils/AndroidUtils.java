/*
 * Keeps the application context in a static field. init must run before any other method, since
 * each of them dereferences it and would throw before init. The screen sizes are read on each
 * call, so they follow the current configuration.
 */
package com.vellarex.cyxbw.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context, handed in by the start, and the screen's size.
 */
public class AndroidUtils {
    /**
     * Only the application context is ever stored here, so no activity outlives its screen through
     * this field.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void init(Context context) {
        AndroidUtils.context = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static int getDisplayWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
