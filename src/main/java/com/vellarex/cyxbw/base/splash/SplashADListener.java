/*
 * SplashAD forwards presentation, clicks, no ad and dismissal here, dropping the ad argument that
 * the loader gives.
 */
package com.vellarex.cyxbw.base.splash;

import com.vellarex.cyxbw.base.util.ADError;

/**
 * What the game's bridge hears about a splash.
 */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(ADError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
