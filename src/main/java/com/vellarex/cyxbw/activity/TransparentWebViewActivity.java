/*
 * Turns a download URL into a system VIEW intent and closes at once, leaving the chosen app to
 * handle the URL.
 */
package com.vellarex.cyxbw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * A translucent page that hands a download URL to the system and closes.
 */
public class TransparentWebViewActivity extends Activity {
    public static void start(Context context, String downloadUrl) {
        WebViewActivity.start(context, TransparentWebViewActivity.class, downloadUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL comes from the "url" extra that WebViewActivity.start writes.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url"))));
        finish();
    }
}
