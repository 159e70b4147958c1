/*
 * Loads a Tencent reward video and reports through two channels: IADLoaderCallback for the load
 * outcome and IVideoADListenerWithAD for playback events. Online-video slots report success from
 * onADLoad after a wait-time check, while other slots wait for onVideoCached. Both paths wrap the
 * SDK object in a GdtVideoAD held in videoADWrapper, which most event callbacks need non-null
 * before they forward. A second loadVideoAD call overwrites rewardVideoAD, loaded and waitTime,
 * which the earlier callbacks also read.
 */
package com.vellarex.cyxbw.gdtvideo;

import android.app.Activity;

import com.vellarex.cyxbw.ads.AdUtil;
import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.IADLoaderCallback;
import com.vellarex.cyxbw.base.IVideoADLoaderCallback;
import com.vellarex.cyxbw.base.util.ADError;
import com.vellarex.cyxbw.base.util.LogUtil;
import com.vellarex.cyxbw.base.video.IVideoADListenerWithAD;
import com.vellarex.cyxbw.base.video.IVideoADLoader;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtVideoADLoader implements IVideoADLoader {
    private RewardVideoAD rewardVideoAD = null;
    private GdtVideoAD videoADWrapper = null;

    @Override
    public void loadVideoAD(Activity activity, final ADSlot adSlot, final IADLoaderCallback callback, final IVideoADListenerWithAD listener) {
        LogUtil.e("gdt 激励视频 loadVideoAD " + this);
        final long startTime = System.currentTimeMillis();
        String appId = adSlot.getAppId();
        final String codeId = adSlot.getCodeId();
        // waitTime is in seconds and is multiplied by 1000 when compared with elapsed
        // milliseconds.
        waitTime = adSlot.getVideoWaitTime();
        rewardVideoAD = new RewardVideoAD(activity.getApplicationContext(), appId, codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                long currentTime = System.currentTimeMillis();
                // 在线视频从开始加载到加载完成超过了waitTime秒，当作没有广告处理
                if (adSlot.isOnlineVideo() && currentTime - startTime > waitTime * 1000) {
                    loaded = false;
                    if (null != listener) {
                        listener.onNoAD(new ADError("在waittime时间内没获取到播放的url"));
                    }
                } else {
                    loaded = true;
                }
                // A rejected load stops here, and onVideoCached will also ignore it because loaded
                // stays false.
                if (!loaded) {
                    return;
                }
                LogUtil.e("gdt 激励视频 onADLoad ");
                // 广告数据加载成功
                LogUtil.e("gdt 激励视频 onADLoad loadFinish");

                // Only callbacks of the extended IVideoADLoaderCallback type hear about the raw
                // load.
                if (callback instanceof IVideoADLoaderCallback) {
                    ((IVideoADLoaderCallback) callback).onADLoaded();
                }
                if (adSlot.isOnlineVideo() && null != listener && null != rewardVideoAD) {
                    videoADWrapper = new GdtVideoAD(rewardVideoAD);
                    // The online path finishes with false; the cached path in finishLoad passes
                    // true.
                    callback.loadFinish(videoADWrapper, false);
                    listener.onADLoaded(videoADWrapper);
                }
            }

            @Override
            public void onVideoCached() {
                // loaded is set only by onADLoad, so a cache event that arrives without an
                // accepted load is dropped.
                if (!loaded) {
                    return;
                }
                LogUtil.e("gdt 激励视频 onVideoCached ");
                // Online slots were already finished in onADLoad, so caching finishes only offline
                // slots.
                if(!adSlot.isOnlineVideo()) {
                    LogUtil.e("gdt 激励视频 onVideoCached loadFinish");
                    finishLoad(callback);
                }
            }

            @Override
            public void onADShow() {
                LogUtil.e("gdt 激励视频 onADShow " + Thread.currentThread());
                // Before a wrapper exists, show, reward and completion events are not forwarded.
                if (null != listener && null != videoADWrapper) {
                    listener.onAdShow(videoADWrapper);
                }
            }

            @Override
            public void onADExpose() {
                // 广告曝光
                LogUtil.e("gdt 激励视频 onADExpose ");
            }

            @Override
            public void onReward() {
                AdUtil.handleRewardVideoAD(rewardVideoAD);
                LogUtil.e("gdt 激励视频 onReward ");
                // 广告奖励发放
                if (null != listener && null != videoADWrapper) {
                    String platform= "tencent";
                    // Every reward is reported as verified, with amount 300 and platform
                    // "tencent".
                    listener.onRewardVerify(videoADWrapper,true,300,platform);
                }
            }

            @Override
            public void onADClick() {
                AdUtil.handleRewardVideoAD(rewardVideoAD);
                LogUtil.e("gdt 激励视频 onADClick ");
                // 广告点击
                if (null != listener) {
                    // Unlike the other events, clicks and closes are forwarded even while
                    // videoADWrapper is still null.
                    listener.onAdVideoBarClick(videoADWrapper);
                }
            }

            @Override
            public void onVideoComplete() {
                AdUtil.handleRewardVideoAD(rewardVideoAD);
                LogUtil.e("gdt 激励视频 onVideoComplete ");
                if (null != listener && null != videoADWrapper) {
                    listener.onVideoComplete(videoADWrapper);
                }
            }

            @Override
            public void onADClose() {
                AdUtil.handleRewardVideoAD(rewardVideoAD);
                LogUtil.e("gdt 激励视频 onADClose ");
                // 广告关闭
                if (null != listener) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onError(AdError adError) {
                AdUtil.handleRewardVideoAD(rewardVideoAD);
                LogUtil.e("gdt 激励视频 onError " + adError.getErrorMsg());
                // 广告错误
                if (LogUtil.isLogOn()) {
                    LogUtil.d(GdtVideoADLoader.this, "腾讯激励视频 load onError " + adError.getErrorMsg());
                }
                if (null != listener) {
                    listener.onNoAD(new ADError(adError.getErrorMsg()));
                }
                // A failure reaches both channels; the callback message is "message:code", e.g.
                // "timeout:5".
                callback.loadFailed(adError.getErrorMsg() + ":" + adError.getErrorCode());
            }
        });

        // Loading is asynchronous; every outcome arrives through the listener above.
        rewardVideoAD.loadAD();
    }

    private boolean loaded;
    private long waitTime;
    /**
     * 加载完毕，把广告回调给业务层。
     */
    private void finishLoad(IADLoaderCallback callback) {
        // Each call replaces videoADWrapper, so later events refer to the newest wrapper.
        if (null != callback && null != rewardVideoAD) {
            videoADWrapper = new GdtVideoAD(rewardVideoAD);
            callback.loadFinish(videoADWrapper, true);
        }
    }
}
