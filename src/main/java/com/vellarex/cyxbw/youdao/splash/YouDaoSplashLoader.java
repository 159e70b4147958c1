/*
 * Loads a YouDao interstitial configured as a splash and relays its lifecycle to a
 * SplashADListenerWithAD. The listener is attached at construction and the splash options are set
 * before load is called, so callbacks arrive on an already configured object. A loaded ad is shown
 * at once if it is ready. Once it is shown, the skip view is hidden and a main-looper timer
 * destroys the ad and reports dismissal after 5000 ms, unless the SDK's own dismiss callback has
 * already done so.
 */
package com.vellarex.cyxbw.youdao.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.IAD;
import com.vellarex.cyxbw.base.splash.IPortraitSplashADLoader;
import com.vellarex.cyxbw.base.splash.SplashADListenerWithAD;
import com.vellarex.cyxbw.base.util.ADError;
import com.vellarex.cyxbw.base.util.LogUtil;
import com.vellarex.cyxbw.youdao.init.YouDaoInitializer;
import com.youdao.sdk.common.YouDaoAd;
import com.youdao.sdk.natives.InterstitialAdListener;
import com.youdao.sdk.natives.NativeErrorCode;
import com.youdao.sdk.natives.RequestParameters;
import com.youdao.sdk.natives.YouDaoInterstitial;

public class YouDaoSplashLoader implements IPortraitSplashADLoader {
    /**
     * Shared by loadSplashAD and the callbacks, and set to null after destroy. The timer and the
     * dismiss callback check for null, so the ad is not destroyed twice.
     */
    private YouDaoInterstitial interstitial;

    @Override
    public void loadSplashAD(final Activity activity, ViewGroup container,
                             final View skipView, ADSlot adSlot,
                             final SplashADListenerWithAD splashADListenerWithAD,
                             final IAD iad) {
        // Start time for the elapsed milliseconds reported on load and logged on failure; for
        // example, a load that completes 420 ms later reports "420".
        final long start = System.currentTimeMillis();
        final String codeId = adSlot.getCodeId();
        LogUtil.e("realSplashADLoader timeout " + adSlot.getTimeout());

        YouDaoInitializer.initYoudao(activity);

        // The callbacks' interstitial parameter shadows this field, so they reach the field
        // through YouDaoSplashLoader.this.
        interstitial = new YouDaoInterstitial(activity, codeId, new InterstitialAdListener() {

            @Override
            public void onInterstitialLoaded(YouDaoInterstitial interstitial) {
                if (splashADListenerWithAD != null) {
                    splashADListenerWithAD.onADLoaded(iad, "" + (System.currentTimeMillis() - start));
                }
                // The load is reported to the listener before this ready check, so onADLoaded
                // fires even when show is not called.
                if (YouDaoSplashLoader.this.interstitial.isReady()) {
                    YouDaoSplashLoader.this.interstitial.show();
                }
            }

            @Override
            public void onInterstitialFailed(YouDaoInterstitial interstitial, NativeErrorCode errorCode) {
                if (splashADListenerWithAD != null) {
                    // The SDK error is passed as its numeric code in string form; the elapsed time
                    // goes only to the log.
                    splashADListenerWithAD.onNoAD(new ADError("" + errorCode.getCode()));
                }
                LogUtil.e("onNoAD cost " + (System.currentTimeMillis() - start));
            }

            @Override
            public void onInterstitialShown(YouDaoInterstitial interstitial) {
                if (splashADListenerWithAD != null) {
                    splashADListenerWithAD.onADPresent(iad);
                }
                skipView.setVisibility(View.INVISIBLE);

                // 5 秒后销毁广告并回调 onADDismissed
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper 5000 ms after the ad is shown. It is skipped
                        // once the ad has been destroyed, which clears the field.
                        if (YouDaoSplashLoader.this.interstitial != null) {
                            YouDaoSplashLoader.this.interstitial.destroy();
                            YouDaoSplashLoader.this.interstitial = null;

                            if (splashADListenerWithAD != null) {
                                splashADListenerWithAD.onADDismissed();
                            }
                        }
                    }
                }, 5000);
            }

            @Override
            public void onInterstitialClicked(YouDaoInterstitial interstitial) {
                if (splashADListenerWithAD != null) {
                    splashADListenerWithAD.onADClicked(iad);
                }
            }

            @Override
            public void onInterstitialDismissed(YouDaoInterstitial interstitial) {
                if (splashADListenerWithAD != null) {
                    splashADListenerWithAD.onADDismissed();
                }
                // Clearing the field here makes the delayed task skip both its destroy and a
                // second onADDismissed when it later runs.
                if (YouDaoSplashLoader.this.interstitial != null) {
                    YouDaoSplashLoader.this.interstitial.destroy();
                    YouDaoSplashLoader.this.interstitial = null;
                }
            }

            @Override
            public void onInterstitialBackPressed(YouDaoInterstitial interstitial) {

            }

            @Override
            public void onConfirmDialogClicked(YouDaoInterstitial interstitial) {

            }
        });


        // Set before load so they apply to the request below: splash mode with a skip button and
        // status bar, and no close button.
        interstitial.setSplash(true);
        interstitial.setShowCloseButton(false);
        interstitial.setShowSkipButton(true);
        interstitial.setShowStatusBar(true);


        RequestParameters requestParameters = new RequestParameters
                .Builder()
                .location(null)
                .build();


        // Set through the SDK's static options getter rather than on this interstitial.
        YouDaoAd.getYouDaoOptions().setSdkBrowserOpenLandpageEnabled(true);

        interstitial.load(requestParameters);
    }

}
