/*
 * Checks that WebViewActivity.start adds FLAG_ACTIVITY_NEW_TASK only when it is given a
 * non-activity context, that the started page loads the url into its WebView, and that
 * WebUiController logs messages under its tag.
 */
package com.vellarex.cyxbw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.just.agentweb.AgentWeb;
import com.vellarex.cyxbw.webui.WebUiController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    static final String URL = "http://page.example/p.html";

    @Test
    public void startOpensPageFromActivityOrContext() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.setupActivity(Activity.class);
        WebViewActivity.start(host, URL);
        Intent i = shadowOf(app).getNextStartedActivity();
        // When started from an activity, the new-task flag must be absent.
        assertEquals(0, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        WebViewActivity.start(app, URL);
        assertNotEquals(0, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent from the activity start is reused to build the page; its WebView is expected
        // to be the first child of the content view's first child.
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        ViewGroup parent = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(URL, shadowOf((WebView) parent.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void controllerLogsMessages() {
        Activity a = Robolectric.setupActivity(Activity.class);
        WebUiController ui = new WebUiController(a);
        // The controller is registered with AgentWeb before use; the parent is a detached
        // FrameLayout, and -1 is MATCH_PARENT for both width and height.
        AgentWeb.with(a).setAgentWebParent(new FrameLayout(a), new FrameLayout.LayoutParams(-1, -1))
                .setAgentWebUIController(ui).createAgentWeb();
        ui.onShowMessage("saved", "download");
        // The first argument of onShowMessage is what gets logged, after "message:"; the second
        // argument does not appear in the line.
        assertEquals("message:saved", ShadowLog.getLogsForTag(WebUiController.TAG).get(0).msg);
    }
}
