// Stand-in for the support library's AppCompatActivity: not the real library; a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library's class, which extends FragmentActivity and adds an action bar and
 * AppCompat theming, this is only Activity, with nothing of its own.
 */
public class AppCompatActivity extends Activity {}
