/*
 * Exercises ZhiKe ads parsed from JSON with Gson. onClicked picks which activity to start from
 * open_type, package_name and deep_link, and getPicUrl picks a creative url by ad type, slot and
 * screen shape. click parses, clicks and returns the next started activity, or null if none was
 * started. pic initializes AndroidUtils before each lookup, after the current qualifiers have set
 * the screen.
 */
package com.vellarex.cyxbw.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.vellarex.cyxbw.activity.TransparentWebViewActivity;
import com.vellarex.cyxbw.activity.WebViewActivity;
import com.vellarex.cyxbw.utils.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ZhiKeTest {
    static final String PKG = "com.vellarex.demoapp";
    /**
     * Created once per test instance, so each test starts with a fresh activity whose list of
     * started intents is empty.
     */
    final Activity activity = Robolectric.setupActivity(Activity.class);

    Intent click(String json) {
        ZhiKe z = new Gson().fromJson(json, ZhiKe.class);
        z.onClicked(new FrameLayout(activity));
        return shadowOf(activity).getNextStartedActivity();
    }

    void assertOpens(Class<?> page, String url, Intent i) {
        assertEquals(page.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
    }

    @Test
    public void pagesOpenWhenAppMissingAndOtherTypesDoNothing() {
        // open_type 1 opens open_url in WebViewActivity, and a package_name that is not installed
        // changes nothing.
        assertOpens(WebViewActivity.class, "http://o", click("{open_type:1,open_url:'http://o'}"));
        assertOpens(WebViewActivity.class, "http://o",
                click("{open_type:1,open_url:'http://o',package_name:'" + PKG + "'}"));
        // open_type 2 goes through TransparentWebViewActivity, which hands download_url to the
        // system with ACTION_VIEW and finishes at once.
        Intent t = click("{open_type:2,download_url:'http://d'}");
        assertOpens(TransparentWebViewActivity.class, "http://d", t);
        Activity page = Robolectric.buildActivity(TransparentWebViewActivity.class, t).setup().get();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://d", view.getDataString());
        assertTrue(page.isFinishing());
        assertOpens(TransparentWebViewActivity.class, "http://d",
                click("{open_type:2,download_url:'http://d',package_name:'" + PKG + "'}"));
        // An unknown open_type starts no activity, so click returns null.
        assertNull(click("{open_type:3,open_url:'http://o',download_url:'http://d'}"));
    }

    @Test
    public void installedAppLaunchesWithItsDeepLink() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        // Installs the package with a launcher activity so that the package manager can resolve a
        // launch intent for it.
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, f);
        // Once the app is installed, both open types behave the same: the launcher is started with
        // new-task and reset-task flags, and a deep_link, when present, becomes the intent's data.
        for (int type = 1; type <= 2; type++) {
            String base = "{open_type:" + type + ",open_url:'http://o',download_url:'http://d',package_name:'" + PKG + "'";
            Intent i = click(base + "}");
            assertEquals(main, i.getComponent());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, i.getFlags());
            assertNull(i.getData());
            i = click(base + ",deep_link:'demo://item/" + type + "'}");
            assertEquals(main, i.getComponent());
            assertEquals("demo://item/" + type, i.getDataString());
        }
    }

    /**
     * One creative per size key; the values are short tags so each assertion shows which key was
     * chosen.
     */
    static final String ALL = "{creatives:{s_640_100:b1,s_600_150:b2,s_600_600:i,s_1280_720:w1,s_1920_1080:w2,"
            + "s_1624_750:wl1,s_2340_1080:wl2,s_720_1280:t1,s_1080_1920:t2,s_750_1624:tl1,s_1080_2340:tl2}}";
    /**
     * Only the fallback sizes, to show which key each choice drops back to when the preferred key
     * is missing.
     */
    static final String FALLBACKS = "{creatives:{s_640_100:b1,s_1280_720:w1,s_1624_750:wl1,s_720_1280:t1,s_750_1624:tl1}}";

    String pic(String json, int adType, int slot) {
        AndroidUtils.init(RuntimeEnvironment.getApplication());
        // Gson's lenient parsing accepts the unquoted keys and single-quoted strings used in the
        // JSON above.
        return new Gson().fromJson(json, ZhiKe.class).getPicUrl(adType, slot);
    }

    // 360x666: taller than 16:9 but nearer to it than to 2:1, so regular artwork.
    @Test
    @Config(qualifiers = "w360dp-h666dp-mdpi")
    public void picByBannerInterstitialAndRegularScreen() {
        // With type 1, slot 2 takes the 600x150 banner and falls back to 640x100; slot 3 takes the
        // 600x600 square.
        assertEquals("b2", pic(ALL, 1, 2));
        assertEquals("b1", pic(FALLBACKS, 1, 2));
        assertEquals("i", pic(ALL, 1, 3));
        // On a regular portrait screen, slot 0 takes 1080x1920 for type 2 and 1920x1080 for type
        // 1, and each falls back to its 720p size.
        assertEquals("t2", pic(ALL, 2, 0));
        assertEquals("t1", pic(FALLBACKS, 2, 0));
        assertEquals("w2", pic(ALL, 1, 0));
        assertEquals("w1", pic(FALLBACKS, 1, 0));
        // With no creatives, the result is null rather than an exception.
        assertNull(pic("{}", 1, 2));
    }

    @Test
    public void picForLongScreenInEitherOrientation() {
        // 360x720 is exactly 2:1 in portrait and 800x360 is wider than 2:1 in landscape; both
        // count as long, so slot 1 picks the long sizes or their fallbacks for either type.
        for (String q : new String[]{"w360dp-h720dp-mdpi", "w800dp-h360dp-mdpi"}) {
            // The configuration changes in the middle of the test, and pic calls AndroidUtils.init
            // after each change, before every lookup.
            RuntimeEnvironment.setQualifiers(q);
            assertEquals("tl2", pic(ALL, 2, 1));
            assertEquals("tl1", pic(FALLBACKS, 2, 1));
            assertEquals("wl2", pic(ALL, 1, 1));
            assertEquals("wl1", pic(FALLBACKS, 1, 1));
        }
    }
}
