/*
 * Holds one ad parsed by Gson from the ad config and also acts as a self-rendered feed ad through
 * INewsFeedAD. registerViewForInteraction calls onExposured, gives each click view a handler that
 * runs onClicked and then listener.onADCreativeClick, and finally reports listener.onADShow.
 * onClicked either launches an installed app, optionally with a deep link, or falls back to a web
 * page, depending on openType and on whether packageName resolves to a launch intent. getPicUrl
 * picks one creative URL from the nested Creative by slot, screen shape and adType. listener must
 * be set before views are registered.
 */
package com.vellarex.cyxbw.bean;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.vellarex.cyxbw.activity.TransparentWebViewActivity;
import com.vellarex.cyxbw.activity.WebViewActivity;
import com.vellarex.cyxbw.base.newsfeed.INewsFeedAD;
import com.vellarex.cyxbw.base.newsfeed.NewsFeedADListener;
import com.vellarex.cyxbw.base.util.LogUtil;
import com.vellarex.cyxbw.utils.AndroidUtils;

import java.util.Collections;
import java.util.List;

/**
 * Ad item parsed by Gson from the ad config; the serialized names are the wire keys. adType uses
 * SPLASH/BANNER/INTERSTITIAL and openType uses OPEN_WEBVIEW/DOWNLOAD. In a feed it is a
 * self-rendered ad.
 */
public class ZhiKe implements INewsFeedAD {

    /**
     * Values of adType; getImageMode returns adType unchanged, and getPicUrl only checks adType
     * against 2 when it chooses between its two sets of full-screen artwork.
     */
    public static final int SPLASH = 1;  // 开屏
    public static final int BANNER = 2;  // 大banner
    public static final int INTERSTITIAL = 3; // 插屏

    /**
     * Values of openType; onClicked handles only these two, so any other value makes a click open
     * nothing.
     */
    public static final int OPEN_WEBVIEW = 1; // 调用webview 打开 open_url
    public static final int DOWNLOAD = 2;  // 直接下载  download_url

    @SerializedName("ad_type")
    public int adType;
    public int id;
    @SerializedName("open_url")
    public String openUrl;
    @SerializedName("download_url")
    public String downloadUrl;
    /**
     * Set as the data of the app's launch intent, so it only takes effect when packageName is
     * installed.
     */
    @SerializedName("deep_link")
    public String deepLink;
    @SerializedName("impr_url")
    public String imprUrl;
    /**
     * When non-empty, onClicked first tries to launch this package and only uses a URL if there is
     * no launch intent for it.
     */
    @SerializedName("package_name")
    public String packageName;
    public String desc;
    @SerializedName("icon")
    public String icon;
    public String title;
    /**
     * getPicUrl reads every image from here; if it is null the access throws inside getPicUrl's
     * try block and the result is null.
     */
    public Creative creatives;
    @SerializedName("open_type")
    public int openType;
    @SerializedName("agent_id")
    public int agentId;

    @SerializedName("c1")
    public String extra1;
    @SerializedName("c2")
    public String extra2;

    /**
     * The feed's listener, told when the ad is shown and clicked; set by NewsFeedAD.
     */
    public transient NewsFeedADListener listener;

