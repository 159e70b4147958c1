/*
 * A callback set for one reward video; in the tests a full play reports show, complete, reward,
 * then close.
 */
package com.vellarex.cyxbw.fm;

/**
 * What the caller of ApiRewardVideoAD hears about the video it shows.
 */
public interface RewardAdListener {
    void onShow();

    void onClick();

    void onClose();

    void onComplete();

    void onReward(boolean verified, int amount, String name);

    void onError();
}
