/*
 * Returns the endpoint URLs for ads, config, stats, ad modules and the offer wall. Each switches
 * to the test host when LogPreferenceHelper.isDebugServer() is true, and the test paths drop the
 * /ads/v1 prefix used in production. In debug mode each method also posts a toast to the main
 * thread, but the static toastShown flag is shared by all five methods, so only the first
 * debug-server call in the process shows it. The URL is returned at once and never waits for the
 * toast.
 */
package com.vellarex.cyxbw.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vellarex.cyxbw.sharedpreference.LogPreferenceHelper;
import com.vellarex.cyxbw.utils.AndroidUtils;

public class AdUrls {

    public static String adUrl() {
        if (LogPreferenceHelper.isDebugServer()) {
            // Posting through a main-looper Handler lets these methods be called from a background
            // thread while the toast is still shown on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // toastShown is only read and set inside these runnables, which all run on the
                    // main thread, so the check and the set cannot interleave.
                    if (!toastShown){
                        toastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return "https://ads-test.adplatform.example/ads/index";
        }
        return "https://api.adplatform.example/ads/v1/ads/index";
    }

    /**
     * Shared by all five URL methods and never reset, so later debug-server calls, or a switch of
     * server, show no further toast.
     */
    static private boolean toastShown;
    /**
     * Uses the same debug switch and shared toast as adUrl; only the path differs.
     */
    public static String confUrl() {
        if (LogPreferenceHelper.isDebugServer()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (!toastShown){
                        toastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return "https://ads-test.adplatform.example/conf/index";
        }
        return "https://api.adplatform.example/ads/v1/conf/index";
    }

    public static String statUrl() {
        if (LogPreferenceHelper.isDebugServer()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!toastShown){
                        toastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return "https://ads-test.adplatform.example/stat/index";
        }
        return "https://api.adplatform.example/ads/v1/stat/index";
    }

    public static String adModuleUrl() {
        if (LogPreferenceHelper.isDebugServer()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!toastShown){
                        toastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return "https://ads-test.adplatform.example/conf/admodule";
        }
        return "https://api.adplatform.example/ads/v1/conf/admodule";
    }

    /**
     * The offer-wall path ends in /url rather than /index, unlike the other endpoints.
     */
    public static String offerWallUrl() {
        if (LogPreferenceHelper.isDebugServer()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!toastShown){
                        toastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return "https://ads-test.adplatform.example/offerWall/url";
        }
        return "https://api.adplatform.example/ads/v1/offerWall/url";
    }
}
