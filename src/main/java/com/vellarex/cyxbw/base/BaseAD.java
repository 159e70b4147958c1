/*
 * Default IAD with empty lifecycle hooks and an onBackPressed that returns false; SplashAD extends
 * it and passes itself to loaders as the IAD.
 */
package com.vellarex.cyxbw.base;

/**
 * An ad with no work to do in the lifecycle hooks; ads override the ones they need.
 */
public class BaseAD implements IAD {
    @Override
    public boolean onBackPressed() {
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
}
