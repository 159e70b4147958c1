/*
 * Gives GDT reward-video code one hook to report events, which reach the log only while LogUtil
 * logging is on.
 */
package com.vellarex.cyxbw.ads;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.vellarex.cyxbw.base.util.LogUtil;

public class AdUtil {
    /**
     * Called on every GDT reward-video event; it logs the event's ad.
     */
    public static void handleRewardVideoAD(RewardVideoAD rewardVideoAD) {
        LogUtil.e("gdt reward video event " + rewardVideoAD);
    }
}
