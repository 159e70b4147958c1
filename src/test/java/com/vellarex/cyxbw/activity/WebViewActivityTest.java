package com.vellarex.cyxbw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.just.agentweb.AgentWeb;
import com.vellarex.cyxbw.webui.WebUiController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    static final String URL = "http://page.example/p.html";

    @Test
    public void startOpensPageFromActivityOrContext() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.setupActivity(Activity.class);
        WebViewActivity.start(host, URL);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(0, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        WebViewActivity.start(app, URL);
        assertNotEquals(0, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        ViewGroup parent = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(URL, shadowOf((WebView) parent.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void controllerToastsLogsAndPrompts() {
        Activity a = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(a);
        WebUiController ui = new WebUiController(a);
        AgentWeb web = AgentWeb.with(a).setAgentWebParent(parent, new FrameLayout.LayoutParams(-1, -1))
                .setAgentWebUIController(ui).createAgentWeb();
        ui.onShowMessage("saved", "download");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals("message:saved", ShadowLog.getLogsForTag(WebUiController.TAG).get(0).msg);
        AtomicInteger chosen = new AtomicInteger(-1);
        ui.onSelectItemsPrompt(web.getWebCreator().getWebView(), URL, new String[]{"a", "b"},
                m -> { chosen.set(m.what); return true; });
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(1, chosen.get());
    }
}
