// Stand-in for the ad SDK's interstitial: not the real SDK; answers load and show on the main looper.
package com.youdao.sdk.natives;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class YouDaoInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public YouDaoInterstitial(Activity activity, String codeId, InterstitialAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    // Display options: the stand-in shows nothing, so they are accepted and ignored.
    public void setSplash(boolean splash) {
    }

    public void setShowCloseButton(boolean show) {
    }

    public void setShowSkipButton(boolean show) {
    }

    public void setShowStatusBar(boolean show) {
    }

    // An empty codeId fails; any other loads.
    public void load(RequestParameters parameters) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(codeId)) {
                    listener.onInterstitialFailed(YouDaoInterstitial.this, NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    ready = true;
                    listener.onInterstitialLoaded(YouDaoInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    // Reports the ad shown; it stays up until destroyed (no dismiss of its own).
    public void show() {
        ready = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onInterstitialShown(YouDaoInterstitial.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
