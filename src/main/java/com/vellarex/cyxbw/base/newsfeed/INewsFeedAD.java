/*
 * NewsFeedAD hands the game a ZhiKe item as this type through NewsFeedListener's onFeedADLoaded.
 */
package com.vellarex.cyxbw.base.newsfeed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A feed ad: a template ad brings its own view; a self-rendered one gives its parts, which the game
 * draws.
 */
public interface INewsFeedAD {
    /**
     * Tells the game how to draw the ad: use getAdView when true, or the title, icon, description
     * and images when false.
     */
    boolean isTemplate();

    View getAdView();

    String getTitle();

    String getIcon();

    String getDescription();

    List<String> getImageList();

    int getImageMode();

    void setActivityForDownloadApp(Activity activity);

    /**
     * The ad is shown in container; a click on one of clickViews opens it.
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews);
}
