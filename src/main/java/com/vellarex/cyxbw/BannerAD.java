/*
 * Fetches the slot's config and, when it has a banner item, shows that item's picture across the
 * container, reporting exposure and clicks both to the item and to the game's listener.
 */
package com.vellarex.cyxbw;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.banner.BannerListener;
import com.vellarex.cyxbw.base.util.ADError;
import com.vellarex.cyxbw.bean.ZhiKe;
import com.vellarex.cyxbw.utils.ImageLoader;

/**
 * The slot's ZhiKe banner: its image fills the container, and a click opens it.
 */
public class BannerAD {
    public void loadBannerAD(final Activity activity, final FrameLayout container, final ADSlot adSlot,
                             final BannerListener listener) {
        AdConfig.fetch(adSlot.getMid(), config -> {
            final ZhiKe zhiKe = AdConfig.zhiKe(config, ZhiKe.BANNER);
            if (zhiKe == null) {
                // A failed fetch and a config that lacks a banner item both end here.
                listener.onNoAD(new ADError("no banner ad for " + adSlot.getMid()));
                return;
            }
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Any earlier banner in the container is dropped first, so repeated loads don't stack
            // images.
            container.removeAllViews();
            container.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            ImageLoader.load(zhiKe.getPicUrl(zhiKe.adType, 2)).into(imageView);
            imageView.setOnClickListener(v -> {
                zhiKe.onClicked(container);
                listener.onADClicked();
            });
            // Exposure and presentation are reported right after the image load is started,
            // without waiting for its result.
            zhiKe.onExposured(container);
            listener.onADPresent();
        });
    }
}
