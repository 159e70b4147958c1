/*
 * Fetches the slot's config, instantiates the first source's splash loader and lets it fill the
 * container, adding a skip label that the loader receives. The loader's callbacks are forwarded to
 * the game's listener without their ad argument. The skip label is taken out again when there is
 * no ad or when the splash is dismissed.
 */
package com.vellarex.cyxbw;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.BaseAD;
import com.vellarex.cyxbw.base.IAD;
import com.vellarex.cyxbw.base.splash.IPortraitSplashADLoader;
import com.vellarex.cyxbw.base.splash.SplashADListener;
import com.vellarex.cyxbw.base.splash.SplashADListenerWithAD;
import com.vellarex.cyxbw.base.util.ADError;

/**
 * A splash ad from the slot's first source that has a splash loader.
 */
public class SplashAD extends BaseAD {
    public void loadSplashAD(final Activity activity, final FrameLayout container, final ADSlot adSlot,
                             final SplashADListener listener) {
        AdConfig.fetch(adSlot.getMid(), config -> {
            // Also writes the chosen source's appId and codeId into adSlot before the loader sees
            // it.
            IPortraitSplashADLoader loader = AdConfig.loader(config, adSlot, IPortraitSplashADLoader.class);
            if (loader == null) {
                listener.onNoAD(new ADError("no splash ad for " + adSlot.getMid()));
                return;
            }
            TextView skipView = new TextView(activity);
            skipView.setText("跳过");
            skipView.setTextColor(Color.WHITE);
            skipView.setBackgroundColor(Color.DKGRAY);
            // Added before loading, so it is already in the container's top right corner when the
            // loader gets it.
            container.addView(skipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            // This SplashAD goes to the loader as the IAD, so lifecycle calls on it reach BaseAD's
            // empty hooks.
            loader.loadSplashAD(activity, container, skipView, adSlot, new SplashADListenerWithAD() {
                @Override
                public void onADLoaded(IAD ad, String costMillis) {
                }

                @Override
                public void onNoAD(ADError error) {
                    container.removeView(skipView);
                    listener.onNoAD(error);
                }

                @Override
                public void onADPresent(IAD ad) {
                    listener.onADPresent();
                }

                @Override
                public void onADClicked(IAD ad) {
                    listener.onADClicked();
                }

                @Override
                public void onADDismissed() {
                    container.removeView(skipView);
                    listener.onADDismissed();
                }
            }, this);
        });
    }
}
