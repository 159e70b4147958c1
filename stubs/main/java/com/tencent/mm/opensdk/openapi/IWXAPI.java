// Stand-in for the sign-in/share client's API: not the real SDK; only reads replies from intents.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

/**
 * registerApp, sendReq and isWXAppInstalled are absent, so nothing can be sent to the app through
 * this interface.
 */
public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
