/*
 * Banner events for the game; BannerAD reports no ad, presentation and clicks through it.
 */
package com.vellarex.cyxbw.base.banner;

import com.vellarex.cyxbw.base.util.ADError;

public interface BannerListener {
    void onADDismissed();

    void onNoAD(ADError error);

    void onADPresent();

    void onADClicked();
}
