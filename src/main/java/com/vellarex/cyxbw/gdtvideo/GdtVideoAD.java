/*
 * Adapts a Tencent RewardVideoAD to the IVideoAD interface so callers can show it and test whether
 * it is still usable. The listener, download-bar and lifecycle hooks are empty, and playback
 * events are forwarded by GdtVideoADLoader instead.
 */
package com.vellarex.cyxbw.gdtvideo;

import android.app.Activity;
import android.os.SystemClock;

import com.vellarex.cyxbw.base.BaseAD;
import com.vellarex.cyxbw.base.util.LogUtil;
import com.vellarex.cyxbw.base.video.IVideoAD;
import com.vellarex.cyxbw.base.video.IVideoADListenerWithAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GdtVideoAD extends BaseAD implements IVideoAD {
    @Override
    public void setVideoADListener(IVideoADListenerWithAD videoADListener) {

    }

    @Override
    public void showVideoAD(Activity activity) {
        LogUtil.e("gdt_vellarex show " + rewardAD);
        rewardAD.showAD();
    }

    @Override
    public void setShowDownLoadBar(boolean showDownLoadBar) {

    }

    @Override
    public boolean isExpired() {
        // The SDK's expire timestamp is compared against elapsedRealtime, the time since boot. The
        // log rounds down to whole minutes, e.g. 150000 ms remaining logs 2.
        long remain = rewardAD.getExpireTimestamp() - SystemClock.elapsedRealtime();
        LogUtil.e("加载到了广告 剩余时间 " + remain / 1000 / 60 + " hasShown "+rewardAD.hasShown());
        // An ad counts as expired once its time has run out or once it has been shown, so each ad
        // plays at most once.
        return remain < 0 || rewardAD.hasShown();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so the back press is never consumed here.
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    public RewardVideoAD rewardAD;
    public GdtVideoAD(RewardVideoAD rewardVideoAD){
        LogUtil.e("gdt_vellarex init " + rewardVideoAD);
        this.rewardAD = rewardVideoAD;
    }
}
