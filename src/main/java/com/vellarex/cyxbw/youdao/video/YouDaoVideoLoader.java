/*
 * Loads a YouDao rewarded video and adapts its callbacks to IADLoaderCallback and
 * IVideoADListenerWithAD. loadVideoAD builds a YouDaoVideo with a load listener (onFail,
 * onSuccess) and an event listener (readiness, playback, impression, click, close), then requests
 * an ad. The ad is delivered through onReady: an online slot reports loadFinish(ad, false) and
 * onADLoaded, while a preload slot reports loadFinish(ad, true) through deliverLoadedAd and is
 * guarded by a timeout. The static loadRequested flag is shared by all instances, while the
 * timeout, impression and success flags belong to one loader.
 */
package com.vellarex.cyxbw.youdao.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.IADLoaderCallback;
import com.vellarex.cyxbw.base.IVideoADLoaderCallback;
import com.vellarex.cyxbw.base.util.ADError;
import com.vellarex.cyxbw.base.video.IVideoADListenerWithAD;
import com.vellarex.cyxbw.base.video.IVideoADLoader;
import com.vellarex.cyxbw.youdao.init.YouDaoInitializer;
import com.youdao.sdk.natives.NativeErrorCode;
import com.youdao.sdk.natives.RequestParameters;
import com.youdao.sdk.video.VideoAd;
import com.youdao.sdk.video.YouDaoVideo;

public class YouDaoVideoLoader implements IVideoADLoader {
    /**
     * Static, so all loaders share it. While one load is pending, a new preload loader registers
     * its listeners but issues no loadAd request. onSuccess, onFail and the preload timeout clear it.
     */
    private static boolean loadRequested = false;
    /**
     * Created in onReady; until then the playback-end, impression and click callbacks report
     * nothing to the listener.
     */
    private YouDaoVideoAD loadedAD;
    private YouDaoVideo youDaoVideo = null;

    /**
     * Set by onSuccess and copied into the YouDaoVideoAD built in onReady, so the ad carries
     * whatever onSuccess has set by that moment.
     */
    private boolean loadSucceeded;
    // 是否已曝光（onImpression 已回调）
    private boolean impressed;
    private Handler handler;
    /**
     * Set only by the timeout task, and only the constructor clears it or impressed, so both flags
     * hold for the life of this loader.
     */
    private boolean timedOut;

    public YouDaoVideoLoader() {
        loadedAD = null;
        impressed = false;
        loadSucceeded = false;
        handler = new Handler(Looper.getMainLooper());
        timedOut = false;
    }

