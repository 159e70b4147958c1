/*
 * Adds an early signal to the loader callback; VideoAD ignores it.
 */
package com.vellarex.cyxbw.base;

public interface IVideoADLoaderCallback extends IADLoaderCallback {
    /**
     * The network has an ad; its video may still be downloading.
     */
    void onADLoaded();
}
