/*
 * Wraps one loaded YouDao video behind the IVideoAD interface. showVideoAD sets the played flag
 * before it hands the activity to the SDK's play, and isExpired reports that flag, so from its
 * first show on the ad reports itself expired.
 */
package com.vellarex.cyxbw.youdao.video;

import android.app.Activity;

import com.vellarex.cyxbw.base.BaseAD;
import com.vellarex.cyxbw.base.video.IVideoAD;
import com.vellarex.cyxbw.base.video.IVideoADListenerWithAD;
import com.youdao.sdk.video.YouDaoVideo;

/**
 * A loaded YouDao video; it plays once.
 */
public class YouDaoVideoAD extends BaseAD implements IVideoAD {
    private final YouDaoVideo youDaoVideo;
    private boolean played;

    public YouDaoVideoAD(YouDaoVideo youDaoVideo, boolean loadSucceeded) {
        this.youDaoVideo = youDaoVideo;
    }

    @Override
    public void setVideoADListener(IVideoADListenerWithAD videoADListener) {
    }

    @Override
    public void showVideoAD(Activity activity) {
        // Set before play, so the ad counts as used even if play throws.
        played = true;
        youDaoVideo.play(activity);
    }

    @Override
    public void setShowDownLoadBar(boolean showDownLoadBar) {
    }

    @Override
    public boolean isExpired() {
        return played;
    }
}
