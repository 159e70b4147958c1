/*
 * A loader reports here, and VideoAD relays each event to the game's IVideoADListener; onNoAD also
 * clears the mid's loading mark.
 */
package com.vellarex.cyxbw.base.video;

import com.vellarex.cyxbw.base.util.ADError;

/**
 * What a network's loader reports about its video, naming the ad.
 */
public interface IVideoADListenerWithAD {
    void onNoAD(ADError error);

    void onADLoaded(IVideoAD videoAD);

    void onAdShow(IVideoAD videoAD);

    void onRewardVerify(IVideoAD videoAD, boolean isComplete, int amount, String name);

    void onAdVideoBarClick(IVideoAD videoAD);

    void onVideoComplete(IVideoAD videoAD);

    void onAdClose();
}
