// Stand-in for the web container: not the real library; puts a WebView in a parent and loads a URL.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(AgentBuilder b) {
        // Without a setAgentWebUIController call, controller is null and this throws
        // NullPointerException; the library builds fine without one and uses its default UI
        // controller.
        b.controller.bind(b.activity);
        webView = new WebView(b.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()); // keep navigation inside the view
        b.parent.addView(webView, b.lp);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams lp;
        private AgentWebUIControllerImplBase controller;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.lp = lp;
            return this;
        }

        // The stand-in draws no progress indicator.
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            this.controller = controller;
            return this;
        }

        // Creates the WebView in the parent and binds the controller to the activity.
        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
