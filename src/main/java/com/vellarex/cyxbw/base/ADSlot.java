/*
 * Holds one ad request. The Builder fills the game's fields, then AdConfig.loader overwrites appId
 * and codeId from the chosen network source, and loaders read what they need through the getters.
 * Because the fields are private, the getters and the two id setters are the only access after
 * build.
 */
package com.vellarex.cyxbw.base;

/**
 * One ad request: what the game asks for (built by ADInterface) and the network's appId and codeId,
 * which the ad loading sets from the chosen source's key.
 */
public class ADSlot {
    /**
     * These start as the Builder set them, or null, and are replaced from the source key when a
     * loader is picked; codeId becomes empty when the key has no second part.
     */
    private String appId;
    private String codeId;
    private String appKey;
    private String gameAppId;
    private String mid;
    private String gameUserId;
    private String userID;
    private boolean showTick;
    private int imageWidth;
    private int imageHeight;
    private float expressWidth;
    private float expressHeight;
    private int spotId;
    /**
     * When false, VideoAD marks the mid as loading until the load ends; when true, it marks
     * nothing.
     */
    private boolean onlineVideo;
    private boolean supportDeepLink;
    private int adCount;
    private String rewardName;
    private int rewardAmount;
    private int orientation;
    private String mediaExtra;
    /**
     * The units differ: videoWaitTime counts seconds and the other two count milliseconds. The
     * Builder sets none of these three, so every slot keeps these values.
     */
    private long timeout = 5000;
    private long videoWaitTime = 10;
    private long preloadVideoTimeout = 30000;

    public String getAppId() {
        return appId;
    }

    /**
     * AdConfig.loader calls this with the part of the key before |||, replacing any value the
     * Builder set.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getMid() {
        return mid;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    /**
     * Milliseconds a splash may take to load.
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Seconds an online video may take to load before it counts as no ad.
     */
    public long getVideoWaitTime() {
        return videoWaitTime;
    }

    /**
     * Milliseconds a preloaded video may take to load before it counts as no ad.
     */
    public long getPreloadVideoTimeout() {
        return preloadVideoTimeout;
    }

    public boolean isOnlineVideo() {
        return onlineVideo;
    }

    public static class Builder {
        /**
         * Each builder has one slot, which build returns as is rather than copying. Setters called
         * after build therefore change the slot already handed out: calling setMid("b") after
         * building with "a" makes that slot's mid b.
         */
        private final ADSlot slot = new ADSlot();

        public Builder setAppId(String appId) {
            slot.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            slot.appKey = appKey;
            return this;
        }

        public Builder setGameAppId(String gameAppId) {
            slot.gameAppId = gameAppId;
            return this;
        }

        public Builder setMid(String mid) {
            slot.mid = mid;
            return this;
        }

        public Builder setShowTick(boolean showTick) {
            slot.showTick = showTick;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setGameUserId(String gameUserId) {
            slot.gameUserId = gameUserId;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setSpotId(int spotId) {
            slot.spotId = spotId;
            return this;
        }

        public Builder setExpressSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setOnlineVideo(boolean onlineVideo) {
            slot.onlineVideo = onlineVideo;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public ADSlot build() {
            return slot;
        }
    }
}