    /**
     * Returns false because the host draws the ad from its title, icon, description and single
     * image, and getAdView supplies no view.
     */
    @Override
    public boolean isTemplate() {
        return false;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    @Override
    public List<String> getImageList() {
        // Always a one-element list. Slot 3 is not 0, 1 or 2, so getPicUrl returns
        // creatives.interstitialPicUrl, the s_600_600 key; if that is missing the list holds a
        // single null.
        return Collections.singletonList(getPicUrl(adType, 3));
    }

    @Override
    public int getImageMode() {
        // The feed receives the raw adType codes (1, 2, 3) as its image mode.
        return adType;
    }

    /**
     * Nothing is kept: a click uses the clicked container's context.
     */
    @Override
    public void setActivityForDownloadApp(Activity activity) {
    }

    /**
     * Both onADShow here and onADCreativeClick in each click handler dereference listener, so it
     * must be non-null. Calling this again replaces the click handlers on the same views and
     * reports the show again.
     */
    @Override
    public void registerViewForInteraction(final ViewGroup container, List<View> clickViews) {
        onExposured(container);
        for (View view : clickViews) {
            // The ad's own navigation runs before the listener hears of the click, so an exception
            // thrown by onClicked means onADCreativeClick is never called.
            view.setOnClickListener(v -> {
                onClicked(container);
                listener.onADCreativeClick(v);
            });
        }
        listener.onADShow();
    }

    public void onExposured(ViewGroup adLayout) {
    }

    /**
     * Both openType branches have the same shape: an installed packageName wins over the URL. Only
     * the fallback differs: openUrl in WebViewActivity for OPEN_WEBVIEW, downloadUrl in
     * TransparentWebViewActivity for DOWNLOAD. For example, openType 2 with a packageName that is
     * not installed logs the fact and then opens downloadUrl.
     */
    public void onClicked(ViewGroup adLayout) {
        if (openType == ZhiKe.OPEN_WEBVIEW) {
            if (!TextUtils.isEmpty(packageName)) {
                PackageManager packageManager = adLayout.getContext().getPackageManager();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and that sends control to the URL fallback.
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    if (TextUtils.isEmpty(deepLink)) {
                        // With no deep link the app is started in a new task, and the task is
                        // reset if it already exists. The deep-link branch below keeps whatever
                        // flags the launch intent already carries.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        adLayout.getContext().startActivity(intent);
                    } else {
                        try {
                            // The deep link becomes the intent's data while the explicit launch
                            // component is kept. Any failure, such as a malformed link or no
                            // matching activity, is only logged, and no web page is opened in its
                            // place.
                            intent.setData(Uri.parse(deepLink));
                            adLayout.getContext().startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.e("deepLink异常:" +e.getMessage());
                        }
                    }
                } else {
                    LogUtil.e("应用未安装");
                    WebViewActivity.start(adLayout.getContext(), openUrl);
                }
            } else {
                // With no package name there is nothing to check, so the landing page opens
                // directly.
                WebViewActivity.start(adLayout.getContext(), openUrl);
            }
        } else if (openType == ZhiKe.DOWNLOAD) {
            if (!TextUtils.isEmpty(packageName)) {
                PackageManager packageManager = adLayout.getContext().getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    if(TextUtils.isEmpty(deepLink)){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        adLayout.getContext().startActivity(intent);
                    }else {
                        try {
                            intent.setData(Uri.parse(deepLink));
                            adLayout.getContext().startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.e("deepLink异常:" + e.getMessage());
                        }
                    }
                } else {
                    LogUtil.e("应用未安装");
                    // If the app is not installed, the download URL opens in the transparent web
                    // view, not in WebViewActivity.
                    TransparentWebViewActivity.start(adLayout.getContext(), downloadUrl);
                }
            } else {
                TransparentWebViewActivity.start(adLayout.getContext(), downloadUrl);
            }
        }
    }

    /**
     * spaceId selects the slot. 2 means banner artwork. 0 and 1 mean full-screen artwork chosen by
     * screen shape and adType. Any other value means the square interstitial image. Each choice
     * prefers the larger size and falls back to the smaller one when the larger is empty. Any
     * exception, such as null creatives, is swallowed and null is returned.
     */
    public String getPicUrl(int adType, int spaceId) {
        String url = null;
        try {
            if (spaceId == 2) {
                // The 600x150 banner is preferred; the 640x100 URL is returned even when it is
                // itself empty or null.
                if (!TextUtils.isEmpty(creatives.bannerPicUrl600x150)) {
                    url = creatives.bannerPicUrl600x150;
                } else {
                    url = creatives.bannerPicUrl640x100;
                }
            } else if (spaceId != 0 && spaceId != 1) {
                url = creatives.interstitialPicUrl;
            } else {
                boolean isLongScreen = true;
                int displayWidth = AndroidUtils.getDisplayWidth();
                int displayHeight = AndroidUtils.getDisplayHeight();
                // The ratio is the long side over the short side, so it does not depend on
                // orientation. For example, 1080x2340 gives 2.167 and 1080x1920 gives 1.778.
                int min = Math.min(displayWidth, displayHeight);
                float max = Math.max(displayHeight, displayWidth);
                float ratio = max / min;
                // screens not clearly taller than 16:9 use the regular artwork
                if (ratio < 16.0f / 9.0f || (ratio < 2 && (ratio * 2) < (2 + 16 / 9.0f))) {
                    // Taken together, the two tests make a screen "long" only when its ratio is at
                    // least about 1.889, the midpoint between 16:9 and 2:1. For example, 1080x2160
                    // (2.0) is long, but 1080x2000 (1.852) is not.
                    isLongScreen = false;
                }
                // adType 2 takes the keys named 1080x2340/750x1624 and 1080x1920/720x1280. Every
                // other adType, including SPLASH, takes the keys with the sizes swapped.
                if (adType == 2) {
                    if (isLongScreen) {
                        if (!TextUtils.isEmpty(creatives.picUrl1080x2340)) {
                            url = creatives.picUrl1080x2340;
                        } else {
                            url = creatives.picUrl750x1624;
                        }
                    } else {
                        if (!TextUtils.isEmpty(creatives.picUrl1080x1920)) {
                            url = creatives.picUrl1080x1920;
                        } else {
                            url = creatives.picUrl720x1280;
                        }
                    }
                } else {
                    if (isLongScreen) {
                        if (!TextUtils.isEmpty(creatives.picUrl2340x1080)) {
                            url = creatives.picUrl2340x1080;
                        } else {
                            url = creatives.picUrl1624x750;
                        }
                    } else {
                        if (!TextUtils.isEmpty(creatives.picUrl1920x1080)) {
                            url = creatives.picUrl1920x1080;
                        } else {
                            url = creatives.picUrl1280x720;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Creative URLs keyed by pixel size (width_height) in the JSON; each field is named by that size.
     */
    public static class Creative {

        @SerializedName("s_1280_720")
        public String picUrl1280x720;
        @SerializedName("s_720_1280")
        public String picUrl720x1280;
        @SerializedName("s_1080_1920")
        public String picUrl1080x1920;
        @SerializedName("s_750_1624")
        public String picUrl750x1624;
        @SerializedName("s_1080_2340")
        public String picUrl1080x2340;
        @SerializedName("s_1624_750")
        public String picUrl1624x750;
        @SerializedName("s_2340_1080")
        public String picUrl2340x1080;
        @SerializedName("s_1920_1080")
        public String picUrl1920x1080;

        /**
         * Read only for the banner slot (spaceId 2), where 600x150 is tried first.
         */
        @SerializedName("s_640_100")
        public String bannerPicUrl640x100;
        @SerializedName("s_600_150")
        public String bannerPicUrl600x150;
        /**
         * Read for any slot other than 0, 1 or 2, including the 3 that getImageList passes.
         */
        @SerializedName("s_600_600")
        public String interstitialPicUrl;
    }
}
