/*
 * SplashAD passes the container, a skip label already placed in it, the slot with its ids set, a
 * forwarding listener, and itself as the IAD.
 */
package com.vellarex.cyxbw.base.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.IAD;

/**
 * A network's splash loader; the ad loading creates it by its class name.
 */
public interface IPortraitSplashADLoader {
    void loadSplashAD(Activity activity, ViewGroup container, View skipView, ADSlot adSlot,
                      SplashADListenerWithAD splashADListenerWithAD, IAD iad);
}
