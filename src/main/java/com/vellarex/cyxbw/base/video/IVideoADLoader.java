/*
 * VideoAD passes an IVideoADLoaderCallback as the callback, and passes the slot after its appId
 * and codeId are set from the source.
 */
package com.vellarex.cyxbw.base.video;

import android.app.Activity;

import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.IADLoaderCallback;

/**
 * A network's reward-video loader; the ad loading creates it by its class name.
 */
public interface IVideoADLoader {
    void loadVideoAD(Activity activity, ADSlot adSlot, IADLoaderCallback callback, IVideoADListenerWithAD listener);
}
