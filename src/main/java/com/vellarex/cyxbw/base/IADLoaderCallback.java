/*
 * VideoAD keeps an ad reported through loadFinish only when cached is true.
 */
package com.vellarex.cyxbw.base;

/**
 * How a network's loader reports to the ad loading: the loaded ad, or why there is none.
 */
public interface IADLoaderCallback {
    void loadFinish(IAD ad, boolean cached);

    void loadFailed(String message);
}
