/*
 * Shows one page full screen in an AgentWeb view with a progress indicator; its URL arrives as the
 * "url" extra. The shared start method also launches other pages with the same extra, as
 * TransparentWebViewActivity does.
 */
package com.vellarex.cyxbw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.just.agentweb.AgentWeb;
import com.vellarex.cyxbw.webui.WebUiController;

/**
 * A web page in the AgentWeb container, with WebUiController for its messages and prompts.
 */
public class WebViewActivity extends Activity {
    public static void start(Context context, String url) {
        start(context, WebViewActivity.class, url);
    }

    /**
     * Opens page with the URL as its "url" extra, in a new task when context is no Activity.
     */
    static void start(Context context, Class<? extends Activity> page, String url) {
        Intent intent = new Intent(context, page);
        intent.putExtra("url", url);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout parent = new FrameLayout(this);
        setContentView(parent);
        // The parent is set as content first, so the web view that AgentWeb adds to it fills the
        // screen.
        AgentWeb.with(this)
                .setAgentWebParent(parent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebUIController(new WebUiController(this))
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
    }
}
