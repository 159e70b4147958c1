/*
 * Feed ad events for the game; NewsFeedAD calls either onNoAD or onFeedADLoaded once per load.
 */
package com.vellarex.cyxbw.base.newsfeed;

import android.view.View;

import com.vellarex.cyxbw.base.util.ADError;

public interface NewsFeedADListener {
    void onNoAD(ADError error);

    void onFeedADLoaded(INewsFeedAD feedAD);

    void onADCreativeClick(View clickView);

    void onADShow();
}
