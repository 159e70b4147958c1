/*
 * Carries one API ad, with its texts, links and tracking lists, in a form that can travel whole as
 * an Intent extra; LandingFmMediaPlayerActivity puts it under "api".
 */
package com.vellarex.cyxbw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An API reward-video ad, as FmMediaPlayerActivity plays it. Ads of type 1 carry videoUrl and the
 * tracker lists; ads of type 2 carry video and trackingEvents.
 */
public class ApiResult implements Serializable {
    public String title;
    public String text;
    public String appName;
    public String appPackageName;
    public String icoUrl;
    public String imgUrl;
    public String clickLink;
    public String deeplinkUrl;
    /**
     * 2 (or null) is a download ad, anything else opens a page.
     */
    public Integer type;
    /**
     * 1 is a portrait video, anything else landscape.
     */
    public int orientation;
    public String videoUrl;
    public String videoEndcardhtml;
    public Video video;
    public VideoPlayerTracker videoPlayerTracker;
    public TrackingEvents trackingEvents;
    public List<String> impTrackerLinks;
    public List<String> clickTrackerLinks;
    public List<String> deeplinkTrackerLinks;
    public List<String> videoErrorTrackers;

    /**
     * An orientation of 0 or 2 gives false, so such ads count as landscape.
     */
    public boolean isPortrait() {
        return orientation == 1;
    }

    /**
     * The nested types are Serializable too, because serializing an ApiResult also writes them,
     * and a non-serializable one would throw NotSerializableException.
     */
    public static class Video implements Serializable {
        public String url;
        public String endHtml;
        public String coverUrl;
    }

    public static class VideoPlayerTracker implements Serializable {
        public List<PlayPercentage> playPercentage;
        public List<String> mute;
        public List<String> unmute;
        public List<String> videoClose;
    }

    /**
     * The urls are hit once playback passes checkpoint, a share of the duration (0.5 is halfway).
     */
    public static class PlayPercentage implements Serializable {
        public float checkpoint;
        public List<String> urls;
    }

    public static class TrackingEvents implements Serializable {
        public Events get;
    }

    public static class Events implements Serializable {
        public List<String> show;
        public List<String> click;
        public List<String> close;
        public List<String> mute;
        public List<String> unmute;
        public List<String> dp;
        public List<String> apkDownloadStart;
        public List<String> apkDownloadFinish;
        public List<String> apkDownloadError;
    }
}
