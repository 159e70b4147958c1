/*
 * SplashAD answers these by forwarding them to SplashADListener and removing its skip label on no
 * ad or dismissal; onADLoaded goes nowhere.
 */
package com.vellarex.cyxbw.base.splash;

import com.vellarex.cyxbw.base.IAD;
import com.vellarex.cyxbw.base.util.ADError;

/**
 * What a network's splash loader reports, naming the ad.
 */
public interface SplashADListenerWithAD {
    void onADLoaded(IAD ad, String costMillis);

    void onNoAD(ADError error);

    void onADPresent(IAD ad);

    void onADClicked(IAD ad);

    void onADDismissed();
}
