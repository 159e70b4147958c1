/*
 * Opens the landscape player for one API ad. The whole ad goes in as the Serializable "api" extra,
 * and the caller must be an Activity.
 */
package com.vellarex.cyxbw.activity;

import android.app.Activity;
import android.content.Intent;

import com.vellarex.cyxbw.bean.ApiResult;

/**
 * The player of FmMediaPlayerActivity for landscape videos; the manifest declares it landscape.
 */
public class LandingFmMediaPlayerActivity extends FmMediaPlayerActivity {
    public static void start(Activity activity, ApiResult result) {
        Intent intent = new Intent(activity, LandingFmMediaPlayerActivity.class);
        intent.putExtra("api", result);
        activity.startActivity(intent);
    }
}