    @Override
    public void loadVideoAD(final Activity activity, final ADSlot adSlot,
                            final IADLoaderCallback callback,
                            final IVideoADListenerWithAD listener) {
        final String codeId = adSlot.getCodeId();

        YouDaoInitializer.initYoudao(activity);

        final long preloadVideoTimeout = adSlot.getPreloadVideoTimeout();
        // Example: with a preload timeout of 8000 ms and no onReady, onFail or onError within that
        // time, this runs and reports "超时" to both the listener and the callback.
        final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                // After this, onFail, onError and onReady return early, so the load ends only once.
                timedOut = true;
                loadRequested = false;
                listener.onNoAD(new ADError("超时"));
                callback.loadFailed("超时");
            }
        };
        // Online slots arm no timeout, so the removeCallbacks calls below have nothing to cancel
        // for them.
        if (!adSlot.isOnlineVideo()) {
            // 预加载视频，需要判断超时
            handler.postDelayed(timeoutTask, preloadVideoTimeout);
        }

        youDaoVideo = new YouDaoVideo(codeId,
                adSlot.getGameUserId(),
                activity,
                new YouDaoVideo.YouDaoVideoListener() {

                    @Override
                    public void onFail(NativeErrorCode code) {
                        if (timedOut) {
                            return;
                        }
                        // Cancels the pending timeout before reporting, so this failure is the
                        // only outcome reported.
                        handler.removeCallbacks(timeoutTask);

                        if (listener != null) {
                            listener.onNoAD(new ADError("" + code.getCode()));
                        }
                        loadSucceeded = false;
                        // Cleared so that a later preload loader sends its own loadAd request.
                        loadRequested = false;
                        if (youDaoVideo != null) {
                            youDaoVideo.destroy();
                        }

                        if (callback != null) {
                            callback.loadFailed("" + code.getCode());
                        }
                    }

                    @Override
                    public void onSuccess(VideoAd videoAd) {
                        // Only records the result and clears the shared flag. The ad reaches
                        // callers in onReady, and the preload timeout stays armed until then.
                        loadSucceeded = true;
                        loadRequested = false;

                        Log.e("youdao_video", "onSuccess");
                    }


                });

        youDaoVideo.setmYouDaoVideoEventListener(new YouDaoVideo.YouDaoVideoEventListener() {

            @Override
            public void onReady(VideoAd videoAd) {
                if (timedOut) {
                    return;
                }
                // IVideoADLoaderCallback receives onADLoaded before loadFinish in both branches.
                if (callback instanceof IVideoADLoaderCallback) {
                    ((IVideoADLoaderCallback) callback).onADLoaded();
                }
                // The online branch builds the ad only when the listener is non-null, while
                // deliverLoadedAd instead requires a non-null callback.
                if (adSlot.isOnlineVideo()) {
                    if (listener != null) {
                        if (youDaoVideo != null) {
                            loadedAD = new YouDaoVideoAD(youDaoVideo, loadSucceeded);
                            callback.loadFinish(loadedAD, false);
                            listener.onADLoaded(loadedAD);
                        }
                    }
                } else {
                    // 预加载视频已就绪，取消超时
                    handler.removeCallbacks(timeoutTask);
                    deliverLoadedAd(callback);
                }
                Log.e("youdao_video", "onReady");
            }

            @Override
            public void onError(VideoAd videoAd, NativeErrorCode nativeErrorCode) {
                if (timedOut) {
                    return;
                }
                handler.removeCallbacks(timeoutTask);
                // Both the listener and the callback are notified only when the listener is
                // non-null.
                if (listener != null) {
                    listener.onNoAD(new ADError("" + nativeErrorCode.getCode()));
                    callback.loadFailed(nativeErrorCode.toString());
                }

                if (youDaoVideo != null) {
                    youDaoVideo.destroy();
                }

            }

            @Override
            public void onPlayStart(VideoAd videoAd) {
                Log.e("youdao_video", "playStart");
            }

            @Override
            public void onPlayStop(VideoAd videoAd) {
                Log.e("youdao_video", "playStop");
            }

            @Override
            public void onPlayEnd(VideoAd videoAd, String s) {
                // No reward is given without a prior onImpression; a play end before the
                // impression is ignored. Otherwise the reward is reported as verified, type 3,
                // name "youdao", before onVideoComplete.
                if (!impressed) {
                    return;
                }

                if (listener != null) {
                    if (loadedAD != null) {
                        boolean verified = true;
                        int rewardType = 3;
                        String rewardName = "youdao";
                        listener.onRewardVerify(loadedAD, verified, rewardType, rewardName);
                        listener.onVideoComplete(loadedAD);
                    }
                }
                Log.e("youdao_video", "playEnd");
            }

            @Override
            public void onImpression(VideoAd videoAd) {
                // Set even while loadedAD is null, so a later onPlayEnd can still grant the reward
                // once loadedAD exists.
                impressed = true;
                if (listener != null) {
                    if (loadedAD != null) {
                        listener.onAdShow(loadedAD);
                    }
                }
                Log.e("youdao_video", "impression");
            }

            @Override
            public void onClick(VideoAd videoAd) {
                if (listener != null) {
                    if (loadedAD != null) {
                        listener.onAdVideoBarClick(loadedAD);
                    }
                }
                Log.e("youdao_video", "click");
            }

            @Override
            public void onClosed(VideoAd videoAd) {
                // onAdClose is sent even when no ad was delivered, and then the video is
                // destroyed.
                if (listener != null) {
                    listener.onAdClose();
                }
                if (youDaoVideo != null) {
                    youDaoVideo.destroy();
                }
                Log.e("youdao_video", "close");
            }


        });


        RequestParameters requestParameters = new RequestParameters
                .Builder()
                .location(null)
                .build();

        // A preload is skipped while another loader's request is pending; see loadRequested. An
        // online slot arms no timeout, so it always sends its own request.
        if (!loadRequested || adSlot.isOnlineVideo()) {
            // Example: loader A sends loadAd and sets the flag. Loader B, a preload started before
            // A's onSuccess, onFail or timeout, sends nothing, and ends through its own timeout if
            // its listeners are not called.
            youDaoVideo.loadAd(requestParameters);
            loadRequested = true;
        }
    }

    // 在预加载视频的 onReady 回调中调用
    private void deliverLoadedAd(IADLoaderCallback callback) {
        // The true argument marks preload delivery, against false on the online path. The ad wraps
        // youDaoVideo together with the loadSucceeded value at this moment.
        if (callback != null) {
            if (youDaoVideo != null) {
                loadedAD = new YouDaoVideoAD(youDaoVideo, loadSucceeded);
                callback.loadFinish(loadedAD, true);
            }
        }
    }

}
