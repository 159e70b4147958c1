/*
 * Loads reward videos per mid: it fetches the slot's config, instantiates the first source's video
 * loader and forwards that loader's events to the game's listener. A loaded ad is kept in a static
 * map by mid only when the loader reports it cached. showVideoAD takes the ad out before showing
 * it, so each ad shows once. The state is static and shared by all instances, so hasVideoAD and
 * isLoading answer for any VideoAD.
 */
package com.vellarex.cyxbw;

import android.app.Activity;

import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.IAD;
import com.vellarex.cyxbw.base.IVideoADLoaderCallback;
import com.vellarex.cyxbw.base.util.ADError;
import com.vellarex.cyxbw.base.video.IVideoAD;
import com.vellarex.cyxbw.base.video.IVideoADListener;
import com.vellarex.cyxbw.base.video.IVideoADListenerWithAD;
import com.vellarex.cyxbw.base.video.IVideoADLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reward videos from the slot's first source that has a video loader, kept by mid until shown.
 */
public class VideoAD {
    /**
     * Latest cached ad per mid; a new cached load for the same mid replaces the older one.
     */
    private static final Map<String, IVideoAD> adsByMid = new HashMap<>();
    /**
     * Mids with a cached-video load in progress; loadEnded clears them on every finish, failure or
     * no-ad path.
     */
    private static final Set<String> loadingMids = new HashSet<>();

    public static boolean hasVideoAD(String mid) {
        IVideoAD ad = adsByMid.get(mid);
        // An ad past its expiry stays in the map but counts as absent here.
        return ad != null && !ad.isExpired();
    }

    public static boolean isLoading(String mid) {
        return loadingMids.contains(mid);
    }

    public void loadVideoAD(final Activity activity, final ADSlot adSlot, final IVideoADListener listener) {
        final String mid = adSlot.getMid();
        // Marked before the fetch, so isLoading is already true during the config request.
        if (!adSlot.isOnlineVideo()) {
            loadingMids.add(mid);
        }
        AdConfig.fetch(mid, config -> {
            IVideoADLoader loader = AdConfig.loader(config, adSlot, IVideoADLoader.class);
            if (loader == null) {
                loadEnded(adSlot);
                listener.onNoAD(new ADError("no video ad for " + mid));
                return;
            }
            loader.loadVideoAD(activity, adSlot, new IVideoADLoaderCallback() {
                @Override
                public void onADLoaded() {
                }

                @Override
                public void loadFinish(IAD ad, boolean cached) {
                    // A finished but uncached ad is not kept, so showVideoAD won't find it under
                    // this mid.
                    loadEnded(adSlot);
                    if (cached) {
                        // The cached ad must be an IVideoAD, or this cast throws.
                        adsByMid.put(mid, (IVideoAD) ad);
                        listener.onADCached();
                    }
                }

                @Override
                public void loadFailed(String message) {
                    // Only the loading mark is cleared; the game's listener hears nothing on this
                    // path.
                    loadEnded(adSlot);
                }
            }, new IVideoADListenerWithAD() {
                @Override
                public void onNoAD(ADError error) {
                    loadEnded(adSlot);
                    listener.onNoAD(error);
                }

                @Override
                public void onADLoaded(IVideoAD videoAD) {
                    listener.onADLoaded(videoAD);
                }

                @Override
                public void onAdShow(IVideoAD videoAD) {
                    listener.onAdShow();
                }

                @Override
                public void onRewardVerify(IVideoAD videoAD, boolean isComplete, int amount, String name) {
                    listener.onRewardVerify(isComplete, amount, name);
                }

                @Override
                public void onAdVideoBarClick(IVideoAD videoAD) {
                    listener.onAdVideoBarClick();
                }

                @Override
                public void onVideoComplete(IVideoAD videoAD) {
                    listener.onVideoComplete();
                }

                @Override
                public void onAdClose() {
                    listener.onAdClose();
                }
            });
        });
    }

    /**
     * Only cached loads are marked as loading, so an online load blocks no cached one.
     */
    private static void loadEnded(ADSlot adSlot) {
        if (!adSlot.isOnlineVideo()) {
            loadingMids.remove(adSlot.getMid());
        }
    }

    public void showVideoAD(String mid, Activity activity) {
        // Removing the ad rather than reading it makes each cached ad show at most once; an
        // unknown mid shows nothing.
        IVideoAD ad = adsByMid.remove(mid);
        if (ad != null) {
            ad.showVideoAD(activity);
        }
    }

    public void showVideoAD(String mid, int spotId, Activity activity) {
        showVideoAD(mid, activity);
    }
}
