/*
 * Fetches the slot's config and hands its first interstitial-type ZhiKe item to the game as a feed
 * ad, or reports that there is no ad.
 */
package com.vellarex.cyxbw;

import android.app.Activity;
import android.widget.FrameLayout;

import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.newsfeed.NewsFeedADListener;
import com.vellarex.cyxbw.base.util.ADError;
import com.vellarex.cyxbw.bean.ZhiKe;

/**
 * The slot's ZhiKe interstitial item as a self-rendered feed ad.
 */
public class NewsFeedAD {
    public void loadNewsFeedAD(Activity activity, FrameLayout container, final ADSlot adSlot,
                               final NewsFeedADListener listener) {
        AdConfig.fetch(adSlot.getMid(), config -> {
            ZhiKe zhiKe = AdConfig.zhiKe(config, ZhiKe.INTERSTITIAL);
            if (zhiKe == null) {
                listener.onNoAD(new ADError("no feed ad for " + adSlot.getMid()));
                return;
            }
            // The listener is stored on the item before the item is handed over, so the item
            // already holds it when onFeedADLoaded runs.
            zhiKe.listener = listener;
            listener.onFeedADLoaded(zhiKe);
        });
    }
}
