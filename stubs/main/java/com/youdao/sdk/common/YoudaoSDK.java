// Stand-in for the ad SDK's entry point: not the real SDK; init does nothing.
package com.youdao.sdk.common;

import android.content.Context;

public class YoudaoSDK {
    public static void init(Context context) {
    }
}
