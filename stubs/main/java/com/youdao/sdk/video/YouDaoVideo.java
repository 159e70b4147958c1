// Stand-in for the ad SDK's rewarded video: not the real SDK; answers load and play on the main looper.
package com.youdao.sdk.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youdao.sdk.natives.NativeErrorCode;
import com.youdao.sdk.natives.RequestParameters;

public class YouDaoVideo {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final VideoAd ad = new VideoAd();
    private final String codeId;
    private final YouDaoVideoListener listener;
    private YouDaoVideoEventListener events;
    private boolean destroyed;

    public interface YouDaoVideoListener {
        void onFail(NativeErrorCode code);

        void onSuccess(VideoAd videoAd);
    }

    public interface YouDaoVideoEventListener {
        void onReady(VideoAd videoAd);

        void onError(VideoAd videoAd, NativeErrorCode code);

        void onPlayStart(VideoAd videoAd);

        void onPlayStop(VideoAd videoAd);

        void onPlayEnd(VideoAd videoAd, String s);

        void onImpression(VideoAd videoAd);

        void onClick(VideoAd videoAd);

        void onClosed(VideoAd videoAd);
    }

    public YouDaoVideo(String codeId, String userId, Activity activity, YouDaoVideoListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setmYouDaoVideoEventListener(YouDaoVideoEventListener listener) {
        events = listener;
    }

    // An empty codeId fails; any other succeeds and is ready at once.
    public void loadAd(RequestParameters parameters) {
        // parameters, and the constructor's userId and activity, are ignored; no ad is requested,
        // unlike the SDK, which fetches one over the network.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(codeId)) {
                    listener.onFail(NativeErrorCode.NETWORK_NO_FILL);
                    return;
                }
                listener.onSuccess(ad);
                if (!destroyed && events != null) {
                    events.onReady(ad);
                }
            }
        });
    }

    // Plays through at once: start, impression, end, closed; stops early if destroyed meanwhile.
    public void play(Activity activity) {
        // activity is ignored and no video is put on screen, while the SDK plays the ad in it
        // before these callbacks arrive.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && events != null) {
                    events.onPlayStart(ad);
                }
                if (!destroyed && events != null) {
                    events.onImpression(ad);
                }
                if (!destroyed && events != null) {
                    events.onPlayEnd(ad, "");
                }
                if (!destroyed && events != null) {
                    events.onClosed(ad);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
