/*
 * VideoAD caches these per mid, treats an expired one as absent, and calls showVideoAD only after
 * taking the ad out of the cache.
 */
package com.vellarex.cyxbw.base.video;

import android.app.Activity;

import com.vellarex.cyxbw.base.IAD;

/**
 * A loaded reward video, ready to show once.
 */
public interface IVideoAD extends IAD {
    void setVideoADListener(IVideoADListenerWithAD videoADListener);

    void showVideoAD(Activity activity);

    void setShowDownLoadBar(boolean showDownLoadBar);

    boolean isExpired();
}
