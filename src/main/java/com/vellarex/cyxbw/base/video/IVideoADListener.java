/*
 * VideoAD forwards the loader's events here without the ad argument, except for onADLoaded, and
 * adds onADCached when a load finishes cached.
 */
package com.vellarex.cyxbw.base.video;

import com.vellarex.cyxbw.base.util.ADError;

/**
 * What the game's bridge hears about a reward video.
 */
public interface IVideoADListener {
    void onADLoaded(IVideoAD videoAD);

    void onAdShow();

    void onADCached();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onRewardVerify(boolean isComplete, int amount, String name);

    void onNoAD(ADError error);
}
