/*
 * Calls YoudaoSDK.init only while the static flag is false and then sets the flag, so later calls
 * skip init and return true.
 */
package com.vellarex.cyxbw.youdao.init;

import android.content.Context;

import com.vellarex.cyxbw.base.util.LogUtil;
import com.youdao.sdk.common.YoudaoSDK;

public class YouDaoInitializer {
    public static boolean initialized = false;

    public static boolean initYoudao(Context context) {
        if (!initialized) {
            YoudaoSDK.init(context);
            LogUtil.e("ZHANGSAN:YoudaoSDK初始化");

            initialized = true;
        }
        return initialized;
    }
}
