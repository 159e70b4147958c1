// Stand-in for the ad SDK's interstitial: not the real SDK; answers load and show on the main looper,
// and shows the ad as one plain view over the activity.
package com.youdao.sdk.natives;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class YouDaoInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String codeId;
    private final InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;
    private View adView;

    public YouDaoInterstitial(Activity activity, String codeId, InterstitialAdListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    // Display options: the stand-in shows one plain view, so they are accepted and ignored.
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
        // parameters are ignored and nothing goes over the network, unlike the SDK, which requests
        // the ad with them.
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

    // Puts the ad over the activity and reports it shown; a click on it is the ad's click. It stays
    // up until destroyed (no dismiss of its own).
    public void show() {
        ready = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                adView = new View(activity);
                adView.setBackgroundColor(Color.rgb(0xF2, 0xA9, 0x00));
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onInterstitialClicked(YouDaoInterstitial.this);
                    }
                });
                activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onInterstitialShown(YouDaoInterstitial.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        if (adView != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView = null;
        }
    }
}
