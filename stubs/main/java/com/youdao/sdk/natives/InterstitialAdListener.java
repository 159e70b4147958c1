// Stand-in for the ad SDK's interstitial listener: not the real SDK; the callbacks it delivers.
package com.youdao.sdk.natives;

public interface InterstitialAdListener {
    void onInterstitialLoaded(YouDaoInterstitial interstitial);

    void onInterstitialFailed(YouDaoInterstitial interstitial, NativeErrorCode errorCode);

    void onInterstitialShown(YouDaoInterstitial interstitial);

    void onInterstitialClicked(YouDaoInterstitial interstitial);

    void onInterstitialDismissed(YouDaoInterstitial interstitial);

    void onInterstitialBackPressed(YouDaoInterstitial interstitial);

    void onConfirmDialogClicked(YouDaoInterstitial interstitial);
}
