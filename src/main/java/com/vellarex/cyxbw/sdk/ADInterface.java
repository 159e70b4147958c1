/*
 * Bridges a Unity game to an ad SDK through static calls. init stores the activity and root layout
 * that the other methods use, then asks for missing runtime permissions. Splash, banner,
 * rewarded-video and feed requests each build an ADSlot from the Const ids and the stored user
 * ids, start a load in an SDK class, and pass listener events back to Unity as prefixed strings
 * through UnityUtil.sendToUnity. Banner and feed views are FrameLayouts placed in the root layout
 * by a centre point measured from its bottom-left corner, and that view work is posted to the main
 * thread. A feed that shows, or a direct feed load that finds no ad, queues a preload into
 * AdPreloadManger that the next playFeedAD can reuse.
 */
package com.vellarex.cyxbw.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vellarex.cyxbw.BannerAD;
import com.vellarex.cyxbw.Const;
import com.vellarex.cyxbw.NewsFeedAD;
import com.vellarex.cyxbw.SplashAD;
import com.vellarex.cyxbw.UnityPlayerActivity;
import com.vellarex.cyxbw.VideoAD;
import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.banner.BannerListener;
import com.vellarex.cyxbw.base.newsfeed.INewsFeedAD;
import com.vellarex.cyxbw.base.newsfeed.NewsFeedADListener;
import com.vellarex.cyxbw.base.splash.SplashADListener;
import com.vellarex.cyxbw.base.util.ADError;
import com.vellarex.cyxbw.base.util.LogUtil;
import com.vellarex.cyxbw.base.video.IVideoAD;
import com.vellarex.cyxbw.base.video.IVideoADListener;
import com.vellarex.cyxbw.bean.ADContent;
import com.vellarex.cyxbw.manage.AdPreloadManger;
import com.vellarex.cyxbw.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ADInterface {
    private static final String TAG = "ADInterface";
    /**
     * Message code used only as a timed "feed load in progress" flag on handler; no message with
     * this code is ever handled.
     */
    private static final int MESSAGE_FEEDNEWS = 1;
    /**
     * Tag put on every feed FrameLayout so removeFeedViews can find feed views among the root
     * layout's other children.
     */
    private static final String TAG_VIEW_NEWSFEED = "tag_newsfeed_mark";
    /**
     * Set by init and read by almost every method, so init must run first; before it, calls that
     * touch mActivity or sRootLayout fail.
     */
    private static Activity mActivity = null;
    /**
     * Age limit for reusing a preloaded feed ad: 30 minutes, here 1,800,000 ms.
     */
    private static final long HALF_HOUR = TimeUnit.MINUTES.toMillis(30);
    /**
     * Parent for banner and feed layouts; the splash ad is also loaded into it.
     */
    private static FrameLayout sRootLayout = null;
    //default sRootLayout
    private static String userID = "0";
    /**
     * Passed as setUserID on every ADSlot; init resets it to the empty string and nothing in this
     * class changes it afterwards.
     */
    private static String adUserId = "";

    public static String getUserID() {
        return userID;
    }

    public static void setUserID(String userID) {
        // Changes the value sent as the game user id on later ADSlots; slots that are already
        // built keep the old value.
        ADInterface.userID = userID;
    }

    @SuppressLint("StaticFieldLeak")
    private static FrameLayout mBannerLayout = null;
    /**
     * Holds the most recent video ad from onADLoaded until that ad's onAdClose clears it.
     */
    private static IVideoAD longLiveVideoAd = null;
    /**
     * Main-looper handler shared by the feed code for posting view work and for holding the
     * MESSAGE_FEEDNEWS flag.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Activity activity, FrameLayout rootLayout) {
        mActivity = activity;
        sRootLayout = rootLayout;
        // Drops the old banner reference, so the next showBannerAD builds a new container in the
        // new root layout.
        mBannerLayout = null;
        LogUtil.setLogOn(false);

        userID = "0";
        adUserId = "";
        // Runs last because it needs mActivity, which is assigned above.
        checkAndRequestPermission();

    }

    public static String MSG_CALLBACK_SPLASH_DISMISSED = "onSplashADDismissed:";//消失
    public static String MSG_CALLBACK_SPLASH_PRESENT = "onSplashADPresent:";//开屏广告展示完成
    public static String MSG_CALLBACK_SPLASH_NOAD = "onSplashADNoAD:";
    public static String MSG_CALLBACK_SPLASH_CLICKED = "onSplashADClicked:";//开屏广告点击了
    public static String MSG_CALLBACK_VIDEO_NOAD = "onVideoNoAD";//没广告
    public static String MSG_CALLBACK_VIDEO_REWARD = "onVideoAdReward";//奖励
    public static String MSG_CALLBACK_VIDEO_SHOW = "onVideoShow";//展示
    public static String MSG_CALLBACK_VIDEO_CACHED = "onVideoCacheFinish";//缓存
    public static String MSG_CALLBACK_VIDEO_COMPLETED = "onVideoCompleted";//播放完毕
    public static String MSG_CALLBACK_VIDEO_CLOSE = "onVideoClose";//关闭
    public static String MSG_CALLBACK_VIDEO_BARCLICK = "onVideoBarClick";//下载条点击

    /**
     * 开屏广告
     *
     * @param mId
     */
    public static void showSplashAD(String mId) {
        Log.d(TAG, "splashAdMid:" + mId);
        ADSlot.Builder builder = new ADSlot.Builder();
        // Portrait 1080x1920 image size, countdown ticks on, spot id 1; the splash is drawn into
        // sRootLayout.
        builder.setAppId(Const.adAppId).setAppKey(Const.adAppKey).setGameAppId(Const.APP_ID).setMid(mId)
                .setShowTick(true).setImageAcceptedSize(1080, 1920).setGameUserId(getUserID()).setUserID(adUserId)
                .setSpotId(1);
        ADSlot adSlot = builder.build();

        SplashAD splashAd = new SplashAD();
        splashAd.loadSplashAD(mActivity, sRootLayout, adSlot, new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.d(TAG, "splashDismiss");
                UnityUtil.sendToUnity(MSG_CALLBACK_SPLASH_DISMISSED);
                hideLoading(mActivity);
            }

            // Hides the activity's own splash cover, but only when the host is a
            // UnityPlayerActivity; any other activity is left alone.
            private void hideLoading(Activity activity) {
                if (activity instanceof UnityPlayerActivity) {
                    ((UnityPlayerActivity) activity).hideSplash();
                }

            }

            @Override
            public void onNoAD(ADError error) {
                Log.d(TAG, "splashNoAD");
                UnityUtil.sendToUnity(MSG_CALLBACK_SPLASH_NOAD);

                hideLoading(mActivity);
            }

            @Override
            public void onADPresent() {
                Log.d(TAG, "splashShow");
                // Hides the cover before telling Unity, so the ad is visible when the game reacts;
                // a click does not hide it.
                hideLoading(mActivity);
                UnityUtil.sendToUnity(MSG_CALLBACK_SPLASH_PRESENT);
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "splashClicked");
                UnityUtil.sendToUnity(MSG_CALLBACK_SPLASH_CLICKED);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Ticks are only logged and never forwarded to Unity.
                Log.d(TAG, "splashADTick:" + millisUntilFinished);
            }
        });
    }

    /**
     * 播放横屏自适应宽度去
     *
     * @param mid
     */
    public static void showBannerAD(String mid) {
        // Derives a full-width banner with the 640:100 aspect of the requested image. Example:
        // widthPixels 1080 gives m_height 1080/640*100 = 168.75 and centre (540, 84.375), so
        // createRealSizeLayout sets both margins to 0 and the banner sits flush at the
        // bottom-left.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        float m_height = width / 640f * 100f;

        // The numbers travel as strings and are parsed back with Float.valueOf in the overload
        // below, which Unity can call directly with text.
        showBannerAD(String.valueOf(width), String.valueOf(m_height), String.valueOf(width / 2), String.valueOf(m_height / 2),
                mid);
    }

    /**
     * 播放横屏广告
     */
    public static void showBannerAD(String m_width, String m_height, String positionX, String positionY, String bannerAdMid) {
        Log.d(TAG, "showADBannerAdMid:" + bannerAdMid);
        // Creating views and adding them to sRootLayout must happen on the main thread, so the
        // work is posted even when the caller is already on it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mBannerLayout == null) {
                    mBannerLayout = createRealSizeLayout(Float.valueOf(m_width), Float.valueOf(m_height), Float.valueOf(positionX),
                            Float.valueOf(positionY));
                    sRootLayout.addView(mBannerLayout);
                }


                // Sizes come from the container's layout params, which are the float sizes
                // truncated to int (168.75 becomes 168).
                int width = mBannerLayout.getLayoutParams().width;
                int height = mBannerLayout.getLayoutParams().height;

                ADSlot.Builder builder = new ADSlot.Builder();
                float density = mActivity.getResources().getDisplayMetrics().density;
                // Express size is in dp plus 0.5: with density 3, 1080x168 px becomes 360.5 x
                // 56.5.
                builder.setAppId(Const.adAppId).setAppKey(Const.adAppKey).setGameAppId(Const.APP_ID).setMid(bannerAdMid)
                        .setImageAcceptedSize(640, 100).setGameUserId(getUserID()).setUserID(adUserId)
                        .setExpressSize(width / density + 0.5f, height / density + 0.5f);
                ADSlot adSlot = builder.build();

                // A new BannerAD loads into the same container on every call; banner events are
                // only logged, never sent to Unity.
                BannerAD bannerAD = new BannerAD();
                bannerAD.loadBannerAD(mActivity, mBannerLayout, adSlot, new BannerListener() {

                    @Override
                    public void onADDismissed() {
                        Log.d(TAG, " bannerAD dismiss");
                    }

                    @Override
                    public void onNoAD(ADError error) {
                        Log.d(TAG, "bannerAD noAd" + error.getMessage());
                    }

                    @Override
                    public void onADPresent() {
                        Log.d(TAG, "bannerAD show");
                    }

                    @Override
                    public void onADClicked() {
                        Log.d(TAG, "bannerAD clicked");
                    }
                });
            }
        });
    }


    /**
     * 删除横屏广告
     */
    public static void removeBannerAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mBannerLayout != null) {
                    // Clearing the reference lets the next showBannerAD create a fresh container
                    // with new size and position.
                    sRootLayout.removeView(mBannerLayout);
                    mBannerLayout = null;
                }
            }
        });
    }

    public static void preLoadVideoAD(String mid) {
        // Cached load: the ad is stored for a later playVideoAD and is not shown on load.
        preLoadVideoAD(mid, false, 0);
    }

    public static void playVideoADOnline(String mid) {
        // Online load: the ad is shown as soon as onADLoaded fires.
        preLoadVideoAD(mid, true, 0);
    }

    public static void playVideoADOnline(String mid, String spotId) {
        // spotId must be decimal integer text, otherwise Integer.valueOf throws
        // NumberFormatException before any load starts.
        preLoadVideoAD(mid, true, Integer.valueOf(spotId));
    }

    /**
     * 获取当前的视频广告是否加载好了可以播放
     *
     * @param mid 广告位
     * @return 是否加载好了视频广告
     */
    public static boolean isHasVideoAD(String mid) {
        Log.d(TAG, "isHasVideo:" + mid + " has " + VideoAD.hasVideoAD(mid) + "  time " + System.currentTimeMillis());
        return VideoAD.hasVideoAD(mid);

    }

    /**
     * Same check as isHasVideoAD, returned as the text "true" or "false".
     */
    public static String getIsHasVideoAD(String mid) {
        Log.d(TAG, "getIsHasVideoAD:" + mid + " has " + VideoAD.hasVideoAD(mid) + "  time " + System.currentTimeMillis());
        return String.valueOf(VideoAD.hasVideoAD(mid));
    }

    /**
     * 播放离线视频
     *
     * @param mid 广告位
     */
    public static void playVideoAD(String mid) {
        Log.d(TAG, "playVideo:" + mid + "  time " + System.currentTimeMillis());
        // Shows nothing when no ad is ready, and Unity gets no callback for that case.
        if (isHasVideoAD(mid)) {
            VideoAD videoAD = new VideoAD();
            videoAD.showVideoAD(mid, mActivity);
        }
    }

    public static void playVideoAD(String mid, String spotId) {
        Log.d(TAG, "playVideo:" + mid + "spotId" + spotId + "  time " + System.currentTimeMillis());
        if (isHasVideoAD(mid)) {
            VideoAD videoAD = new VideoAD();
            // spotId is parsed only after the readiness check passes, so a bad spotId fails only
            // when an ad is ready.
            videoAD.showVideoAD(mid, Integer.valueOf(spotId), mActivity);
        }
    }


    public static void preLoadVideoAD(String mid, boolean isOnline) {
        preLoadVideoAD(mid, isOnline, 0);
    }

    /**
     * Central video loader behind every preload and online-play overload; spotID 0 is passed when
     * the caller gives none.
     */
    public static void preLoadVideoAD(final String mid, final boolean isOnline, int spotID) {

        // Skips a duplicate cached load while one is in progress for this mid; online requests
        // always start a new load.
        if (!isOnline && VideoAD.isLoading(mid)) {
            LogUtil.d(TAG, "preloadPortraitVideoAdMid:" + mid + "  isLoading ==isOnline== " + isOnline);
            return;
        }

        Log.d(TAG, "preloadPortraitVideoAdMid:" + mid + " ==isOnline== " + isOnline + "  time "
                + System.currentTimeMillis());


        // Landscape 1920x1080 image size, one ad, orientation 1; the reward name and amount are
        // fixed here, not taken from the caller.
        ADSlot adSlot = new ADSlot.Builder().setGameAppId(Const.APP_ID).setAppId(Const.adAppId).setAppKey(Const.adAppKey)
                .setGameUserId(String.valueOf(userID)).setMid(mid).setImageAcceptedSize(1920, 1080).setOnlineVideo(isOnline)
                .setSupportDeepLink(true).setAdCount(1).setSpotId(spotID).setRewardName("金币") //奖励名称
                .setRewardAmount(3)  //奖励数量
                .setUserID(adUserId)
                .setOrientation(1)
                .setMediaExtra("media_extra")
                .build();
        // Appended after a colon to every callback string, so Unity can tell the two modes apart,
        // e.g. "onVideoClose:CACHED".
        final String type = isOnline ? "ONLINE" : "CACHED";
        IVideoADListener videoAdListener = new IVideoADListener() {
            @Override
            public void onADLoaded(IVideoAD videoAD) {
                Log.d(TAG, "onADLoaded ==isOnline== " + isOnline);
                longLiveVideoAd = videoAD;
                if (isOnline) {
                    // Online ads play straight from the load callback; cached ones wait for
                    // playVideoAD.
                    videoAD.showVideoAD(mActivity);
                }

            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow ==isOnline== " + isOnline);
                UnityUtil.sendToUnity(MSG_CALLBACK_VIDEO_SHOW + ":" + type);
            }

            @Override
            public void onADCached() {
                Log.d(TAG, "onADCachedisOnline" + isOnline);
                UnityUtil.sendToUnity(MSG_CALLBACK_VIDEO_CACHED + ":" + type);
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "onAdVideoBarClick ==isOnline== " + isOnline);
                UnityUtil.sendToUnity(MSG_CALLBACK_VIDEO_BARCLICK + ":" + type);
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "videoADCache_onAdClose ==isOnline== " + isOnline);
                // Dropping the reference here keeps longLiveVideoAd set only between load and
                // close.
                longLiveVideoAd = null;
                UnityUtil.sendToUnity(MSG_CALLBACK_VIDEO_CLOSE + ":" + type);
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "videoADCache_onVideoComplete ==isOnline== " + isOnline);
                UnityUtil.sendToUnity(MSG_CALLBACK_VIDEO_COMPLETED + ":" + type);
            }

            @Override
            public void onRewardVerify(boolean isComplete, int amount, String name) {
                Log.d(TAG, "videoADCache_onRewardVerify ==isOnline== " + isOnline);
                // isComplete, amount and name are not forwarded; Unity receives only the reward
                // prefix and the type.
                UnityUtil.sendToUnity(MSG_CALLBACK_VIDEO_REWARD + ":" + type);
            }

            @Override
            public void onNoAD(ADError error) {
                Log.d(TAG, "videoADCache_onNoAD ==isOnline== " + isOnline + error.getMessage());
                // Failures reach Unity without the error text, which goes only to the log.
                UnityUtil.sendToUnity(MSG_CALLBACK_VIDEO_NOAD + ":" + type);
            }
        };

        VideoAD videoAD = new VideoAD();

        videoAD.loadVideoAD(mActivity, adSlot, videoAdListener);
    }

    /**
     * 播放信息流
     */
    public static void playFeedAD(String m_width, String m_height, String positionX, String positionY, String feedAdMid) {
        // Positions are centre points in pixels measured from the root's left and bottom edges,
        // passed as text and parsed with Float.valueOf.
        Log.e(TAG, "playFeedAD feedMid=" + feedAdMid);
        Log.e(TAG,
                "Lua调用playFeedAD参数 m_width:" + m_width + " m_height:" + m_height + " positionX:" + positionX + " positionY:"
                        + positionY);
        // Runs on the main thread because it adds and removes views and reads the MESSAGE_FEEDNEWS
        // flag.
        handler.post(() -> {
            //判断父布局是否存在
            if (sRootLayout == null) {
                Log.e(TAG, "sRootLayout == null:");
                return;
            }
            // MESSAGE_FEEDNEWS works only as a four-second "load in progress" flag and carries no
            // work. The listener callbacks remove it early. Once it expires, a new load may start.
            // A call made while it is set changes nothing, so the loading feed stays in its place.
            if (handler.hasMessages(MESSAGE_FEEDNEWS)) {
                Log.e(TAG, "is loading return ");
                return;
            }
            //判断信息流是否存在，如果存在直接加入到父布局展示
            ADContent<INewsFeedAD> newsfeedADContent =
                    AdPreloadManger.getInstance().getNewsfeedADContentAndClear(feedAdMid);
            // Removes only the old feed views (tagged TAG_VIEW_NEWSFEED), so a banner stays.
            removeFeedViews();//清除旧的view
            // The express width is converted from pixels to dp plus 0.5, e.g. 600 px at density 2
            // gives 300.5; the height is passed as 0.
            float density = mActivity.getResources().getDisplayMetrics().density;
            ADSlot adSlot = new ADSlot.Builder().setGameAppId(Const.APP_ID).setAppId(Const.adAppId)
                    .setImageAcceptedSize(640, 320).setAppKey(Const.adAppKey).setGameUserId(userID).setUserID(adUserId)//广告api密钥
                    .setExpressSize(Float.valueOf(m_width) / density + 0.5f, 0)//模板广告和原生广告，当前都是自动设置宽高
                    .setMid(feedAdMid).build();
            Log.d(TAG, "playFeedAD: newsfeedADContent=" + (newsfeedADContent != null) + "   time="
                    + (System.currentTimeMillis() - (newsfeedADContent != null ? newsfeedADContent.getCreateTime() : 0) < HALF_HOUR));
            // A preloaded feed is reused only if it is younger than HALF_HOUR (30 minutes).
            // Otherwise a fresh load starts.
            if ((newsfeedADContent != null
                    && System.currentTimeMillis() - newsfeedADContent.getCreateTime() < HALF_HOUR)) {
                // The reused layout was tagged TAG_VIEW_NEWSFEED in preloadFeedAD, so later
                // removals find it; it is added after removeFeedViews ran, so that sweep cannot
                // remove it.
                FrameLayout frameLayout = (FrameLayout) newsfeedADContent.getViewGroup();
                // A preloaded layout keeps the size from its own load, so its params are replaced
                // with the size and position of this call.
                updateRealSizeLayout(frameLayout, Float.valueOf(m_width), Float.valueOf(m_height), Float.valueOf(positionX),
                        Float.valueOf(positionY));
                //新增信息流view
                sRootLayout.addView(frameLayout);
                onFeedADLoaded(frameLayout, newsfeedADContent.getAdResult(), adSlot, m_width, m_height, positionX, positionY,
                        feedAdMid);
                return;
            }
            //广告开始主动加载,先创建广告view,并加入到父布局
            FrameLayout feedLayout = createRealSizeLayout(Float.valueOf(m_width), Float.valueOf(m_height),
                    Float.valueOf(positionX), Float.valueOf(positionY));
            feedLayout.setTag(TAG_VIEW_NEWSFEED);
            sRootLayout.addView(feedLayout);

            // Sets the four-second flag only on this path; the reuse path above never sets it.
            handler.sendEmptyMessageDelayed(MESSAGE_FEEDNEWS, 4000);
            NewsFeedAD newsFeedAD = new NewsFeedAD();
            newsFeedAD.loadNewsFeedAD(mActivity, feedLayout, adSlot,
                    new NewsFeedADListener() {
                        @Override
                        public void onNoAD(ADError error) {
                            Log.e(TAG, "onNoAD " + error.getMessage());
                            handler.removeMessages(MESSAGE_FEEDNEWS);
                            // Even when no ad is found, a delayed preload is queued so the next
                            // call may have one ready.
                            preloadFeedAD(adSlot,
                                    m_width, m_height, positionX, positionY, feedAdMid);

                        }

                        @Override
                        public void onFeedADLoaded(INewsFeedAD feedAD) {
                            ADInterface.onFeedADLoaded(feedLayout, feedAD, adSlot, m_width, m_height, positionX, positionY, feedAdMid);
                        }

                        @Override
                        public void onADCreativeClick(View clickView) {
                            Log.e(TAG, "onADCreativeClick");
                        }


                        @Override
                        public void onADShow() {
                            Log.e(TAG, "onADShow");
                            handler.removeMessages(MESSAGE_FEEDNEWS);
                            // Once the feed is visible, a delayed preload refills AdPreloadManger
                            // for the next call.
                            preloadFeedAD(adSlot,
                                    m_width, m_height, positionX, positionY, feedAdMid);

                        }
                    });
        });

    }

    //用以主动加载
    private static void onFeedADLoaded(FrameLayout frameLayout, INewsFeedAD feedAD, ADSlot adSlot, String m_width,
                                       String m_height, String positionX, String positionY, String feedAdMid) {
        // Clears the load flag first, so it is cleared even when frameLayout is null.
        handler.removeMessages(MESSAGE_FEEDNEWS);
        //清除原先view
        if (frameLayout == null) {
            return;
        }
        // Empties the container, whether it is the placeholder or a reused preloaded layout,
        // before the ad's view or interaction is attached.
        frameLayout.removeAllViews();
        Log.e(TAG, "onFeedADLoaded " + feedAD.getTitle() + " isTemplate=" + feedAD.isTemplate());

        // Template ads bring their own view, centred in the container at its natural size;
        // self-rendered ads are drawn by Unity from the JSON below.
        if (feedAD.isTemplate()) {
            View adView = feedAD.getAdView();
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            frameLayout.addView(adView, params);
        } else {
            Log.e(TAG, "自渲染广告");
            //自渲染广告
            Log.e(TAG, feedAD.getTitle());
            Log.e(TAG, feedAD.getIcon());
            Log.e(TAG, feedAD.getDescription());
            if (feedAD.getImageList() != null && !feedAD.getImageList().isEmpty()) {
                Log.e(TAG, feedAD.getImageList().get(0));
            }
            Log.e(TAG, feedAD.getImageMode() + "");

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", feedAD.getTitle());
                jsonObject.put("icon", feedAD.getIcon());
                jsonObject.put("description", feedAD.getDescription());
                // imageUrl is only the first image and is omitted when the list is null or empty,
                // so Unity must allow for its absence.
                if (feedAD.getImageList() != null && !feedAD.getImageList().isEmpty()) {
                    jsonObject.put("imageUrl", feedAD.getImageList().get(0));
                }
                jsonObject.put("imageMode", feedAD.getImageMode());

                Log.e(TAG, jsonObject.toString());
                // Sent as "onFeedADShow:" followed by the JSON text, e.g.
                // onFeedADShow:{"title":...,"imageMode":...}.
                UnityUtil.sendToUnity("onFeedADShow:" + jsonObject.toString());
                feedAD.setActivityForDownloadApp(mActivity);
            } catch (JSONException e) {
                // A JSON failure skips the rest of this block, but the interaction registration
                // below still runs.
                e.printStackTrace();
            }
        }

        // The container is passed both as the root and as the only clickable child, so the whole
        // feed area reacts to clicks.
        List<View> childViews = new ArrayList<>();
        childViews.add(frameLayout);
        feedAD.registerViewForInteraction(frameLayout, childViews);
    }

    //提前加载
    private static void preloadFeedAD(ADSlot adSlot, String m_width, String m_height, String positionX,
                                          String positionY,
                                          String feedNewsMid) {
        Log.e(TAG, "------preview playFeedAD feedMid=" + feedNewsMid);
        // Waits 200 ms before loading, so the preload starts after the current callback has
        // returned.
        handler.postDelayed(() -> {
            // The layout is tagged and sized but not added to sRootLayout; it stays off screen
            // until playFeedAD reuses it.
            FrameLayout frameLayout = createRealSizeLayout(Float.valueOf(m_width), Float.valueOf(m_height),
                    Float.valueOf(positionX), Float.valueOf(positionY));
            frameLayout.setTag(TAG_VIEW_NEWSFEED);
            NewsFeedAD newsFeedAD = new NewsFeedAD();
            newsFeedAD.loadNewsFeedAD(mActivity, frameLayout, adSlot,
                    new NewsFeedADListener() {
                        @Override
                        public void onNoAD(ADError error) {
                            Log.e(TAG, "------ preview onNoAD " + error.getMessage());
                            // A failed preload removes any stored content for this mid, so
                            // playFeedAD will load directly next time.
                            AdPreloadManger.getInstance().removeNewsfeedADContent(feedNewsMid);
                        }

                        @Override
                        public void onFeedADLoaded(INewsFeedAD feedAD) {
                            Log.e(TAG, "------add  preview onFeedADLoaded load newseed:" + feedAD.getAdView());
                            // The stored content pairs the off-screen layout with the ad; the
                            // layout's creation time is what the HALF_HOUR check in playFeedAD
                            // reads.
                            ADContent<INewsFeedAD> preADContent = new ADContent<INewsFeedAD>(frameLayout, feedAD);
                            AdPreloadManger.getInstance().putNewsfeedADContent(feedNewsMid, preADContent);
                        }

                        @Override
                        public void onADCreativeClick(View clickView) {
                            Log.e(TAG, "------preview onADCreativeClick");

                        }

                        @Override
                        public void onADShow() {
                            Log.e(TAG, "------preview onADShow");
                            // This fires when a preloaded feed is later shown by playFeedAD; it
                            // clears the flag and queues the next preload with the same slot and
                            // geometry.
                            handler.removeMessages(MESSAGE_FEEDNEWS);
                            preloadFeedAD(adSlot,
                                    m_width, m_height, positionX, positionY, feedNewsMid);
                        }
                    });
        }, 200);

    }

    /**
     * 移除原生广告
     */
    public static void removeFeedAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Returns quietly when init has not set a root layout.
                if (sRootLayout == null) {
                    return;
                }
                removeFeedViews();
            }
        });
    }

    /**
     * Walks the children backwards so each removal does not shift the indexes still to visit.
     * Example: children [feed, banner, feed] are visited at 2, 1, 0, removing the two feed views
     * and keeping the banner.
     */
    private static void removeFeedViews() {
        for (int i = sRootLayout.getChildCount() - 1; i >= 0; i--) {
            View child = sRootLayout.getChildAt(i);
            if (TAG_VIEW_NEWSFEED.equals(child.getTag())) {
                sRootLayout.removeView(child);
            }
        }
    }

    /**
     * Turns a centre point into bottom-left margins: margin = centre minus half the size. Example:
     * width 600, height 300, centre (540, 400) gives leftMargin 240 and bottomMargin 250; sizes
     * and margins are truncated to int.
     */
    public static FrameLayout createRealSizeLayout(float m_width, float m_height, float positionX, float positionY) {
        Log.e(TAG, "createRealSizeLayout m_width:" + m_width + " m_height:" + m_height + " positionX:" + positionX + " positionY:" + positionY);
        FrameLayout downsideLayout = new FrameLayout(mActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) m_width, (int) m_height);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.leftMargin = (int) (positionX - m_width / 2);
        layoutParams.bottomMargin = (int) (positionY - m_height / 2);

        downsideLayout.setLayoutParams(layoutParams);
        return downsideLayout;
    }

    /**
     * Applies the same margin math as createRealSizeLayout with fresh params, replacing whatever
     * params the layout had.
     */
    public static void updateRealSizeLayout(FrameLayout downsideLayout, float m_width, float m_height, float positionX,
                                            float positionY) {
        Log.e(TAG, "updateRealSizeLayout m_width:" + m_width + " m_height:" + m_height + " positionX" + positionX + " positionY" + positionY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (m_width), (int) (m_height));
        layoutParams.leftMargin = (int) (positionX - m_width / 2);
        layoutParams.bottomMargin = (int) (positionY - m_height / 2);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        downsideLayout.setLayoutParams(layoutParams);
    }


    /**
     * Collects the ones that are not granted among phone state, storage write and fine location,
     * then asks for them in one request.
     */
    private static void checkAndRequestPermission() {
        // 低于 API 23 没有运行时权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> lackedPermission = new ArrayList<String>();
        if (!(mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // No dialog appears when all three are granted; the result arrives through the activity's
        // onRequestPermissionsResult with request code 1024.
        if (lackedPermission.size() != 0) {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            mActivity.requestPermissions(requestPermissions, 1024);
        }

    }
}
