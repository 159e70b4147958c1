/*
 * Starts a portrait or landscape media-player activity for the ApiResult chosen by isPortrait(). A
 * static flag blocks further starts, and a static reward listener is shared by every instance.
 */
package com.vellarex.cyxbw.fm;

import android.app.Activity;

import com.vellarex.cyxbw.activity.FmMediaPlayerActivity;
import com.vellarex.cyxbw.activity.LandingFmMediaPlayerActivity;
import com.vellarex.cyxbw.bean.ApiResult;

public class ApiRewardVideoAD {
    public ApiResult apiResult;
    public static boolean isVideoShowing = false;
    public void showAD(Activity activity) {
        if(!isVideoShowing) {
            if(apiResult.isPortrait()) {
                FmMediaPlayerActivity.start(activity, apiResult);
            }else {
                LandingFmMediaPlayerActivity.start(activity, apiResult);
            }
            // Set after the first launch and never cleared here, so later showAD calls do nothing
            // until something else resets the flag.
            isVideoShowing = true;
        }
    }

    public static RewardAdListener rewardAdListener;

    public void setRewardAdListener(RewardAdListener rewardAdListener) {
        ApiRewardVideoAD.rewardAdListener = rewardAdListener;
    }
}
