/*
 * Lifecycle hooks that a loaded ad receives; BaseAD gives empty defaults for all of them.
 */
package com.vellarex.cyxbw.base;

/**
 * Lifecycle hooks that the host activity forwards to a loaded ad.
 */
public interface IAD {
    boolean onBackPressed();

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onDestroy();
}
