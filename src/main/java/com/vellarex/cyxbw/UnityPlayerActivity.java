/*
 * Builds the screen from stacked layers and starts the ad SDK with the top layer as its container;
 * hideSplash removes the splash cover and can be called from any thread.
 */
package com.vellarex.cyxbw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.vellarex.cyxbw.sdk.ADInterface;
import com.vellarex.cyxbw.sdk.R;
import com.vellarex.cyxbw.utils.AndroidUtils;

/**
 * What Android launches: the game's view, a splash over it until the first splash ad is done, and
 * the ad layer above both. It starts the SDK.
 */
public class UnityPlayerActivity extends Activity {
    private View splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtils.init(this);
        FrameLayout root = new FrameLayout(this);
        // Children added later draw above earlier ones, so the order is game, then splash, then
        // the ad layer on top.
        root.addView(new UnityPlayer(this));
        splash = new View(this);
        splash.setBackgroundResource(R.drawable.cyxbw_splash);
        root.addView(splash);
        FrameLayout adLayer = new FrameLayout(this);
        root.addView(adLayer);
        setContentView(root);
        ADInterface.init(this, adLayer);
    }

    public void hideSplash() {
        // Views may only change on the UI thread, and runOnUiThread runs this at once when the
        // caller is already there.
        runOnUiThread(() -> splash.setVisibility(View.GONE));
    }
}
