/*
 * AgentWeb UI controller that keeps the base behaviour. Messages are still shown by the superclass
 * and are also written to the Android log at info level, and item-selection prompts go straight to
 * the superclass.
 */
package com.vellarex.cyxbw.webui;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.just.agentweb.AgentWebUIControllerImplBase;

public class WebUiController extends AgentWebUIControllerImplBase {
    private Activity activity;

    public WebUiController(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onShowMessage(String message, String from) {
        super.onShowMessage(message, from);
        Log.i(TAG,"message:"+message);
    }

    @Override
    public void onSelectItemsPrompt(WebView view, String url, String[] data, Handler.Callback callback) {
        super.onSelectItemsPrompt(view, url, data, callback);
    }
}
